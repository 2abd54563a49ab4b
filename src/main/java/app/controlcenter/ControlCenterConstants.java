/*
 * Shared static data for the control-center settings screens: an ordered array of eighteen
 * drawable resource ids and an enum of setting kinds, both read directly by other classes.
 */
package app.controlcenter;

import com.launcher.launcher2022.R;

public class ControlCenterConstants {
  /**
   * Index i holds the icon numbered i+1, so index 0 is cc_settings_icon1 and index 17 is
   * cc_settings_icon18.
   */
  public static int[] iconResIds = {
      R.drawable.cc_settings_icon1,
      R.drawable.cc_settings_icon2,
      R.drawable.cc_settings_icon3,
      R.drawable.cc_settings_icon4,
      R.drawable.cc_settings_icon5,
      R.drawable.cc_settings_icon6,
      R.drawable.cc_settings_icon7,
      R.drawable.cc_settings_icon8,
      R.drawable.cc_settings_icon9,
      R.drawable.cc_settings_icon10,
      R.drawable.cc_settings_icon11,
      R.drawable.cc_settings_icon12,
      R.drawable.cc_settings_icon13,
      R.drawable.cc_settings_icon14,
      R.drawable.cc_settings_icon15,
      R.drawable.cc_settings_icon16,
      R.drawable.cc_settings_icon17,
      R.drawable.cc_settings_icon18
  };

  /**
   * Declared order fixes each constant's ordinal(), from 0 for CC up to 16 for AL.
   */
  public enum SettingType {
    CC,
    NC,
    ASS_TOUCH,
    XHOMEBAR,
    THEME,
    DESKTOP,
    SCROLL,
    FONT_STYLE,
    OTHER,
    WEATHER,
    DEFAULT_APP,
    WALLPAPER,
    APP_LOCK,
    HIDE_APP,
    LS,
    SYSTEM_LS,
    AL
  }
}
