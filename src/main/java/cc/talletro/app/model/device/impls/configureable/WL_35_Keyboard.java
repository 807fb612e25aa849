/*
 * Six-key keyboard for device type "35", bound to scenes through AbstractTouchSet. It supplies
 * only its endpoints and big picture.
 */
package cc.talletro.app.model.device.impls.configureable;

import android.content.Context;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;

/**
 * 六键键盘
 *
 */
@DeviceClassify(category = Category.C_OTHER, devTypes = "35")
public class WL_35_Keyboard extends AbstractTouchSet {

	/**
	 * This uses the same six-key picture as WL_36_Touch_6.
	 */
	private static final int BIG_NORMAL_D = R.drawable.device_bind_scene_normal_6_big;
	/**
	 * Six consecutive endpoint indices, 14 to 19, the same list as WL_36_Touch_6.
	 */
	private static final CharSequence[] EP_SEQUENCE = {"14", "15", "16", "17", "18",
			"19"};

	public WL_35_Keyboard(Context context, String type) {
		super(context, type);
	}

	@Override
	public CharSequence[] getEpSequences() {
		return EP_SEQUENCE;
	}

	@Override
	protected int getStateBigPic() {
		return BIG_NORMAL_D;
	}

}
