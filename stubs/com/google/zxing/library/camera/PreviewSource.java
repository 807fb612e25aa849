/*
 * The file is decoded afresh every 100 ms, so changing the property switches the picture. With no
 * readable file, the callback is never called.
 */
package com.google.zxing.library.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for the device camera's preview that the scan screen reads (a camera is a device, not
 * had here): while previewing, a thread of its own gives ten frames a second, each the luminance
 * plane (the Y plane of an NV21 preview frame) of the image file that the system property
 * scan.preview.image names.
 */
public class PreviewSource {
	public interface PreviewCallback {
		void onPreviewFrame(byte[] data, int width, int height);
	}

	private volatile boolean mPreviewing;

	public void startPreview(final PreviewCallback callback) {
		mPreviewing = true;
		new Thread("PreviewSource") {
			@Override
			public void run() {
				while (mPreviewing) {
					String file = System.getProperty("scan.preview.image");
					Bitmap image = file == null ? null : BitmapFactory.decodeFile(file);
					if (image != null) {
						int width = image.getWidth(), height = image.getHeight();
						int[] pixels = new int[width * height];
						image.getPixels(pixels, 0, width, 0, 0, width, height);
						byte[] frame = new byte[width * height];
						for (int i = 0; i < pixels.length; i++) {
							int p = pixels[i];
							frame[i] = (byte) ((299 * (p >> 16 & 0xff) + 587 * (p >> 8 & 0xff) + 114 * (p & 0xff)) / 1000);
						}
						callback.onPreviewFrame(frame, width, height);
					}
					try {
						sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}.start();
	}

	public void stopPreview() {
		mPreviewing = false;
	}
}
