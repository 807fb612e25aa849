/*
 * Names the T_DEVICE table and its columns for SQL. CustomDataBaseHelper creates the table from
 * PROJECTION_SINGLE plus DATA and ONLINE, keyed on GW_ID, ID and EP.
 */
package cc.talletro.ihome.hd.databases.entitys;

/**
 * T_DEVICE: one row per device endpoint.
 */
public final class Device {

	public static final String TABLE_DEVICE = "T_DEVICE";

	public static final String ID = "T_DEVICE_ID";
	public static final String GW_ID = "T_DEVICE_GW_ID";
	public static final String TYPE = "T_DEVICE_TYPE";
	public static final String NAME = "T_DEVICE_NAME";
	public static final String ROOM_ID = "T_DEVICE_ROOM_ID";
	public static final String CATEGORY = "T_DEVICE_CATEGORY";
	public static final String EP = "T_DEVICE_EP";
	public static final String EP_TYPE = "T_DEVICE_EP_TYPE";
	public static final String EP_NAME = "T_DEVICE_EP_NAME";
	public static final String EP_DATA = "T_DEVICE_EP_DATA";
	public static final String EP_STATUS = "T_DEVICE_EP_STATUS";
	/**
	 * DATA and ONLINE are in none of the projections, so queries using them do not return these
	 * columns.
	 */
	public static final String DATA = "T_DEVICE_DATA";
	public static final String ONLINE = "T_DEVICE_ONLINE";

	/**
	 * Device columns only, so a DISTINCT query gives one row per device.
	 */
	public static final String[] PROJECTION = new String[] {
		ID, GW_ID, TYPE, NAME, ROOM_ID, CATEGORY
	};

	/**
	 * The per-endpoint columns, which differ between rows of one device.
	 */
	public static final String[] PROJECTION_EP = new String[] {
		EP, EP_TYPE, EP_NAME, EP_DATA, EP_STATUS
	};

	/**
	 * PROJECTION followed by PROJECTION_EP (endpoint columns from index 6).
	 */
	public static final String[] PROJECTION_SINGLE = new String[] {
		ID, GW_ID, TYPE, NAME, ROOM_ID, CATEGORY, EP, EP_TYPE, EP_NAME, EP_DATA, EP_STATUS
	};
}
