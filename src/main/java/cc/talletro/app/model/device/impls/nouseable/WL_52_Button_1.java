/*
 * Registers device type "52" in the other category as a placeholder whose properties and
 * view-resource proxy factories both return null.
 */
package cc.talletro.app.model.device.impls.nouseable;

import android.content.Context;

import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;

@DeviceClassify(category = Category.C_OTHER, devTypes = "52")
public class WL_52_Button_1 extends AbstractDevice {
    public WL_52_Button_1(Context context, String deviceID) {
        super(context, deviceID);
    }

    @Override
    protected IProperties createPropertiesProxy() {
        return null;
    }

    @Override
    protected IViewResource createViewResourceProxy() {
        return null;
    }

    /**
     * The body is empty and skips super.refreshDevice(), so refreshing this device leaves its
     * state untouched.
     */
    @Override
    public void refreshDevice() {

    }

}
