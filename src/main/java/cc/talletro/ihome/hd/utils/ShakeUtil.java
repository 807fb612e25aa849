/*
 * Detects shakes from the accelerometer and reports them to a registered OnShakeListener. Set the
 * listener with setOnShakeListener, then call beginListenShake; cancelListenShake unregisters.
 * Both do nothing when no sensor exists or the app runs in demo mode. onSensorChanged keeps the
 * previous sample and its time in fields. It fires only after three fast-moving samples, and only
 * when the shake preference and the screen are both on.
 */
package cc.talletro.ihome.hd.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

import cc.talletro.ihome.hd.activity.MainApplication;

public final class ShakeUtil implements SensorEventListener {

	private static final int SPEED_THRESHOLD = 200;
	private static final long SHAKE_TIME_INTERVAL = 500L;

	private final SensorManager mSensorManager;
	private final MainApplication mApp;
	private Sensor mSensor;
	private OnShakeListener mShakeListener;

	private int mRepetCount;
	private long mLastShakeTime;
	private float mLastX;
	private float mLastY;
	private float mLastZ;
	private Context mcontext;

	public ShakeUtil(Context context) {
		mcontext = context;
		mApp = (MainApplication) context.getApplicationContext();
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (mSensorManager != null) {
			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
	}

	public void beginListenShake() {
		if (ensureSensor()) {
			mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void cancelListenShake() {
		if (ensureSensor()) {
			mSensorManager.unregisterListener(this, mSensor);
		}
	}

	public void setOnShakeListener(OnShakeListener shakeListener) {
		mShakeListener = shakeListener;
	}

	private boolean ensureSensor() {
		return mSensorManager != null && mSensor != null && !mApp.isDemo;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentTime = System.currentTimeMillis();
		long timeInterval = currentTime - mLastShakeTime;
		// Events arriving under 500 ms after the last processed one are dropped without updating
		// the baseline.
		if (timeInterval < SHAKE_TIME_INTERVAL) {
			return;
		}

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		float dx = x - mLastX;
		float dy = y - mLastY;
		float dz = z - mLastZ;

		// This is movement magnitude per millisecond, scaled by 10000: a change of 10 over 500 ms
		// gives 10/500*10000 = 200, just reaching the threshold. The first event compares against
		// zeros over the whole epoch time, so it stays far below.
		final double speed = (Math.sqrt(dx * dx + dy * dy + dz * dz) / timeInterval * 10000);
		if (speed >= SPEED_THRESHOLD) {
			// Qualifying samples need not be consecutive; the count resets only once it reaches
			// three with a listener set, whether or not onShake then fires.
			mRepetCount++;
			if (mShakeListener != null && mRepetCount >= 3) {
				boolean opShake = mApp.mPreference.getBoolean("P_KEY_OPEN_SHAKE", false);
				PowerManager pm = (PowerManager)mcontext.getSystemService(Context.POWER_SERVICE); 
				if(opShake && pm.isScreenOn()) {
					LogUtil.logWarn("dddddd--------------", "shake");
					mShakeListener.onShake();
				}
				mRepetCount = 0;
			}
		}

		// Every processed event becomes the next baseline, qualifying or not.
		mLastX = x;
		mLastY = y;
		mLastZ = z;
		mLastShakeTime = currentTime;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public static interface OnShakeListener {
		public void onShake();
	}

}
