/*
 * Builds the JSON bodies for device tasks and sends timing-scene and binding lists to the gateway
 * of the current account. The make methods only fill a JSONObject supplied by the caller: one adds
 * the shared task header, and either the timer or the auto builder adds the task-mode fields. The
 * upload methods assemble a JSONArray from UI entries, leave out entries that fail or lack data,
 * and pass it to SendMessage with mode "1", or "3" when the array ends up empty. Every
 * JSONException is caught and printed or ignored, never rethrown.
 */
package cc.talletro.ihome.hd.tools;

import android.content.Context;
import android.text.TextUtils;

import cc.talletro.ihome.hd.entity.BindCompoundModulEntity;
import cc.talletro.ihome.hd.entity.BindSceneModulEntity;
import cc.talletro.ihome.hd.timingscene.TimingSceneGroupInfo;
import cc.talletro.ihome.hd.timingscene.TimingSceneInfo;
import cc.talletro.ihome.hd.utils.DateUtil;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.util.StringUtil;

import java.util.List;
import java.util.TimeZone;

public class JsonTool {
	/**
	 * 构建包含任务组默认头信息的json格式数据
	 * 
	 * @param bodyObject
	 * @param taskInfo
	 * @param mode
	 */
	public static void makeTaskDefaultJSONObject(JSONObject bodyObject, TaskInfo taskInfo, String mode) {

		try {
			bodyObject.put("mode", mode); // 模式 新增&修改&删除
			bodyObject.put("contentID", taskInfo.getContentID()); // 场景/设备ID
			// getAvailable() must not be null here; when it is "0" the stored epData is sent
			// unchanged, without the type-80 reformatting below.
			if (taskInfo.getAvailable().equals("0")) {
				bodyObject.put("epData", taskInfo.getEpData()); // 无效任务传默认的状态值
			} else {
				// For endpoint type "80" a bare percentage is prefixed with "1" and zero-padded to
				// three digits, e.g. "5" becomes "1005"; a 4-char curtain command goes as it is.
				// Non-numeric data throws NumberFormatException, which the JSONException handler
				// does not catch.
				String epData = "80".equals(taskInfo.getEpType()) && taskInfo.getEpData().length() < 4 ? "1"
						+ String.format("%03d", Integer.parseInt(taskInfo.getEpData())) : taskInfo.getEpData();
				bodyObject.put("epData", epData);
			}
			bodyObject.put("available", taskInfo.getAvailable()); // 是否有效
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 单设备定时任务无任务组构建json格式数据
	 * 
	 * @param taskObject
	 * @param taskInfo
	 */
	public static void makeTimerTaskJSONObject(JSONObject taskObject, TaskInfo taskInfo) {
		AccountManager accountManger = AccountManager.getAccountManger();
		// The zone comes from the current account's zone ID; the weekday conversion is given the
		// task time as well as the zone, so time and weekday are converted as a pair.
		TimeZone timeZone = TimeZone.getTimeZone(accountManger.mCurrentInfo.getZoneID());

		String serverTime = DateUtil.convert2ServerTime(taskInfo.getTime(), timeZone);
		String serverWeekday = DateUtil.convert2ServerWeekday(taskInfo.getWeekday(), taskInfo.getTime(), timeZone);
		try {
			taskObject.put("taskMode", "2"); // 2 为定时
			taskObject.put("time", serverTime); // 定时任务的时间
			taskObject.put("weekday", serverWeekday); // 定时任务每周的天
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 单设备自动任务构建json格式数据
	 * 
	 * @param taskObject
	 * @param taskInfo
	 */
	public static void makeAutoTaskJSONObject(JSONObject taskObject, TaskInfo taskInfo) {
		try {
			taskObject.put("taskMode", "1");
			taskObject.put("sensorID", taskInfo.getSensorID()); // 传感器ID,
			taskObject.put("sensorEp", taskInfo.getSensorEp()); // 传感器EP
			// Each optional sensor field is replaced by an empty string when null or empty, so the
			// key is still sent; sensorID and sensorEp are put without that check.
			taskObject
					.put("sensorType",
							StringUtil.isNullOrEmpty(taskInfo.getSensorType()) ? "" : taskInfo.getSensorType()); // 设备类型值
			taskObject
					.put("sensorName",
							StringUtil.isNullOrEmpty(taskInfo.getSensorName()) ? "" : taskInfo.getSensorName()); // 传感器名称
			taskObject
					.put("sensorCond",
							StringUtil.isNullOrEmpty(taskInfo.getSensorCond()) ? "" : taskInfo.getSensorCond()); // 判断条件 = > < 等
			taskObject
					.put("sensorData",
							StringUtil.isNullOrEmpty(taskInfo.getSensorData()) ? "" : taskInfo.getSensorData()); // 传感器状态值
			taskObject.put("delay", StringUtil.isNullOrEmpty(taskInfo.getDelay()) ? "" : taskInfo.getDelay()); // 状态持续时间 min
			taskObject.put("forward", StringUtil.isNullOrEmpty(taskInfo.getForward()) ? "" : taskInfo.getForward()); // 提前时间 min
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void uploadTimingSceneList(Context context, TimingSceneGroupInfo sceneGroupInfo,
			List<TimingSceneInfo> tasksList) {
		AccountManager mAccountManger = AccountManager.getAccountManger();
		TimeZone timeZone = TimeZone.getTimeZone(mAccountManger.mCurrentInfo.getZoneID());

		JSONArray tasksArray = new JSONArray();
		for (TimingSceneInfo taskInfo : tasksList) {
			JSONObject taskObject;
			// A JSONException here drops only this task; the loop goes on with the remaining tasks
			// and nothing is reported.
			try {
				taskObject = new JSONObject();
				taskObject.put("sceneID", taskInfo.sceneID);

				String serverTime = DateUtil.convert2ServerTime(taskInfo.time, timeZone);
				String serverWeekday = DateUtil.convert2ServerWeekday(taskInfo.weekDay, taskInfo.time, timeZone);

				taskObject.put("time", serverTime);

				taskObject.put("weekday", serverWeekday);

				tasksArray.put(taskObject);
			} catch (JSONException e1) {
			}
		}

		String mode = "1";
		String groupID = sceneGroupInfo.groupID;
		String groupName = sceneGroupInfo.groupName;
		String groupStatus = sceneGroupInfo.groupStatus;

		// With no tasks in the array the group is sent with mode "3" and a null name instead of
		// mode "1"; groupID and groupStatus are still sent.
		if (tasksArray.length() == 0) {
			mode = "3";
			groupName = null;
		}
		SendMessage.sendSetTimingSceneMsg(context, mAccountManger.mCurrentInfo.getGwID(), mode, groupID, groupName,
				groupStatus, tasksArray);
	}

	public static void uploadBindSceneList(Context context, List<BindSceneModulEntity> datas, String devID, String type) {

		AccountManager mAccountManger = AccountManager.getAccountManger();

		JSONArray taskList = new JSONArray();
		for (BindSceneModulEntity scene : datas) {
			JSONObject taskItem;
			try {
				CharSequence ep = scene.mEp;
				SceneInfo sceneInfo = scene.mBindSceneInfo;
				// Entries with an empty ep or no bound scene are left out, so a list made only of
				// such entries is sent with mode "3" below.
				if (!TextUtils.isEmpty(ep) && null != sceneInfo) {
					taskItem = new JSONObject();
					taskItem.put("ep", ep);
					taskItem.put("sceneID", sceneInfo.getSceneID());
					taskList.put(taskItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		String mode = "1";
		if (taskList.length() == 0) {
			mode = "3";
		}
		SendMessage.sendSetBindSceneMsg(context, mAccountManger.mCurrentInfo.getGwID(), mode, devID, type, taskList);
	}

	/**
	 * 上传绑定设备和绑定场景
	 * 
	 * @param context
	 * @param compoundEntities
	 * @param devID
	 * @param type
	 */
	public static void uploadBindCompoundList(Context context, List<BindCompoundModulEntity> compoundEntities, String devID, String type) {
		AccountManager mAccountManager = AccountManager.getAccountManger();
		JSONArray taskList = new JSONArray();
		for (BindCompoundModulEntity binderCompoundModel : compoundEntities) {
			CharSequence ep = binderCompoundModel.mEp;
			Object obj = binderCompoundModel.mObjectInfo;
			boolean isEpEmpty = TextUtils.isEmpty(ep);
			boolean isObjEmpty = (obj == null);

			// Only SceneInfo and DeviceInfo objects produce an item; any other type, or a null
			// object, is skipped.
			if (obj instanceof SceneInfo) {
				if (!isEpEmpty && !isObjEmpty) {
					JSONObject sceneTaskItem = new JSONObject();
					try {
						sceneTaskItem.put("ep", ep);
						sceneTaskItem.put("sceneID", ((SceneInfo) obj).getSceneID());
						taskList.put(sceneTaskItem);
					} catch (JSONException e) {
					}
				}
			} else if (obj instanceof DeviceInfo) {
				if (!isEpEmpty && !isObjEmpty) {
					JSONObject deviceTaskItem = new JSONObject();
					try {
						deviceTaskItem.put("ep", ep);
						// Device bindings reuse the scene item layout with sceneID "-1", adding
						// bindDevID and bindData for the target device.
						deviceTaskItem.put("sceneID", "-1");
						//附加信息
						DeviceInfo deviceInfo = (DeviceInfo) obj;
						//设备id
						deviceTaskItem.put("bindDevID", deviceInfo.getDevID());
						//设备绑定的ep信息
						DeviceEPInfo info = deviceInfo.getDevEPInfo();
						// Without EP info the device is bound with an empty bindData string rather
						// than being skipped.
						String tempEpData = "";
						if (null != info) {
							tempEpData = info.getEpData();
						}
						//值
						deviceTaskItem.put("bindData", tempEpData);
						taskList.put(deviceTaskItem);
					} catch (JSONException e) {
					}
				}

			}
		}

		String mode = "1";
		if (taskList.length() == 0) {
			mode = "3";
		}
		// Scene and device bindings go out through the same send call used by uploadBindSceneList.
		SendMessage.sendSetBindSceneMsg(context, mAccountManager.mCurrentInfo.getGwID(), mode, devID, type, taskList);
	}
}
