/*
 * Environment sensor for device type "19" that shows epData as an illumination value in lux. It
 * shows the raw epData text without parsing it or grading it.
 */
package cc.talletro.app.model.device.impls.sensorable;

import android.content.Context;
import android.widget.TextView;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;

@DeviceClassify(category = Category.C_ENVIRONMENT, devTypes = {"19"})
public class WL_19_Light_S extends AbstractScanAnimSensorDevice {

    private static final String UNIT_LUX = " LUX";

    private static final int BIG_NORMAL_D = R.drawable.device_light_sensor_normal_big;
    public WL_19_Light_S(Context context, String deviceID) {
        super(context, deviceID);
    }

    // For example, epData "120" gives "<illumination>: 120 LUX" in full form, or "120 LUX" in
    // simple form.
    @Override
    public CharSequence parseSensorData(boolean isSimpleShow) {
        StringBuilder s = new StringBuilder();
        if (!isSimpleShow) {
            s.append(getString(R.string.device_illumination));
            s.append(": ");
        }
        // epData is appended exactly as received, with no check for empty text or numeric form.
        s.append(epData);
        s.append(UNIT_LUX);
        return s;
    }

    @Override
    public int getScanStateNormalRes() {
        return BIG_NORMAL_D;
    }

    // Only the first view gets text, using the labelled form.
    @Override
    public void onInitViewState(TextView tv1, TextView tv2, TextView tv3) {
        tv1.setText(parseSensorData(false));
    }
}
