/*
 * Receives every message the socket thread decodes. Connection, gateway and device messages go
 * straight to CallBackGateway and CallBackDevice, which both receive this instance; the rest are
 * written to the app database through mDataBaseHelper and mirrored in the MainApplication maps,
 * keyed by gateway ID plus item ID. After storing, a method posts an EventBus event for its
 * screens. Replies to set requests first remove their action key from StaticContent; that boolean,
 * fromMe, goes into the events and decides whether postDialog closes the waiting progress dialog.
 */
package cc.talletro.ihome.hd.callback;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.configureable.AbstractTouchSet;
import cc.talletro.app.model.device.impls.configureable.AbstractTouchSetCompound;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.collect.Maps;
import cc.talletro.ihome.hd.databases.entitys.Area;
import cc.talletro.ihome.hd.databases.entitys.Scene;
import cc.talletro.ihome.hd.databases.entitys.Social;
import cc.talletro.ihome.hd.databases.entitys.Task;
import cc.talletro.ihome.hd.databases.entitys.TimingScene;
import cc.talletro.ihome.hd.event.CameraEvent;
import cc.talletro.ihome.hd.event.DeviceBindSceneEvent;
import cc.talletro.ihome.hd.event.DialogEvent;
import cc.talletro.ihome.hd.event.MessageEvent;
import cc.talletro.ihome.hd.event.SceneEvent;
import cc.talletro.ihome.hd.event.SocialEvent;
import cc.talletro.ihome.hd.event.TaskEvent;
import cc.talletro.ihome.hd.event.TimingSceneEvent;
import cc.talletro.ihome.hd.moduls.SceneManager;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.tools.ProgressDialogManager;
import cc.talletro.ihome.hd.tools.SendMessage;
import cc.talletro.ihome.hd.utils.DateUtil;
import cc.talletro.ihome.hd.utils.LogUtil;
import cc.talletro.ihome.wan.MessageCallback;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.MonitorInfo;
import cc.talletro.ihome.wan.entity.RoomInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.util.StaticContent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The callback of the socket thread: gateway and device messages go to CallBackGateway and
 * CallBackDevice; rooms, scenes, tasks, timing scenes, bound scenes and chat are stored here and
 * announced with the events their screens wait for. All of it runs on the socket thread; view work
 * is left to main-thread subscribers.
 */
public class ServiceCallback implements MessageCallback {

	private final MainApplication mApp;
	/**
	 * The default bus is shared across the app, so events posted here reach subscribers registered
	 * anywhere.
	 */
	private final EventBus mEventBus = EventBus.getDefault();
	final CallBackGateway mGwCallBack;
	final CallBackDevice mDeviceCallBack;

	public ServiceCallback(MainApplication app) {
		mApp = app;
		mGwCallBack = new CallBackGateway(app, this);
		mDeviceCallBack = new CallBackDevice(app, this);
		// Registering lets this object receive its own DialogEvents; EventBus delivers
		// onEventMainThread on the main thread even though the events are posted from the socket
		// thread.
		mEventBus.register(this);
	}

	/**
	 * Every reply posts a DialogEvent keyed like the progress dialog of its request; this closes
	 * that dialog on the main thread.
	 */
	public void onEventMainThread(DialogEvent event) {
		ProgressDialogManager.getDialogManager().dimissDialog(event.action, event.state);
	}

	public boolean isBackround() {
		// Reads the MainApplication flag as it stands; nothing here sets it.
		return mApp.isTaskRunBack;
	}

	@Override
	public void ConnectServer(int errorCode) {
		mGwCallBack.ConnectServer(errorCode);
	}

	@Override
	public void HandleException(String tip, Exception e) {
		// Failures are only logged; nothing is rethrown to the socket thread.
		LogUtil.logException("handle message Failed: " + tip, e);
	}

	@Override
	public void ConnectGateway(int result, String gwID, GatewayInfo gatewayInfo) {
		mGwCallBack.ConnectGateway(result, gwID, gatewayInfo);
	}

