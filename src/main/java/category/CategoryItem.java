package category;

import android.graphics.drawable.Drawable;

import com.ralrefen.openlauncher.model.App;

import java.util.ArrayList;

import app.icon.FolderIconDrawable;

/**
 * One App Library category: its name and apps. The folder icon draws the apps that do not fit
 * in the first three slots.
 */
public class CategoryItem {
    private final String name;
    private final ArrayList<App> apps;

    public CategoryItem(String name, ArrayList<App> apps) {
        this.name = name;
        this.apps = apps;
    }

    public String getName() {
        return name;
    }

    public ArrayList<App> getApps() {
        return apps;
    }

    public Drawable getFolderIcon() {
        return new FolderIconDrawable(apps);
    }
}
