package com.huyanh.base.dao;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import base.BaseApplication;
import common.Logger;
import common.Metrics;

/**
 * The font catalogue: each style is a font shipped in assets/fonts. The chosen style's name is
 * kept by Metrics; typefaces are loaded once and kept.
 */
public class BaseTypeface {
    private static Typeface current;

    /** The fonts the user can choose from; each is loaded from its asset on first use. */
    public enum STYLE {
        Roboto("fonts/Roboto-Regular.ttf"),
        San_Francisco_Pro("fonts/San_Francisco_Pro-Regular.otf");

        private final String regularAsset;
        private Typeface regular;

        STYLE(String regularAsset) {
            this.regularAsset = regularAsset;
        }

        /** The regular weight of this font, or the system default if its asset cannot be read. */
        public synchronized Typeface getRegular() {
            if (regular == null) {
                try {
                    regular = Typeface.createFromAsset(BaseApplication.getContext().getAssets(), regularAsset);
                } catch (RuntimeException e) {
                    Logger.error("font " + regularAsset, e);
                    return Typeface.DEFAULT;
                }
            }
            return regular;
        }
    }

    /** The chosen font (Metrics.getFontName()); Roboto if the name matches no style. */
    public static Typeface getRegular() {
        if (current == null) {
            STYLE style = STYLE.Roboto;
            String name = Metrics.getInstance().getFontName();
            for (STYLE s : STYLE.values()) {
                if (s.name().equals(name)) {
                    style = s;
                }
            }
            current = style.getRegular();
        }
        return current;
    }

    /** A new list of every style, in catalogue order. */
    public static List<STYLE> getAlls() {
        return new ArrayList<>(Arrays.asList(STYLE.values()));
    }

    /** Forgets the chosen font, so the next getRegular() follows a changed choice. */
    public static void reset() {
        current = null;
    }
}
