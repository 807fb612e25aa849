/*
 * Immutable event message carrying a device change, its set mode as a string and the reported
 * DeviceInfo.
 */
package cc.talletro.ihome.hd.event;

import cc.talletro.ihome.wan.entity.DeviceInfo;

/**
 * A device was reported or set; action is the set mode ("0" state, "2" data or name, "3" deleted).
 */
public class DeviceEvent {

	public final String action;
	public final DeviceInfo deviceInfo;

	public DeviceEvent(String action, DeviceInfo deviceInfo, boolean isFromMe) {
		this.action = action;
		this.deviceInfo = deviceInfo;
	}
}
