/*
 * Gives code constant names for drawable ids in R. It covers numbered condition icons, their few
 * night variants, the day and night backgrounds and row shades, the indicator states and the help
 * icon.
 */
package com.zendanix.weatherlibrary;

/**
 * Drawable resource ids, as aapt numbers them in R.
 */
public final class DrawableIds {
    /**
     * Only the condition numbers listed here have a constant, and the numbers have gaps, for
     * instance none for 007 or 009. A number not listed has no icon id in this class.
     */
    public static final int COND_000_ICON = R.drawable.cond_000;
    public static final int COND_001_ICON = R.drawable.cond_001;
    public static final int COND_002_ICON = R.drawable.cond_002;
    public static final int COND_003_ICON = R.drawable.cond_003;
    public static final int COND_004_ICON = R.drawable.cond_004;
    public static final int COND_005_ICON = R.drawable.cond_005;
    public static final int COND_006_ICON = R.drawable.cond_006;
    public static final int COND_008_ICON = R.drawable.cond_008;
    public static final int COND_011_ICON = R.drawable.cond_011;
    public static final int COND_015_ICON = R.drawable.cond_015;
    public static final int COND_016_ICON = R.drawable.cond_016;
    public static final int COND_017_ICON = R.drawable.cond_017;
    public static final int COND_023_ICON = R.drawable.cond_023;
    public static final int COND_029_ICON = R.drawable.cond_029;
    public static final int COND_033_ICON = R.drawable.cond_033;
    public static final int COND_038_ICON = R.drawable.cond_038;
    public static final int COND_046_ICON = R.drawable.cond_046;
    public static final int COND_050_ICON = R.drawable.cond_050;
    public static final int COND_051_ICON = R.drawable.cond_051;
    public static final int COND_053_ICON = R.drawable.cond_053;
    public static final int COND_062_ICON = R.drawable.cond_062;
    public static final int COND_999_ICON = R.drawable.cond_999;
    /**
     * Night variants exist only for 038 and 053; this class holds no night icon for any other
     * condition number.
     */
    public static final int COND_038_NIGHT_ICON = R.drawable.cond_038_night;
    public static final int COND_053_NIGHT_ICON = R.drawable.cond_053_night;
    public static final int EXTRA_DAY_ICON = R.drawable.extra_day;
    public static final int EXTRA_NIGHT_ICON = R.drawable.extra_night;
    public static final int backgroundDay = R.drawable.background_day;
    public static final int backgroundNight = R.drawable.background_night;
    /**
     * Row backgrounds come in even and odd pairs for each of day and night, four in all.
     */
    public static final int rowDayEven = R.drawable.row_day_even;
    public static final int rowDayOdd = R.drawable.row_day_odd;
    public static final int rowNightEven = R.drawable.row_night_even;
    public static final int rowNightOdd = R.drawable.row_night_odd;
    /**
     * The plain and selected forms of the indicator drawable.
     */
    public static final int indicator = R.drawable.indicator;
    public static final int indicatorSelected = R.drawable.indicator_selected;
    public static final int selectedTitle = R.drawable.selected_title;
    public static final int helpIcon = R.drawable.help_icon;
}
