/*
 * Immutable event naming the gateway and device whose IR keys are affected, together with the
 * isFromMe flag the sender set.
 */
package cc.talletro.ihome.hd.event;

/**
 * The IR keys of a device changed, or a studied key came back (action is then the key).
 */
public class DeviceIREvent {

	public final String action;
	public final String gwID;
	public final String devID;
	public final boolean isFromMe;

	public DeviceIREvent(String action, String gwID, String devID, boolean isFromMe) {
		this.action = action;
		this.gwID = gwID;
		this.devID = devID;
		this.isFromMe = isFromMe;
	}
}
