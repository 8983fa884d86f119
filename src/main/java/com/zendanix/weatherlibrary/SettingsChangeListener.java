/*
 * Reacts to any settings change by expiring stored feeds and restarting the weather service, then
 * accepts the new value.
 */
package com.zendanix.weatherlibrary;

import android.content.Intent;
import android.preference.Preference;

import com.zendanix.service.WeatherService;

final class SettingsChangeListener implements Preference.OnPreferenceChangeListener {
  /** The settings activity. */
  private SettingsActivity settingsActivity;

  /**
   * Instantiates a new settings change listener.
   * 
   * @param settingsActivity
   *          the settings activity
   */
  SettingsChangeListener(SettingsActivity settingsActivity) {
    this.settingsActivity = settingsActivity;
  }

  @Override
  public final boolean onPreferenceChange(Preference preference, Object value) {
    // Feeds are expired before the service starts, so the restarted service already sees them as
    // expired; returning true lets the preference store the new value.
    settingsActivity.database.expireFeeds();

    // restart the weather service
    Intent intent = new Intent(settingsActivity, WeatherService.class);
    settingsActivity.startService(intent);

    return true;
  }
}
