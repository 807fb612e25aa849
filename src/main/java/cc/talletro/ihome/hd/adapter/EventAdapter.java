/*
 * Fills each row of an event-message list. bindView shows the formatted time, then picks one
 * formatter by asking the entity whether it is an alarm, offline, scene, sensor or SNS message, in
 * that order, and falls back to a blank title. Device names come from the shared DeviceCache and
 * scene names from the application's sceneInfoMap, with an empty string when neither has an entry.
 * In editing mode a delete icon replaces the time, and a successful delete removes the entity from
 * the backing list and refreshes the list.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.entity.MessageEventEntity;
import cc.talletro.ihome.hd.utils.DateUtil;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import java.util.List;

public class EventAdapter extends EditableBaseAdapter<MessageEventEntity> {

	/**
	 * Obtained once per adapter; alarm, offline and sensor rows resolve device names through it by
	 * gateway id and device id.
	 */
	private final DeviceCache mCache;
	/**
	 * Holds sceneInfoMap, which scene and timed-scene rows use to resolve a scene name.
	 */
	private final MainApplication mApplication;

	public EventAdapter(Context context, List<MessageEventEntity> data) {
		super(context, data);
		mCache = DeviceCache.getInstance(context);
		mApplication = MainApplication.getApplication();
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.item_event_msg, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, MessageEventEntity item) {
		ImageView iconX = (ImageView) view.findViewById(R.id.hidden_x);
		TextView eventView = (TextView) view.findViewById(R.id.textView1);
		TextView timeView = (TextView) view.findViewById(R.id.textView2);
		TextView formatView = (TextView) view.findViewById(R.id.format_data);
		TextView view1 = (TextView) view.findViewById(R.id.textView3);

		// Only one of the delete icon and the time is visible; INVISIBLE rather than GONE keeps
		// both reserving their space, so rows do not reflow when editing mode toggles.
		if (mIsEditingMode) {
			iconX.setVisibility(View.VISIBLE);
			timeView.setVisibility(View.INVISIBLE);
		} else {
			iconX.setVisibility(View.INVISIBLE);
			timeView.setVisibility(View.VISIBLE);
		}
		// A new listener is attached on every bind, so a recycled row's icon always acts on the
		// entity now bound to it.
		iconX.setOnClickListener(setEditableClickListener(pos, item));
		// item.time must hold a decimal long; any other text makes parseLong throw, and the row
		// cannot be bound.
		timeView.setText(DateUtil.getTime(mContext, Long.parseLong(item.time)));
		boolean isMessageAlarm = item.isMessageAlarm();
		boolean isMessageOffline = item.isMessageOffline();
		boolean isMessageScene = item.isMessageScene();
		boolean isMessageSensor = item.isMessageSensor();
		boolean isMessageSNS = item.isMessageSNS();
		// The first matching type wins, so an entity that reports both alarm and sensor is shown
		// as an alarm.
		if (isMessageAlarm)
			initAlarmMsg(eventView, formatView, item);
		else if (isMessageOffline)
			initOfflineMsg(eventView, formatView, item);
		else if (isMessageScene)
			initSceneMsg(eventView, formatView, item);
		else if (isMessageSensor)
			initSensorMsg(eventView, formatView, item);
		else if (isMessageSNS)
			initSNSMsg(eventView, formatView, item);
		else
			initDefaultMsg(eventView, formatView, item);
	}

	private void initAlarmMsg(TextView nameView, TextView detailView, MessageEventEntity item) {
		TalletroDevice device = mCache.getDeviceByID(mContext, item.gwID, item.devID);
		String deviceName = device == null ? "" : device.getDeviceName();
		nameView.setText(mResources.getString(R.string.hint_device_alarm_data));
		detailView.setText(deviceName);
	}

	private void initOfflineMsg(TextView nameView, TextView detailView, MessageEventEntity item) {
		TalletroDevice device = mCache.getDeviceByID(mContext, item.gwID, item.devID);
		String deviceName = device == null ? "" : device.getDeviceName();
		nameView.setText(mResources.getString(R.string.device_offline));
		detailView.setText(deviceName);
	}

	private void initSceneMsg(TextView nameView, TextView detailView, MessageEventEntity item) {
		// The key joins gateway id and device id as text, e.g. gateway "GW1" and device "D2" give
		// "GW1D2". The entity's own epName, when non-null, is preferred over the looked-up scene
		// name.
		SceneInfo sceneInfo = mApplication.sceneInfoMap.get(""+item.gwID+item.devID);
		String sceneName = sceneInfo == null ? "" : sceneInfo.getName();
        nameView.setText(mResources.getString(R.string.hint_switch_scene));
		detailView.setText(item.epName != null ? item.epName : sceneName);
	}

	private void initSensorMsg(TextView nameView, TextView detailView, MessageEventEntity item) {
		// An empty endpoint type marks a timed-scene run, titled with the timing-scene string;
		// otherwise the row names the device and shows the raw epData beside it.
		if(StringUtil.isNullOrEmpty(item.epType) || StringUtil.equals(item.epType, "") ){
			SceneInfo sceneInfo = mApplication.sceneInfoMap.get(""+item.gwID+item.devID);
			String sceneName = sceneInfo == null ? "" : sceneInfo.getName();
	        nameView.setText(mResources.getString(R.string.more_timing_scene));// 定时场景
			detailView.setText(item.epName != null ? item.epName : sceneName);
		}else{
			TalletroDevice device = mCache.getDeviceByID(mContext, item.gwID, item.devID);
			nameView.setText(device == null ? "" : device.getDeviceName());
			detailView.setText(item.epData);
		}
	}

	private void initSNSMsg(TextView nameView, TextView detailView, MessageEventEntity item) {
		// On dual-panel layouts the full name is shown; on single-panel ones it is cut to six
		// characters, so "LivingRoom" shows as "Living" while "Hall" stays as is.
		boolean dual = mResources.getBoolean(R.bool.use_dual_panel);
		if (dual) {
			nameView.setText(item.epName);
			detailView.setText(item.epData);
		} else {
			String aliasName = item.epName;
			if (!StringUtil.isNullOrEmpty(aliasName) && aliasName.length() >= 6) {
				aliasName = aliasName.substring(0, 6);
			}
			nameView.setText(aliasName);
			detailView.setText(item.epData);
		}
	}

	private void initDefaultMsg(TextView nameView, TextView detailView, MessageEventEntity item) {
		// Unrecognised message types get an empty title.
		nameView.setText(null);
	}

	@Override
	public View.OnClickListener setEditableClickListener(int pos, MessageEventEntity item) {
		return new DeleteListener(item);
	}

	@Override
	public void onDeleteClick(MessageEventEntity item) {
		// The list entry is dropped only when the delete reports success; on failure the row
		// stays.
		boolean success = item.runDelete(item);
		if (success) {
			getData().remove(item);
			notifyDataSetChanged();
		}
	}

}
