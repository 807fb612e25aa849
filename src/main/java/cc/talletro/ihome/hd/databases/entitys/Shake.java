/*
 * Constant names of the shake table; each row names one operation by gateway, OPER_ID and
 * OPER_TYPE, together with an endpoint, its type, its data and a time.
 */
package cc.talletro.ihome.hd.databases.entitys;

/**
 * T_SHAKE: what a shake of the phone runs.
 */
public final class Shake {

	public static final String TABLE_SHAKE = "T_SHAKE";

	public static final String GW_ID = "T_SHAKE_GW_ID";
	public static final String OPER_ID = "T_SHAKE_OPER_ID";
	public static final String OPER_TYPE = "T_SHAKE_OPER_TYPE";
	public static final String EP = "T_SHAKE_DEV_EP";
	public static final String EP_TYPE = "T_SHAKE_DEV_EP_TYPE";
	public static final String EP_DATA = "T_SHAKE_DEV_EP_DATA";
	public static final String TIME = "T_SHAKE_TIME";

	/**
	 * The order ShakeEntity(Cursor) reads.
	 */
	public static final String[] PROJECTION = new String[] {
		GW_ID, OPER_ID, OPER_TYPE, EP, EP_TYPE, EP_DATA, TIME
	};
}
