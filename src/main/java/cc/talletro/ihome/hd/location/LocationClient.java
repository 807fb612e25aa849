/*
 * Single location source for the app. getInstance creates it on first use from the application,
 * taking the GPS choice from the stored preference. restart picks a provider and subscribes this
 * object, stop unsubscribes it, and each fix is posted on the default EventBus as a GPSEvent.
 * Changes to the option apply only at the next restart.
 */
package cc.talletro.ihome.hd.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.event.GPSEvent;

import de.greenrobot.event.EventBus;

/**
 * The app's one location client: asks the system for fixes (GPS when it is on, else the network)
 * and posts each as a GPSEvent.
 */
public class LocationClient implements LocationListener {

	private static LocationClient sInstance;

	private final LocationManager mManager;
	private final LocationClientOption mOption;

	private LocationClient(MainApplication app) {
		mManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The preference is read once, at creation; later changes go through the option object.
		mOption = new LocationClientOption(app.mPreference.getBoolean("P_KEY_OPEN_GPS", false));
	}

	/**
	 * synchronized so that two threads cannot each build an instance.
	 */
	public static synchronized LocationClient getInstance() {
		if (sInstance == null) {
			sInstance = new LocationClient(MainApplication.getApplication());
		}
		return sInstance;
	}

	public LocationClientOption getClientOption() {
		return mOption;
	}

	/** True when a location provider is switched on in the system settings. */
	public boolean canLocation() {
		return mManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| mManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/** Stops any running request and starts a new one. */
	public void restart() {
		stop();
		// GPS is used only when the option asks for it and the provider is on; otherwise the
		// network is used, so with the option on but GPS off the choice is network.
		String provider = mOption.isOpenGps() && mManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		// If the chosen provider is off, nothing is requested, and the stop above leaves no
		// request running.
		if (mManager.isProviderEnabled(provider)) {
			// At most one update per minute, for any distance moved, delivered on the main thread.
			mManager.requestLocationUpdates(provider, 60 * 1000L, 0, this, Looper.getMainLooper());
		}
	}

	public void stop() {
		mManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		EventBus.getDefault().post(new GPSEvent(location.getLatitude(), location.getLongitude()));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
