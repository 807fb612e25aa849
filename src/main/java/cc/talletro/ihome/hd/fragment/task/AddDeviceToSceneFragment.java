/*
 * Shows a dialog listing the current gateway's devices whose types can carry tasks, minus those
 * already in the target task list, and saves a task for each device the user ticks.
 * showDeviceDialog stores the scene ID as an argument and the caller as target fragment, then
 * shows the dialog. onCreateDialog builds the view and adapter through createView, and
 * onActivityCreated relies on that having run: it reads the target and ID back, gives the ID to
 * the adapter and starts the device loader. The loader callbacks filter the rows into the adapter,
 * and the OK handler turns the adapter's selection into SceneTaskManager.modifyTaskInfo calls.
 */
package cc.talletro.ihome.hd.fragment.task;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.database.DatabaseUtilsCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.AddDeviceToSceneAdapter;
import cc.talletro.ihome.hd.collect.Sets;
import cc.talletro.ihome.hd.databases.entitys.Device;
import cc.talletro.ihome.hd.entity.TaskEntity;
import cc.talletro.ihome.hd.loader.DeviceInfoLoader;
import cc.talletro.ihome.hd.moduls.DeviceManager;
import cc.talletro.ihome.hd.moduls.SceneTaskManager;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.utils.SqlUtil;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomDialog;

import java.util.BitSet;
import java.util.List;
import java.util.Set;

public class AddDeviceToSceneFragment extends DialogFragment implements Dialog.OnClickListener {

	private static final String TAG = AddDeviceToSceneFragment.class.getSimpleName();

	/**
	 * Loader ID for the device query; only one loader is used here.
	 */
	private static final int LOADER_DEVICES = 1;
	private static final String ARG_SCENE_ID = "scene_id";

	/**
	 * Filled in onActivityCreated from the arguments and target fragment, so both are null before
	 * that.
	 */
	private String mSceneID;
	private TaskThumbnailListFragment mFragment;
	private AddDeviceToSceneAdapter mAddDeviceToSceneAdapter;
	private LinearLayout mEmptyLayout;

	/**
	 * Groups one device's task entity with its on and off TaskInfo; onClick reads the fields
	 * directly when it saves a selected row.
	 */
	public static class OneKeyTasksInfo {
		private TaskEntity taskEntity;
		private TaskInfo taskOn;
		private TaskInfo taskOff;

		public OneKeyTasksInfo() {
		}

		public OneKeyTasksInfo(TaskEntity taskEntity, TaskInfo taskOn, TaskInfo taskOff) {
			this.taskEntity = taskEntity;
			this.taskOn = taskOn;
			this.taskOff = taskOff;
		}

		public TaskEntity getTaskEntity() {
			return taskEntity;
		}

		public void setTaskEntity(TaskEntity taskEntity) {
			this.taskEntity = taskEntity;
		}

		public TaskInfo getTaskOn() {
			return taskOn;
		}

		public void setTaskOn(TaskInfo taskOn) {
			this.taskOn = taskOn;
		}

		public TaskInfo getTaskOff() {
			return taskOff;
		}

		public void setTaskOff(TaskInfo taskOff) {
			this.taskOff = taskOff;
		}
	}

	/**
	 * Returns without doing anything while a dialog with this tag is showing. Otherwise any old
	 * instance is removed in the same transaction that adds the new one, so only one stays in the
	 * manager.
	 */
	public static void showDeviceDialog(FragmentManager fm, FragmentTransaction ft, TaskThumbnailListFragment taskThumbnailListFragment, String sceneID) {
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		if (df != null) {
			if (df.getDialog().isShowing()) {
				return;
			}
			ft.remove(df);
		}
		AddDeviceToSceneFragment fragment = new AddDeviceToSceneFragment();

		// The target fragment and scene ID are kept as target fragment and arguments, so they
		// survive if the system recreates this dialog; onActivityCreated reads them back.
		Bundle args = new Bundle();
		args.putString(ARG_SCENE_ID, sceneID);
		fragment.setArguments(args);
		fragment.setTargetFragment(taskThumbnailListFragment, 0);
		// With cancelling off, back or an outside touch does not close the dialog; only the two
		// buttons do.
		fragment.setCancelable(false);

		fragment.show(ft.addToBackStack(TAG), TAG);
	}



