/*
 * Shows a non-cancellable dialog that lists each endpoint of a bindable device, where the user
 * binds every endpoint to either a scene or a device and then uploads the result. showEditDialog
 * attaches the device and shows the fragment. onCreateDialog then builds, in order, the working
 * maps from the application's saved bindings, the scene and device pickers, and the adapter rows.
 * Clicking a row records its position in mCurrentSetPos and opens a picker, whose listener writes
 * the choice into that row. OK uploads all rows with the device's ID and type, and Cancel only
 * closes the dialog.
 */
package cc.talletro.ihome.hd.fragment.device;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.interfaces.IBindableDevice;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.adapter.DeviceBindCompoundAdapter;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.entity.BindCompoundModulEntity;
import cc.talletro.ihome.hd.moduls.DeviceList;
import cc.talletro.ihome.hd.moduls.SceneList;
import cc.talletro.ihome.hd.tools.JsonTool;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;

import com.ixlerio.customview.ui.CustomDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceBindCompoundConfigureFragment extends DialogFragment implements DialogInterface.OnClickListener {

	/**
	 * Serves as both the fragment manager tag and the back-stack name, so showEditDialog can find
	 * an earlier instance.
	 */
	private static final String TAG = DeviceBindCompoundConfigureFragment.class.getSimpleName();

	private final MainApplication mApplication;

	private TalletroDevice mDevice;

	private SceneList mSceneList;
	private DeviceList mDeviceList;
	/**
	 * Working copies keyed by endpoint sequence; the compound map merges scene and device bindings
	 * and is used to build the rows.
	 */
	private Map<String, SceneInfo> mBindSceneMapByEP;
	private Map<String, DeviceInfo> mBindDeviceMapByEP;
	private Map<String, Object> mBindCompoundMapByEP;
	private IBindableDevice<Object> mBindableDevice;
	private DeviceBindCompoundAdapter mBindCompoundAdapter;

	/**
	 * Filter handed to the device picker; showEditDialog assigns it after calling show(), and it
	 * is read when the dialog view is built.
	 */
	private String[] bindDeviceCondition;

	/**
	 * Row whose binding the next picker click will change; it is -1 until a row is tapped.
	 */
	private int mCurrentSetPos;
	private final SceneList.OnSceneListItemClickListener mOnSceneListItemClickListener = new SceneList.OnSceneListItemClickListener() {
		@Override
		public void onSceneListItemClicked(SceneList sceneList, int position, SceneInfo sceneInfo) {
			// A scene entry with a null ID is stored as null, so picking it clears the row's
			// binding.
			sceneInfo = sceneInfo.getSceneID() == null ? null : sceneInfo;
			// Writes into the row the user last tapped.
			BindCompoundModulEntity entity = mBindCompoundAdapter.getItem(mCurrentSetPos);
			entity.mObjectInfo = sceneInfo;
			mBindCompoundAdapter.notifyDataSetChanged();
			sceneList.dismiss();
		}
	};
	private final DeviceList.OnDeviceListItemClickListener mOnDeviceListItemClickListener = new DeviceList.OnDeviceListItemClickListener() {
		@Override
		public void onDeviceListItemClicked(DeviceList deviceList, int position, DeviceInfo deviceInfo) {
			BindCompoundModulEntity entity = mBindCompoundAdapter.getItem(mCurrentSetPos);
			// Device choices are stored as given, without the null-ID check used for scenes.
			entity.mObjectInfo = deviceInfo;
			mBindCompoundAdapter.notifyDataSetChanged();
			deviceList.dismiss();
		}
	};

	public DeviceBindCompoundConfigureFragment() {
		super();
		mApplication = MainApplication.getApplication();
		mCurrentSetPos = -1;
	}

	public static void showEditDialog(FragmentManager fm, FragmentTransaction ft, TalletroDevice device,String[] bindDeviceCondition) {
		// An instance that is still on screen blocks a second one, while a hidden one is removed
		// in the same transaction before the new one is added.
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		if (df != null) {
			if (df.getDialog().isShowing()) {
				return;
			}
			ft.remove(df);
		}
		DeviceBindCompoundConfigureFragment fragment = new DeviceBindCompoundConfigureFragment();
		// Non-bindable devices get no dialog, and the new fragment is simply discarded.
		boolean success = fragment.attachTalletroDevice(device);
		if (success) {
			// The fragment is retained across configuration changes and cannot be dismissed by
			// back or an outside touch, so only the two buttons close it.
			fragment.setRetainInstance(true);
			fragment.setCancelable(false);
			fragment.show(ft.addToBackStack(TAG), TAG);
			fragment.bindDeviceCondition = bindDeviceCondition;
		}
	}

	/**
	 * Stores the device and, only when DeviceUtil reports it bindable, its bindable view.
	 * createEntities dereferences that view, so a fragment whose device failed this check must not
	 * be shown.
	 */
	public boolean attachTalletroDevice(TalletroDevice device) {
		mDevice = device;
		boolean bindable = DeviceUtil.isDeviceBindable(device);
		if (bindable) {
			mBindableDevice = (IBindableDevice<Object>) device;
		}
		return bindable;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return createDialog();
	}

	@Override
	public void onDestroyView() {
		// Clearing the dismiss message keeps the retained dialog from being dismissed when its
		// view is torn down on a configuration change.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	private Dialog createDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());

		builder.setTitle(R.string.ir_key_set);
		builder.setContentView(createCustomView());
		builder.setPositiveButton(android.R.string.ok, this);
		builder.setNegativeButton(android.R.string.cancel, this);
		// Auto-dismiss is off, so onClick dismisses the dialog explicitly for each button.
		builder.setAutoDismiss(false);
		Dialog dialog = builder.create(false, false);
		dialog.setCancelable(false);
		return dialog;
	}

	private View createCustomView() {
		{
			// Saved bindings are looked up by gateway ID followed by device ID. A copy is taken so
			// edits stay out of the application's map, and a missing entry starts every endpoint
			// unbound.
			Map<String, SceneInfo> bindSecneMap = mApplication.bindSceneInfoMap.get(mDevice.getDeviceGwID()
					+ mDevice.getDeviceID());
			if (bindSecneMap != null) {
				mBindSceneMapByEP = new HashMap<String, SceneInfo>(bindSecneMap);
			} else {
				mBindSceneMapByEP = new HashMap<String, SceneInfo>();
			}
			mSceneList = new SceneList(getActivity(),true);
			mSceneList.setOnSceneListItemClickListener(mOnSceneListItemClickListener);
		}
		
		{
			Map<String, DeviceInfo> bindDeviceMap = mApplication.bindDeviceInfoMap.get(mDevice.getDeviceGwID()
					+mDevice.getDeviceID());
			if (bindDeviceMap != null) {
				mBindDeviceMapByEP = new HashMap<String, DeviceInfo>(bindDeviceMap);
			} else {
				mBindDeviceMapByEP = new HashMap<String, DeviceInfo>();
			}
			mBindCompoundMapByEP = new HashMap<String, Object>();
			// Device bindings are added last, so for an endpoint present in both maps the device
			// binding wins.
			mBindCompoundMapByEP.putAll(mBindSceneMapByEP);
			mBindCompoundMapByEP.putAll(mBindDeviceMapByEP);
			mDeviceList = new DeviceList(getActivity(),bindDeviceCondition);
			mDeviceList.setOnDeviceListItemClickListener(mOnDeviceListItemClickListener);
		}
		
		// createEntities reads mBindCompoundMapByEP, so it must run after the maps above are
		// built.
		mBindCompoundAdapter = new DeviceBindCompoundAdapter(getActivity(), createEntities());

		View view = View.inflate(getActivity(), R.layout.list_pop_menu, null);
		ListView listView = (ListView) view.findViewById(R.id.action_pop_menu_list);
		listView.setAdapter(mBindCompoundAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mCurrentSetPos = position;
				// the third entry is bound to a device, all others to a scene
				if (mCurrentSetPos == 2) {
					mDeviceList.show(view);
				} else {
					mSceneList.show(view);
				}
			}
		});
		return view;
	}

	private List<BindCompoundModulEntity> createEntities() {
		final int length;

		final IBindableDevice<Object> bindableDevice = mBindableDevice;
		final CharSequence[] epSequences = bindableDevice.getEpSequences();
		final Map<String, Object> bindCompoundMapByEP;
		{
			bindCompoundMapByEP = mBindCompoundMapByEP;
		}
		length = epSequences.length;

		List<BindCompoundModulEntity> entities = Lists.newArrayList(length);
		// Icon and name use the row index as a string, while the saved binding is looked up by the
		// endpoint's sequence value. For the second row, icon and name come from "1" and the
		// binding from epSequences[1].
		for (int i = 0; i < length; i++) {
			String epIndex = String.valueOf(i);
			CharSequence ep = epSequences[i];
			int icon = bindableDevice.getShowIcon(epIndex);
			CharSequence name = bindableDevice.getShowNamePrefix(epIndex);
			// This is null when the endpoint has no saved binding, and the row then starts
			// unbound.
			Object objectInfo = bindCompoundMapByEP.get(ep);
			BindCompoundModulEntity objectEntity = new BindCompoundModulEntity(icon, name, ep, objectInfo);
			entities.add(objectEntity);
		}
		return entities;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final TalletroDevice device = mDevice;
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		case DialogInterface.BUTTON_POSITIVE:
			dialog.dismiss();
			// Uploads the adapter's rows, which the picker listeners edited in place, with the
			// device's ID and type.
			JsonTool.uploadBindCompoundList(getActivity(), mBindCompoundAdapter.getData(), device.getDeviceID(),
					device.getDeviceType());
			break;
		}
	}

}
