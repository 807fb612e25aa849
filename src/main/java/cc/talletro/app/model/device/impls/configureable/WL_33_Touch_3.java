/*
 * Three-key scene touch panel for device type "33". It supplies only its endpoint list and big
 * picture; binding, display lookups and rendering come from AbstractTouchSet.
 */
package cc.talletro.app.model.device.impls.configureable;

import android.content.Context;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;

/**
 * 三键触摸式
 */
@DeviceClassify(category = Category.C_OTHER, devTypes = "33")
public class WL_33_Touch_3 extends AbstractTouchSet {
	
	private static final int BIG_NORMAL_D = R.drawable.device_bind_scene_normal_3_big;
	/**
	 * Three consecutive endpoint indices, 14 to 16, matching the three keys.
	 */
	private static final CharSequence[] EP_SEQUENCE = {"14", "15", "16"};

	public WL_33_Touch_3(Context context, String type) {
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
