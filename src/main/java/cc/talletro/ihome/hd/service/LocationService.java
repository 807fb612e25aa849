package cc.talletro.ihome.hd.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cc.talletro.ihome.hd.event.LocationEvent;
import cc.talletro.ihome.hd.location.LocationClient;

import de.greenrobot.event.EventBus;

/**
 * Keeps the location client running while GPS is on: LocationEvent(true) (re)starts it,
 * LocationEvent(false) stops it.
 */
public class LocationService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		EventBus.getDefault().register(this);
		if (LocationClient.getInstance().getClientOption().isOpenGps()) {
			LocationClient.getInstance().restart();
		}
	}

	public void onEventMainThread(LocationEvent event) {
		if (event.mRestart) {
			LocationClient.getInstance().restart();
		} else {
			LocationClient.getInstance().stop();
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		LocationClient.getInstance().stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
