/*
 * Builds every weather fragment once, in the constructor, from the database helper's location
 * list, and hands them out by index. getItem and getCount read that same list, so the set of pages
 * stays fixed for the adapter's life unless a caller changes the list that getPages returns.
 */
package l2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.fragment.FragmentWeather;
import com.ralrefen.openlauncher.model.LocationWeather;

import java.util.ArrayList;
import java.util.List;

import app.controlcenter.AppSettings;

/**
 * One weather page per saved location, in the stored order; the default page is the last used
 * location's (the first page when that one is gone).
 */
public class WeatherPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> pages = new ArrayList<>();
    private int defaultPosition = 0;

    public WeatherPagerAdapter(FragmentManager fragmentManager) {
        // Only the page on screen is resumed; the others stay started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        String last = AppSettings.getInstance().getLocationLast();
        for (LocationWeather location : Application.getInstance().dbHelper.getLocationWeathers()) {
            // Taken before the add, so it is the index this fragment gets: a match on the third
            // location gives 2.
            if (location.getId().equals(last)) defaultPosition = pages.size();
            pages.add(FragmentWeather.newInstance(location));
        }
    }

    public List<Fragment> getPages() {
        return pages;
    }

    public int getDefaultPosition() {
        return defaultPosition;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
