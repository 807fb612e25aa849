/*
 * Holds a DeviceInfo, which can be replaced, and a fixed flag for whether this client caused the
 * event.
 */
package cc.talletro.ihome.hd.event;

import cc.talletro.ihome.wan.entity.DeviceInfo;

public class DevicePanelSpeakerEvent {

	public DeviceInfo mDevInfo;
	public final boolean isFromMe;
	
	public DevicePanelSpeakerEvent(DeviceInfo devInfo , boolean ifFromMe){
		this.mDevInfo = devInfo;
		this.isFromMe = ifFromMe;
		
	}
	
}
