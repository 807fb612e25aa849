/*
 * Immutable event; listeners tell its cases apart by comparing action with the two ACTION_
 * constants.
 */
package cc.talletro.ihome.hd.event;

/**
 * Reports that the gateway connected or that its password change was answered.
 */
public class GatewayEvent {

	public static final String ACTION_CONNECTED = "connected";
	public static final String ACTION_CHANGE_PWD = "change_pwd";

	public final String action;

	public GatewayEvent(String action, String gwID, int state) {
		this.action = action;
	}
}
