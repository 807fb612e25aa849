/*
 * Shows a non-cancellable dialog that lists each endpoint of a bindable device so the user can
 * bind a scene to it, then uploads the bindings. showEditDialog attaches the device and shows the
 * fragment. onCreateDialog builds a working copy of the saved scene bindings, the scene picker and
 * one adapter row per endpoint. Tapping a row stores its position and opens the picker, whose
 * listener writes the chosen scene into that row. OK uploads all rows with the device's ID and
 * type, and Cancel only closes the dialog.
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
import cc.talletro.ihome.hd.adapter.DeviceBindSceneAdapter;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.entity.BindSceneModulEntity;
import cc.talletro.ihome.hd.moduls.SceneList;
import cc.talletro.ihome.hd.tools.JsonTool;
import cc.talletro.ihome.wan.entity.SceneInfo;

import com.ixlerio.customview.ui.CustomDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceBindSceneConfigureFragment extends DialogFragment implements DialogInterface.OnClickListener {
	
	private final MainApplication mApplication;
	
	/**
	 * Serves as both fragment tag and back-stack name, so showEditDialog can find an earlier
	 * instance.
	 */
	private static final String TAG = DeviceBindSceneConfigureFragment.class.getSimpleName();

	private TalletroDevice mDevice;

	private SceneList mSceneList;
	private Map<String, SceneInfo> mBindSceneMapByEP;
	private IBindableDevice<SceneInfo> mBindableDevice;
	private DeviceBindSceneAdapter mBindSceneAdapter;

	/**
	 * Row the picker will update; it is -1 until a row is tapped.
	 */
	private int mCurrentSetPos;
	private final SceneList.OnSceneListItemClickListener mOnSceneListItemClickListener = new SceneList.OnSceneListItemClickListener() {
		@Override
		public void onSceneListItemClicked(SceneList sceneList, int position, SceneInfo sceneInfo) {
			// Picking the entry whose scene ID is null stores null, which clears that endpoint's
			// binding.
			sceneInfo = sceneInfo.getSceneID() == null ? null : sceneInfo;
			BindSceneModulEntity entity = mBindSceneAdapter.getItem(mCurrentSetPos);
			entity.mBindSceneInfo = sceneInfo;
			mBindSceneAdapter.notifyDataSetChanged();
			sceneList.dismiss();
		}
	};

	public DeviceBindSceneConfigureFragment() {
		super();
		mApplication = MainApplication.getApplication();
		mCurrentSetPos = -1;
	}

	public static void showEditDialog(FragmentManager fm, FragmentTransaction ft, TalletroDevice device) {
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		// A visible instance blocks a new one, and a hidden one is removed in the same
		// transaction.
		if (df != null) {
			if (df.getDialog().isShowing()) {
				return;
			}
			ft.remove(df);
		}
		DeviceBindSceneConfigureFragment fragment = new DeviceBindSceneConfigureFragment();
		// When the device is not bindable, nothing is shown.
		boolean success = fragment.attachTalletroDevice(device);
		if (success) {
			fragment.setRetainInstance(true);
			fragment.setCancelable(false);
			fragment.show(ft.addToBackStack(TAG), TAG);
		}
	}

	public boolean attachTalletroDevice(TalletroDevice device) {
		mDevice = device;
		boolean bindable = DeviceUtil.isDeviceBindable(device);
		if (bindable) {
			// This is set only for bindable devices, and createEntities dereferences it, so only a
			// fragment that passed this check may build its view.
			mBindableDevice = (IBindableDevice<SceneInfo>) device;
		}
		return bindable;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return createDialog();
	}

	@Override
	public void onDestroyView() {
		// Keeps the retained dialog from being dismissed when its view is destroyed on a
		// configuration change.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	private Dialog createDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());

		builder.setTitle(R.string.hint_bind_scene_title);
		builder.setContentView(createCustomView());
		builder.setPositiveButton(android.R.string.ok, this);
		builder.setNegativeButton(android.R.string.cancel, this);
		// Buttons do not dismiss automatically, so onClick dismisses the dialog for each button.
		builder.setAutoDismiss(false);
		Dialog dialog = builder.create(false, false);
		dialog.setCancelable(false);
		return dialog;
	}

	private View createCustomView() {
		{
			// The key is gateway ID followed by device ID. Copying keeps edits out of the
			// application's map, and a missing entry leaves all endpoints unbound.
			Map<String, SceneInfo> bindMap = mApplication.bindSceneInfoMap.get(mDevice.getDeviceGwID()
					+ mDevice.getDeviceID());
			if (bindMap != null) {
				mBindSceneMapByEP = new HashMap<String, SceneInfo>(bindMap);
			} else {
				mBindSceneMapByEP = new HashMap<String, SceneInfo>();
			}
			mSceneList = new SceneList(getActivity(),true);
			mSceneList.setOnSceneListItemClickListener(mOnSceneListItemClickListener);
		}
		// Needs mBindSceneMapByEP from the block above, so it must follow it.
		mBindSceneAdapter = new DeviceBindSceneAdapter(getActivity(), createEntities());

		View view = View.inflate(getActivity(), R.layout.list_pop_menu, null);
		ListView listView = (ListView) view.findViewById(R.id.action_pop_menu_list);
		listView.setAdapter(mBindSceneAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mCurrentSetPos = position;
				mSceneList.show(view);
			}
		});
		return view;
	}

	private List<BindSceneModulEntity> createEntities() {
		final int length;

		final IBindableDevice<SceneInfo> bindableDevice = mBindableDevice;
		final CharSequence[] epSequences = bindableDevice.getEpSequences();
		final Map<String, SceneInfo> bindMapByEP;
		{
			bindMapByEP = mBindSceneMapByEP;
		}
		length = epSequences.length;

		List<BindSceneModulEntity> entities = Lists.newArrayList(length);
		// Icon and name use the row index as a string, while the binding is found by the
		// endpoint's sequence value, so the two keys differ unless the sequence values equal the
		// indices.
		for (int i = 0; i < length; i++) {
			String epIndex = String.valueOf(i);
			CharSequence ep = epSequences[i];
			int icon = bindableDevice.getShowIcon(epIndex);
			CharSequence name = bindableDevice.getShowNamePrefix(epIndex);
			SceneInfo sceneInfo = bindMapByEP.get(ep);
			BindSceneModulEntity entity = new BindSceneModulEntity(icon, name, ep, sceneInfo);
			entities.add(entity);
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
			// Uploads the adapter's rows, as edited by the picker listener, with the device's ID
			// and type.
			JsonTool.uploadBindSceneList(getActivity(), mBindSceneAdapter.getData(), device.getDeviceID(),
					device.getDeviceType());
			break;
		}
	}

}
