/*
 * Keeps the app's network session running as a started service. Each start command casts the
 * application to MainApplication, calls AlarmReceiver's stop and then keep methods, and
 * initializes NetSDK with a ServiceCallback when it is not valid. On the first start it also
 * registers a connectivity receiver and a receiver for the foreground and background broadcasts.
 * onDestroy stops the awaker, disconnects and uninitializes NetSDK, clears app.isConnectedServer
 * and unregisters both receivers.
 */
package cc.talletro.ihome.hd.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.callback.ServiceCallback;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.tools.CustomBackNotification;
import cc.talletro.ihome.wan.NetSDK;

public class MainService extends Service {

	private static final String TAG = MainService.class.getSimpleName();
	private CustomBackNotification backNotification;
	private NetReceiver netReceiver;
	public NotificationReceiver notificationReceiver;
	private final AccountManager mAccountManger = AccountManager
	        .getAccountManger();
	/**
	 * Set to true in onCreate, so every start command returns START_REDELIVER_INTENT and the
	 * system restarts a killed service and redelivers its last intent, rather than using
	 * START_NOT_STICKY.
	 */
	private boolean mRedelivery;
	private MainApplication app;

	public void setIntentRedelivery(boolean enabled) {
		mRedelivery = enabled;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		AlarmReceiver.stopAwaker(app);
		NetSDK.disconnect();
		NetSDK.uninit();
		app.isConnectedServer = false;
		unregisterReceiver(netReceiver);
		unregisterReceiver(notificationReceiver);
		super.onDestroy();
		System.err.println(TAG + "\t onDestroy()");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setIntentRedelivery(true);
		System.out.println(TAG + "\t onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		app = (MainApplication) getApplication();
		AlarmReceiver.stopAwaker(app);
		AlarmReceiver.keepAwaker(app);
		// The isValid check means repeated start commands reuse the existing NetSDK session
		// instead of initializing it again.
		if (!NetSDK.isValid()) {
			NetSDK.init(new ServiceCallback(app));
		}
		// Receivers are created and registered once, on the first start command, and
		// unregistered in onDestroy.
		if (netReceiver == null) {
			initAllReceiver();
		}

		System.out.println(TAG + "\t onStartCommand");
		return mRedelivery ? Service.START_REDELIVER_INTENT
		        : Service.START_NOT_STICKY;
	}

	private void initAllReceiver() {
		netReceiver = new NetReceiver();
		@SuppressWarnings("deprecation")
		IntentFilter netFilter = new IntentFilter(
		        ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netReceiver, netFilter);
		backNotification = new CustomBackNotification(this);
		notificationReceiver = new NotificationReceiver();
		IntentFilter notificationFilter = new IntentFilter();
		notificationFilter
		        .addAction(NotificationReceiver.ACTION_FOREGROUND);
		notificationFilter
		        .addAction(NotificationReceiver.ACTION_BACKGROUND);
		registerReceiver(notificationReceiver, notificationFilter);
	}

	public class NotificationReceiver extends BroadcastReceiver {

		public static final String ACTION_FOREGROUND = "cc.talletro.ihome.hd.ACTION_FOREGROUND";
		public static final String ACTION_BACKGROUND = "cc.talletro.ihome.hd.ACTION_BACKGROUND";

		@Override
		public void onReceive(Context context, Intent intent) {
			// When P_KEY_RUN_ON_BACKGROUND is false, both actions are ignored. A missing key
			// defaults to true.
			boolean isBackground = app.mPreference.getBoolean(
			        "P_KEY_RUN_ON_BACKGROUND", true);
			if (!isBackground) {
				return;
			}
			String action = intent.getAction();
			if (ACTION_FOREGROUND.equals(action)) {
				// The foreground action cancels through the application's mBackNotification, while
				// the background action shows through this service's own backNotification
				// instance.
				app.mBackNotification.cancelNotification(R.string.app_name);
				app.mBackNotification
				        .cancelNotification(R.drawable.app_icon_on);
			} else if (ACTION_BACKGROUND.equals(action)) {
				// The ongoing icon reflects gateway state: app_icon_on while isConnectedGW is set,
				// otherwise app_icon_off.
				if (mAccountManger.isConnectedGW) {
					backNotification
					        .showOnGoingNotification(R.drawable.app_icon_on);
				} else {
					backNotification
					        .showOnGoingNotification(R.drawable.app_icon_off);
				}
			}
		}
	}
}
