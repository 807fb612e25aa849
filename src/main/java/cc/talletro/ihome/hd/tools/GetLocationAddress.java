/*
 * Turns a GPS latitude and longitude into an android Address using two HTTP services. getAddress
 * first asks a converter service for shifted coordinates. It then queries a geocoding service with
 * the converted coordinates, or with the raw ones if conversion failed, and fills country,
 * administrative area, locality and sublocality from the first result's address components through
 * findResult. Both requests block the calling thread, and any network or JSON failure is printed
 * and yields null.
 */
package cc.talletro.ihome.hd.tools;

import android.location.Address;
import android.location.Location;

import cc.talletro.ihome.hd.utils.HttpUtil;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Locale;

public class GetLocationAddress {

	/**
	 * Order matters: getAddress reads positions 0 to 3 as country, admin area, locality and
	 * sublocality.
	 */
	private static String[] TYPES = new String[] { "country",
			"administrative_area_level_1", "locality", "sublocality" };

	private static final int HTTP_DEFAULT_TIMEOUT = 5000;

	// geocod API
	private static final String GEOCODE_URL_BASE = System.getProperty("geocode.url", "http://maps.googleapis.com/maps/api/geocode/json") + "?";
	/**
	 * The query is built as base + "latlng=" + lat + "," + lng + params, e.g.
	 * "latlng=31.2,121.5&sensor=true&language=zh-CN". The base URL comes from the geocode.url
	 * system property, with "?" appended.
	 */
	private static final String GEOCODE_URL_TYPE = "latlng=";
	private static final String GEOCODE_URL_PARAMS = "&sensor=true&language=zh-CN";

	private static final String GEOCODE_STATUS = "status";
	private static final String GEOCODE_RESULT_OK = "OK";
	private static final String GEOCODE_RESULT = "results";
	private static final String GEOCODE_FORMAT_ADDRESS = "formatted_address";
	private static final String GEOCODE_ADD_COMPONENT = "address_components";
	private static final String GEOCODE_LONG_NAME = "long_name";
	private static final String GEOCODE_TYPES = "types";

	// convert API
	private static final String CONVERT_URL_BASE = System.getProperty("gps.converter.url", "http://gps.converter.example/gpsApi.php") + "?";
	/**
	 * The converter query is "lat=..&lng=..", with its base taken from the gps.converter.url
	 * system property. The same two names are read back from the response's google object.
	 */
	private static final String CONVERT_URL_TYPE_LAT = "lat";
	private static final String CONVERT_URL_TYPE_LNG = "lng";

	private static final String CONVERT_URL_RESULT_ERROR = "error";
	private static final String CONVERT_URL_RESULT_GOOGLE = "google";

    /**
     * 获得地址信息
     */
	public Address getAddress(double latitude, double longitude) {
		// Cleared when conversion fails, so an address built from raw coordinates carries no
		// formatted address line.
		boolean useFormatAddress = true;

		// gps 转 google 返回的经纬度
		Location googleLocation = convertToGoogleLatLng(latitude, longitude);
		if (null != googleLocation) {
			latitude = googleLocation.getLatitude();
			longitude = googleLocation.getLongitude();
		} else {
			useFormatAddress = false;
		}

		StringBuilder builder = new StringBuilder();
		builder.append(GEOCODE_URL_BASE);
		builder.append(GEOCODE_URL_TYPE).append(latitude).append(",")
				.append(longitude);
		builder.append(GEOCODE_URL_PARAMS);

		try {
			String geocodeResult = HttpUtil.getHttpURLRequest(
					builder.toString(), HTTP_DEFAULT_TIMEOUT);

			JSONObject jRoot = new JSONObject(geocodeResult);
			String status = jRoot.optString(GEOCODE_STATUS);
			if (GEOCODE_RESULT_OK.equals(status)
					&& jRoot.has(GEOCODE_RESULT)) {
				JSONArray array = jRoot.optJSONArray(GEOCODE_RESULT);
				// Only the first result is used. An empty results array, a non-OK status or a
				// missing results key all end in null, and a result without address_components
				// throws JSONException, which also returns null.
				if (array.length() > 0) {
					JSONObject jData = array.getJSONObject(0);
					String formatAdd = jData.optString(GEOCODE_FORMAT_ADDRESS);

					JSONArray addArray = jData.getJSONArray(GEOCODE_ADD_COMPONENT);
					String country = findResult(TYPES[0], addArray);
					String adminArea = findResult(TYPES[1], addArray);
					String locality = findResult(TYPES[2], addArray);
					String subLocalty = findResult(TYPES[3], addArray);

					// The stored latitude and longitude are the queried ones, which are the
					// converted values whenever conversion succeeded.
					Address address = new Address(Locale.getDefault());
					address.setCountryName(country);
					address.setAdminArea(adminArea);
					address.setLocality(locality);
					address.setSubAdminArea(subLocalty);
					address.setLatitude(latitude);
					address.setLongitude(longitude);

					if (useFormatAddress) {
						address.setAddressLine(0, formatAdd);
					}
					return address;
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将GPS的经纬转换成Google转换的经纬度
	 */
	private Location convertToGoogleLatLng(double latDouble, double lngDouble) {
		StringBuilder builder = new StringBuilder();
		builder.append(CONVERT_URL_BASE);
		builder.append(CONVERT_URL_TYPE_LAT).append("=").append(latDouble);
		builder.append("&").append(CONVERT_URL_TYPE_LNG).append("=")
				.append(lngDouble);

		try {
			String result = HttpUtil.getHttpURLRequest(builder.toString(), HTTP_DEFAULT_TIMEOUT);

			JSONObject jRoot = new JSONObject(result);
			// optInt yields 0 when the error field is missing, so a response without that field is
			// treated as success.
			int state = jRoot.optInt(CONVERT_URL_RESULT_ERROR);
			if (state == 0) {
				JSONObject jGoogle = jRoot.optJSONObject(CONVERT_URL_RESULT_GOOGLE);
				if (jGoogle == null) {
					return null;
				}
				double lat = jGoogle.optDouble(CONVERT_URL_TYPE_LAT);
				double lng = jGoogle.optDouble(CONVERT_URL_TYPE_LNG);
				// A converted value of exactly 0 on either axis counts as a failed conversion and
				// returns null.
				if (lat != 0 && lng != 0) {
					Location location = new Location("");
					location.setLatitude(lat);
					location.setLongitude(lng);
					return location;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Scans every component and every type in it. The break leaves only the inner loop, so when
	 * several components carry the type, the last one wins: two locality entries "A" then "B"
	 * yield "B". No match returns an empty string, not null.
	 */
	private String findResult(String type, JSONArray addArray) throws JSONException {
		String filterStr = "";
		for (int i = 0, len = addArray.length(); i < len; i++) {
			JSONObject object = addArray.getJSONObject(i);

			JSONArray types = object.getJSONArray(GEOCODE_TYPES);
			for (int j = 0, len1 = types.length(); j < len1; j++) {
				String subType = types.getString(j);
				if (type.equals(subType)) {
					filterStr = object.optString(GEOCODE_LONG_NAME);
					break;
				}
			}
		}
		return filterStr;
	}
}
