/*
 * File helpers. They format byte counts, check that a file is readable and not empty, find or
 * create the update folder on external storage, and decode image bytes.
 */
package cc.talletro.ihome.hd.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

public class FileUtil {

	/** The size in whole B, KB, MB or GB, like "1 KB" for 1500 bytes. */
	public static String byteCountToDisplaySize(long size) {
		String[] units = { " bytes", " KB", " MB", " GB" };
		int i = 0;
		// Integer division truncates at each step. 1500 gives 1 KB, and 1048575 gives 1023 KB.
		// Sizes beyond 1024 GB stay in GB.
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		return size + units[i];
	}

	public static boolean checkFileExistedAndAvailable(String path) {
		File file = new File(path);
		// Returns false for a directory, a missing file, an unreadable file or an empty file.
		return file.isFile() && file.canRead() && file.length() > 0;
	}

	/** The folder on external storage that downloads are saved in; made if missing. */
	public static String getUpdatePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "talletro/update");
		// mkdirs does nothing when the folder already exists.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static Bitmap Bytes2Bitmap(byte[] bytes) {
		// decodeByteArray returns null when the bytes are not an image.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
