package app.controlcenter;

public class ControlCenterConstants {
  public static int[] iconResIds = {
      2131165936,
      2131165946,
      2131165947,
      2131165948,
      2131165949,
      2131165950,
      2131165951,
      2131165952,
      2131165953,
      2131165937,
      2131165938,
      2131165939,
      2131165940,
      2131165941,
      2131165942,
      2131165943,
      2131165944,
      2131165945
  };

  /**
   * Ordinals follow declaration order, so inserting or reordering constants shifts ordinal() and
   * any values persisted from it.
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
