/*
 * Models a light switch driven through the AbstractSwitchDevice base. It answers the base's hooks
 * with the command string "1" to open and "0" to close, drawable ids for small and large open and
 * closed images, and a view-resource proxy. The four image ids start as the device_button_1
 * drawables. setResourceByCategory can replace all four at once from a category lookup, and each
 * icon getter returns whatever id is current, so replaced images appear only after that call.
 */
package cc.talletro.app.model.device.impls.controlable;

import android.content.Context;
import android.util.SparseArray;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.interfaces.IViewResource;
import cc.talletro.app.model.device.utils.DeviceCategoryResource;

import java.util.Map;

/**
 * 一路灯
 */
@DeviceClassify(category = Category.C_LIGHT, devTypes = "61")
public class WL_61_Light_1 extends AbstractSwitchDevice {

    private static final String DATA_CTRL_STATE_OPEN_1 = "1";
    private static final String DATA_CTRL_STATE_CLOSE_0 = "0";
    private static final String DEFAULT_CATEGORY = "0000";

    /**
     * These four are not final because setResourceByCategory overwrites them, and every getter
     * below reads the value last assigned.
     */
    private int SMALL_OPEN_D = R.drawable.device_button_1_open;
    private int SMALL_CLOSE_D = R.drawable.device_button_1_close;

    private int BIG_OPEN_D = R.drawable.device_button_1_open_big;
    private int BIG_CLOSE_D = R.drawable.device_button_1_close_big;

    public WL_61_Light_1(Context context, String devID) {
        super(context, devID);
    }

    @Override
    public String getOpenSendCmd() {
        return DATA_CTRL_STATE_OPEN_1;
    }

    @Override
    public String getCloseSendCmd() {
        return DATA_CTRL_STATE_CLOSE_0;
    }

    @Override
    public int getOpenSmallIcon() {
        return SMALL_OPEN_D;
    }

    @Override
    public int getCloseSmallIcon() {
        return SMALL_CLOSE_D;
    }

    @Override
    public int getOpenBigPic() {
        return BIG_OPEN_D;
    }

    @Override
    public int getCloseBigPic() {
        return BIG_CLOSE_D;
    }

    @Override
    protected IViewResource createViewResourceProxy() {
        return new SimpleSwitchViewResourceProxy();
    }
    @Override
    public String getDeviceDefaultCategory() {
        return DEFAULT_CATEGORY;
    }
    @Override
    public void setResourceByCategory(int categoryInte) {
        // Precondition: categoryInte must be a key of this array, since SparseArray.get returns
        // null for an absent key. Its map must hold keys 0 to 3, because each value is unboxed to
        // int on assignment.
        SparseArray<Map<Integer, Integer>> light_1 = DeviceCategoryResource.getType_61_LIGHT_1();
        Map<Integer, Integer> map = light_1
                .get(categoryInte);
        // keys: 0 small open, 1 small close, 2 big open, 3 big close
        SMALL_OPEN_D = map.get(0);
        SMALL_CLOSE_D = map.get(1);
        BIG_OPEN_D = map.get(2);
        BIG_CLOSE_D = map.get(3);
    }
}
