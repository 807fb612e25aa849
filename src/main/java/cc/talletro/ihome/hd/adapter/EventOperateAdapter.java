/*
 * Renders each event message as a single line of text. bindView shows the formatted time, then
 * chooses one formatter by testing the entity for alarm, offline, scene, sensor and SNS types in
 * that order. Each formatter builds one string, either by passing a device or scene name as the
 * argument of a format resource or by joining a name and epData as "name: data". Names come from
 * the shared DeviceCache and the application's sceneInfoMap, with an empty string when nothing is
 * found. Editing mode swaps the time for a delete icon, and a successful delete drops the entity
 * from the list and refreshes it.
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

public class EventOperateAdapter extends EditableBaseAdapter<MessageEventEntity> {

    /**
     * Resolves device names by gateway id and device id for alarm, offline and sensor rows.
     */
    private final DeviceCache mCache;
    /**
     * Supplies sceneInfoMap for scene and timed-scene rows.
     */
    private final MainApplication mApplication;

    public EventOperateAdapter(Context context, List<MessageEventEntity> data) {
        super(context, data);
        mCache = DeviceCache.getInstance(context);
        mApplication = MainApplication.getApplication();
    }

    @Override
    protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
        return inflater.inflate(R.layout.item_event_operate_msg, parent, false);
    }

    @Override
    protected void bindView(Context context, View view, int pos, MessageEventEntity item) {
        ImageView iconX = (ImageView) view.findViewById(R.id.hidden_x);
        TextView eventView = (TextView) view.findViewById(R.id.textView1);
        TextView timeView = (TextView) view.findViewById(R.id.textView2);

        // The delete icon and the time are never visible together; INVISIBLE keeps both occupying
        // their space, so toggling editing mode does not reflow the row.
        if (mIsEditingMode) {
            iconX.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.INVISIBLE);
        } else {
            iconX.setVisibility(View.INVISIBLE);
            timeView.setVisibility(View.VISIBLE);
        }
        // Rebinding always replaces the listener, so a recycled row deletes the entity it
        // currently shows.
        iconX.setOnClickListener(setEditableClickListener(pos, item));
        // Requires item.time to be a decimal long; other text makes parseLong throw during the
        // bind.
        timeView.setText(DateUtil.getTime(mContext, Long.parseLong(item.time)));
        boolean isMessageAlarm = item.isMessageAlarm();
        boolean isMessageOffline = item.isMessageOffline();
        boolean isMessageScene = item.isMessageScene();
        boolean isMessageSensor = item.isMessageSensor();
        boolean isMessageSNS = item.isMessageSNS();
        // The checks run in a fixed order and the first true one decides the row's text, so an
        // alarm takes precedence over every later type.
        if (isMessageAlarm) {
            initAlarmMsg(eventView, item);
        } else if (isMessageOffline) {
            initOfflineMsg(eventView, item);
        } else if (isMessageScene) {
            initSceneMsg(eventView, item);
        } else if (isMessageSensor) {
            initSensorMsg(eventView, item);
        } else if (isMessageSNS) {
            initSNSMsg(eventView, item);
        } else {
            initDefaultMsg(eventView, item);
        }
    }

    private void initAlarmMsg(TextView textView, MessageEventEntity item) {
        TalletroDevice device = mCache.getDeviceByID(mContext, item.gwID, item.devID);
        String deviceName = device == null ? "" : device.getDeviceName();
        // The device name is the format argument of the alarm string; a device missing from the
        // cache is passed as an empty string.
        textView.setText(mResources.getString(R.string.hint_device_alarm_data, deviceName));
    }

    private void initOfflineMsg(TextView textView, MessageEventEntity item) {
        TalletroDevice device = mCache.getDeviceByID(mContext, item.gwID, item.devID);
        String deviceName = device == null ? "" : device.getDeviceName();
        textView.setText(mResources.getString(R.string.device_offline, deviceName));
    }

    private void initSceneMsg(TextView textView, MessageEventEntity item) {
        // Looks the scene up by gateway id followed by device id; a non-null epName takes
        // precedence over the looked-up name.
        SceneInfo sceneInfo = mApplication.sceneInfoMap.get(item.gwID + item.devID);
        String sceneName = sceneInfo == null ? "" : sceneInfo.getName();
        textView.setText(mResources.getString(R.string.hint_switch_scene, item.epName != null ? item.epName : sceneName));// 执行场景
    }

    private void initSensorMsg(TextView textView, MessageEventEntity item) {
        // With no endpoint type the message is a timed-scene run; otherwise it reads like "Door
        // sensor: open", or ": open" when the device is not in the cache.
        if (StringUtil.isNullOrEmpty(item.epType) || StringUtil.equals(item.epType, "")) {
            SceneInfo sceneInfo = mApplication.sceneInfoMap.get(item.gwID + item.devID);
            String sceneName = sceneInfo == null ? "" : sceneInfo.getName();
            textView.setText(mResources.getString(R.string.notification_timing_scene_exe_content_2, item.epName != null ? item.epName : sceneName));
        } else {
            TalletroDevice device = mCache.getDeviceByID(mContext, item.gwID, item.devID);
            String formatData = new StringBuilder(String.valueOf(device == null ? "" : device.getDeviceName())).append(": ").append(item.epData).toString();
            textView.setText(formatData);
        }
    }

    private void initSNSMsg(TextView textView, MessageEventEntity item) {
        boolean dual = mResources.getBoolean(R.bool.use_dual_panel);
        if (dual) {
            // String.valueOf turns a null epName into the text "null" rather than failing.
            String formatData = new StringBuilder(String.valueOf(item.epName)).append(": ").append(item.epData).toString();
            textView.setText(formatData);
        } else {
            String aliasName = item.epName;
            // Single-panel layouts cut names of six or more characters to their first six, e.g.
            // "Kitchen" becomes "Kitche" followed by ": " and the epData.
            if (!StringUtil.isNullOrEmpty(aliasName) && aliasName.length() >= 6) {
                aliasName = aliasName.substring(0, 6);
            }
            String formatData = new StringBuilder(String.valueOf(aliasName)).append(": ").append(item.epData).toString();
            textView.setText(formatData);
        }
    }

    private void initDefaultMsg(TextView textView, MessageEventEntity item) {
        textView.setText(null);
    }

    @Override
    public View.OnClickListener setEditableClickListener(int pos, MessageEventEntity item) {
        return new DeleteListener(item);
    }

    @Override
    public void onDeleteClick(MessageEventEntity item) {
        // The entity is removed from the list and the view refreshed only if the delete reports
        // success.
        boolean success = item.runDelete(item);
        if (success) {
            getData().remove(item);
            notifyDataSetChanged();
        }
    }
}