	@Override
	public void DisConnectGateway(int result, String gwID) {
		mGwCallBack.DisConnectGateway(result, gwID);
	}

	@Override
	public void GatewayData(int result, String gwID) {
		mGwCallBack.GatewayData(result, gwID);
	}

	@Override
	public void GatewayDown(String gwID) {
		mGwCallBack.GatewayDown(gwID);
	}

	@Override
	public void DeviceUp(DeviceInfo deviceInfo, Set<DeviceEPInfo> deviceEPInfoSet) {
		mDeviceCallBack.DeviceUp(deviceInfo, deviceEPInfoSet);
	}

	@Override
	public void DeviceDown(String gwID, String devID) {
		mDeviceCallBack.DeviceDown(gwID, devID);
	}

	@Override
	public void DeviceData(String gwID, String devID, String type, DeviceEPInfo deviceEPInfo) {
		mDeviceCallBack.DeviceData(gwID, devID, type, deviceEPInfo);
	}

	@Override
	public void SetDeviceInfo(String mode, DeviceInfo deviceInfo, DeviceEPInfo deviceEPInfo) {
		mDeviceCallBack.SetDeviceInfo(mode, deviceInfo, deviceEPInfo);
	}

	/**
	 * The socket thread passes (gwID, mode, devID, ep, irType); CallBackDevice reads (gwID, devID,
	 * ep, mode, irType).
	 */
	@Override
	public void SetDeviceIRInfo(String gwID, String mode, String devID, String ep, String irType, Set<DeviceIRInfo> deviceIRSet) {
		mDeviceCallBack.SetDeviceIRInfo(gwID, devID, ep, mode, irType, deviceIRSet);
	}

	@Override
	public void GetDeviceIRInfo(String gwID, String devID, String ep, String mode, Set<DeviceIRInfo> deviceIRSet) {
		mDeviceCallBack.GetDeviceIRInfo(gwID, devID, ep, mode, deviceIRSet);
	}

	@Override
	public void SetBindDevInfo(String gwID, String mode, String devID, JSONArray data) {
		mDeviceCallBack.SetBindDevInfo(gwID, mode, devID, data);
	}

	@Override
	public void GetBindDevInfo(String gwID, String devID, JSONArray data) {
		mDeviceCallBack.GetBindDevInfo(gwID, devID, data);
	}

	@Override
	public void QueryDevRelaInfo(String gwID, String devID, String relationInfo) {
		mDeviceCallBack.QueryDevRelaInfo(gwID, devID, relationInfo);
	}

	@Override
	public void QueryDevRssiInfo(String gwID, String devID, String deviceRssi) {
		mDeviceCallBack.QueryDevRssiInfo(gwID, devID, deviceRssi);
	}

	@Override
	public void DeviceHardData(String gwID, String devID, String type, String data) {
		mDeviceCallBack.DeviceHardData(gwID, devID, type, data);
	}

	@Override
	public void PermitDevJoin(String gwID, String devID, String data) {
		mDeviceCallBack.PermitDevJoin(gwID, devID, data);
	}

	@Override
	public void GetDevAlarmNum(String gwID, String userID, String devID, String number) {
		mDeviceCallBack.GetDevAlarmNum(gwID, userID, devID, number);
	}

	@Override
	public void GetDevRecordInfo(String gwID, String mode, String count, JSONArray data) {
		mDeviceCallBack.GetDevRecordInfo(gwID, mode, count, data);
	}

	// ---------------------------------------------------------------- rooms

