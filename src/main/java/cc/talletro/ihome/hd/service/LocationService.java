/*
 * A started service that runs location scenes for the current gateway. Events on the EventBus
 * start and stop the shared LocationClient. Each GPS fix is measured against the stored places of
 * the current gateway. mNearPlaces remembers which places the previous fix was near, so a scene
 * runs only when a place is crossed into or out of, not on every fix.
 */
package cc.talletro.ihome.hd.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.databases.entitys.GPSLocation;
import cc.talletro.ihome.hd.entity.GpsEntity;
import cc.talletro.ihome.hd.event.GPSEvent;
import cc.talletro.ihome.hd.event.LocationEvent;
import cc.talletro.ihome.hd.loader.GPSLocationLoader;
import cc.talletro.ihome.hd.location.LocationClient;
import cc.talletro.ihome.hd.moduls.SceneManager;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.wan.entity.SceneInfo;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the location client running while GPS is on: LocationEvent(true) (re)starts it,
 * LocationEvent(false) stops it. A fix that comes near a place of the current gateway runs the
 * place's enter scene; a fix that moves away from it runs its leave scene.
 */
public class LocationService extends Service {

	/** A fix within this many metres of a place is near it. */
	private static final float NEAR_METERS = 200;

	/** The ids of the places the last fix was near. */
	private final Set<String> mNearPlaces = new HashSet<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Registers for the events before starting the client, so fixes are not lost. onDestroy
		// undoes this registration.
		EventBus.getDefault().register(this);
		// When GPS is off in the client options, the client stays idle until a LocationEvent
		// restarts it.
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

	/** Runs the scenes of the places the fix has come near to or moved away from. */
	public void onEventMainThread(GPSEvent event) {
		// Loads the places synchronously on the main thread each time a fix arrives. The selection
		// limits them to the current gateway.
		GPSLocationLoader loader = new GPSLocationLoader(this);
		loader.setProjection(GPSLocation.PROJECTION);
		loader.setSelection(GPSLocation.GW_ID + "=?");
		loader.setSelectionArgs(new String[] { AccountManager.getAccountManger().mCurrentInfo.getGwID() });
		// The one-element array receives the distance in metres and is reused for every place.
		float[] distance = new float[1];
		for (GpsEntity place : loader.loadInBackground()) {
			// Places without a stored position are never measured, so they never trigger a scene.
			if (place.hadSetLocation()) {
				Location.distanceBetween(event.mLatitude, event.mLongitude, place.latitude, place.longitude, distance);
				// For example, 150 m counts as near and 250 m does not. Exactly 200 m counts as
				// not near.
				boolean near = distance[0] < NEAR_METERS;
				// add is true only when the place was not near before, remove only when it was
				if (near ? mNearPlaces.add(place.locID) : mNearPlaces.remove(place.locID)) {
					// For example, a first fix 50 m from place A adds A and runs its enter scene.
					// A second fix 80 m away adds nothing, so no scene runs. A fix 300 m away
					// removes A and runs the leave scene. The set starts empty, so a place that is
					// far on the first fix runs no leave scene.
					switchScene(place.gwID, near ? place.enterSceneID : place.leaveSceneID);
				}
			}
		}
	}

	private void switchScene(String gwID, String sceneID) {
		// Uses the same cache key as the NFC path: gateway ID followed by scene ID. A scene
		// missing from the cache is skipped.
		SceneInfo scene = MainApplication.getApplication().sceneInfoMap.get(gwID + sceneID);
		if (scene != null) {
			SceneInfo newScene = scene.clone();
			newScene.setStatus("2");
			SceneManager.switchSceneInfo(this, newScene, false);
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters first, so no event can restart the client after it has been stopped.
		EventBus.getDefault().unregister(this);
		LocationClient.getInstance().stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable: the service runs only when started.
		return null;
	}
}
