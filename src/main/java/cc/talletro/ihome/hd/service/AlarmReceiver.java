/*
 * Handles two kinds of broadcast. After boot it opens SplashActivity if the start-on-boot
 * preference allows it. Every other broadcast is the minute alarm set by keepAwaker: it posts
 * message 117 to the application's childHandler and restarts location if location notify is on.
 * keepAwaker and stopAwaker schedule and cancel that alarm.
 */
package cc.talletro.ihome.hd.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.activity.SplashActivity;
import cc.talletro.ihome.hd.location.LocationClient;
import cc.talletro.ihome.hd.location.LocationClientOption;

public class AlarmReceiver extends BroadcastReceiver {
	private static final long INTERVAL_SINGLE_MINUTES = 1 * 60 * 1000L;
	private MainApplication app;
	private LocationClient mLocationClient;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (app == null) {
			app = (MainApplication) context.getApplicationContext();
		}
		// start on boot: open the app, which signs in to the last gateway
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			// A missing preference counts as true, so start on boot is on by default.
			if (app.mPreference.getBoolean("P_KEY_START_ON_BOOT_COMPLETED", true)) {
				// FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an
				// Activity.
				context.startActivity(new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
			return;
		}
		// keep-alive message
		app.childHandler.sendEmptyMessage(117);
		if (mLocationClient == null) {
			mLocationClient = LocationClient.getInstance();
		}
		LocationClientOption option = mLocationClient.getClientOption();
		if (option.isLocationNotify()) {
			mLocationClient.restart();
		}

	}

	public static void keepAwaker(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		// Both methods use request code 0 and the same intent, so stopAwaker gets back the
		// PendingIntent registered here and can cancel it.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		long firstime = System.currentTimeMillis() + INTERVAL_SINGLE_MINUTES;
		// RTC_WAKEUP wakes the device. The first alarm fires one minute from now, then once every
		// minute.
		am.setRepeating(AlarmManager.RTC_WAKEUP, firstime, INTERVAL_SINGLE_MINUTES, pi);
	}

	public static void stopAwaker(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (pi != null) {
			am.cancel(pi);
			pi.cancel();
		}
	}

}
