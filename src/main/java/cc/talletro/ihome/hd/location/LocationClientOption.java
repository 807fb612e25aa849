/*
 * Mutable settings object that LocationClient owns and reads when it restarts.
 */
package cc.talletro.ihome.hd.location;

/**
 * Settings of the location client. GPS starts as stored under P_KEY_OPEN_GPS.
 */
public class LocationClientOption {

	private boolean mOpenGps;
	/** Whether fixes are renewed on each keep-alive alarm; nothing turns it on yet. */
	private boolean mLocationNotify;

	/**
	 * Package-private, so only classes of this package create it.
	 */
	LocationClientOption(boolean openGps) {
		mOpenGps = openGps;
	}

	public boolean isOpenGps() {
		return mOpenGps;
	}

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public boolean isLocationNotify() {
		return mLocationNotify;
	}
}
