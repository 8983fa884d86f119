/*
 * Names the R ids of the configure and settings preference XML resources.
 */
package com.zendanix.weatherlibrary;

/**
 * Preference screen ids, as aapt numbers them in R.
 */
public final class XmlIds {
    public static final int configure = R.xml.configure;
    public static final int settings = R.xml.settings;
}
