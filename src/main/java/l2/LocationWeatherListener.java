package l2;

import com.ralrefen.openlauncher.model.LocationWeather;

/**
 * A saved weather location was deleted or chosen.
 */
public interface LocationWeatherListener {
    void onDelete(LocationWeather locationWeather);

    void onSelect(LocationWeather locationWeather);
}
