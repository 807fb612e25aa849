/*
 * Model for device type "75" that reports TYPE_CAMERA. It has an empty refresh and supplies
 * neither a properties proxy nor a view-resource proxy.
 */
package cc.talletro.app.model.device.impls.configureable;

import android.content.Context;

import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;

@DeviceClassify(category = Category.C_OTHER, devTypes = "75")
public class WL_75_Cloud_Camera extends ConfigureableDeviceImpl {

	public WL_75_Cloud_Camera(Context context, String type) {
		super(context, type);
	}

	/**
	 * The empty body means a refresh request does nothing for this device.
	 */
	@Override
	public void refreshDevice() {
	}

	@Override
	public int getConfigureType() {
		// TYPE_CAMERA is 4 in Configureable's sequence.
		return TYPE_CAMERA;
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
