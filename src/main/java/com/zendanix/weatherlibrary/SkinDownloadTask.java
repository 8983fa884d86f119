/*
 * Downloads each given skin's archive into its local directory on a worker thread, unpacks it
 * there and deletes the archive, while dialog 0 stays up. On success the widget id goes back to
 * the host as the result, the widget service is started and the configuration screen closes. On
 * failure a toast appears and the screen stays open.
 */
package com.zendanix.weatherlibrary;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zendanix.forecast.Skin;
import com.zendanix.service.WidgetService;
import com.zendanix.weather.HttpMethod;
import com.zendanix.weather.HttpRequest;
import com.zendanix.weather.WeatherApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public final class SkinDownloadTask extends AsyncTask<Skin, Void, Boolean> {

  private ConfigureActivity configureActivity;

  public SkinDownloadTask(ConfigureActivity configureActivity) {
    super();
    this.configureActivity = configureActivity;
  }

  /**
   * Skins are handled one after another; the first exception for any skin ends the loop with
   * false, and skins already unpacked stay on disk.
   */
  private static Boolean downloadSkin(Skin... skins) {
    try {
      for (Skin d : skins) {
        String localDir = d.getLocalDir();
        String packUrl = d.getPackUrl();

        URL url = new URL(packUrl);
        File dirFile = new File(localDir);
        // The skin directory and an empty skin.zip are created first, so the stream below always
        // writes into an existing file.
        dirFile.mkdirs();
        File file = new File(dirFile, "skin.zip");
        file.createNewFile();

        // download the skin archive
        InputStream is = url.openStream();
        OutputStream os = new FileOutputStream(file);
        try {
          // Copies the response in 4096-byte chunks until read returns -1, writing only the bytes
          // actually read in each pass.
          byte[] buffer = new byte[4096];
          int length = 0;
          while ((length = is.read(buffer, 0, buffer.length)) != -1) {
            os.write(buffer, 0, length);
          }

          os.flush();
        } finally {
          // Both streams are closed even when the copy throws, before the exception reaches the
          // outer catch.
          os.close();

          is.close();
        }

        // extract
        File zipFile = new File(localDir, "skin.zip");
        // The archive is unpacked into the same directory it was saved in.
        WeatherApi.unzip(zipFile, localDir);

        // delete zip
        zipFile.delete();

        // downloads are only reported by the pro package
        if ("com.zendanix.weather".equals("com.zendanix.weatherpro")) {
          String name = d.getName();
          int type = d.getVariant();
          try {
            HttpRequest request = new HttpRequest(
                "http://weather.example/skin/download");
            request.addParam("skin", name);
            request.addParam("type", String.valueOf(type));
            request.send(HttpMethod.GET);
          } catch (Exception e) {
            // do nothing
          }
        }
      }
    } catch (Exception e) {
      return false;
    }
    return true;
  }

  @Override
  protected final Boolean doInBackground(Skin... params) {
    return downloadSkin(params);
  }
  
  @Override
  protected final void onPostExecute(Boolean result) {
    // Dismisses dialog 0, the one opened in onPreExecute, before either outcome is shown.
    configureActivity.dismissDialog(0);
    if (result) {
      // The host needs RESULT_OK together with EXTRA_APPWIDGET_ID to accept the configured widget.
      Intent resultValue = new Intent();
      resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
          configureActivity.appWidgetId);
      
      configureActivity.setResult(Activity.RESULT_OK, resultValue);
      // Starting the widget service lets the widget render with the skin that was just unpacked.
      Intent intent = new Intent(configureActivity.getApplicationContext(),
          WidgetService.class);
      configureActivity.startService(intent);
      
      configureActivity.finish();
    } else {
      // Without a result being set, the screen stays open so the user can pick another skin or try
      // again.
      Toast.makeText(configureActivity, StringIds.skinDownloadFailed, Toast.LENGTH_LONG)
          .show();
    }
  }
  
  @Override
  protected final void onPreExecute() {
    configureActivity.showDialog(0);
  }
}
