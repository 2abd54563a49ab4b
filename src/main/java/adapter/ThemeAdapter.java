package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralrefen.openlauncher.fragment.SelectThemeFragment;

/**
 * The theme picker's two preview pages; the page index is the theme index.
 */
public class ThemeAdapter extends FragmentPagerAdapter {
    private final SelectThemeFragment[] pages = {SelectThemeFragment.newInstance(0), SelectThemeFragment.newInstance(1)};

    public ThemeAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    /** Marks the page at position as chosen and the others as not. */
    public void onThemeSelected(int position) {
        for (int i = 0; i < pages.length; i++) {
            if (i == position) {
                pages[i].showSelected();
            } else {
                pages[i].showUnselected();
            }
        }
    }

    /** Shows the previews with or without the navigation bar, position being the chosen page. */
    public void setFullscreen(int position, boolean fullscreen) {
        for (SelectThemeFragment page : pages) {
            page.setNavigationBarHidden(fullscreen);
        }
        onThemeSelected(position);
    }
}
