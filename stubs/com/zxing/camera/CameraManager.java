/* Stand-in for the device camera that the QR scanner previews (a device: no camera here). It hands
 * out one frame only when a setting gives one: the field frame, or the system property
 * "camera.frame" naming an image file. Otherwise there is no frame, as with no camera. */
package com.zxing.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class CameraManager {
	/** The frame the camera sees, when a run or test gives one. */
	public static Bitmap frame;

	private CameraManager() {
	}

	/** The current frame, or null when there is no camera picture. */
	public static Bitmap takeFrame() {
		String file = System.getProperty("camera.frame");
		if (frame == null && file != null) {
			return BitmapFactory.decodeFile(file);
		}
		return frame;
	}
}
