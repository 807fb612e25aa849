/*
 * Answers capability questions about a device by testing which marker interface or base class it
 * implements, and converts between endpoint strings and slot numbers. The endpoint helpers parse
 * with StringUtil.toInteger, shift by FIRST_EP and format back with String.valueOf; with fromOne
 * true the two are inverses.
 */
package cc.talletro.app.model.device.utils;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.alarmable.Alarmable;
import cc.talletro.app.model.device.impls.alarmable.Defenseable;
import cc.talletro.app.model.device.impls.configureable.Configureable;
import cc.talletro.app.model.device.impls.controlable.Controlable;
import cc.talletro.app.model.device.impls.controlable.Stopable;
import cc.talletro.app.model.device.impls.sensorable.Scanable;
import cc.talletro.app.model.device.impls.sensorable.Sensorable;
import cc.talletro.app.model.device.interfaces.IAdjustable;
import cc.talletro.app.model.device.interfaces.IBindableDevice;
import cc.talletro.app.model.device.interfaces.IMultiEpDevice;
import cc.talletro.app.model.device.interfaces.IMultiEpSameTypeDevice;
import cc.talletro.ihome.wan.util.StringUtil;

/**
 * What a device can do (each test is false for null), and the slot index / endpoint mapping: slot
 * 0 is endpoint "14".
 */
public class DeviceUtil {

	/**
	 * Endpoint number of slot zero; every index and endpoint conversion adds or subtracts it.
	 */
	private static final int FIRST_EP = 14;

	/**
	 * Each test is a plain instanceof check, so any subclass of a capable device type passes it
	 * too.
	 */
	public static boolean isDeviceControlable(TalletroDevice device) {
		return device instanceof Controlable;
	}

	public static boolean isDeviceDefenseable(TalletroDevice device) {
		return device instanceof Defenseable;
	}

	public static boolean isDeviceStopable(TalletroDevice device) {
		return device instanceof Stopable;
	}

	public static boolean isDeviceConfigable(TalletroDevice device) {
		return device instanceof Configureable;
	}

	public static boolean isDeviceSensorable(TalletroDevice device) {
		return device instanceof Sensorable;
	}

	public static boolean isDeviceAlarmable(TalletroDevice device) {
		return device instanceof Alarmable;
	}

	public static boolean isDeviceAdjustable(TalletroDevice device) {
		return device instanceof IAdjustable;
	}

	public static boolean isDeviceBindable(TalletroDevice device) {
		return device instanceof IBindableDevice;
	}

	/**
	 * Compound means exactly that the device implements IMultiEpDevice.
	 */
	public static boolean isDeviceCompound(TalletroDevice device) {
		return device instanceof IMultiEpDevice;
	}

	public static boolean isDeviceMultiEpSameType(TalletroDevice device) {
		return device instanceof IMultiEpSameTypeDevice;
	}

	public static boolean isDeviceScanable(TalletroDevice device) {
		return device instanceof Scanable;
	}

	public static boolean isSameAs(String s1, String s2) {
		return StringUtil.equals(s1, s2);
	}

	/**
	 * The endpoint of a slot index: "0" gives "14", or "1" gives "14" when counting from one.
	 */
	public static String index2epString(CharSequence index, boolean fromOne) {
		// The fromOne term moves the base down by one: index "2" gives "16" when counting from
		// zero and "15" when counting from one.
		return String.valueOf(StringUtil.toInteger(index) + FIRST_EP - (fromOne ? 1 : 0));
	}

	/**
	 * The slot of an endpoint as shown to the user, counting from one: "14" gives "1".
	 */
	public static String ep2IndexString(String ep) {
		// Always counts from one: "16" gives "3", and index2epString("3", true) gives "16" back.
		return String.valueOf(StringUtil.toInteger(ep) - FIRST_EP + 1);
	}
}
