/*
 * Four-key scene touch panel for device type "34". It supplies only its endpoint list and big
 * picture; binding, display lookups and rendering come from AbstractTouchSet.
 */
package cc.talletro.app.model.device.impls.configureable;

import android.content.Context;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;

/**
 * 四键
 *
 */
@DeviceClassify(category = Category.C_OTHER, devTypes = "34")
public class WL_34_Touch_4 extends AbstractTouchSet {

	private static final int BIG_NORMAL_D = R.drawable.device_bind_scene_normal_4_big;
	/**
	 * Four consecutive endpoint indices, 14 to 17, matching the four keys.
	 */
	private static final CharSequence[] EP_SEQUENCE = {"14", "15", "16", "17"};

	public WL_34_Touch_4(Context context, String type) {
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
