/*
 * Constant names of the chat table; every message row is keyed by gateway and ID and records the
 * user fields, the DATA and the TIME.
 */
package cc.talletro.ihome.hd.databases.entitys;

/**
 * T_SOCIAL: chat messages of the gateway's users.
 */
public final class Social {

	public static final String TABLE_SOCIAL = "T_SOCIAL";

	public static final String GW_ID = "T_SOCIAL_GW_ID";
	public static final String ID = "T_SOCIAL_ID";
	public static final String USER_TYPE = "T_SOCIAL_USER_TYPE";
	public static final String USER_ID = "T_SOCIAL_USER_ID";
	public static final String APP_ID = "T_SOCIAL_APP_ID";
	public static final String USER_NAME = "T_SOCIAL_USER_NAME";
	public static final String DATA = "T_SOCIAL_DATA";
	public static final String TIME = "T_SOCIAL_TIME";

	/**
	 * The order SocialEntity(Cursor) reads.
	 */
	public static final String[] PROJECTION = new String[] {
		GW_ID, ID, USER_TYPE, USER_ID, APP_ID, USER_NAME, DATA, TIME
	};
}
