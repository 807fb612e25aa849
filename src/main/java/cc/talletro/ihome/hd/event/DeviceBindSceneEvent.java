/*
 * Immutable event naming a device, by its gateway and device ID, whose scene binding changed, and
 * whether this client made the change.
 */
package cc.talletro.ihome.hd.event;

public class DeviceBindSceneEvent {
	private static final String TAG = DeviceBindSceneEvent.class.getSimpleName();
	public final String gwID;
	public final String devID;
	public final boolean isFromMe;
	
	
	public DeviceBindSceneEvent(String gwID, String devID , boolean ifFromMe){
		this.gwID = gwID;
		this.devID = devID;
		// The constructor parameter ifFromMe is stored as isFromMe.
		this.isFromMe=ifFromMe;
		
	}
	
	@Override
	public String toString() {
		 // gwID is left out of the printed form.
		 StringBuilder sb = new StringBuilder(TAG).append(":{")
				.append("isFromMe:{").append(isFromMe).append("}")
				.append(", devID:{").append(devID).append("}")
				.append("}");
        return sb.toString();
    }
}
