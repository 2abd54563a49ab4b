package listener;

import com.huyanh.base.dao.BaseTypeface;

/**
 * A font of the font list was tapped.
 */
public interface FontClickListener {
    void onStyleClick(BaseTypeface.STYLE style);
}
