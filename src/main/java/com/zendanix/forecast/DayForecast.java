/*
 * Holds one day's forecast (temperatures, condition icon, date, sunrise and sunset) and turns it
 * into display values. Callers fill it through the setters; the getters then format temperatures
 * as degree strings, derive upper-cased weekday names from the date or from fallback text, and
 * pick a drawable id. The condition code chosen in setCondition feeds getIcon and getNightIcon.
 * getNightIcon swaps in a night drawable when isNight finds the date outside the sunrise to sunset
 * window. The night result is cached on first use, so date, sunrise and sunset must be set before
 * isNight or getNightIcon is first called.
 */
package com.zendanix.forecast;

import android.text.format.DateFormat;

import com.zendanix.weatherlibrary.DrawableIds;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.TimeZone;

public final class DayForecast {
    /**
     * Temperature fields stay null until their setter runs, and formatTemperature renders null as
     * an empty string, so an unset value shows as blank text.
     */
    private Integer temperature;
    private Integer minTemp;
    private Integer icon;
    /**
     * Epoch milliseconds, as fed to Calendar.setTimeInMillis and DateFormat.format; sunrise and
     * sunset use the same unit.
     */
    private Long date;
    private Long sunrise;
    private Long sunset;
    private Integer maxTemp;
    /**
     * Used by both day-name getters when date is null; it must stay non-null, because they call
     * toUpperCase on it directly.
     */
    private String fallbackText = "";
    /**
     * Tri-state cache for isNight: null means not computed yet; after the first call it keeps its
     * value even if date, sunrise or sunset change later.
     */
    private Boolean night = null;

    /**
     * Does not clear the cached night flag, so a date set after isNight has run does not change
     * its answer.
     */
    public final void setDate(Long date) {
        this.date = date;
    }

    public final void setSunrise(Long sunrise) {
        this.sunrise = sunrise;
    }

    public final void setSunset(Long sunset) {
        this.sunset = sunset;
    }

