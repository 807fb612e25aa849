/*
 * Wraps a latitude and longitude in a Location object with no provider name, for APIs that take a
 * Location.
 */
package cc.talletro.ihome.hd.location;

import android.location.Location;

public class LocationConvertUtil {

	public static Location doubleToLocation(double latitude, double longitude) {
		Location location = new Location("");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}
}
