/*
 * Gives code constant names for layout ids in R. The camelCase names map to the underscored
 * resource names, as emptyWidget to empty_widget.
 */
package com.zendanix.weatherlibrary;

/**
 * Layout resource ids, as aapt numbers them in R.
 */
public final class LayoutIds {
    public static final int configure = R.layout.configure;
    public static final int emptyWidget = R.layout.empty_widget;
    public static final int forecastPage = R.layout.forecast_page;
    public static final int forecastWidget = R.layout.forecast_widget;
    public static final int home = R.layout.home;
    public static final int locationRow = R.layout.location_row;
    public static final int locations = R.layout.locations;
    public static final int search = R.layout.search;
    public static final int searchRow = R.layout.search_row;
    public static final int settings = R.layout.settings;
    /**
     * This is the row layout SkinAdapter inflates.
     */
    public static final int skinListItem = R.layout.skin_list_item;
    public static final int skinWidget = R.layout.skin_widget;
    public static final int skins = R.layout.skins;
}
