package listener;

import com.ralrefen.openlauncher.model.App;

/**
 * An app was chosen from a list.
 */
public interface TouchAppListener {
    void onAppSelected(App app);
}
