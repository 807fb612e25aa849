/*
 * Constant names of the places table; each place is keyed by GW_ID and ID and points to up to two
 * scenes by their IDs.
 */
package cc.talletro.ihome.hd.databases.entitys;

/**
 * T_LOCATION: GPS places and the scenes run on entering or leaving them.
 */
public final class GPSLocation {

	public static final String TABLE_LOCATION = "T_LOCATION";

	public static final String GW_ID = "T_LOC_GW_ID";
	public static final String ID = "T_LOC_ID";
	public static final String NAME = "T_LOC_NAME";
	/**
	 * GpsEntity reads and writes LATITUDE and LONGITUDE as doubles, and treats both being 0 as no
	 * location set.
	 */
	public static final String LATITUDE = "T_LOC_LATITUDE";
	public static final String LONGITUDE = "T_LOC_LONGITUDE";
	public static final String ENTER_SCENE_ID = "T_LOC_ENTER_SCENE_ID";
	public static final String LEAVE_SCENE_ID = "T_LOC_LEAVE_SCENE_ID";

	/**
	 * The order GpsEntity(Cursor) reads.
	 */
	public static final String[] PROJECTION = new String[] {
		GW_ID, ID, NAME, LATITUDE, LONGITUDE, ENTER_SCENE_ID, LEAVE_SCENE_ID
	};
}
