/*
 * Constant names of the message table and its columns; TYPE separates alarm, remind and operation
 * rows, and the DEV_ and EP columns name the device endpoint that a message concerns.
 */
package cc.talletro.ihome.hd.databases.entitys;

/**
 * T_MSG: alarm ("0"), remind ("1") and operation ("3") messages; ID is the integer key.
 */
public final class Messages {

	public static final String TABLE_MSG = "T_MSG";

	/**
	 * ID comes first in PROJECTION, so readers that go by position find the integer key at index
	 * 0.
	 */
	public static final String ID = "T_MSG_ID";
	public static final String USER_ID = "T_MSG_USER_ID";
	public static final String GW_ID = "T_MSG_DEV_GW_ID";
	public static final String DEV_ID = "T_MSG_DEV_ID";
	public static final String EP = "T_MSG_DEV_EP";
	public static final String EP_NAME = "T_MSG_DEV_EP_NAME";
	public static final String EP_TYPE = "T_MSG_DEV_EP_TYPE";
	public static final String EP_DATA = "T_MSG_DEV_EP_DATA";
	public static final String TIME = "T_MSG_TIME";
	public static final String PRIORITY = "T_MSG_PRIORITY";
	public static final String TYPE = "T_MSG_TYPE";

	/**
	 * The order MessageEventEntity(Cursor) reads.
	 */
	public static final String[] PROJECTION = new String[] {
		ID, USER_ID, GW_ID, DEV_ID, EP, EP_NAME, EP_TYPE, EP_DATA, TIME, PRIORITY, TYPE
	};
}
