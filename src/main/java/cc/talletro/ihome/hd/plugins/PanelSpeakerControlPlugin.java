/*
 * Plugin that pairs a WL_29_Panel_Speaker with a PanelSpeakerDevice view resource and supplies no
 * properties proxy.
 */
package cc.talletro.ihome.hd.plugins;

import cc.talletro.app.model.device.impls.controlable.WL_29_Panel_Speaker;
import cc.talletro.app.model.device.plugins.IDevicePlugin;
import cc.talletro.app.model.device.plugins.IPropertiesPlugin;
import cc.talletro.app.model.device.plugins.IViewResourcePlugin;
import cc.talletro.ihome.hd.fragment.device.PanelSpeakerDevice;

public class PanelSpeakerControlPlugin implements IDevicePlugin<WL_29_Panel_Speaker> {

	@Override
	public IPropertiesPlugin createPropertiesProxy(WL_29_Panel_Speaker device) {
		return null;
	}

	@Override
	public IViewResourcePlugin createViewResourceProxy(
			WL_29_Panel_Speaker device) {
		return new PanelSpeakerDevice(device);
	}

	@Override
	public String configureWhichDevice() {
		// Device type code this plugin answers for, the same 29 that appears in its device class
		// name.
		return "29";
	}
}
