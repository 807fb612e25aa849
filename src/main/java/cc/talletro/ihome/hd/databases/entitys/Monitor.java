/*
 * Constant names of the camera table and its columns; every row belongs to a gateway through GW_ID
 * and is told apart by ID.
 */
package cc.talletro.ihome.hd.databases.entitys;

/**
 * T_MONITOR: the cameras; ID, TYPE and PORT hold numbers.
 */
public final class Monitor {

	public static final String TABLE_MONITOR = "T_MONITOR";

	public static final String ID = "T_MONITOR_ID";
	public static final String GW_ID = "T_MONITOR_GW_ID";
	public static final String NAME = "T_MONITOR_NAME";
	/**
	 * PROJECTION puts TYPE at index 3 and PORT at 6, and these hold numbers, so readers that go by
	 * position must read those indexes as numbers.
	 */
	public static final String TYPE = "T_MONITOR_TYPE";
	public static final String UID = "T_MONITOR_UID";
	public static final String HOST = "T_MONITOR_HOST";
	public static final String PORT = "T_MONITOR_PORT";
	public static final String USER = "T_MONITOR_USER";
	public static final String PWD = "T_MONITOR_PWD";
	public static final String BIND_DEV = "T_MONITOR_BIND_DEV";

	/**
	 * The order MonitorInfoLoader reads.
	 */
	public static final String[] PROJECTION = new String[] {
		ID, GW_ID, NAME, TYPE, UID, HOST, PORT, USER, PWD, BIND_DEV
	};
}