	@Override
	public void SetRoomInfo(String mode, RoomInfo roomInfo) {
		String gwID = roomInfo.getGwID();
		// The key joins the prefix, mode and gateway ID; only a matching entry in StaticContent
		// marks the reply as this app's own.
		String action = SendMessage.ACTION_SET_ROOM + mode + gwID;
		if ("3".equals(mode)) {
			// Deletion removes both the database row and the cache entry, whose key is the gateway
			// ID followed by the room ID.
			db().delete(Area.TABLE_AREA, Area.GW_ID + "=? AND " + Area.ID + "=?", new String[] { gwID, roomInfo.getRoomID() });
			mApp.roomInfoMap.remove(gwID + roomInfo.getRoomID());
		} else {
			saveRoom(roomInfo);
		}
		postDialog(action, StaticContent.getInstance().remove(action));
	}

	/**
	 * The list replaces the gateway's stored rooms.
	 */
	@Override
	public void GetRoomInfo(String gwID, Set<RoomInfo> roomInfoSet) {
		db().delete(Area.TABLE_AREA, Area.GW_ID + "=?", new String[] { gwID });
		// The cache is emptied as a whole before each room is stored again through saveRoom.
		mApp.roomInfoMap.clear();
		for (RoomInfo roomInfo : roomInfoSet) {
			saveRoom(roomInfo);
		}
	}

	private void saveRoom(RoomInfo info) {
		// put skips null fields, so an update keeps those stored columns; the cache entry,
		// however, is replaced by this object.
		ContentValues cv = new ContentValues();
		put(cv, Area.GW_ID, info.getGwID());
		put(cv, Area.ID, info.getRoomID());
		put(cv, Area.NAME, info.getName());
		put(cv, Area.ICON, info.getIcon());
		upsert(Area.TABLE_AREA, cv, Area.GW_ID + "=? AND " + Area.ID + "=?", info.getGwID(), info.getRoomID());
		mApp.roomInfoMap.put(info.getGwID() + info.getRoomID(), info);
	}

	// ---------------------------------------------------------------- scenes

	/**
	 * Mode "1" adds, "2" edits, "0" switches (status "2" puts the scene in use and the gateway's
	 * other scenes out of use), "3" deletes the scene with its tasks. A reply carries only what
	 * changed, so the rest is kept.
	 */
	@Override
	public void SetSceneInfo(String mode, SceneInfo sceneInfo) {
		String gwID = sceneInfo.getGwID();
		String sceneID = sceneInfo.getSceneID();
		String action = SendMessage.ACTION_SET_SCENE + mode + gwID;
		// Read before any change, because the key is removed only once and the value is needed for
		// both the event and the dialog.
		boolean fromMe = StaticContent.getInstance().remove(action);
		Map<String, SceneInfo> sceneInfoMap = mApp.sceneInfoMap;
		if ("3".equals(mode)) {
			// A deleted scene takes its auto and timer tasks with it, matched on gateway and scene
			// ID.
			db().delete(Scene.TABLE_SCENE, Scene.GW_ID + "=? AND " + Scene.ID + "=?", new String[] { gwID, sceneID });
			deleteTasks(Task.GW_ID + "=? AND " + Task.SCENE_ID + "=?", gwID, sceneID);
			sceneInfoMap.remove(gwID + sceneID);
		} else {
			// For a switch into use, every stored scene of the gateway is first marked "1", and
			// only then is this scene's own status written, so only the switched scene ends in
			// use; e.g. switching B to "2" while A is "2" leaves A at "1" and B at "2".
			if ("0".equals(mode) && SceneManager.isSceneInUse(sceneInfo.getStatus())) {
				ContentValues unused = new ContentValues();
				unused.put(Scene.STATUS, "1");
				db().update(Scene.TABLE_SCENE, unused, Scene.GW_ID + "=?", new String[] { gwID });
				// This loop marks every cached scene "1", whichever gateway it belongs to.
				for (SceneInfo info : sceneInfoMap.values()) {
					info.setStatus("1");
				}
			}
			ContentValues cv = new ContentValues();
			put(cv, Scene.GW_ID, gwID);
			put(cv, Scene.ID, sceneID);
			put(cv, Scene.NAME, sceneInfo.getName());
			put(cv, Scene.ICON, sceneInfo.getIcon());
			put(cv, Scene.STATUS, sceneInfo.getStatus());
			upsert(Scene.TABLE_SCENE, cv, Scene.GW_ID + "=? AND " + Scene.ID + "=?", gwID, sceneID);
			// An existing cached object is updated field by field rather than replaced, so holders
			// of that object see the change; the event then carries the merged object.
			SceneInfo cached = sceneInfoMap.get(gwID + sceneID);
			if (cached == null) {
				sceneInfoMap.put(gwID + sceneID, sceneInfo);
			} else {
				if (sceneInfo.getName() != null) cached.setName(sceneInfo.getName());
				if (sceneInfo.getIcon() != null) cached.setIcon(sceneInfo.getIcon());
				if (sceneInfo.getStatus() != null) cached.setStatus(sceneInfo.getStatus());
				sceneInfo = cached;
			}
		}
		if ("0".equals(mode)) {
			// the switch is an operation message (type "3") for the Home tab's Operations panel
			mApp.mDataBaseHelper.insertMsg(gwID, sceneID, null, null, sceneInfo.getName(), null, System.currentTimeMillis(), "1", "3");
			// Posted after the message row is written, so a subscriber that reloads the panel
			// finds the row.
			mEventBus.post(new MessageEvent("3"));
		}
		// For mode "3" the event carries the scene as received; for other modes it carries the
		// merged cached one.
		mEventBus.post(new SceneEvent(mode, sceneInfo, fromMe));
		postDialog(action, fromMe);
	}

