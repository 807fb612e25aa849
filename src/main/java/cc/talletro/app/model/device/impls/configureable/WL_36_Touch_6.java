/*
 * Six-key scene touch panel registered for both device types "36" and "37". It supplies only its
 * endpoint list and big picture to AbstractTouchSet.
 */
package cc.talletro.app.model.device.impls.configureable;

import android.content.Context;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;

/**
 * 6键
 */
@DeviceClassify(category = Category.C_OTHER, devTypes = {"36", "37"})
public class WL_36_Touch_6 extends AbstractTouchSet {
    
	private static final int BIG_NORMAL_D = R.drawable.device_bind_scene_normal_6_big;
	// Six consecutive endpoint indices, 14 to 19, shared by both registered types.
	private static final CharSequence[] EP_SEQUENCE = {"14", "15", "16", "17", "18", "19"};
	
	public WL_36_Touch_6(Context context, String type) {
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
