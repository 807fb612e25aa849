/*
 * Constant names of the gateway sign-in table; a row keeps a gateway ID with its password, an IP
 * and the time of the record.
 */
package cc.talletro.ihome.hd.databases.entitys;

/**
 * T_SIGNIN: the gateways signed in to or found on the LAN (IP is set only for those found).
 */
public final class Signin {

	public static final String TABLE_SIGNIN = "T_SIGNIN";

	public static final String GW_ID = "T_SIGNIN_GW_ID";
	public static final String GW_PWD = "T_SIGNIN_GW_PWD";
	public static final String GW_IP = "T_SIGNIN_GW_IP";
	public static final String TIME = "T_SIGNIN_TIME";

	/**
	 * The order SigninRecordsLoader reads.
	 */
	public static final String[] PROJECTION = new String[] {
		GW_ID, GW_PWD, GW_IP, TIME
	};
}
