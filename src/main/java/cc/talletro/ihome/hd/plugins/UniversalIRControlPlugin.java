/*
 * Plugin that wraps a WL_24_God_IR_Control in an AllInfraredDeviceViewPlugin for its view resource
 * and supplies no properties proxy.
 */
package cc.talletro.ihome.hd.plugins;

import cc.talletro.app.model.device.impls.configureable.WL_24_God_IR_Control;
import cc.talletro.app.model.device.plugins.IDevicePlugin;
import cc.talletro.app.model.device.plugins.IPropertiesPlugin;
import cc.talletro.app.model.device.plugins.IViewResourcePlugin;
import cc.talletro.ihome.hd.fragment.device.ir.AllInfraredDeviceViewPlugin;

public class UniversalIRControlPlugin implements IDevicePlugin<WL_24_God_IR_Control> {
	@Override
	public IPropertiesPlugin createPropertiesProxy(WL_24_God_IR_Control device) {
		return null;
	}

	@Override
	public IViewResourcePlugin createViewResourceProxy(WL_24_God_IR_Control device) {
		return new AllInfraredDeviceViewPlugin(device);
	}

	@Override
	public String configureWhichDevice() {
		// Device type code this plugin answers for, the same 24 that appears in its device class
		// name.
		return "24";
	}
}
