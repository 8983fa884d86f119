/*
 * Gives code constant names for string ids in R used by the weather screens. These cover purchase
 * and upgrade prompts, help, loading and searching states, empty results and selections, skin list
 * and download failures, sorting, the location action and the widget summary. Each constant takes
 * its resource's name, so renaming or removing a string breaks compilation here until this class
 * follows.
 */
package com.zendanix.weatherlibrary;

/**
 * String resource ids, as aapt numbers them in R.
 */
public final class StringIds {
    public static final int buyPro = R.string.buyPro;
    public static final int cancel = R.string.cancel;
    public static final int currentDetailsFormat = R.string.currentDetailsFormat;
    public static final int flurryKey = R.string.flurryKey;
    public static final int helpMessage = R.string.helpMessage;
    public static final int helpTitle = R.string.helpTitle;
    public static final int loading = R.string.loading;
    public static final int locationAction = R.string.locationAction;
    public static final int maxLocationsMessage = R.string.maxLocationsMessage;
    public static final int noLocationSelected = R.string.noLocationSelected;
    public static final int noResults = R.string.noResults;
    public static final int noSkinSelected = R.string.noSkinSelected;
    public static final int search = R.string.search;
    public static final int searching = R.string.searching;
    public static final int skinDownloadFailed = R.string.skinDownloadFailed;
    public static final int skinListFailed = R.string.skinListFailed;
    public static final int sortTitle = R.string.sortTitle;
    public static final int upgrade = R.string.upgrade;
    public static final int upgradeMessage = R.string.upgradeMessage;
    public static final int widgetSummary = R.string.widgetSummary;
}
