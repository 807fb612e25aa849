/*
 * Model for device type "22", registered in the control category, which reports TYPE_IR and has no
 * view-resource proxy. Its properties proxy supplies a small icon whose resource id starts at a
 * default. setResourceByCategory can replace that id with an entry from the category icon list for
 * type "22".
 */
package cc.talletro.app.model.device.impls.configureable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;
import cc.talletro.app.model.device.utils.DeviceCategoryResource;

import java.util.List;

@DeviceClassify(category = Category.C_CONTROL, devTypes = "22")
public class WL_22_IR_Control extends ConfigureableDeviceImpl {
	
	/**
	 * Category code returned by getDeviceDefaultCategory.
	 */
	private static final String DEFAULT_CATEGORY = "0100";

	/**
	 * Holds the current small-icon resource id for this instance. It starts as the default IR icon
	 * and is overwritten by setResourceByCategory.
	 */
	private int STATE_SMALL_D = R.drawable.device_ir_control_normal;

	public WL_22_IR_Control(Context context, String type) {
		super(context, type);
	}

	@Override
	public int getConfigureType() {
		return TYPE_IR;
	}

	@Override
	protected IProperties createPropertiesProxy() {
		return new PropertiesProxy();
	}

	@Override
	protected IViewResource createViewResourceProxy() {
		return null;
	}

	@Override
	public String getDeviceDefaultCategory() {
		return DEFAULT_CATEGORY;
	}

	@Override
	public void setResourceByCategory(int categoryID) {
		List<Integer> irList = DeviceCategoryResource
				.getCurrentCategoryIconList("22");
		// categoryID is used directly as a list position, so it must be between 0 and size-1, or
		// List.get throws IndexOutOfBoundsException.
		STATE_SMALL_D = irList.get(categoryID);
	}

	private class PropertiesProxy extends AbstractDevice.SimplePropeties {
		@Override
		public Drawable getStateSmallIcon() {
			// STATE_SMALL_D is read at call time, so a category change takes effect on the next
			// call.
			return WL_22_IR_Control.this.getDrawable(STATE_SMALL_D);
		}
	}
}
