/*
 * Edits a device's two timer entries, shown in two TaskTimerDetailsView widgets, and saves them
 * through an AutoTaskFragment.UploadListener. onViewCreated reads the TaskEntity from the
 * arguments that TaskDetailsFragment passes down, looks up the device, and attaches each view to
 * the TaskInfo in timerTaskList whose content ID is "2" or "3", or to null when no entry matches.
 * The save button and the save menu item both reach the same listener, so the listener must be
 * created in onViewCreated before either is used. A TaskValueChangeEvent for a non-auto task
 * enables the save button only when a value has changed.
 */
package cc.talletro.ihome.hd.fragment.task;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.entity.TaskEntity;
import cc.talletro.ihome.hd.event.TaskValueChangeEvent;
import cc.talletro.ihome.hd.fragment.internal.TalletroFragment;
import cc.talletro.ihome.hd.view.TaskTimerDetailsView;
import cc.talletro.ihome.wan.entity.TaskInfo;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

public class TimerTaskFragment extends TalletroFragment {
	private TaskTimerDetailsView mContentONTimeDetailsView;
	private TaskTimerDetailsView mContentOFFTimeDetailsView;
	private View mSaveTimeTaskView;
	private View mSaveTimeTaskLayout;
	private AutoTaskFragment.UploadListener mUploadListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_task_timer_details, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Uses the key defined by TaskDetailsFragment, which hands its own arguments to this
		// fragment.
		TaskEntity taskEntity = getArguments().getParcelable(TaskDetailsFragment.EXTRA_TASK_ENTITY);
		DeviceCache mCache = DeviceCache.getInstance(getActivity());
		TalletroDevice talletroDevice = mCache.getDeviceByID(getActivity(), taskEntity.gwID, taskEntity.devID);
		mSaveTimeTaskLayout = view.findViewById(R.id.task_details_save_timer_layout);
		mSaveTimeTaskView = view.findViewById(R.id.task_details_save_timer);
		mContentONTimeDetailsView = (TaskTimerDetailsView) view.findViewById(R.id.task_timer_content_on);
		mContentOFFTimeDetailsView = (TaskTimerDetailsView) view.findViewById(R.id.task_timer_content_off);
		mContentONTimeDetailsView.attachTalletroDevice(talletroDevice);
		mContentOFFTimeDetailsView.attachTalletroDevice(talletroDevice);
		boolean initTimeONSuccess = false;
		boolean initTimeOFFSuccess = false;
		List<TaskInfo> timerTasks = taskEntity.timerTaskList;
		// Entries with other content IDs are ignored, and a later entry with the same ID attaches
		// over an earlier one.
		for (TaskInfo taskInfo : timerTasks) {
			String contentID = taskInfo.getContentID();
			if ("2".equals(contentID)) {
				mContentONTimeDetailsView.attachTaskEntity(talletroDevice, taskEntity, taskInfo);
				initTimeONSuccess = true;
			} else if ("3".equals(contentID)) {
				mContentOFFTimeDetailsView.attachTaskEntity(talletroDevice, taskEntity, taskInfo);
				initTimeOFFSuccess = true;
			}
		}
		// A view with no matching entry is still attached to the task and device, with a null
		// TaskInfo.
		if (!initTimeONSuccess) {
			mContentONTimeDetailsView.attachTaskEntity(talletroDevice, taskEntity, null);
		}
		if (!initTimeOFFSuccess) {
			mContentOFFTimeDetailsView.attachTaskEntity(talletroDevice, taskEntity, null);
		}
		// The fifth argument is true when timerTaskList held no entry with content ID "3".
		mUploadListener = new AutoTaskFragment.UploadListener(this, taskEntity, mContentONTimeDetailsView,
				mContentOFFTimeDetailsView, !initTimeOFFSuccess, false);
		if (mSaveTimeTaskView != null) {
			mSaveTimeTaskView.setOnClickListener(mUploadListener);
		}
		if (mSaveTimeTaskLayout != null) {
			boolean isDefenseType = DeviceUtil.isDeviceDefenseable(talletroDevice);
			// INVISIBLE keeps the save layout's space in the layout, unlike GONE.
			mSaveTimeTaskLayout.setVisibility(isDefenseType ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_scene_task_details, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consume = false;
		final int id = item.getItemId();
		if (R.id.common_menu_save == id) {
			// The menu item calls uploadTaskInfo directly, whether or not the save button is
			// enabled.
			mUploadListener.uploadTaskInfo();
			consume = true;
		} else {
			consume = super.onOptionsItemSelected(item);
		}
		return consume;
	}

	public void onEventMainThread(TaskValueChangeEvent event) {

		// Events from auto tasks are skipped, so only timer edits change the save button.
		if (!event.autoTask && mSaveTimeTaskView != null) {
			// remember to update the state of save button when customize the
			// timer
			mSaveTimeTaskView.setEnabled(event.valueChanged);
		}
	}
}
