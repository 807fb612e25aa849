/*
 * Writes a bitmap to a JPEG file and reports the outcome with a toast. The file work runs on the
 * caller's thread, while the toast is always posted to the main thread.
 */
package cc.talletro.ihome.hd.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cc.talletro.ihome.hd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CameraUtil {

	private CameraUtil() {
	}

	/**
	 * Saves the picture as a JPEG in the app's pictures folder and tells the user whether it
	 * worked. Callers may be on a decoder thread and may pass null before the first frame.
	 */
	public static void saveSnapshot(final Context context, Bitmap bitmap) {
		boolean saved = false;
		if (bitmap != null) {
			// The millisecond timestamp keeps file names distinct across snapshots taken at
			// different times; two snapshots in the same millisecond share one file.
			File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "snapshot_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					// Closing in finally releases the file even when compress throws.
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// saved stays false for a null bitmap, an IOException, or a compress that returns false,
		// so each of these shows the failure hint.
		final int hint = saved ? R.string.hint_save_success : R.string.hint_save_failed;
		// Toasts must be shown from the main looper, so posting there lets callers on any thread
		// report the result.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
