/*
 * Environment sensor for device type "17" that reads a comma-separated temperature,humidity pair
 * from epData. refreshDevice parses that pair into a two-slot cache, and the getters,
 * parseSensorData and onInitViewState read from that cache. refreshDevice must run before any of
 * them, or they return null.
 */
package cc.talletro.app.model.device.impls.sensorable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;

@DeviceClassify(category = Category.C_ENVIRONMENT, devTypes = {"17"})
public class WL_17_Temhum extends AbstractScanAnimSensorDevice {

    private static final String UNIT_C = "°C";
    private static final String UNIT_RH = "%";

    private static final String UNIT_DOU = ",";

    // Slot 0 holds the temperature text and slot 1 the humidity text. Both stay null until the
    // first refresh.
    private final String[] mTemhumValue = new String[2];
    // 正常和警告的值范围
    private static final float RELATIVE_TEMPERATURE_MAX = 24.0f, RELATIVE_TEMPERATURE_MIN = 18.0f;
    private static final float RELATIVE_HUMIDITY_MAX = 65.0f, RELATIVE_HUMIDITY_MIN = 45.0f;

    // 小图标温湿度List项
    private static final int SMALL_NORMAL_D = R.drawable.device_temp_normal;
    private static final int SMALL_ALARM_D = R.drawable.device_temp_alarm;

    // 大图标
    private static final int BIG_NORMAL_D = R.drawable.device_temp_normal_big;
    private static final int BIG_ALARM_D = R.drawable.device_temp_alarm_big;

    public WL_17_Temhum(Context context, String deviceID) {
        super(context, deviceID);
    }

    @Override
    public void refreshDevice() {
        // The superclass refresh runs first, before this method parses epData.
        super.refreshDevice();
        // The comma check guarantees the split yields at least two parts, so temp[1] cannot go out
        // of bounds. Any parts after the second are ignored.
        if (!isNull(epData) && epData.contains(UNIT_DOU)) {
            // The limit of -1 keeps trailing empty strings, so "23.5," gives temperature "23.5"
            // and humidity "". For example, "23.5,60" gives "23.5" and "60".
            String[] temp = epData.split(UNIT_DOU, -1);
            mTemhumValue[0] = temp[0];
            mTemhumValue[1] = temp[1];
        } else {
            // Data that is missing or has no comma shows "N/A" for both values instead of keeping
            // the stale ones.
            mTemhumValue[0] = "N/A";
            mTemhumValue[1] = "N/A";
        }
    }

    @Override
    public Drawable getSensorStateSmallIcon() {
        Drawable icon = null;
        // Only the normal and alarm flags map to an icon, so the mid flag returns null. Since
        // checkDataRatioFlag always returns normal here, the normal icon is always the one
        // returned.
        final int flag = checkDataRatioFlag();
        if (flag == FLAG_RATIO_NORMAL) {
            icon = getDrawable(SMALL_NORMAL_D);
        } else if (FLAG_RATIO_ALARM == flag) {
            icon = getDrawable(SMALL_ALARM_D);
        }
        return icon;
    }

    @Override
    public CharSequence parseSensorData(boolean isSimpleShow) {
        SpannableStringBuilder cs = new SpannableStringBuilder();
        // The full form adds localized labels, giving "<temperature>: 23.5°C <humidity>: 60%",
        // while the simple form gives just "23.5°C 60%".
        if (!isSimpleShow) {
            cs.append(getString(R.string.device_tempure));
            cs.append(": ");
        }
        cs.append(getTempValue());
        cs.append(UNIT_C);
        cs.append(" ");
        if (!isSimpleShow) {
            cs.append(getString(R.string.device_humidity));
            cs.append(": ");
        }
        cs.append(getHumValue());
        cs.append(UNIT_RH);

        return cs;
    }

    /**
     * 获取温度
     *
     * @return
     */
    public String getTempValue() {
        return mTemhumValue[0];
    }

    /**
     * 获取湿度
     *
     * @return
     */
    public String getHumValue() {
        return mTemhumValue[1];
    }

    /**
     * 查询设备当前的数据状态指示
     *
     * @return
     */
    @Override
    public int checkDataRatioFlag() {
        // This ignores the cached values and always reports normal, so the alarm icons are never
        // chosen through this flag.
        return FLAG_RATIO_NORMAL;
    }

    @Override
    public int getScanStateNormalRes() {
        return BIG_NORMAL_D;
    }

    @Override
    public int getScanStateAlarmRes() {
        return BIG_ALARM_D;
    }

    @Override
    public void onInitViewState(TextView tv1, TextView tv2, TextView tv3) {
        // Only the first view is filled, using the labelled form; tv2 and tv3 are not touched.
        tv1.setText(parseSensorData(false));
    }
}
