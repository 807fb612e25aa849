/*
 * Shows a dialog for renaming a device and, for some device types, choosing a category icon, then
 * sends the edits through DeviceManager.editDeviceInfo. showEditDialog builds the fragment and
 * stores the device before showing it, because createDialog and createCustomView read mDevice.
 * createCustomView fills customViewBackground and records oldCategoryStr. The grid's click
 * listener sets chooseCategory. onClick later reads all three to build one DeviceInfo. That
 * DeviceInfo is sent once per child endpoint, or once for the device's default endpoint when it
 * has no children.
 */
package cc.talletro.ihome.hd.fragment.device;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCategoryResource;
import cc.talletro.app.model.device.utils.DeviceResource;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.EditableBaseAdapter;
import cc.talletro.ihome.hd.moduls.DeviceManager;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomDialog;

import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

public class EditDeviceInfoFragment extends DialogFragment implements DialogInterface.OnClickListener {

	private static final String TAG = EditDeviceInfoFragment.class.getSimpleName();

	private TalletroDevice mDevice;
	private View customViewBackground;
	private EditText mainDeviceName;
	private String oldCategoryStr = "";
	private int chooseCategory = -1;

	/**
	 * A fragment already registered under TAG whose dialog is still showing makes this return, so
	 * the same dialog is not opened twice. A stale one is removed in the same transaction that
	 * adds the new fragment, and that transaction goes on the back stack.
	 */
	public static void showEditDialog(FragmentManager fm, FragmentTransaction ft, TalletroDevice device) {
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		if (df != null) {
			if (df.getDialog().isShowing()) {
				return;
			}
			ft.remove(df);
		}

		EditDeviceInfoFragment fragment = new EditDeviceInfoFragment();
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
	 * When the instance is retained, clearing the dismiss message keeps the dialog from reporting
	 * a dismissal when only the view is torn down, for example on a configuration change.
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
	 * Both buttons route to onClick, which closes the dialog itself in each button case.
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
		customViewBackground = View.inflate(getActivity(), R.layout.common_edit_device, null);
		mainDeviceName = (EditText) customViewBackground.findViewById(R.id.mainDeviceEditText);
		mainDeviceName.setText(mDevice.getDeviceName());
		mainDeviceName.setSelectAllOnFocus(true);
		// The hint shows the type's default name, which is also saved when the field is left
		// blank.
		mainDeviceName.setHint(getString(DeviceResource.getResourceInfo(mDevice.getDeviceType()).name));
		List<TalletroDevice> childDevices = mDevice.getChildDevices();
		if (childDevices != null && !childDevices.isEmpty()) {
			TextView mainDeviceTextView = (TextView) customViewBackground.findViewById(R.id.mainDeviceTextView);
			mainDeviceTextView.setVisibility(View.VISIBLE);
			LinearLayout subDeviceLinearLayout = (LinearLayout) customViewBackground
					.findViewById(R.id.subDeviceLinearLayout);
			subDeviceLinearLayout.setVisibility(View.VISIBLE);
			LinearLayout subDeviceInfoLinearLayout = (LinearLayout) customViewBackground
					.findViewById(R.id.subDeviceInfoLinearLayout);
			// One EditText is added per child, in list order. onClick reads them back by index, so
			// child i must stay at position i in subDeviceInfoLinearLayout.
			for (Iterator<TalletroDevice> wlDeviceIterator = childDevices.iterator(); wlDeviceIterator.hasNext();) {
				TalletroDevice childDevice = wlDeviceIterator.next();
				EditText subDeviceEditText = new EditText(getActivity());
				subDeviceEditText.setText(childDevice.getDeviceName());
				subDeviceEditText.setHint(getString(DeviceResource.getResourceInfo(childDevice.getDeviceType()).name));
				subDeviceEditText.setMinHeight((int) getResources().getDimension(R.dimen.view_min_height));
				subDeviceInfoLinearLayout.addView(subDeviceEditText);
			}
		}
		// Only these five type codes get the category picker. For all others chooseCategory stays
		// -1, and no category is sent.
		if (StringUtil.equals(mDevice.getDeviceType(), "50")
				|| StringUtil.equals(mDevice.getDeviceType(), "16")
				|| StringUtil.equals(mDevice.getDeviceType(), "22")
				|| StringUtil.equals(mDevice.getDeviceType(), "61")
				|| StringUtil.equals(mDevice.getDeviceType(), "65")) {
			// category
			final GridView chooseCategoryView = (GridView) customViewBackground
					.findViewById(R.id.chooseDeviceCategoryGridView);
			chooseCategoryView.setVisibility(View.VISIBLE);
			chooseCategoryView.requestFocus();
			final ChooseCategoryIconAdapter chooseCategoryIconAdapter = new ChooseCategoryIconAdapter(getActivity(),
					DeviceCategoryResource.getCurrentCategoryIconList(mDevice.getDeviceType()));
			// The part of the stored category after its first two characters is the grid position
			// to highlight. For example, "0103" gives "03", which becomes 3, so bit 3 is marked.
			// Strings of two characters or fewer leave nothing highlighted.
			oldCategoryStr = mDevice.getDeviceInfo().getCategory();
			if (oldCategoryStr != null && oldCategoryStr.length() > 2) {
				int checkedPosition = StringUtil.toInteger(oldCategoryStr.substring(2));
				chooseCategoryIconAdapter.getBitSet().set(checkedPosition);
			}
			chooseCategoryView.setAdapter(chooseCategoryIconAdapter);
			chooseCategoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					chooseCategory = position;
					chooseCategoryIconAdapter.getBitSet().clear();
					chooseCategoryIconAdapter.getBitSet().set(position);
					chooseCategoryIconAdapter.notifyDataSetChanged();
				}
			});
		}
		return customViewBackground;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final TalletroDevice device = mDevice;

		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			EditText mainDeviceTextView = (EditText) customViewBackground.findViewById(R.id.mainDeviceEditText);
			LinearLayout subDeviceInfoLinearLayout = (LinearLayout) customViewBackground
					.findViewById(R.id.subDeviceInfoLinearLayout);

			boolean mainDeviceEditTextFilled = true;
			if (mainDeviceEditTextFilled) {
				DeviceInfo info = new DeviceInfo();
				String devType = device.getDeviceType();
				// The new category keeps the first two characters of the old one, or of the device
				// default when none was stored. Its last two characters come from the tapped
				// position passed to StringUtil.appendLeft with width 2 and '0'. For example,
				// "0103" and a tap on 5 keep the "01" prefix. A base string shorter than four
				// characters sends no category.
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
				// Blank or whitespace-only input falls back to the type's default name. Otherwise
				// the untrimmed text is saved.
				if (StringUtil.isNullOrEmpty(mainDeviceTextView.getText().toString().trim())) {
					info.setName(getString(DeviceResource.getResourceInfo(mDevice.getDeviceType()).name));
				} else {
					info.setName(mainDeviceTextView.getText().toString());
				}
				List<TalletroDevice> childDevices = device.getChildDevices();
				// Every child call carries the same parent info, plus that child's endpoint id,
				// type and its field's text. An empty child field falls back to the child type's
				// default name, but whitespace is not trimmed here as it is for the main name.
				if (childDevices != null && !childDevices.isEmpty()) {// 组合设备,例如 zigbee1路墙插
					for (int i = 0; i < childDevices.size(); i++) {
						TalletroDevice childDevice = childDevices.get(i);
						DeviceInfo childDeviceInfo = childDevice.getDeviceInfo();
						DeviceEPInfo epInfo = childDeviceInfo.getDevEPInfo();
						String ep = epInfo.getEp();
						String epType = epInfo.getEpType();
						String epName = ((EditText) subDeviceInfoLinearLayout.getChildAt(i)).getText().toString();
						if (StringUtil.isNullOrEmpty(epName)) {
							epName = getString(DeviceResource.getResourceInfo(childDevice.getDeviceType()).name);
						}
						DeviceManager.editDeviceInfo(getActivity(), info, ep, epName, epType);
					}
				} else {// 单独设备,例如 zigbee
					// Without children, the default endpoint is sent and the endpoint name and
					// type are left null.
					DeviceManager.editDeviceInfo(getActivity(), info, device.getDefaultEndPoint(), null, null);
				}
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

	/**
	 * Grid adapter of drawable resource ids. mBitSet marks the selected position, and bindView
	 * paints it holo_blue_dark while the rest use trant. The fragment's click listener is what
	 * keeps at most one bit set.
	 */
	private class ChooseCategoryIconAdapter extends EditableBaseAdapter<Integer> {
		private Resources mResources;
		private BitSet mBitSet;

		public ChooseCategoryIconAdapter(Context context, List<Integer> data) {
			super(context, data);
			mResources = context.getResources();
			mBitSet = new BitSet();
		}

		public BitSet getBitSet() {
			return mBitSet;
		}

		@Override
		public View.OnClickListener setEditableClickListener(int pos, Integer item) {
			return null;
		}

		@Override
		protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
			View view = inflater.inflate(R.layout.item_choose_category_icon, parent, false);
			return view;
		}

		@Override
		protected void bindView(Context context, View view, int pos, Integer item) {
			LinearLayout iconBackLayout = (LinearLayout) view.findViewById(R.id.categoryIconBackLayout);
			ImageView categoryIcon = (ImageView) view.findViewById(R.id.categoryIcon);
			Drawable iconDrawable = mResources.getDrawable(item);
			categoryIcon.setImageDrawable(iconDrawable);
			if (mBitSet.get(pos)) {
				iconBackLayout.setBackgroundColor(EditDeviceInfoFragment.this.getResources().getColor(R.color.holo_blue_dark));
			} else {
				iconBackLayout.setBackgroundColor(EditDeviceInfoFragment.this.getResources().getColor(R.color.trant));
			}
		}

	}

}