	/**
	 * The list replaces the stored scenes; the event carries a scene with only the gateway ID.
	 */
	@Override
	public void GetSceneInfo(String gwID, Set<SceneInfo> sceneInfoSet) {
		List<ContentValues> rows = Lists.newArrayList();
		Map<String, SceneInfo> sceneInfoMap = mApp.sceneInfoMap;
		// The cache is rebuilt from the set; this gateway's database rows are swapped afterwards
		// in one transaction.
		sceneInfoMap.clear();
		for (SceneInfo info : sceneInfoSet) {
			ContentValues cv = new ContentValues();
			// Values are put directly, so null fields are stored as null rather than skipped as
			// the put helper does.
			cv.put(Scene.GW_ID, gwID);
			cv.put(Scene.ID, info.getSceneID());
			cv.put(Scene.NAME, info.getName());
			cv.put(Scene.ICON, info.getIcon());
			cv.put(Scene.STATUS, info.getStatus());
			rows.add(cv);
			sceneInfoMap.put(gwID + info.getSceneID(), info);
		}
		replaceRows(Scene.TABLE_SCENE, rows, Scene.GW_ID + "=?", gwID);
		SceneInfo all = new SceneInfo();
		all.setGwID(gwID);
		mEventBus.post(new SceneEvent(null, all, false));
	}

	// ---------------------------------------------------------------- tasks

	/**
	 * The entries replace the tasks of their kind for the device endpoint in the scene; no entry
	 * deletes all its tasks.
	 */
	@Override
	public void SetTaskInfo(String gwID, String version, String sceneID, String devID, String type, String ep, String epType,
			Set<TaskInfo> taskInfoSet) {
		// The scope is one device endpoint inside one scene of one gateway.
		String where = Task.GW_ID + "=? AND " + Task.SCENE_ID + "=? AND " + Task.DEV_ID + "=? AND " + Task.DEV_EP + "=?";
		// An empty set clears both task tables for that endpoint; otherwise only the tables that
		// receive rows are replaced, so a set of timer entries leaves the endpoint's auto tasks as
		// they were.
		if (taskInfoSet.isEmpty()) {
			deleteTasks(where, gwID, sceneID, devID, ep);
		} else {
			saveTasks(taskInfoSet, where, gwID, sceneID, devID, ep);
		}
		onTasksSaved(sceneID, version);
		// This key has no mode or gateway ID, only scene, device and endpoint.
		String action = SendMessage.ACTION_SET_TASK + sceneID + devID + ep;
		postDialog(action, StaticContent.getInstance().remove(action));
	}

