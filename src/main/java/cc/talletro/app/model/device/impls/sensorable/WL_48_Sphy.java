/*
 * Keeps the interval the meter last reported and shows its raw data as the text.
 */
package cc.talletro.app.model.device.impls.sensorable;

import android.content.Context;

import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;

/**
 * Blood-pressure meter: its clock and sampling interval are set from the settings dialog ("1" +
 * yyMMddHHmmss, "2" + seconds); data starting with "2" reports the interval.
 */
@DeviceClassify(category = Category.C_HEALTH, devTypes = { "48" })
public class WL_48_Sphy extends SensorableDeviceImpl {

	private static final String DATA_INTERVAL_PREFIX = "2";

	private String mIntervalTime;

	public WL_48_Sphy(Context context, String type) {
		super(context, type);
	}

	@Override
	public void refreshDevice() {
		super.refreshDevice();
		// Data "2600" stores "600"; data that does not start with "2" leaves the stored interval
		// as it was, so it always holds the last report.
		if (!isNull(epData) && epData.startsWith(DATA_INTERVAL_PREFIX)) {
			mIntervalTime = epData.substring(1);
		}
	}

	/**
	 * The sampling interval in seconds, null while the device has not reported it.
	 */
	public String getIntervalTime() {
		return mIntervalTime;
	}

	@Override
	public CharSequence parseSensorData(boolean simple) {
		// The raw data serves both forms; the simple flag is not used.
		return isNull(epData) ? "" : epData;
	}
}
