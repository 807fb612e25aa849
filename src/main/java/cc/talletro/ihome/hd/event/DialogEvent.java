/*
 * Immutable event pairing a dialog key with a reply state for whichever code waits on it.
 */
package cc.talletro.ihome.hd.event;

/**
 * A reply to the request whose progress dialog is keyed action arrived with this state.
 */
public class DialogEvent {

	public final String action;
	public final int state;

	public DialogEvent(String action, int state) {
		this.action = action;
		this.state = state;
	}
}
