/*
 * Constant names of the favourites table and its columns; GW_ID and OPER_ID name the operated
 * item, and TYPE tells a device row from a scene row.
 */
package cc.talletro.ihome.hd.databases.entitys;

/**
 * T_FAVORITY: devices ("0") and scenes ("1") the user operates, with use count and last time.
 */
public final class Favority {

	public static final String TABLE_FAVORITY = "T_FAVORITY";

	public static final String GW_ID = "T_FAV_DEV_GW_ID";
	public static final String OPER_ID = "T_FAV_OPER_ID";
	public static final String OPER_DATA = "T_FAV_OPER_DATA";
	public static final String EP = "T_FAV_DEV_EP";
	public static final String EP_TYPE = "T_FAV_DEV_EP_TYPE";
	public static final String TYPE = "T_FAV_TYPE";
	/**
	 * COUNT and LAST_TIME sit at positions 6 and 7 of PROJECTION, which FavorityEntity reads by
	 * index.
	 */
	public static final String COUNT = "T_FAV_COUNT";
	public static final String LAST_TIME = "T_FAV_LAST_TIME";

	/**
	 * The order FavorityEntity(Cursor) reads.
	 */
	public static final String[] PROJECTION = new String[] {
		GW_ID, OPER_ID, OPER_DATA, EP, EP_TYPE, TYPE, COUNT, LAST_TIME
	};
}
