/*
 * Maps device type "29" to a controllable device whose open and close commands are the fixed
 * strings "20" and "21", and whose state is read from the latest endpoint data. Closed is worked
 * out first, and opened is just its negation.
 */
package cc.talletro.app.model.device.impls.controlable;

import android.content.Context;

import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;

@DeviceClassify(category = Category.C_OTHER, devTypes = { "29" })
public class WL_29_Panel_Speaker extends ControlableDeviceImpl {

	private static final String DATA_CTRL_STATE_OPEN_20 = "20";
	private static final String DATA_CTRL_STATE_CLOSE_21 = "21";

	public WL_29_Panel_Speaker(Context context,String rawType) {
		super(context,rawType);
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
	public String getOpenSendCmd() {
		return DATA_CTRL_STATE_OPEN_20;
	}

	@Override
	public String getCloseSendCmd() {
		return DATA_CTRL_STATE_CLOSE_21;
	}

	@Override
	public boolean isOpened() {
		return !isClosed();
	}

	@Override
	public boolean isClosed() {
		// When isNull(epData) holds, the device counts as closed. Otherwise it is closed only if
		// the data begins with one of these five prefixes, so any other payload reads as opened.
		return isNull(epData) || epData.startsWith("060101") || epData.startsWith("060102") ||
               epData.startsWith("0201") || epData.startsWith("0202") || epData.startsWith("0B04");
	}

}
