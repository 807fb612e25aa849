/*
 * Immutable event about a device's IR data, with the action, the gateway and device IDs, the
 * endpoint data, and a flag for whether this client caused it.
 */
package cc.talletro.ihome.hd.event;

public class DeviceAllIREvent {

	private static final String TAG = DeviceAllIREvent.class.getSimpleName();
	public final String action;
	public final String gwID;
	public final String devID;
	public final String epData;
	public final boolean isFromMe;

	public DeviceAllIREvent(String action, String gwID, String devID, String epData, boolean isFromMe) {
		this.action = action;
		this.gwID = gwID;
		this.devID = devID;
		this.epData = epData;
		this.isFromMe = isFromMe;
	}

	@Override
	public String toString() {
		// Prints only action, isFromMe and devID, so gwID and epData do not appear in logs.
		StringBuilder sb = new StringBuilder(TAG).append(":{")
				.append("action:{").append(action).append("}")
				.append(", isFromMe:{").append(isFromMe).append("}")
				.append(", devID:{").append(devID).append("}").append("}");
		return sb.toString();
	}
}
