/*
 * Device type "38", built on AbstractTouchSetCompound, so its keys can be bound to scenes or
 * devices. It supplies only its endpoint list and big picture.
 */
package cc.talletro.app.model.device.impls.configureable;

import android.content.Context;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;

/**
 * 7.15.38 Pocket Keys （智能钥匙扣）
 */
@DeviceClassify(category = Category.C_OTHER, devTypes = "38")
public class WL_38_Pocket_Keys extends AbstractTouchSetCompound {
	
	private static final int BIG_NORMAL_D = R.drawable.device_pocket_keys_big;
	/**
	 * The endpoints are listed as 14, 16, 15, not in numeric order, and getEpSequences returns
	 * them in exactly this order.
	 */
	private static final CharSequence[] EP_SEQUENCE = {"14", "16", "15"};
	
	public WL_38_Pocket_Keys(Context context, String type) {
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
