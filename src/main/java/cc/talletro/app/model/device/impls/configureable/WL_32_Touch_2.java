/*
 * Two-key scene touch panel for device type "32". It supplies only its endpoint list and big
 * picture; binding, display lookups and rendering come from AbstractTouchSet.
 */
package cc.talletro.app.model.device.impls.configureable;

import android.content.Context;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;

/**
 * 双键触摸式
 */
@DeviceClassify(category = Category.C_OTHER, devTypes = "32")
public class WL_32_Touch_2 extends AbstractTouchSet {
	
	private static final int BIG_NORMAL_D = R.drawable.device_bind_scene_normal_2_big;
	/**
	 * Two endpoint indices, 14 and 15, matching the two keys.
	 */
	private static final CharSequence[] EP_SEQUENCE = {"14", "15"};

	public WL_32_Touch_2(Context context, String type) {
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
