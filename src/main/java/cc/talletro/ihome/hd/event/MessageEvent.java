/*
 * Immutable event that carries only an action string.
 */
package cc.talletro.ihome.hd.event;

public class MessageEvent {

	public final String action;

	public MessageEvent(String action) {
		this.action = action;
	}

}