	/**
	 * The list replaces the scene's tasks, unless it is empty and its version is the stored one.
	 */
	@Override
	public void GetTaskInfo(String gwID, String version, String sceneID, Set<TaskInfo> taskInfoSet) {
		// The stored version is kept per scene ID and defaults to "-1"; e.g. an empty set with
		// version "5" while "5" is stored changes nothing, while an empty set with "6" deletes the
		// scene's tasks.
		if (!taskInfoSet.isEmpty() || !StringUtil.equals(version, mApp.mPreference.getString(sceneID, "-1"))) {
			String where = Task.GW_ID + "=? AND " + Task.SCENE_ID + "=?";
			deleteTasks(where, gwID, sceneID);
			// The delete above has already cleared both tables, so the replace inside saveTasks
			// deletes nothing more and only inserts.
			saveTasks(taskInfoSet, where, gwID, sceneID);
		}
		onTasksSaved(sceneID, version);
	}

	/**
	 * Timer entries carry a time (taskMode "2"), auto entries the sensor fields (taskMode "1").
	 */
	private void saveTasks(Set<TaskInfo> taskInfoSet, String where, String... args) {
		// Rows are split by table, so each table is replaced once in its own transaction.
		List<ContentValues> autoRows = Lists.newArrayList();
		List<ContentValues> timerRows = Lists.newArrayList();
		for (TaskInfo info : taskInfoSet) {
			ContentValues cv = new ContentValues();
			cv.put(Task.GW_ID, info.getGwID());
			cv.put(Task.SCENE_ID, info.getSceneID());
			cv.put(Task.DEV_ID, info.getDevID());
			cv.put(Task.DEV_TYPE, info.getType());
			cv.put(Task.DEV_EP, info.getEp());
			cv.put(Task.EP_TYPE, info.getEpType());
			cv.put(Task.EP_DATA, info.getEpData());
			cv.put(Task.CONTENT_ID, info.getContentID());
			cv.put(Task.AVAILABLE, info.getAvailable());
			if (info.getTime() != null) {
				// gatewayZone is read on each call, so every conversion uses the account's current
				// zone.
				cv.put(Task.Timer.TIME, DateUtil.convert2LocalTime(info.getTime(), gatewayZone()));
				cv.put(Task.Timer.WEEKDAY, DateUtil.convert2LocalWeekday(info.getWeekday(), info.getTime(), gatewayZone()));
				timerRows.add(cv);
			} else {
				cv.put(Task.Auto.SENSOR_ID, info.getSensorID());
				cv.put(Task.Auto.SENSOR_EP, info.getSensorEp());
				cv.put(Task.Auto.SENSOR_TYPE, info.getSensorType());
				cv.put(Task.Auto.SENSOR_NAME, info.getSensorName());
				cv.put(Task.Auto.SENSOR_COND, info.getSensorCond());
				cv.put(Task.Auto.SENSOR_DATA, info.getSensorData());
				cv.put(Task.Auto.DELAY, info.getDelay());
				cv.put(Task.Auto.FORWARD, info.getForward());
				autoRows.add(cv);
			}
		}
		// An empty kind is skipped, which leaves that table's rows under the where clause
		// untouched.
		if (!autoRows.isEmpty()) {
			replaceRows(Task.Auto.TABLE_AUTO, autoRows, where, args);
		}
		if (!timerRows.isEmpty()) {
			replaceRows(Task.Timer.TABLE_TIMER, timerRows, where, args);
		}
	}

	/**
	 * Task and timing-scene times come in the gateway's zone and are kept in the phone's.
	 */
	private static TimeZone gatewayZone() {
		// mCurrentInfo must be set; TimeZone.getTimeZone falls back to GMT for an ID it does not
		// know.
		return TimeZone.getTimeZone(AccountManager.getAccountManger().mCurrentInfo.getZoneID());
	}

