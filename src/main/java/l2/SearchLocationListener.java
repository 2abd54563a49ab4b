package l2;

import com.ralrefen.openlauncher.model.SearchLocation;

/**
 * A city of the search results was chosen, or the search was cancelled.
 */
public interface SearchLocationListener {
    void onLocationSelected(SearchLocation searchLocation);

    void onCancel();
}
