/*
 * A bus translator shown as a sensor whose text is its raw epData. Its settings dialog, opened
 * through showSettingDialog, holds the device in a retained fragment and sends the typed text as a
 * control request.
 */
package cc.talletro.app.model.device.impls.controlable;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.impls.sensorable.SensorableDeviceImpl;

/**
 * 单总线转无线转发器: shows what the bus reports; its settings dialog sends a setting string to it.
 */
@DeviceClassify(category = Category.C_OTHER, devTypes = { "B9" })
public class WL_B9_One_Wried_Wireless_Translator extends SensorableDeviceImpl {

	public WL_B9_One_Wried_Wireless_Translator(Context context, String type) {
		super(context, type);
	}

	@Override
	public CharSequence parseSensorData(boolean simple) {
		// Raw data as text; missing data shows as an empty string, whatever the simple flag.
		return isNull(epData) ? "" : epData;
	}

	/**
	 * Settings dialog: the text typed is sent to the translator on OK.
	 */
	public static class DeviceOneWriedWirelessFragment extends DialogFragment {
		private static final String TAG = DeviceOneWriedWirelessFragment.class.getSimpleName();

		private WL_B9_One_Wried_Wireless_Translator mDevice;

		public static void showSettingDialog(FragmentManager fm, FragmentTransaction ft, TalletroDevice device) {
			// While a dialog with this tag exists, another call does nothing.
			if (fm.findFragmentByTag(TAG) != null) {
				return;
			}
			DeviceOneWriedWirelessFragment fragment = new DeviceOneWriedWirelessFragment();
			// The cast fails for any device that is not of this class.
			fragment.mDevice = (WL_B9_One_Wried_Wireless_Translator) device;
			// Retained across configuration changes, since mDevice is only set here and is not
			// restored from saved state.
			fragment.setRetainInstance(true);
			fragment.show(ft.addToBackStack(TAG), TAG);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.device_one_wried_wireless_setting_fragment, container, false);
			final EditText dataText = (EditText) view.findViewById(R.id.device_one_wried_wireless_editText);
			view.findViewById(R.id.device_musicbox_negative_Button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			view.findViewById(R.id.device_musicbox_positive_Button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Empty text sends nothing but still closes the dialog.
					if (dataText.length() > 0) {
						mDevice.createControlOrSetDeviceSendData(1, dataText.getText().toString(), true);
					}
					dismiss();
				}
			});
			return view;
		}

		@Override
		public void onDestroyView() {
			if (getDialog() != null && getRetainInstance()) {
				// Clearing the dismiss message keeps the retained dialog from being dismissed when
				// its view is torn down on a configuration change.
				getDialog().setDismissMessage(null);
			}
			super.onDestroyView();
		}
	}
}
