/*
 * A device model with no behaviour. Refreshing does nothing, and both proxy factories return null,
 * so this device type supplies no properties proxy and no view-resource proxy.
 */
package cc.talletro.app.model.device.impls.common;

import android.content.Context;

import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;

@DeviceClassify
public class EmptyDevice extends AbstractDevice {

	public EmptyDevice(Context context, String devType) {
		super(context, devType);
	}

	@Override
	public void refreshDevice() {
		
	}

	@Override
	protected IProperties createPropertiesProxy() {
		return null;
	}

	@Override
	protected IViewResource createViewResourceProxy() {
		return null;
	}
	
}
