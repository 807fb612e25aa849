/*
 * Copies connectivity changes into MainApplication's isNetWorkCanUse and isNetWorkWiFi flags and
 * signals its childHandler. Message 115 is sent on every connectivity broadcast. After the first
 * one, 104 is sent when a network is usable and 103 when it is not.
 */
package cc.talletro.ihome.hd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cc.talletro.ihome.hd.activity.MainApplication;

public class NetReceiver extends BroadcastReceiver {

	/**
	 * Cleared in the finally block, so only the first broadcast skips the 104 and 103 messages,
	 * even if that broadcast throws.
	 */
	private boolean isFirst = true;
	private MainApplication app;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				return;
			}
			if (app == null) {
				app = (MainApplication) (context.getApplicationContext());
			}
			ConnectivityManager cManager = (ConnectivityManager) context
			        .getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cManager.getActiveNetworkInfo();
			if (info != null) {
				app.isNetWorkCanUse = true;
				int type = info.getType();
				switch (type) {
					case ConnectivityManager.TYPE_WIFI:
					// WiMAX is treated as Wi-Fi; every other active network type sets
					// isNetWorkWiFi to false.
					case ConnectivityManager.TYPE_WIMAX:
						app.isNetWorkWiFi = true;
						break;
					default:
						app.isNetWorkWiFi = false;
						break;
				}
			} else {
				app.isNetWorkCanUse = false;
				app.isNetWorkWiFi = false;
			}
			app.childHandler.sendEmptyMessage(115);

			if (!isFirst) {
				if (app.isNetWorkCanUse) {
					// Removing any pending 104 first means a burst of changes within 3000 ms
					// yields one 104, three seconds after the last change.
					app.childHandler.removeMessages(104);
					app.childHandler.sendEmptyMessageDelayed(104, 3000);
				} else {
					app.childHandler.sendEmptyMessage(103);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			isFirst = false;
		}
	}

}
