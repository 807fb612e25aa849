/*
 * Shows one edit dialog for a camera entry and holds what its variants share. showEditDialog picks
 * a subclass from the camera's type and passes the CameraInfo in the fragment arguments. It then
 * shows the dialog on the back stack under one tag, and onAttach reads the CameraInfo back into
 * mCameraInfo. Each subclass supplies the dialog body through getCustomView and handles OK and
 * Cancel in its own onClick. Once the activity exists, a background task fills the shared linkage
 * adapter, and initDropChooseLinkageDevice binds that adapter to a drop-down view.
 */
package cc.talletro.ihome.hd.fragment.monitor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.SimpleDeviceInfoListAdapter;
import cc.talletro.ihome.hd.adapter.WLBaseAdapter;
import cc.talletro.ihome.hd.camera.CameraInfo;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.view.TaskDropChooseView;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.ixlerio.customview.ui.CustomDialog;

import java.util.List;

public abstract class AbstractMonitorEditFragment extends DialogFragment implements DialogInterface.OnClickListener {

	/**
	 * Serves as both the fragment tag and the back-stack name, so showEditDialog can find an
	 * instance it added earlier.
	 */
	private static final String TAG = AbstractMonitorEditFragment.class.getSimpleName();

	protected CameraInfo mCameraInfo;

	/**
	 * Created empty in onAttach. AlarmDeviceLoaderTask swaps the device list in later, and the
	 * drop-down listener reads items from it by position.
	 */
	private SimpleDeviceInfoListAdapter mLinkageAdapter;

	private static final String EXTRA_CAMERINFO = "EXTRA_CAM";

	public static void showEditDialog(FragmentManager fm, FragmentTransaction ft, CameraInfo info) {
		// A dialog already on screen under this tag makes the call return without showing another.
		// A hidden leftover is removed in the same transaction before the new one is added.
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		if (df != null) {
			if (df.getDialog().isShowing()) {
				return;
			} else {
				ft.remove(df);
			}
		}
		AbstractMonitorEditFragment fragment;
		// Types 1, 4 and 8 and any unlisted value get the IP editor, 11, 12 and 21 share the cloud
		// editor, and 13 has its own. For example, camType 12 yields CloudMonitorEditFragment.
		switch (info.camType) {
		case 1:
		case 4:
		case 8:
			fragment = new IpMonitorEditFragment();
			break;
		case 11:
		case 12:
		case 21:
			fragment = new CloudMonitorEditFragment();
			break;

		case 13:
			fragment = new CloudthreeMonitorEditFragment();
			break;

		default:
			fragment = new IpMonitorEditFragment();
			break;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_CAMERINFO, info);
		fragment.setArguments(bundle);
		// addToBackStack returns the same transaction, so show commits the removal above together
		// with the add.
		fragment.show(ft.addToBackStack(TAG), TAG);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = getArguments();
		// With no arguments, a blank CameraInfo of type 1 is used, which is a type the switch
		// above also maps to the IP editor.
		if (bundle == null) {
			mCameraInfo = new CameraInfo();
			mCameraInfo.camType = 1;
		} else {
			mCameraInfo = (CameraInfo) bundle.getSerializable(EXTRA_CAMERINFO);
		}
		mLinkageAdapter = new SimpleDeviceInfoListAdapter(getActivity(), null);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(R.string.hint_edit);
		builder.setContentView(getCustomView());
		builder.setPositiveButton(android.R.string.ok, this);
		builder.setNegativeButton(android.R.string.cancel, this);
		// With auto-dismiss off, a failed check on OK keeps the dialog open, and the subclasses
		// call dismiss themselves.
		builder.setAutoDismiss(false);
		CustomDialog dialog = builder.create(true, false);
		return dialog;
	}

	protected abstract View getCustomView();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A new task instance is made on each call, because an AsyncTask can be executed only
		// once.
		new AlarmDeviceLoaderTask(mLinkageAdapter).execute();
	}

	/**
	 * Preselects lastSetDeviceID if the cache finds it under the camera's gateway, and keeps its
	 * ID in the view's tag; otherwise the view shows the default text. A later pick replaces both
	 * the name and the tag, so callers read the chosen ID from getTag.
	 */
	protected void initDropChooseLinkageDevice(TaskDropChooseView dropChooseView, String lastSetDeviceID) {
		dropChooseView.setDefaultValueShow(R.string.monitor_linkage_device);
		DeviceCache cache = DeviceCache.getInstance(getActivity());
		TalletroDevice device = cache.getDeviceByID(getActivity(), mCameraInfo.gwId, lastSetDeviceID);
		if (device != null) {
			dropChooseView.setSelectedValueShow(device.getDeviceName());
			dropChooseView.setTag(device.getDeviceID());
		} else {
			dropChooseView.reset2DefaultValue();
		}
		dropChooseView.setAdapter(mLinkageAdapter);
		dropChooseView.setOnDropItemSelectedListener(new TaskDropChooseView.OnDropItemSelectedListener() {

			@Override
			public void onDropItemSelected(TaskDropChooseView dropView, int pos) {
				DeviceInfo choosedDeviceInfo = mLinkageAdapter.getItem(pos);
				String devID = choosedDeviceInfo.getDevID();
				String devName = choosedDeviceInfo.getName();
				dropView.setSelectedValueShow(devName);
				dropView.setTag(devID);

			}
		});

	}

	private class AlarmDeviceLoaderTask extends AsyncTask<Void, Void, List<DeviceInfo>> {

		private final WLBaseAdapter<DeviceInfo> mAdapter;

		private final String mCancelName;

		public AlarmDeviceLoaderTask(WLBaseAdapter<DeviceInfo> adapter) {
			mAdapter = adapter;
			// The label is resolved here, while the task is built on the main thread, so
			// doInBackground only uses the stored string.
			mCancelName = getResources().getString(R.string.hint_cancel);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Empties the list while the load runs, so old entries are not offered.
			mAdapter.swapData(null);
		}

		@Override
		protected List<DeviceInfo> doInBackground(Void... params) {
			List<DeviceInfo> deviceInfos = Lists.newArrayList();
			DeviceCache cache = DeviceCache.getInstance(getActivity());
			// first entry lets the user clear the linkage device
			DeviceInfo cancelInfo = new DeviceInfo();
			cancelInfo.setGwID(mCameraInfo.gwId);
			cancelInfo.setDevID("-1");
			cancelInfo.setName(mCancelName);
			deviceInfos.add(cancelInfo);
			// Only devices that DeviceUtil reports as alarmable follow the clear entry, in cache
			// order. If there are none, the list holds just that entry.
			for (TalletroDevice device : cache.getAllDevice()) {
				if (DeviceUtil.isDeviceAlarmable(device)) {
					deviceInfos.add(device.getDeviceInfo());
				}
			}
			return deviceInfos;
		}

		@Override
		protected void onPostExecute(List<DeviceInfo> result) {
			super.onPostExecute(result);
			mAdapter.swapData(result);
		}

	}

}
