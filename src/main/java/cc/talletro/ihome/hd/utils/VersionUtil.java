/*
 * Reads the SDK level, the app's version code and version name, and a device summary. Callers use
 * these as plain values or as CRLF-separated lines for crash reports.
 */
package cc.talletro.ihome.hd.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class VersionUtil {

	public static int getSystemSdkInt() {
		return Build.VERSION.SDK_INT;
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	/** The device and system, one field a line, for crash reports. */
	public static String getVersionInfo() {
		// Each field is written as name=value and ends with CRLF.
		return "MODEL=" + Build.MODEL + "\r\nMANUFACTURER=" + Build.MANUFACTURER + "\r\nRELEASE="
				+ Build.VERSION.RELEASE + "\r\nSDK_INT=" + Build.VERSION.SDK_INT + "\r\n";
	}

	/** The app's version, for crash reports. */
	public static String getSystemEdition(Context context) {
		return "versionName=" + getVersionName(context) + "\r\nversionCode=" + getVersionCode(context) + "\r\n";
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 request only the basic package fields.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed.
			throw new IllegalStateException(e);
		}
	}
}
