/*
 * Carries a password check result and whether this client started the check.
 */
package cc.talletro.ihome.hd.event;

public class ConfirmPwdEvent {

	public boolean result;
	public boolean isFromMe;

	public ConfirmPwdEvent(boolean flag, boolean isFromMe) {
		this.result = flag;
		this.isFromMe = isFromMe;
	}

}
