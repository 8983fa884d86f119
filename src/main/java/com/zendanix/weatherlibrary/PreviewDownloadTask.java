/*
 * Downloads skin preview images in the background. onPreExecute shows the activity's spinner;
 * doInBackground walks the skins on a worker thread, saving each missing preview as preview.png in
 * the skin's local directory and calling publishProgress after every file, which refreshes the
 * skin list on the UI thread; onPostExecute hides the spinner.
 */
package com.zendanix.weatherlibrary;

import android.os.AsyncTask;

import com.zendanix.forecast.Skin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

final class PreviewDownloadTask extends AsyncTask<Skin, Void, Void> {
	
	private SkinsActivity activity;
	
	PreviewDownloadTask(SkinsActivity activity) {
		this.activity = activity;
	}

	private Void downloadPreviews(Skin... skins) {
		for (Skin skin : skins) {
			boolean toContinue = skin.isDownloaded();
			try {
				// A skin already downloaded throws straight into the catch below and is skipped.
				if (toContinue) throw new Exception();
				URL newUrl = new URL(skin.getPreviewUrl());
				File outputDir = new File(skin.getLocalDir());
				outputDir.mkdirs();
				// An empty .nomedia file keeps the Android media scanner from indexing the folder.
				new File(outputDir, ".nomedia").createNewFile();
				File file = new File(outputDir, "preview.png");
				file.createNewFile();
				InputStream input = newUrl.openStream();
				OutputStream outStream = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[4096];
					int count;
					while ((count = input.read(buffer, 0, buffer.length)) != -1) {
						outStream.write(buffer, 0, count);
					}
					outStream.flush();
				} finally {
					outStream.close();
					input.close();
				}
				publishProgress();
			} catch (Exception e) {
				// Any failure, network or file, drops only that skin, and the loop moves on to the
				// next one.
				continue;
			}
		}
		return null;
	}

	protected final Void doInBackground(Skin... params) {
		return downloadPreviews(params);
	}
	
	protected final void onPostExecute(Void result) {
		activity.hideProgress();
	}
	
	protected final void onPreExecute() {
		activity.showProgress();
	}
	
	protected final void onProgressUpdate(Void... progress) {
		activity.adapter.notifyDataSetChanged();
	}
}
