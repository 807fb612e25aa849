/*
 * Formats a type "41" environment sensor's reading as text: parseSensorData writes the inherited
 * epData followed by the " M3" suffix. A localized label comes first only when the full form is
 * asked for.
 */
package cc.talletro.app.model.device.impls.sensorable;

import android.content.Context;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;

@DeviceClassify(devTypes = {"41"}, category = Category.C_ENVIRONMENT)
public class WL_41_Flow extends SensorableDeviceImpl {
	
	public static final String UNIT_M3 = " M3";

	public WL_41_Flow(Context context, String devType) {
		super(context, devType);
	}

	@Override
	public CharSequence parseSensorData(boolean isSimpleShow) {
		StringBuilder sb = new StringBuilder();
		if(!isSimpleShow){
			sb.append(getString(R.string.device_traffic)).append(": ");
		}
		// epData is appended as it stands, with no parsing or range check, so the text shows
		// whatever the last data update stored.
		sb.append(epData).append(UNIT_M3);
		return sb;
	}
}
