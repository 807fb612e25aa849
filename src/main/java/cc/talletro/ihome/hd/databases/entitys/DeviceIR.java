/*
 * Holds the table and column names for stored IR keys, keyed by gateway, device ID and endpoint,
 * so every query and insert spells them the same way.
 */
package cc.talletro.ihome.hd.databases.entitys;

/**
 * T_DEVICE_IR: the IR keys of a device; ID is the device ID.
 */
public final class DeviceIR {

	public static final String TABLE_DEVICE_IR = "T_DEVICE_IR";

	public static final String GW_ID = "T_DEVICE_IR_GW_ID";
	public static final String ID = "T_DEVICE_IR_ID";
	public static final String EP = "T_DEVICE_IR_EP";
	public static final String KEYSET = "T_DEVICE_IR_KEYSET";
	public static final String TYPE = "T_DEVICE_IR_TYPE";
	public static final String CODE = "T_DEVICE_IR_CODE";
	public static final String NAME = "T_DEVICE_IR_NAME";
	public static final String STATUS = "T_DEVICE_IR_STATUS";

	/**
	 * Readers that index the cursor by position depend on this order: GW_ID is at 0, CODE at 5 and
	 * STATUS at 7.
	 */
	public static final String[] PROJECTION = new String[] {
		GW_ID, ID, EP, KEYSET, TYPE, CODE, NAME, STATUS
	};
}