	private void deleteTasks(String where, String... args) {
		// The two deletes are separate statements, not one transaction.
		db().delete(Task.Auto.TABLE_AUTO, where, args);
		db().delete(Task.Timer.TABLE_TIMER, where, args);
	}

	/**
	 * The version is what the next task request for the scene sends.
	 */
	private void onTasksSaved(String sceneID, String version) {
		// A null version keeps the stored one; the TaskEvent is posted either way.
		if (version != null) {
			mApp.mPreference.putString(sceneID, version);
		}
		mEventBus.post(new TaskEvent(sceneID));
	}

	// ---------------------------------------------------------------- timing scenes

	/**
	 * Mode "0" switches the group's status, "3" deletes the group, any other mode replaces the
	 * group with the scenes in data.
	 */
	@Override
	public void SetTimerSceneInfo(String gwID, String mode, String groupID, String groupName, String status, JSONArray data) {
		// Keyed like rooms and scenes, by prefix, mode and gateway ID.
		String action = SendMessage.ACTION_SET_TIMING_SCENE + mode + gwID;
		boolean fromMe = StaticContent.getInstance().remove(action);
		// A switch only rewrites the group status on all of the group's rows; names, times and
		// scenes stay as they are.
		if ("0".equals(mode)) {
			ContentValues cv = new ContentValues();
			cv.put(TimingScene.GROUP_STATUS, status);
			db().update(TimingScene.TABLE_TIMING_SCENE, cv, TimingScene.GW_ID + "=? AND " + TimingScene.GROUP_ID + "=?",
					new String[] { gwID, groupID });
		} else {
			// Delete passes no scenes, so saveTimingGroup removes the group's rows and inserts
			// none.
			saveTimingGroup(gwID, groupID, groupName, status, "3".equals(mode) ? null : data);
		}
		mEventBus.post(new TimingSceneEvent(mode, fromMe, groupID));
		postDialog(action, fromMe);
	}

	/**
	 * The list of groups replaces all the gateway's timing scenes.
	 */
	@Override
	public void GetTimerSceneInfo(String gwID, JSONArray data) {
		// Deleting first makes groups that are missing from the list disappear;
		// ReportTimerSceneInfo alone would keep them.
		db().delete(TimingScene.TABLE_TIMING_SCENE, TimingScene.GW_ID + "=?", new String[] { gwID });
		ReportTimerSceneInfo(gwID, data);
	}

