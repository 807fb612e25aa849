/*
 * Shows a dialog for renaming a device that is cast to WL_A1_Converters_Input_4, together with the
 * four endpoints keyed "14" to "17" in its DeviceEPInfo map. createCustomView prefills one
 * EditText per endpoint plus one for the device name. On OK, onClick builds a single DeviceInfo
 * and calls DeviceManager.editDeviceInfo four times, once per endpoint with type "A1". Showing,
 * retention and dismissal follow the same pattern as the general device editor, and mDevice must
 * be attached before the dialog is created.
 */
package cc.talletro.ihome.hd.fragment.device;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.controlable.WL_A1_Converters_Input_4;
import cc.talletro.app.model.device.utils.DeviceResource;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.moduls.DeviceManager;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomDialog;

import java.util.Map;

public class EditDeviceforConvertsFragment extends DialogFragment implements DialogInterface.OnClickListener {

	private static final String TAG = EditDeviceforConvertsFragment.class.getSimpleName();

	private TalletroDevice mDevice;
	private View customViewBackground;
	private EditText mainDeviceName, mainDeviceEP14Name, mainDeviceEP15Name, mainDeviceEP16Name, mainDeviceEP17Name;
	private DeviceEPInfo mDeviceEPInfo;
	private String oldCategoryStr = "";
	private int chooseCategory = -1;

	/**
	 * Returns early while a dialog under TAG is already showing. Otherwise it swaps out any stale
	 * fragment in the same transaction and adds the new one to the back stack.
	 */
	public static void showEditDialog(FragmentManager fm, FragmentTransaction ft, TalletroDevice device) {
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		if (df != null) {
			if (df.getDialog().isShowing()) {
				return;
			}
			ft.remove(df);
		}

		EditDeviceforConvertsFragment fragment = new EditDeviceforConvertsFragment();
		fragment.attachTalletroDevice(device);
		fragment.setRetainInstance(true);
		fragment.show(ft.addToBackStack(TAG), TAG);
	}

	public void attachTalletroDevice(TalletroDevice device) {
		this.mDevice = device;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return createDialog();
	}

	/**
	 * For a retained instance, clearing the dismiss message stops view teardown from being
	 * reported as a dismissal of the dialog.
	 */
	@Override
	public void onDestroyView() {
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Dismissal is done by onClick for both buttons.
	 */
	private Dialog createDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(mDevice.getDeviceName());
		builder.setContentView(createCustomView());
		builder.setPositiveButton(android.R.string.ok, this);
		builder.setNegativeButton(android.R.string.cancel, this);
		builder.setAutoDismiss(false);
		return builder.create(true, false);
	}