	/**
	 * Both buttons are routed to this fragment's onClick, which tells them apart by the button
	 * constant.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setContentView(createView());
		builder.setTitle(R.string.hint_select_device);

		builder.setPositiveButton(android.R.string.ok, this);
		builder.setNegativeButton(android.R.string.cancel, this);
		return builder.create(true, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mFragment = (TaskThumbnailListFragment) getTargetFragment();
		mSceneID = getArguments().getString(ARG_SCENE_ID);
		mAddDeviceToSceneAdapter.setSceneID(mSceneID);
		// restartLoader drops any earlier device loader, so every creation runs a fresh query with
		// the current gateway.
		getLoaderManager().restartLoader(LOADER_DEVICES, null, mDeviceInfoCallbacks);
	}

	public View createView() {
		// The adapter starts with no data and gets its rows from onLoadFinished.
		mAddDeviceToSceneAdapter = new AddDeviceToSceneAdapter(getActivity(), null);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.list_add_device_info, null);

		// fill menu status list
		ListView listView = (ListView) view.findViewById(R.id.action_pop_menu_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(mAddDeviceToSceneAdapter);
		listView.setEnabled(true);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter keeps the selection state itself; onClick later reads it back as a
				// BitSet.
				mAddDeviceToSceneAdapter.onSelection(position);
			}
		});

		mEmptyLayout = (LinearLayout) view.findViewById(R.id.no_data);
		return view;
	}

	private final LoaderManager.LoaderCallbacks<List<DeviceInfo>> mDeviceInfoCallbacks = new LoaderManager.LoaderCallbacks<List<DeviceInfo>>() {

		@Override
		public Loader<List<DeviceInfo>> onCreateLoader(int id, Bundle args) {
			// The gateway ID fills the single "?" in the where clause; rows come back ordered by
			// device type.
			GatewayInfo current = AccountManager.getAccountManger().mCurrentInfo;
			DeviceInfoLoader loader = new DeviceInfoLoader(getActivity());
			loader.setDistinct(false);
			loader.setProjection(Device.PROJECTION_SINGLE);
			loader.setSelection(makeTaskDeviceWhereClauseString());
			loader.setSelectionArgs(new String[]{current.getGwID()});
			loader.setSortOrder("T_DEVICE_TYPE");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<DeviceInfo>> loader, List<DeviceInfo> data) {
			// 移除 epType 为 "19" 的设备
			if (null != data) {
				// After a removal, i is stepped back so the element that moved into slot i is
				// checked too; with matches at 2 and 3, removing 2 moves the old 3 into 2, which
				// is then tested again.
				for (int i = 0; i < data.size(); i++) {
					if (StringUtil.equals(data.get(i).getDevEPInfo().getEpType(), "19")) {
						data.remove(i);
						i--;
					}
				}
			}

			//便利当前展示的数据，移除重复的信息
			List<TaskEntity> taskEntities = mFragment.getTaskEntities();
			if ((null == taskEntities) || taskEntities.isEmpty()) {
				mAddDeviceToSceneAdapter.swapData(data);
			} else {
				int loadDatasize = data.size();
				int currentShowSize = taskEntities.size();

				Set<DeviceInfo> deviceInfoSet = Sets.newHashSet();

				// A loaded device counts as already present only when both its device ID and its
				// endpoint match one task entity; the same device on another endpoint stays in the
				// list. Matches are collected in a set and removed afterwards, so the list is not
				// changed while the loop walks it by index.
				for (int j = 0; j < loadDatasize; j++) {
					DeviceInfo loadInfo = data.get(j);
					String loadID = loadInfo.getDevID();
					String loadEp = loadInfo.getDevEPInfo().getEp();
					for (int i = 0; i < currentShowSize; i++) {
						TaskEntity currentShowInfo = taskEntities.get(i);
						String id = currentShowInfo.devID;
						String ep = currentShowInfo.ep;

						if (TextUtils.equals(loadID, id) && TextUtils.equals(loadEp, ep)) {
							deviceInfoSet.add(loadInfo);
							break;
						}
					}
				}

				//比对，去掉重复的设备
				data.removeAll(deviceInfoSet);
			}

			if (null == data || data.isEmpty()) {
				mEmptyLayout.setVisibility(View.VISIBLE);
			}

			mAddDeviceToSceneAdapter.swapData(data);
		}

		@Override
		public void onLoaderReset(Loader<List<DeviceInfo>> loader) {
			// Clears the adapter when the loader is reset, so it stops referring to data the
			// loader no longer owns.
			mAddDeviceToSceneAdapter.swapData(null);
		}
	};

	/**
	 * concatenateWhere wraps each part in parentheses and joins them with AND, giving
	 * "(T_DEVICE_GW_ID=?) AND (T_DEVICE_TYPE IN (...))", where the IN list is built from
	 * DeviceManager.DEVICE_HAS_TASK_TYPES.
	 */
	private String makeTaskDeviceWhereClauseString() {
		String whereClause = "T_DEVICE_GW_ID=?";
		String taskTypeClause = SqlUtil.convertArr2SqlArr(DeviceManager.DEVICE_HAS_TASK_TYPES);
		return DatabaseUtilsCompat.concatenateWhere(whereClause, "T_DEVICE_TYPE IN (" + taskTypeClause + " )");
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		switch (which) {
		// Cancel only closes the dialog; nothing is saved.
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		case DialogInterface.BUTTON_POSITIVE:
			// Bit i stands for list position i, as set through onSelection, so it indexes the
			// adapter's task array at the same position. Each set bit gives one modifyTaskInfo
			// call with the auto-task and add flags both true.
			BitSet selectedBitSet = mAddDeviceToSceneAdapter.getBitSetSelected();
			for (int i = 0; i < selectedBitSet.size(); i++) {
				if (selectedBitSet.get(i)) { //只有选中
					OneKeyTasksInfo oneKeyTasksInfo = mAddDeviceToSceneAdapter.getTaskInfoArray().get(i);
					SceneTaskManager.modifyTaskInfo(true, getActivity(), oneKeyTasksInfo.taskEntity, oneKeyTasksInfo.taskOn, oneKeyTasksInfo.taskOff, true);
				}
			}
			dialog.dismiss();
			break;
		}
	}
}
