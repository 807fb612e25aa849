package com.talletro.siplibrary.utils;

import android.util.Log;

/**
 * Stand-in for the SIP library's logger (com.talletro.siplibrary.utils), whose source is not in
 * the tree: it writes to the Android log.
 */
public class Logger {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
