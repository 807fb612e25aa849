/*
 * Static logging entry points taking an optional tag and a message or throwable; every body is
 * empty, so calls such as the one in ShakeUtil produce no output.
 */
package cc.talletro.ihome.hd.utils;

public class LogUtil {

	public static final boolean isDebug = false;

	private static final String TAG = LogUtil.class.getSimpleName();

	public static void log(Object msg) {
	}

	public static void log(String tag, Object msg) {
	}

	public static void logWarn(Object msg) {
	}

	public static void logWarn(String tag, Object msg) {
	}

	public static void logErr(Object msg) {
	}

	public static void logErr(String tag, Object msg) {
	}

	public static void logException(String msg, Throwable th) {
	}

}
