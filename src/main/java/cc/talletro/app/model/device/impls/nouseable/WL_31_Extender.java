/*
 * Registers device type "31" in the other category with no behaviour of its own: both proxy
 * factories return null, so the device has no properties or view-resource proxy.
 */
package cc.talletro.app.model.device.impls.nouseable;

import android.content.Context;

import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;

/**
 * 功能：wifi转发器
 */
@DeviceClassify(category = Category.C_OTHER, devTypes = {"31"})
public class WL_31_Extender extends AbstractDevice {

    public WL_31_Extender(Context context, String deviceID) {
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

    // The body is empty and does not call super.refreshDevice(), so a refresh changes nothing for
    // this type.
    @Override
    public void refreshDevice() {

    }
}