	/**
	 * 通过xml定制区域填充
	 */
	private View createCustomView() {
		// The cast limits this dialog to WL_A1_Converters_Input_4 devices, and any other
		// TalletroDevice throws ClassCastException here. The endpoint entries are looked up by the
		// fixed keys "14" to "17".
		Map<String, DeviceEPInfo> map = ((WL_A1_Converters_Input_4) mDevice).getDeviceInfo().getDeviceEPInfoMap();
		DeviceEPInfo ep14 = map.get("14");
		DeviceEPInfo ep15 = map.get("15");
		DeviceEPInfo ep16 = map.get("16");
		DeviceEPInfo ep17 = map.get("17");

		customViewBackground = View.inflate(getActivity(), R.layout.common_edit_for_converts_device, null);
		mainDeviceName = (EditText) customViewBackground.findViewById(R.id.mainDeviceEditText);
		mainDeviceName.setText(mDevice.getDeviceName());
		mainDeviceName.setSelectAllOnFocus(true);
		mainDeviceName.setHint(getString(DeviceResource.getResourceInfo(mDevice.getDeviceType()).name));

		// Each endpoint field uses its current name as both text and hint, so clearing the field
		// still shows the old name greyed out.
		mainDeviceEP14Name = (EditText) customViewBackground.findViewById(R.id.subDeviceTextView14);
		mainDeviceEP14Name.setText(ep14.getEpName());
		mainDeviceEP14Name.setSelectAllOnFocus(true);
		mainDeviceEP14Name.setHint(ep14.getEpName());

		mainDeviceEP15Name = (EditText) customViewBackground.findViewById(R.id.subDeviceTextView15);
		mainDeviceEP15Name.setText(ep15.getEpName());
		mainDeviceEP15Name.setSelectAllOnFocus(true);
		mainDeviceEP15Name.setHint(ep15.getEpName());

		mainDeviceEP16Name = (EditText) customViewBackground.findViewById(R.id.subDeviceTextView16);
		mainDeviceEP16Name.setText(ep16.getEpName());
		mainDeviceEP16Name.setSelectAllOnFocus(true);
		mainDeviceEP16Name.setHint(ep16.getEpName());

		mainDeviceEP17Name = (EditText) customViewBackground.findViewById(R.id.subDeviceTextView17);
		mainDeviceEP17Name.setText(ep17.getEpName());
		mainDeviceEP17Name.setSelectAllOnFocus(true);
		mainDeviceEP17Name.setHint(ep17.getEpName());

		return customViewBackground;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final TalletroDevice device = mDevice;

		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			EditText mainDeviceTextView = (EditText) customViewBackground.findViewById(R.id.mainDeviceEditText);
			EditText mainDeviceEP14TextView = (EditText) customViewBackground.findViewById(R.id.subDeviceTextView14);
			EditText mainDeviceEP15TextView = (EditText) customViewBackground.findViewById(R.id.subDeviceTextView15);
			EditText mainDeviceEP16TextView = (EditText) customViewBackground.findViewById(R.id.subDeviceTextView16);
			EditText mainDeviceEP17TextView = (EditText) customViewBackground.findViewById(R.id.subDeviceTextView17);

			boolean mainDeviceEditTextFilled = true;
			if (mainDeviceEditTextFilled) {
				DeviceInfo info = new DeviceInfo();
				String devType = device.getDeviceType();

				if (chooseCategory != -1) {
					if (StringUtil.isNullOrEmpty(oldCategoryStr)) {
						oldCategoryStr = device.getDeviceDefaultCategory();
					}
					if (oldCategoryStr.length() >= 4) {
						String preCategory = oldCategoryStr.substring(0, 2);
						String behCategory = StringUtil.appendLeft(String.valueOf(chooseCategory), 2, '0');
						String currCategory = preCategory + behCategory;
						info.setCategory(currCategory);
					}
				}
				info.setGwID(device.getDeviceGwID());
				info.setDevID(device.getDeviceID());
				info.setType(devType);
				// A blank or whitespace-only main name falls back to the device type's default
				// name. Otherwise the untrimmed text is sent.
				if (StringUtil.isNullOrEmpty(mainDeviceTextView.getText().toString().trim())) {
					info.setName(getString(DeviceResource.getResourceInfo(mDevice.getDeviceType()).name));
				} else {
					info.setName(mainDeviceTextView.getText().toString());
				}

				String editEp14NameString = mainDeviceEP14TextView.getText().toString();
				String editEp15NameString = mainDeviceEP15TextView.getText().toString();
				String editEp16NameString = mainDeviceEP16TextView.getText().toString();
				String editEp17NameString = mainDeviceEP17TextView.getText().toString();

				// An empty endpoint field is replaced by a positional default: "14" becomes
				// "key1", and so on up to "17" becoming "key4". Whitespace-only input is kept as
				// typed.
				if (editEp14NameString == null || editEp14NameString.equals("")) {
					editEp14NameString = "key1";
				}
				if (editEp15NameString == null || editEp15NameString.equals("")) {
					editEp15NameString = "key2";
				}
				if (editEp16NameString == null || editEp16NameString.equals("")) {
					editEp16NameString = "key3";
				}
				if (editEp17NameString == null || editEp17NameString.equals("")) {
					editEp17NameString = "key4";
				}

				// The four calls share the same info object and differ only in endpoint id and
				// name. Each uses endpoint type "A1".
				DeviceManager.editDeviceInfo(getActivity(), info, "14", editEp14NameString, "A1");
				DeviceManager.editDeviceInfo(getActivity(), info, "15", editEp15NameString, "A1");
				DeviceManager.editDeviceInfo(getActivity(), info, "16", editEp16NameString, "A1");
				DeviceManager.editDeviceInfo(getActivity(), info, "17", editEp17NameString, "A1");

				// The dialog closes only after all four edit requests have been issued.
				dialog.dismiss();
			}
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
}
