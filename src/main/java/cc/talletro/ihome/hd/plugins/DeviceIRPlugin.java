/*
 * Plugin that gives a WL_22_IR_Control device an InfraredDevice built around it as its view
 * resource, and no properties proxy.
 */
package cc.talletro.ihome.hd.plugins;

import cc.talletro.app.model.device.impls.configureable.WL_22_IR_Control;
import cc.talletro.app.model.device.plugins.IDevicePlugin;
import cc.talletro.app.model.device.plugins.IPropertiesPlugin;
import cc.talletro.app.model.device.plugins.IViewResourcePlugin;
import cc.talletro.ihome.hd.fragment.device.InfraredDevice;

public class DeviceIRPlugin implements IDevicePlugin<WL_22_IR_Control> {
	@Override
	public IPropertiesPlugin createPropertiesProxy(
			WL_22_IR_Control device) {
		return null;
	}

	@Override
	public IViewResourcePlugin createViewResourceProxy(
			WL_22_IR_Control device) {
		return new InfraredDevice(device);
	}

	@Override
	public String configureWhichDevice() {
		// Device type code this plugin answers for, the same 22 that appears in its device class
		// name.
		return "22";
	}
}
