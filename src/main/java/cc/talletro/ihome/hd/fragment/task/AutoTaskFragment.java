/*
 * Edits a device's automatic task as an on part and an off part, each shown in its own
 * TaskAutoDetailsView. onViewCreated takes the TaskEntity from the arguments, finds the device in
 * DeviceCache, and gives each view its matching task from the entity's autoTaskList. It links the
 * two views to each other and wires saving. Both the save view and the save menu item go through
 * one UploadListener, which reads both views when it runs and passes the result to
 * SceneTaskManager.modifyTaskInfo.
 */
package cc.talletro.ihome.hd.fragment.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.entity.TaskEntity;
import cc.talletro.ihome.hd.event.TaskValueChangeEvent;
import cc.talletro.ihome.hd.fragment.internal.TalletroFragment;
import cc.talletro.ihome.hd.moduls.SceneTaskManager;
import cc.talletro.ihome.hd.view.AbstractTaskDetailsView;
import cc.talletro.ihome.hd.view.TaskAutoDetailsView;
import cc.talletro.ihome.wan.entity.TaskInfo;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

public class AutoTaskFragment extends TalletroFragment {

	private View mSaveAutoTaskView;
	private TaskAutoDetailsView mContentONAutoDetailsView;
	private TaskAutoDetailsView mContentOFFAutoDetailsView;

	private UploadListener mUploadListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_task_auto_details, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The fragment needs the "EXTRA_TASK_ENTITY" argument; it is used below with no null
		// check.
		TaskEntity taskEntity = getArguments().getParcelable("EXTRA_TASK_ENTITY");
		DeviceCache mCache = DeviceCache.getInstance(getActivity());
		TalletroDevice talletroDevice = mCache.getDeviceByID(getActivity(), taskEntity.gwID, taskEntity.devID);

		mSaveAutoTaskView = view.findViewById(R.id.task_details_save_auto);
		mContentONAutoDetailsView = (TaskAutoDetailsView) view.findViewById(R.id.task_auto_content_on);
		mContentOFFAutoDetailsView = (TaskAutoDetailsView) view.findViewById(R.id.task_auto_content_off);

		//任务配置类
		mContentONAutoDetailsView.attachTalletroDevice(talletroDevice);
		mContentOFFAutoDetailsView.attachTalletroDevice(talletroDevice);

		boolean initAutoONSuccess = false;
		boolean initAutoOFFSuccess = false;

		// contentID "2" 为开，"3" 为关
		List<TaskInfo> autoTasks = taskEntity.autoTaskList;
		// If several tasks share a content ID, the last one is attached last. A view with no
		// matching task is attached with null below, so each view gets at least one attach call.
		for (TaskInfo taskInfo : autoTasks) {
			String contentID = taskInfo.getContentID();
			if ("2".equals(contentID)) {
				mContentONAutoDetailsView.attachTaskEntity(talletroDevice, taskEntity, taskInfo);
				initAutoONSuccess = true;
			} else if ("3".equals(contentID)) {
				mContentOFFAutoDetailsView.attachTaskEntity(talletroDevice, taskEntity, taskInfo);
				initAutoOFFSuccess = true;
			}
		}
		if (!initAutoONSuccess) {
			mContentONAutoDetailsView.attachTaskEntity(talletroDevice, taskEntity, null);
		}
		if (!initAutoOFFSuccess) {
			mContentOFFAutoDetailsView.attachTaskEntity(talletroDevice, taskEntity, null);
		}
		// The add-mode flag is true when the entity had no off task; the auto-task flag is always
		// true here.
		mUploadListener = new UploadListener(this, taskEntity, mContentONAutoDetailsView, mContentOFFAutoDetailsView, !initAutoOFFSuccess, true); //（autoTask）
		//自动任务
		if (null != mSaveAutoTaskView) {
			mSaveAutoTaskView.setOnClickListener(mUploadListener);
		}

		// Each view is registered as the other's listener, in both directions, for both listener
		// kinds.
		mContentONAutoDetailsView.setOnTaskLinkageDataReversalListener(mContentOFFAutoDetailsView);
		mContentOFFAutoDetailsView.setOnTaskLinkageDataReversalListener(mContentONAutoDetailsView);

		//同步可控任务配置
		mContentONAutoDetailsView.setOnTaskAvailableDataReversalListener(mContentOFFAutoDetailsView);
		mContentOFFAutoDetailsView.setOnTaskAvailableDataReversalListener(mContentONAutoDetailsView);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_scene_task_details, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue;
		final int id = item.getItemId();
		// Only the save item is handled here; every other item goes to the superclass.
		if (R.id.common_menu_save == id) {
			mUploadListener.uploadTaskInfo();
			retValue = true;
		} else {
			retValue = super.onOptionsItemSelected(item);
		}
		return retValue;
	}

	public void onEventMainThread(TaskValueChangeEvent event) {
		if (event.autoTask) {
		}
	}

	/**
	 * Holds the fragment and both detail views rather than their tasks. getDetailsTask is called
	 * only when an upload happens, so the latest edits are sent.
	 */
	public static class UploadListener implements View.OnClickListener {

		private final Fragment mFragment;
		private final TaskEntity entity;
		private final AbstractTaskDetailsView taskOnView;
		private final AbstractTaskDetailsView taskOffView;
		private final boolean addMode;
		private final boolean autoTask;

		public UploadListener(Fragment fragment, TaskEntity entity, AbstractTaskDetailsView taskOnView, AbstractTaskDetailsView taskOffView, boolean addMode,
							  boolean autoTask) {
			this.mFragment = fragment;
			this.entity = entity;
			this.taskOnView = taskOnView;
			this.taskOffView = taskOffView;
			this.addMode = addMode;
			this.autoTask = autoTask;
		}

		@Override
		public void onClick(View v) {
			uploadTaskInfo();
		}

		public void uploadTaskInfo() {
			TaskInfo taskON = taskOnView.getDetailsTask();
			TaskInfo taskOFF = taskOffView.getDetailsTask();

			// The activity is fetched from the fragment at upload time.
			SceneTaskManager.modifyTaskInfo(autoTask, mFragment.getActivity(), entity, taskON, taskOFF, addMode);
		}
	}
}
