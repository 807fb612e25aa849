/*
 * Immutable event carrying one latitude and longitude pair as doubles.
 */
package cc.talletro.ihome.hd.event;

/**
 * A new position of the tablet.
 */
public class GPSEvent {

	public final double mLatitude;
	public final double mLongitude;

	public GPSEvent(double latitude, double longitude) {
		this.mLatitude = latitude;
		this.mLongitude = longitude;
	}
}
