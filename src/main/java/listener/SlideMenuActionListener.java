package listener;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.model.SlideMenuItem;

/**
 * Rows of the slide menu's section settings: a drag handle was pressed, or add/remove tapped.
 */
public interface SlideMenuActionListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    void onActionClicked(SlideMenuItem item);
}