    /**
     * The int is boxed into the Integer field, so after this call the max temperature can no
     * longer read back as unset.
     */
    public final void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
    }

    public final void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public final void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
    }

    public final Long getDate() {
        return this.date;
    }

    /**
     * Example: 21 gives "21°", -3 gives "-3°", and null gives "", which the three temperature text
     * getters pass straight through.
     */
    private static String formatTemperature(Integer temperature) {
        return temperature == null ? "" : temperature + "°";
    }

    // Moves the time of day of "time" onto the calendar day of "dateSource" (GMT)
    private static Long shiftDate(Long time, Long dateSource) {
        // Stays null when either input is null; isNight only calls this after checking all three
        // times are non-null, so its comparisons never unbox null.
        Long newDate = null;
        if (time != null && dateSource != null) {
            // Both calendars use GMT, so "same day" means the same GMT calendar day rather than
            // the device's local day.
            Calendar timeCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            timeCalendar.setTimeInMillis(time);
            Calendar dateSourceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            dateSourceCalendar.setTimeInMillis(dateSource);
            // Only year, month and day are copied, so hour, minute, second and millisecond come
            // from time. Example: sunset at 18:30 GMT on day A with dateSource at 12:00 GMT on day
            // B yields 18:30 GMT on day B.
            timeCalendar.set(Calendar.YEAR, dateSourceCalendar.get(Calendar.YEAR));
            timeCalendar.set(Calendar.MONTH, dateSourceCalendar.get(Calendar.MONTH));
            timeCalendar.set(Calendar.DAY_OF_MONTH, dateSourceCalendar.get(Calendar.DAY_OF_MONTH));
            newDate = timeCalendar.getTimeInMillis();
        }
        return newDate;
    }

    public final boolean isNight() {
        // assume that a day forecast is a night if date is outside of sunrise/sunset
        if (this.night == null) {
            // Defaults to day, so a forecast missing any of date, sunrise or sunset is never
            // treated as night.
            this.night = false;
            if (this.sunrise != null && this.sunset != null && this.date != null) {
                // Sunrise and sunset are first moved onto the forecast's own day, so they can come
                // from another day. Example: date 21:00 with sunset 18:30 is night, and date 05:00
                // with sunrise 06:10 is night. The comparisons are strict, so a date exactly at
                // sunrise or sunset counts as day.
                if (this.date > shiftDate(this.sunset, this.date) || this.date < shiftDate(this.sunrise, this.date)) {
                    this.night = true;
                }
            }
        }
        return this.night;
    }

    /**
     * Looks the condition key up in a table rebuilt on every call, keyed "cond000" to "cond176"
     * plus "cond999"; many keys share one drawable (cond007 and cond065 both give COND_000_ICON).
     * An unknown key sets icon to null, and a null condition makes Hashtable.get throw
     * NullPointerException.
     */
    public final void setCondition(String condition) {
        Hashtable<String, Integer> icons = new Hashtable<>();
        icons.put("cond999", DrawableIds.COND_999_ICON);
        icons.put("cond000", DrawableIds.COND_000_ICON);
        icons.put("cond001", DrawableIds.COND_001_ICON);
        icons.put("cond002", DrawableIds.COND_002_ICON);
        icons.put("cond003", DrawableIds.COND_003_ICON);
        icons.put("cond004", DrawableIds.COND_004_ICON);
        icons.put("cond005", DrawableIds.COND_005_ICON);
        icons.put("cond006", DrawableIds.COND_006_ICON);
        icons.put("cond007", DrawableIds.COND_000_ICON);
        icons.put("cond008", DrawableIds.COND_008_ICON);
        icons.put("cond009", DrawableIds.COND_008_ICON);
        icons.put("cond010", DrawableIds.COND_999_ICON);
        icons.put("cond011", DrawableIds.COND_011_ICON);
        icons.put("cond012", DrawableIds.COND_008_ICON);
        icons.put("cond013", DrawableIds.COND_001_ICON);
        icons.put("cond014", DrawableIds.COND_005_ICON);
        icons.put("cond015", DrawableIds.COND_015_ICON);
        icons.put("cond016", DrawableIds.COND_016_ICON);
        icons.put("cond017", DrawableIds.COND_017_ICON);
        icons.put("cond018", DrawableIds.COND_006_ICON);
        icons.put("cond019", DrawableIds.COND_008_ICON);
        icons.put("cond020", DrawableIds.COND_005_ICON);
        icons.put("cond021", DrawableIds.COND_011_ICON);
        icons.put("cond022", DrawableIds.COND_006_ICON);
        icons.put("cond023", DrawableIds.COND_023_ICON);
        icons.put("cond024", DrawableIds.COND_004_ICON);
        icons.put("cond025", DrawableIds.COND_011_ICON);
        icons.put("cond026", DrawableIds.COND_003_ICON);
        icons.put("cond027", DrawableIds.COND_008_ICON);
        icons.put("cond028", DrawableIds.COND_011_ICON);
        icons.put("cond029", DrawableIds.COND_029_ICON);
        icons.put("cond030", DrawableIds.COND_006_ICON);
        icons.put("cond031", DrawableIds.COND_017_ICON);
        icons.put("cond032", DrawableIds.COND_008_ICON);
        icons.put("cond033", DrawableIds.COND_033_ICON);
        icons.put("cond034", DrawableIds.COND_002_ICON);
        icons.put("cond035", DrawableIds.COND_016_ICON);
        icons.put("cond036", DrawableIds.COND_011_ICON);
        icons.put("cond037", DrawableIds.COND_999_ICON);
        icons.put("cond038", DrawableIds.COND_038_ICON);
        icons.put("cond039", DrawableIds.COND_008_ICON);
        icons.put("cond040", DrawableIds.COND_008_ICON);
        icons.put("cond041", DrawableIds.COND_038_ICON);
        icons.put("cond042", DrawableIds.COND_015_ICON);
        icons.put("cond043", DrawableIds.COND_029_ICON);
        icons.put("cond044", DrawableIds.COND_029_ICON);
        icons.put("cond045", DrawableIds.COND_005_ICON);
        icons.put("cond046", DrawableIds.COND_046_ICON);
        icons.put("cond047", DrawableIds.COND_046_ICON);
        icons.put("cond048", DrawableIds.COND_046_ICON);
        icons.put("cond049", DrawableIds.COND_046_ICON);
        icons.put("cond050", DrawableIds.COND_050_ICON);
        icons.put("cond051", DrawableIds.COND_051_ICON);
        icons.put("cond052", DrawableIds.COND_038_ICON);
        icons.put("cond053", DrawableIds.COND_053_ICON);
        icons.put("cond054", DrawableIds.COND_029_ICON);
        icons.put("cond055", DrawableIds.COND_029_ICON);
        icons.put("cond056", DrawableIds.COND_011_ICON);
        icons.put("cond057", DrawableIds.COND_011_ICON);
        icons.put("cond058", DrawableIds.COND_005_ICON);
        icons.put("cond059", DrawableIds.COND_005_ICON);
        icons.put("cond060", DrawableIds.COND_005_ICON);
        icons.put("cond061", DrawableIds.COND_005_ICON);
        icons.put("cond062", DrawableIds.COND_062_ICON);
        icons.put("cond063", DrawableIds.COND_005_ICON);
        icons.put("cond064", DrawableIds.COND_038_ICON);
        icons.put("cond065", DrawableIds.COND_000_ICON);
        icons.put("cond066", DrawableIds.COND_003_ICON);
        icons.put("cond067", DrawableIds.COND_003_ICON);
        icons.put("cond068", DrawableIds.COND_004_ICON);
        icons.put("cond069", DrawableIds.COND_046_ICON);
        icons.put("cond070", DrawableIds.COND_016_ICON);
        icons.put("cond071", DrawableIds.COND_016_ICON);
        icons.put("cond072", DrawableIds.COND_016_ICON);
        icons.put("cond073", DrawableIds.COND_002_ICON);
        icons.put("cond074", DrawableIds.COND_008_ICON);
        icons.put("cond075", DrawableIds.COND_038_ICON);
        icons.put("cond076", DrawableIds.COND_999_ICON);
        icons.put("cond077", DrawableIds.COND_999_ICON);
        icons.put("cond078", DrawableIds.COND_029_ICON);
        icons.put("cond079", DrawableIds.COND_029_ICON);
        icons.put("cond080", DrawableIds.COND_029_ICON);
        icons.put("cond081", DrawableIds.COND_015_ICON);
        icons.put("cond082", DrawableIds.COND_015_ICON);
        icons.put("cond083", DrawableIds.COND_015_ICON);
        icons.put("cond084", DrawableIds.COND_011_ICON);
        icons.put("cond085", DrawableIds.COND_011_ICON);
        icons.put("cond086", DrawableIds.COND_011_ICON);
        icons.put("cond087", DrawableIds.COND_015_ICON);
        icons.put("cond088", DrawableIds.COND_015_ICON);
        icons.put("cond089", DrawableIds.COND_015_ICON);
        icons.put("cond090", DrawableIds.COND_011_ICON);
        icons.put("cond091", DrawableIds.COND_011_ICON);
        icons.put("cond092", DrawableIds.COND_011_ICON);
        icons.put("cond093", DrawableIds.COND_053_ICON);
        icons.put("cond094", DrawableIds.COND_053_ICON);
        icons.put("cond095", DrawableIds.COND_053_ICON);
        icons.put("cond096", DrawableIds.COND_011_ICON);
        icons.put("cond097", DrawableIds.COND_011_ICON);
        icons.put("cond098", DrawableIds.COND_011_ICON);
        icons.put("cond099", DrawableIds.COND_011_ICON);
        icons.put("cond100", DrawableIds.COND_011_ICON);
        icons.put("cond101", DrawableIds.COND_011_ICON);
        icons.put("cond102", DrawableIds.COND_029_ICON);
        icons.put("cond103", DrawableIds.COND_029_ICON);
        icons.put("cond104", DrawableIds.COND_029_ICON);
        icons.put("cond105", DrawableIds.COND_006_ICON);
        icons.put("cond106", DrawableIds.COND_006_ICON);
        icons.put("cond107", DrawableIds.COND_006_ICON);
        icons.put("cond108", DrawableIds.COND_038_ICON);
        icons.put("cond109", DrawableIds.COND_038_ICON);
        icons.put("cond110", DrawableIds.COND_038_ICON);
        icons.put("cond111", DrawableIds.COND_011_ICON);
        icons.put("cond112", DrawableIds.COND_011_ICON);
        icons.put("cond113", DrawableIds.COND_011_ICON);
        icons.put("cond114", DrawableIds.COND_038_ICON);
        icons.put("cond115", DrawableIds.COND_038_ICON);
        icons.put("cond116", DrawableIds.COND_038_ICON);
        icons.put("cond117", DrawableIds.COND_029_ICON);
        icons.put("cond118", DrawableIds.COND_029_ICON);
        icons.put("cond119", DrawableIds.COND_029_ICON);
        icons.put("cond120", DrawableIds.COND_011_ICON);
        icons.put("cond121", DrawableIds.COND_011_ICON);
        icons.put("cond122", DrawableIds.COND_011_ICON);
        icons.put("cond123", DrawableIds.COND_011_ICON);
        icons.put("cond124", DrawableIds.COND_011_ICON);
        icons.put("cond125", DrawableIds.COND_011_ICON);
        icons.put("cond126", DrawableIds.COND_029_ICON);
        icons.put("cond127", DrawableIds.COND_029_ICON);
        icons.put("cond128", DrawableIds.COND_029_ICON);
        icons.put("cond129", DrawableIds.COND_011_ICON);
        icons.put("cond130", DrawableIds.COND_011_ICON);
        icons.put("cond131", DrawableIds.COND_011_ICON);
        icons.put("cond132", DrawableIds.COND_005_ICON);
        icons.put("cond133", DrawableIds.COND_005_ICON);
        icons.put("cond134", DrawableIds.COND_005_ICON);
        icons.put("cond135", DrawableIds.COND_005_ICON);
        icons.put("cond136", DrawableIds.COND_005_ICON);
        icons.put("cond137", DrawableIds.COND_005_ICON);
        icons.put("cond138", DrawableIds.COND_029_ICON);
        icons.put("cond139", DrawableIds.COND_015_ICON);
        icons.put("cond140", DrawableIds.COND_011_ICON);
        icons.put("cond141", DrawableIds.COND_015_ICON);
        icons.put("cond142", DrawableIds.COND_011_ICON);
        icons.put("cond143", DrawableIds.COND_053_ICON);
        icons.put("cond144", DrawableIds.COND_011_ICON);
        icons.put("cond145", DrawableIds.COND_011_ICON);
        icons.put("cond146", DrawableIds.COND_029_ICON);
        icons.put("cond147", DrawableIds.COND_006_ICON);
        icons.put("cond148", DrawableIds.COND_038_ICON);
        icons.put("cond149", DrawableIds.COND_029_ICON);
        icons.put("cond150", DrawableIds.COND_015_ICON);
        icons.put("cond151", DrawableIds.COND_029_ICON);
        icons.put("cond152", DrawableIds.COND_011_ICON);
        icons.put("cond153", DrawableIds.COND_011_ICON);
        icons.put("cond154", DrawableIds.COND_029_ICON);
        icons.put("cond155", DrawableIds.COND_011_ICON);
        icons.put("cond156", DrawableIds.COND_011_ICON);
        icons.put("cond157", DrawableIds.COND_005_ICON);
        icons.put("cond158", DrawableIds.COND_050_ICON);
        icons.put("cond159", DrawableIds.COND_051_ICON);
        icons.put("cond160", DrawableIds.COND_029_ICON);
        icons.put("cond161", DrawableIds.COND_011_ICON);
        icons.put("cond162", DrawableIds.COND_005_ICON);
        icons.put("cond163", DrawableIds.COND_005_ICON);
        icons.put("cond164", DrawableIds.COND_011_ICON);
        icons.put("cond165", DrawableIds.COND_005_ICON);
        icons.put("cond166", DrawableIds.COND_005_ICON);
        icons.put("cond167", DrawableIds.COND_005_ICON);
        icons.put("cond168", DrawableIds.COND_005_ICON);
        icons.put("cond169", DrawableIds.COND_011_ICON);
        icons.put("cond170", DrawableIds.COND_005_ICON);
        icons.put("cond171", DrawableIds.COND_005_ICON);
        icons.put("cond172", DrawableIds.COND_011_ICON);
        icons.put("cond173", DrawableIds.COND_005_ICON);
        icons.put("cond174", DrawableIds.COND_005_ICON);
        icons.put("cond175", DrawableIds.COND_011_ICON);
        icons.put("cond176", DrawableIds.COND_029_ICON);
        // Overwrites any earlier icon, including with null when the key is absent.
        this.icon = icons.get(condition);
    }

    /**
     * Passing null here makes getDayName and getShortDayName throw whenever date is null.
     */
    public final void setFallbackText(String fallbackText) {
        this.fallbackText = fallbackText;
    }

    public final String getMaxTempText() {
        return formatTemperature(this.maxTemp);
    }

    public final String getTemperatureText() {
        return formatTemperature(this.temperature);
    }

    public final String getMinTempText() {
        return formatTemperature(this.minTemp);
    }

    public final String getDayName() {
        // "EEEE" gives the full weekday name, formatted by Android DateFormat in the device's
        // default time zone and locale, unlike the GMT day used by shiftDate. toUpperCase also
        // follows the default locale.
        return this.date != null ? DateFormat.format("EEEE", this.date).toString().toUpperCase() : this.fallbackText.toUpperCase();
    }

    public final String getShortDayName() {
        // Same as getDayName but "EEE" gives the abbreviated weekday, with the same fallback to
        // upper-cased fallbackText when date is null.
        return this.date != null ? DateFormat.format("EEE", this.date).toString().toUpperCase() : this.fallbackText.toUpperCase();
    }

    /**
     * The day drawable picked by setCondition; null if setCondition was never called or its key
     * was unknown.
     */
    public final Integer getIcon() {
        return this.icon;
    }

    /**
     * Calling this runs isNight and so fixes the cached night flag. It returns the night variant
     * only when it is night and the current icon has an entry below; otherwise it returns the day
     * icon, which may be null.
     */
    public final Integer getNightIcon() {
        if (this.isNight() && this.icon != null) {
            // day icons that have a night variant
            Hashtable<Integer, Integer> icons = new Hashtable<>();
            icons.put(DrawableIds.COND_004_ICON, DrawableIds.COND_002_ICON);
            icons.put(DrawableIds.COND_023_ICON, DrawableIds.COND_033_ICON);
            icons.put(DrawableIds.COND_003_ICON, DrawableIds.COND_016_ICON);
            icons.put(DrawableIds.EXTRA_DAY_ICON, DrawableIds.EXTRA_NIGHT_ICON);
            icons.put(DrawableIds.COND_038_ICON, DrawableIds.COND_038_NIGHT_ICON);
            icons.put(DrawableIds.COND_000_ICON, DrawableIds.COND_017_ICON);
            icons.put(DrawableIds.COND_053_ICON, DrawableIds.COND_053_NIGHT_ICON);

            // Day icons without a night entry get null here and fall through to the final return
            // of the unchanged icon.
            Integer nightIcon = icons.get(this.icon);
            if (nightIcon != null) {
                return nightIcon;
            }
        }
        return this.icon;
    }
}
