/*
 * A dimmer channel controlled with three-digit levels. It counts as open at any reported level
 * other than "000", and a tap without data sends "000" when it is open, "100" otherwise.
 */
package cc.talletro.app.model.device.impls.controlable;

import android.content.Context;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;

/**
 * 调光灯: one dimmer channel, the child of each endpoint of a dual dimmer (13). It is open at any
 * level above "000"; a tap switches it between "100" and "000".
 */
@DeviceClassify(category = Category.C_LIGHT, devTypes = "12")
public class WL_12_D_Light extends AbstractSwitchDevice {

	private static final String DATA_CTRL_STATE_OPEN_100 = "100";
	private static final String DATA_CTRL_STATE_CLOSE_000 = "000";

	public WL_12_D_Light(Context context, String type) {
		super(context, type);
	}

	@Override
	public boolean isOpened() {
		// Replaces the exact-match test: "050" is open, while "000", null and empty are closed, so
		// a tap on a light at "050" sends "000".
		return !isNull(epData) && !isSameAs(DATA_CTRL_STATE_CLOSE_000, epData);
	}

	@Override
	public String getOpenSendCmd() {
		return DATA_CTRL_STATE_OPEN_100;
	}

	@Override
	public String getCloseSendCmd() {
		return DATA_CTRL_STATE_CLOSE_000;
	}

	@Override
	public int getOpenSmallIcon() {
		return R.drawable.device_button_1_open;
	}

	@Override
	public int getCloseSmallIcon() {
		return R.drawable.device_d_light_close;
	}

	@Override
	public int getOpenBigPic() {
		return R.drawable.device_button_1_open_big;
	}

	@Override
	public int getCloseBigPic() {
		return R.drawable.device_button_1_close_big;
	}
}
