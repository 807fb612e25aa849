/*
 * Model for device type "24" in the control category. It reports TYPE_IR_ALL and supplies neither
 * a properties proxy nor a view-resource proxy.
 */
package cc.talletro.app.model.device.impls.configureable;

import android.content.Context;

import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;

/**
 * 上上启动器 24：
 *
 */
@DeviceClassify(category = Category.C_CONTROL, devTypes = "24")
public class WL_24_God_IR_Control extends ConfigureableDeviceImpl {

	public WL_24_God_IR_Control(Context context, String type) {
		super(context, type);
	}

	@Override
	public int getConfigureType() {
		// TYPE_IR_ALL is 1, one above the TYPE_IR reported by type "22".
		return TYPE_IR_ALL;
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
