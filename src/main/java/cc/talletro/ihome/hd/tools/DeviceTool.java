/*
 * Small device helpers. One puts device types into the two-digit upper-case form, one matches a
 * device by gateway and device ID, and one shows an alarm or sensor text as a long toast.
 */
package cc.talletro.ihome.hd.tools;

import android.content.Context;
import android.widget.Toast;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.wan.util.StringUtil;

import java.util.Locale;

public class DeviceTool {

	/**
	 * Device types are two upper-case hex digits ("02", "A1"); a gateway may send "2" or "a1",
	 * which are made into that form so the type matches the device classes.
	 */
	public static String createDeviceTypeCompat(String type) {
		if (type == null) {
			// Null passes through unchanged.
			return null;
		}
		// For example, " a1 " is trimmed to "a1" and becomes "A1", and "2" becomes "02". The fixed
		// locale keeps the upper-casing the same whatever the phone's language is.
		return StringUtil.appendLeft(type.trim(), 2, '0').toUpperCase(Locale.ENGLISH);
	}

	/** True when the device is the one with this gateway and device ID. */
	public static boolean isSameDeviceInstance(TalletroDevice device, String gwID, String devID) {
		// A null device never matches.
		return device != null && StringUtil.equals(device.getDeviceGwID(), gwID)
				&& StringUtil.equals(device.getDeviceID(), devID);
	}

	/** Shows an alarm or sensor text over the current screen. */
	public static void showDeviceAlarmOrSensorInfo(Context context, CharSequence info) {
		// Toast.makeText needs a thread with a Looper, so this is called from the main thread.
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();
	}
}
