package com.ralrefen.openlauncher.model;

/**
 * One section of the slide menu. Ids 1, 2 and 3 are apps, contacts and weather; others are
 * widgets.
 */
public class SlideMenuItem {
    private final int id;
    private final CharSequence name;

    public SlideMenuItem(int id, CharSequence name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public CharSequence getName() {
        return name;
    }
}
