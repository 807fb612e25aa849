/*
 * Registers device type 81 as an adjustable control device with fixed behaviour. It supplies no
 * properties or view proxy and does nothing on refresh. It always reports a position of 0 within a
 * range of 0 to 100.
 */
package cc.talletro.app.model.device.impls.controlable;

import android.content.Context;

import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.interfaces.IAdjustable;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;

@DeviceClassify(category = Category.C_CONTROL, devTypes = { "81" })
public class WL_81_Curtain_2 extends AbstractDevice implements IAdjustable {

	public WL_81_Curtain_2(Context context, String gwID) {
		super(context, gwID);
	}

	@Override
	protected IProperties createPropertiesProxy() {
		return null;
	}

	@Override
	protected IViewResource createViewResourceProxy() {
		return null;
	}

	@Override
	public void refreshDevice() {

	}

	@Override
	public int getCurrentPercent(String status) {
		// The status argument is ignored, so every query yields 0 whatever the device reports.
		return 0;
	}

	@Override
	public int getMaxLimit() {
		return 100;
	}

	@Override
	public int getMinLimit() {
		return 0;
	}

}