	/**
	 * Each group given, {groupID, groupName, status, data:[{sceneID, time, weekday}]}, replaces the
	 * stored one.
	 */
	@Override
	public void ReportTimerSceneInfo(String gwID, JSONArray data) {
		// A null array skips the loop, but the refresh event is still posted.
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject group = data.optJSONObject(i);
			saveTimingGroup(gwID, group.optString("groupID", null), group.optString("groupName", null),
					group.optString("status", null), group.optJSONArray("data"));
		}
		mEventBus.post(new TimingSceneEvent(null, false, null));
	}

	private void saveTimingGroup(String gwID, String groupID, String groupName, String status, JSONArray scenes) {
		List<ContentValues> rows = Lists.newArrayList();
		// Each scene becomes one row that repeats the group's ID, name and status, so a group with
		// no scenes leaves no rows at all.
		for (int i = 0; scenes != null && i < scenes.length(); i++) {
			JSONObject scene = scenes.optJSONObject(i);
			ContentValues cv = new ContentValues();
			cv.put(TimingScene.GW_ID, gwID);
			cv.put(TimingScene.SCENE_ID, scene.optString("sceneID", null));
			String time = scene.optString("time", null);
			cv.put(TimingScene.TIME, DateUtil.convert2LocalTime(time, gatewayZone()));
			cv.put(TimingScene.WEEKDAY, DateUtil.convert2LocalWeekday(scene.optString("weekday", null), time, gatewayZone()));
			cv.put(TimingScene.GROUP_ID, groupID);
			cv.put(TimingScene.GROUP_NAME, groupName);
			cv.put(TimingScene.GROUP_STATUS, status);
			rows.add(cv);
		}
		replaceRows(TimingScene.TABLE_TIMING_SCENE, rows, TimingScene.GW_ID + "=? AND " + TimingScene.GROUP_ID + "=?", gwID, groupID);
	}

	// ---------------------------------------------------------------- monitors

	/**
	 * The reply names no camera fields, so the camera screens are only asked to reload.
	 */
	@Override
	public void SetMonitorInfo(MonitorInfo monitorInfo) {
		mEventBus.post(new CameraEvent());
	}

	@Override
	public void GetMonitorInfo(String gwID, Set<MonitorInfo> monitorInfoSet) {
		// The set is not stored; only the same CameraEvent is posted.
		mEventBus.post(new CameraEvent());
	}

	// ---------------------------------------------------------------- bound scenes

	@Override
	public void SetBindSceneInfo(String gwID, String mode, String devID, JSONArray data) {
		// The key holds gateway and device but no mode.
		String action = SendMessage.ACTION_SET_BIND_SCENE + gwID + devID;
		boolean fromMe = StaticContent.getInstance().remove(action);
		// The device's stored maps are replaced as a whole, so a binding missing from the data is
		// dropped.
		saveBindScenes(gwID, devID, data);
		mEventBus.post(new DeviceBindSceneEvent(gwID, devID, fromMe));
		postDialog(action, fromMe);
	}

	@Override
	public void GetBindSceneInfo(String gwID, String devID, JSONArray data) {
		saveBindScenes(gwID, devID, data);
		mEventBus.post(new DeviceBindSceneEvent(gwID, devID, false));
	}

	/**
	 * Entries {ep, sceneID} bind a scene to the endpoint; sceneID "-1" binds the device bindDevID
	 * with the data bindData instead.
	 */
	private void saveBindScenes(String gwID, String devID, JSONArray data) {
		// Both maps are new for each reply and become the device's stored binding maps.
		Map<String, SceneInfo> scenes = Maps.newHashMap();
		Map<String, DeviceInfo> devices = Maps.newHashMap();
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			String ep = item.optString("ep", null);
			String sceneID = item.optString("sceneID", null);
			if ("-1".equals(sceneID)) {
				// The DeviceInfo built for a device binding holds only the gateway ID, the device
				// ID and an endpoint carrying bindData.
				DeviceInfo device = new DeviceInfo();
				device.setGwID(gwID);
				device.setDevID(item.optString("bindDevID", null));
				DeviceEPInfo epInfo = new DeviceEPInfo();
				epInfo.setEpData(item.optString("bindData", null));
				device.setDevEPInfo(epInfo);
				// Both maps are keyed by endpoint, so a repeated ep keeps its last entry.
				devices.put(ep, device);
			} else {
				SceneInfo scene = mApp.sceneInfoMap.get(gwID + sceneID);
				// A scene not in the cache is represented by a SceneInfo holding only gateway and
				// scene IDs, so the endpoint still keeps an entry.
				if (scene == null) {
					scene = new SceneInfo();
					scene.setGwID(gwID);
					scene.setSceneID(sceneID);
				}
				scenes.put(ep, scene);
			}
		}
		mApp.bindSceneInfoMap.put(gwID + devID, scenes);
		mApp.bindDeviceInfoMap.put(gwID + devID, devices);
		// the device's slot popup reads them from the device itself
		TalletroDevice device = mDeviceCallBack.getDeviceCache().get().getDeviceByID(mApp, gwID, devID);
		// A plain touch set gets only the scene map; a compound one gets both maps merged, with
		// devices winning on a shared ep, e.g. {1: scene, 2: device}.
		if (device instanceof AbstractTouchSet) {
			((AbstractTouchSet) device).attachBindInfo(scenes);
		} else if (device instanceof AbstractTouchSetCompound) {
			Map<String, Object> compound = Maps.newHashMap();
			compound.putAll(scenes);
			compound.putAll(devices);
			((AbstractTouchSetCompound) device).attachBindInfo(compound);
		}
	}

	// ---------------------------------------------------------------- chat

	@Override
	public void PushUserChatAll(String gwID, String userType, String userID, String from, String alias, String time, String data) {
		// from is stored as the app ID and alias as the user name.
		saveSocial(gwID, userType, userID, from, alias, time, data);
	}

	@Override
	public void PushUserChatSome(String gwID, String userType, String userID, String from, String alias, String to, String time,
			String data) {
		// The recipients in to are not stored; the message is saved exactly as PushUserChatAll
		// saves its own.
		saveSocial(gwID, userType, userID, from, alias, time, data);
	}

	@Override
	public void PushUserChatMsg(String gwID, String userType, String userID, String from, String alias, String time, String data) {
		saveSocial(gwID, userType, userID, from, alias, time, data);
	}

	/**
	 * Stores the message under the next free ID of the gateway and reloads the social panels.
	 */
	private void saveSocial(String gwID, String userType, String userID, String appID, String userName, String time, String data) {
		// One database handle serves both the ID query and the insert.
		SQLiteDatabase db = db();
		// IDs are stored as text, so they are cast to integers for MAX; e.g. stored "9" and "10"
		// give 11, and a gateway with no messages gets 1.
		long socialID = DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(CAST(" + Social.ID + " AS INTEGER)),0)+1 FROM "
				+ Social.TABLE_SOCIAL + " WHERE " + Social.GW_ID + "=?", new String[] { gwID });
		ContentValues cv = new ContentValues();
		cv.put(Social.GW_ID, gwID);
		cv.put(Social.ID, String.valueOf(socialID));
		cv.put(Social.USER_TYPE, userType);
		cv.put(Social.USER_ID, userID);
		cv.put(Social.APP_ID, appID);
		cv.put(Social.USER_NAME, userName);
		cv.put(Social.DATA, data);
		cv.put(Social.TIME, time);
		db.insert(Social.TABLE_SOCIAL, null, cv);
		mEventBus.post(new MessageEvent("2"));
		mEventBus.post(new SocialEvent());
	}

	// ---------------------------------------------------------------- helpers

	private SQLiteDatabase db() {
		// Called for each use; SQLiteOpenHelper hands back its open database rather than reopening
		// it.
		return mApp.mDataBaseHelper.getWritableDatabase();
	}

	/**
	 * Only a reply to this app's own request closes a dialog.
	 */
	private void postDialog(String action, boolean fromMe) {
		if (fromMe) {
			// State 0 travels with the action; onEventMainThread hands both to dimissDialog.
			mEventBus.post(new DialogEvent(action, 0));
		}
	}

	private static void put(ContentValues cv, String key, String value) {
		// Skipping nulls keeps partial replies from blanking columns on update.
		if (value != null) {
			cv.put(key, value);
		}
	}

	/**
	 * Writes the values over the row the where clause picks, or adds them as a new row.
	 */
	private void upsert(String table, ContentValues cv, String where, String... args) {
		// update returns the number of rows changed; zero means nothing matched, so the values
		// become a new row, which then holds only the non-null fields.
		if (db().update(table, cv, where, args) == 0) {
			db().insert(table, null, cv);
		}
	}

	/**
	 * Deletes the rows the where clause picks and adds rows, in one transaction.
	 */
	private void replaceRows(String table, List<ContentValues> rows, String where, String... args) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			// If delete throws, endTransaction runs without setTransactionSuccessful and rolls
			// back, so the old rows remain.
			db.delete(table, where, args);
			for (ContentValues cv : rows) {
				db.insert(table, null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
