/*
 * Shows scene tasks as thumbnail views, each tied to its device in the shared DeviceCache.
 * swapData drops every task whose device is not in the cache before handing the list to the base
 * adapter. Each bind looks the device up again and wires a delete listener. Deleting runs the base
 * handling, then removes the task through SceneTaskManager.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.entity.TaskEntity;
import cc.talletro.ihome.hd.moduls.SceneTaskManager;
import cc.talletro.ihome.hd.utils.LogUtil;
import cc.talletro.ihome.hd.view.TaskThumbnailView;

import java.util.Iterator;
import java.util.List;

public class TaskThumbnailInfoAdapter extends EditableBaseAdapter<TaskEntity> {
	private final DeviceCache mDeviceCache;

	public TaskThumbnailInfoAdapter(Context context, List<TaskEntity> data) {
		super(context, data);
		mDeviceCache = DeviceCache.getInstance(context);
	}

	@Override
	public void swapData(List<TaskEntity> data) {
		// 不可用的设备任务  自动剔除
		if (data != null && !data.isEmpty()) {
			// Iterator.remove allows entries to be dropped during the loop without a
			// ConcurrentModificationException. The caller's list is changed in place.
			Iterator<TaskEntity> iterator = data.iterator();
			while (iterator.hasNext()) {
				TaskEntity taskInfo = iterator.next();
				String gwID = taskInfo.gwID;
				String devID = taskInfo.devID;
				TalletroDevice device = mDeviceCache.getDeviceByID(mContext, gwID, devID);
				if (device == null) {
					iterator.remove();
					LogUtil.logWarn("TaskInfoAdapter:: remove not in cache device___" + devID);
				}
			}
		}
		// Null or empty data is passed to the base adapter unchanged.
		super.swapData(data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.common_task_thumb_view, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, TaskEntity item) {
		final String gwID = item.gwID;
		final String devID = item.devID;
		// The device is fetched again on each bind, since the cache can change after swapData
		// filtered the list.
		TalletroDevice device =mDeviceCache.getDeviceByID(mContext, gwID, devID);
		TaskThumbnailView tv = (TaskThumbnailView) view;
		tv.attachTask(device,item);
		// The delete view gets a new DeleteListener for this task on each bind.
		tv.setOnDeleteViewClickListener(setEditableClickListener(pos, item));
	}

	@Override
	public OnClickListener setEditableClickListener(int pos, TaskEntity item) {
		return new DeleteListener(item);
	}

	@Override
	public void onDeleteClick(TaskEntity item) {
		// Base handling runs first; then the task is deleted through SceneTaskManager.
		super.onDeleteClick(item);
		SceneTaskManager.deleteTaskInfo(mContext, item);
	}
}
