/*
 * Opens the settings dialog that fits a device, checking in a fixed order: bindable devices first,
 * then configurable ones, then specific device type codes. Each branch passes the activity's
 * support FragmentManager and a freshly begun transaction to a fragment's static show method. If
 * no branch matches, nothing is shown and the transaction is left unused.
 */
package cc.talletro.ihome.hd.tools;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.configureable.Configureable;
import cc.talletro.app.model.device.impls.controlable.WL_A1_Converters_Input_4;
import cc.talletro.app.model.device.impls.controlable.WL_B9_One_Wried_Wireless_Translator;
import cc.talletro.app.model.device.impls.controlable.WL_E4_MusicBox;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.hd.fragment.device.DeviceBindCompoundConfigureFragment;
import cc.talletro.ihome.hd.fragment.device.DeviceBindSceneConfigureFragment;
import cc.talletro.ihome.hd.fragment.device.IRAllDeviceKeysFragment;
import cc.talletro.ihome.hd.fragment.device.IRDeviceKeysFragment;
import cc.talletro.ihome.hd.fragment.device.SettingColorTimeFragment;
import cc.talletro.ihome.hd.fragment.device.SettingSphyFragment;
import cc.talletro.ihome.wan.util.StringUtil;

public final class DeviceSetFragmentUtil {

	public static void showDeviceSetInfoDialog(FragmentActivity activity, TalletroDevice talletroDevice) {
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Bindable is tested before configurable, so a device that is both always gets a binding
		// dialog. Type code "38" gets the compound dialog, limited to the four listed type codes;
		// every other bindable device gets the scene-binding dialog.
		if (DeviceUtil.isDeviceBindable(talletroDevice)) {
			if (StringUtil.equals(talletroDevice.getDeviceType(), "38")) {
				String[] bindDeviceCondition = { "67", "68", "69", "70" };
				DeviceBindCompoundConfigureFragment.showEditDialog(fm, ft, talletroDevice, bindDeviceCondition);
			} else {
				DeviceBindSceneConfigureFragment.showEditDialog(fm, ft, talletroDevice);
			}
		} else if (DeviceUtil.isDeviceConfigable(talletroDevice)) {
			// 可配置的设备
			Configureable configureable = (Configureable) talletroDevice;
			// Only configure types 0 and 1 open a dialog: 0 opens the per-device key editor and 1
			// opens the all-keys editor starting at 0. Any other value shows nothing.
			int type = configureable.getConfigureType();
			if (0 == type) {
				talletroDevice.getDeviceInfo().getCategory();
				IRDeviceKeysFragment.showEditDialog(fm, ft, talletroDevice);
			} else if (1 == type) {
				IRAllDeviceKeysFragment.showEditDialog(fm, ft, talletroDevice, 0);
			}
		} else if (StringUtil.equals(talletroDevice.getDeviceType(), "48")) {
			SettingSphyFragment.showSeetingSphyDialog(fm, ft, talletroDevice);
		} else if (StringUtil.equals(talletroDevice.getDeviceType(), "90")) {
			SettingColorTimeFragment.showPickTimeDialog(fm, ft, talletroDevice);
		} else if (StringUtil.equals(talletroDevice.getDeviceType(), "A1")) {
			WL_A1_Converters_Input_4.DeviceConverterInput4Fragment.showSettingDialog(fm, ft, talletroDevice);
		} else if (StringUtil.equals(talletroDevice.getDeviceType(), "E4")) {
			WL_E4_MusicBox.DeviceMusicBoxFragment.showSettingDialog(fm, ft, talletroDevice);
		} else if (StringUtil.equals(talletroDevice.getDeviceType(), "B9")) {
			WL_B9_One_Wried_Wireless_Translator.DeviceOneWriedWirelessFragment.showSettingDialog(fm, ft, talletroDevice);
		}
	}

}
