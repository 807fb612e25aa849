/*
 * Each call posts a runnable that builds a padded white text view, with an optional left icon, and
 * shows it as a custom toast. The static field keeps the latest toast so a later call can cancel
 * it.
 */
package com.ixlerio.customview.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows a toast from any thread: the toast is posted to the main thread.
 */
public class CustomToast {

	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	/**
	 * The toast shown last, cancelled when a later call asks to replace it.
	 */
	private static Toast sToast;

	public static void showToast(Context context, String text, int duration, boolean replace) {
		showToast(context, 0, text, duration, replace);
	}

	/**
	 * @param icon a drawable shown left of the text, or 0 for none
	 * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
	 * @param replace true to cancel the toast still showing from an earlier call
	 */
	public static void showToast(final Context context, final int icon, final String text,
			final int duration, final boolean replace) {
		// Posting happens even on the main thread, so the toast appears after the current task
		// returns, in call order.
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				// Without replace, the new toast waits behind any toast still showing.
				if (replace && sToast != null) {
					sToast.cancel();
				}
				// This is 12 dp in pixels, also used as the gap between icon and text.
				int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
				TextView view = new TextView(context);
				view.setText(text);
				view.setTextColor(Color.WHITE);
				view.setBackgroundColor(0xCC333333);
				view.setPadding(padding, padding, padding, padding);
				view.setCompoundDrawablePadding(padding);
				view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
				// The application context lets the toast outlive the caller's activity, while the
				// view itself uses the given context.
				Toast toast = new Toast(context.getApplicationContext());
				toast.setView(view);
				toast.setDuration(duration);
				toast.show();
				// Stored after show inside the posted runnable, so sToast is only touched on the
				// main thread.
				sToast = toast;
			}
		});
	}
}
