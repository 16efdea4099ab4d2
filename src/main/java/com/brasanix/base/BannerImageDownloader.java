/*
 * Downloads the banner image whose URL is stored under "bannerimageurl", decodes it, and saves it
 * as a PNG in the service data directory, named from the "DfineProduct" setting plus "ads.png".
 * Once the file is written and closed, it broadcasts "showadsimage" so a listener can show the
 * saved image. Any exception is printed and swallowed, so a failure before the file is opened
 * leaves an earlier file untouched.
 */
package com.brasanix.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class BannerImageDownloader implements Runnable {
	BannerImageDownloader() {

	}

	public final void run() {
		String url = SettingsStore.getString2(KcApplication.getAppContext(),
				"bannerimageurl");
		String filename = SettingsStore.getString2(
				KcApplication.getAppContext(), "DfineProduct")
				+ "ads.png";
		try {
			URL download_url = null;
			download_url = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) download_url
					.openConnection();
			// Only connecting is capped, at 5000 ms; no read timeout is set here.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			Bitmap mBitmap = null;
			try {
				int code = conn.getResponseCode();
				// If no bitmap was decoded, nothing is written and no broadcast is sent.
				if (code == 200) {
					InputStream is = conn.getInputStream();
					try {
						mBitmap = BitmapFactory.decodeStream(is);
					} finally {
						// Closing in finally releases the stream even if decoding throws.
						is.close();
					}
				} else
					mBitmap = null;
			} finally {
				conn.disconnect();
			}
			if (mBitmap == null)
				return;

			File savedir = new File(KcCoreService.dataDirectory);
			if (!savedir.exists())
				savedir.mkdirs();

			// The path is joined without a separator, so it relies on dataDirectory ending with
			// one.
			File f = new File(KcCoreService.dataDirectory + filename);
			FileOutputStream fos = new FileOutputStream(f);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			try {
				// PNG is lossless, so the quality value 100 has no effect on the output.
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
			} finally {
				bos.close();
				fos.close();
			}
			// Sent only after both streams are closed, so receivers see a complete file.
			Intent it = new Intent("showadsimage");
			KcApplication.getAppContext().sendBroadcast(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
