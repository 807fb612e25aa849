/*
 * getScreenSize copies the activity's display metrics into two static fields. They stay 0 until it
 * is first called, then hold the size from the latest call.
 */
package com.ixlerio.customview.ui;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen size in pixels, filled in by getScreenSize.
 */
public class ScreenSize {
	public static int screenWidth;
	public static int screenHeight;

	public static void getScreenSize(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}
}
