/*
 * Names the device type it serves and builds property and view-resource proxies for each device.
 */
package cc.talletro.app.model.device.plugins;

import cc.talletro.app.model.device.TalletroDevice;

public interface IDevicePlugin<Device extends TalletroDevice> {

	String configureWhichDevice();

	IPropertiesPlugin createPropertiesProxy(Device device);

	IViewResourcePlugin createViewResourceProxy(Device device);

}
