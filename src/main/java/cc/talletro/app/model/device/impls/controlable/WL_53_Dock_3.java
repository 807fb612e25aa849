/*
 * Registers device type "53" in the control category and takes all of its behaviour from
 * WL_51_Dock_2, passing the context and raw type straight to that constructor.
 */
package cc.talletro.app.model.device.impls.controlable;

import android.content.Context;

import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;

@DeviceClassify(category = Category.C_CONTROL, devTypes = { "53" })
public class WL_53_Dock_3 extends WL_51_Dock_2 {

    public WL_53_Dock_3(Context context,String rawType) {
		super(context,rawType);
	}
}
