/*
 * A colour LED whose epData carries prefixed commands. refreshDevice stores a reported colour
 * change interval in the shared time field, and a tap sends full brightness or none.
 */
package cc.talletro.app.model.device.impls.controlable;

import android.content.Context;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.ihome.wan.util.StringUtil;

/**
 * 彩灯: data "1"+colour, "2"+brightness, "9" auto colour, "D" warm light, "3"+%05d the colour
 * change interval in ms. On and off are full and no brightness.
 */
@DeviceClassify(category = Category.C_LIGHT, devTypes = { "90" })
public class WL_90_Light_Led extends AbstractSwitchDevice {

	private static final String DATA_CTRL_STATE_OPEN = "2100";
	private static final String DATA_CTRL_STATE_CLOSE = "2000";
	private static final String DATA_TIME_PREFIX = "3";

	/** The colour change interval (ms) last reported by a colour LED. */
	public static int time = 0;

	public WL_90_Light_Led(Context context, String type) {
		super(context, type);
	}

	@Override
	public void refreshDevice() {
		super.refreshDevice();
		// time is static, so the last report from any LED overwrites it for all of them; epData
		// "301000" sets it to 1000.
		if (!isNull(epData) && epData.startsWith(DATA_TIME_PREFIX)) {
			time = StringUtil.toInteger(epData.substring(1));
		}
	}

	@Override
	public String getOpenSendCmd() {
		return DATA_CTRL_STATE_OPEN;
	}

	@Override
	public String getCloseSendCmd() {
		return DATA_CTRL_STATE_CLOSE;
	}

	/** Any colour or brightness but none counts as on. */
	@Override
	public boolean isOpened() {
		// Anything but "2000" counts as on, including an interval report such as "301000"; a tap
		// then sends "2000".
		return !isNull(epData) && !isSameAs(DATA_CTRL_STATE_CLOSE, epData);
	}

	@Override
	public int getOpenSmallIcon() {
		return R.drawable.device_button_1_open;
	}

	@Override
	public int getCloseSmallIcon() {
		return R.drawable.device_button_1_close;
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
