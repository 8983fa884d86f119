/*
 * Fetches the skin list for one variant on a worker thread and saves it as a file named index in
 * that variant's skins directory, showing progress until the task ends. The screen's list is
 * rebuilt only after a successful write; a failed fetch or write shows a toast instead.
 */
package com.zendanix.weatherlibrary;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.zendanix.forecast.Skin;
import com.zendanix.weather.WeatherApi;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

final class SkinsIndexTask extends AsyncTask<Void, Void, Boolean> {
  private SkinsActivity skinsActivity;
  private int variant;
  
  public SkinsIndexTask(SkinsActivity skinsActivity,
      int variant) {
    super();
    this.skinsActivity = skinsActivity;
    this.variant = variant;
  }
  
  /**
   * Any exception, whether in creating the files or in fetching the list, turns into false,
   * leaving onPostExecute to report the failure.
   */
  private Boolean writeSkinIndex() {
    Log.d("SkinsActivity", "Fetching available skins");

    try {
      // get right index path
      File skinDir = new File(Skin.getSkinsDirectory(variant));

      skinDir.mkdirs();

      // don't scan media
      File noMedia = new File(skinDir, ".nomedia");
      // An empty .nomedia file stops the Android media scanner from indexing the skin images.
      noMedia.createNewFile();

      // create index file
      File index = new File(skinDir, "index");
      index.createNewFile();

      BufferedWriter writer = new BufferedWriter(new FileWriter(index));

      try {
        // FileWriter truncates the file, so the fetched list replaces the whole index; the sort
        // order is read from the activity on the worker thread.
        writer.write(WeatherApi.fetchSkinList(variant, skinsActivity.getSortOrder()));
      } finally {
        writer.close();
      }

      return true;
    } catch (Exception e) {
      return false;
    }
  }
  
  @Override
  protected final Boolean doInBackground(Void... params) {
    return writeSkinIndex();
  }
  
  @Override
  protected final void onPostExecute(Boolean result) {
    // Progress is hidden in both outcomes, before the list is rebuilt or the error is shown.
    this.skinsActivity.hideProgress();
    if (result) {
      this.skinsActivity.populateList();
    } else {
      Toast.makeText(this.skinsActivity.getApplicationContext(),
          StringIds.skinListFailed, Toast.LENGTH_LONG).show();
    }
  }
  
  @Override
  protected final void onPreExecute() {
    this.skinsActivity.showProgress();
  }
}
