/*
 * Processes the device callbacks that arrive from the gateway layer: devices going online or
 * offline, status reports, device and IR-pairing settings, RSSI replies, alarm counts and record
 * lists. Most handlers update the per-thread DeviceCache and the SQLite tables behind
 * mDataBaseHelper, then post EventBus events so screens refresh. A pending UI request is matched
 * by removing a key such as "Control Dev: " + gwId + devId from StaticContent. Whether that key
 * was present (isExistMap) is passed on with the events and decides whether a DialogEvent is
 * posted. Record fetching is a loop: GetDevAlarmNum requests records, GetDevRecordInfo stores the
 * reply, and checkOverFlowerDeviceData asks for more when the gateway reports 200 records.
 */
package cc.talletro.ihome.hd.callback;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.Toast;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.alarmable.Alarmable;
import cc.talletro.app.model.device.impls.controlable.AbstractDoorLock;
import cc.talletro.app.model.device.impls.sensorable.Sensorable;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.event.AlarmEvent;
import cc.talletro.ihome.hd.event.CameraEvent;
import cc.talletro.ihome.hd.event.ConfirmPwdEvent;
import cc.talletro.ihome.hd.event.DevRefreshEvent;
import cc.talletro.ihome.hd.event.DeviceAllIREvent;
import cc.talletro.ihome.hd.event.DeviceEvent;
import cc.talletro.ihome.hd.event.DeviceIREvent;
import cc.talletro.ihome.hd.event.DeviceIrRefreshEvent;
import cc.talletro.ihome.hd.event.DevicePanelSpeakerEvent;
import cc.talletro.ihome.hd.event.DeviceRssiEvent;
import cc.talletro.ihome.hd.event.DialogEvent;
import cc.talletro.ihome.hd.event.MessageEvent;
import cc.talletro.ihome.hd.event.RefreshIRCategoryEvent;
import cc.talletro.ihome.hd.event.SensorEvent;
import cc.talletro.ihome.hd.moduls.DeviceManager;
import cc.talletro.ihome.hd.moduls.FavorityTracker;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.tools.DeviceTool;
import cc.talletro.ihome.hd.tools.SendMessage;
import cc.talletro.ihome.hd.utils.DateUtil;
import cc.talletro.ihome.hd.utils.LogUtil;
import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomToast;
import com.ixlerio.customview.util.StaticContent;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class CallBackDevice {

	private final Context mContext;
	private final MainApplication mApp = MainApplication.getApplication();
	private final ServiceCallback mServiceCallback;
	private final FavorityTracker mFavorityTracker;
	/**
	 * initialValue runs lazily on the first get() in each thread, so it reads mContext only after
	 * the constructor has assigned it, even though this field initializer runs first.
	 */
	private final ThreadLocal<DeviceCache> mDeviceLocal = new ThreadLocal<DeviceCache>() {
		@Override
		protected DeviceCache initialValue() {
			return DeviceCache.getInstance(mContext);
		}
	};

	/**
	 * Returns the ThreadLocal itself rather than a cache, so package code calling get() on the
	 * same thread sees the cache this class fills.
	 */
	ThreadLocal<DeviceCache> getDeviceCache() {
		return mDeviceLocal;
	}

	public CallBackDevice(Context context, ServiceCallback callBack) {
		this.mContext = context;
		this.mServiceCallback = callBack;
		this.mFavorityTracker = new FavorityTracker();
	}

	/**
	 * 上线通知
	 * 
	 * @param devInfo
	 *            设备信息
	 * @param devEPInfoSet
	 *            设备端点信息集合
	 */
	public void DeviceUp(DeviceInfo devInfo, Set<DeviceEPInfo> devEPInfoSet) {
		String currentGwID = devInfo.getGwID();
		String devId = devInfo.getDevID();
		String devType = devInfo.getType();
		// The normalized type is written back into devInfo before pushDevice, so the cache and the
		// database rows both see the same type string.
		devType = DeviceTool.createDeviceTypeCompat(devType);
		devInfo.setType(devType);
		String devName = devInfo.getName();
		String category = devInfo.getCategory();
		String room = devInfo.getRoomID();
		// When StaticContent reports that the "11" + gateway marker was there, the delayed
		// device-list refresh that was queued on childHandler is cancelled.
		if (StaticContent.getInstance().remove("11" + currentGwID)) {
			mApp.childHandler.removeCallbacks(mServiceCallback.mGwCallBack.mRefreshDevListRunnable);
		}
		TalletroDevice device = mDeviceLocal.get().pushDevice(mContext, devInfo, devEPInfoSet);
		// An empty reported name falls back to whatever name the cached device gives.
		if (TextUtils.isEmpty(devName)) {
			devName = device.getDeviceName();
		}
		device.setDeviceOnLineState(true);
		// the icon chosen for the device, as the set-device reply applies it
		if (!TextUtils.isEmpty(category)) {
			// Only the fourth character of category is used, as a single digit: "0013" gives 3. A
			// category shorter than four characters or with a non-digit there throws out of
			// DeviceUp before any row is written.
			device.setResourceByCategory(Integer.parseInt(category.charAt(3) + ""));
		}
		// This flag lets one CameraEvent be posted after the loop, even when several endpoints
		// carry a camera UID.
		boolean cameraEvent = false;
		SQLiteDatabase db = mApp.mDataBaseHelper.getWritableDatabase();
		// All endpoint rows go into one transaction. If any write throws, setTransactionSuccessful
		// is skipped and endTransaction in the finally block rolls the batch back.
		db.beginTransaction();
		try {
			for (DeviceEPInfo dei : devEPInfoSet) {
				String ep = dei.getEp();
				String epType = dei.getEpType();
				epType = DeviceTool.createDeviceTypeCompat(epType);
				dei.setEpType(epType);
				String epStatus = dei.getEpStatus();
				String epData = dei.getEpData();
				String epName = dei.getEpName();
				// 这些类型的设备统一使用端点"0"
				if ("69".equals(devType) || "70".equals(devType)
						|| "68".equals(devType) || "67".equals(devType)) {
					ep = "0";
					dei.setEp(ep);
				}
				// A type-75 endpoint whose data starts with "09" carries a hex-encoded camera UID
				// after the two-character prefix. It is decoded and saved under devId + "_UID".
				// epData must be non-null here.
				if ("75".equals(epType) && epData.startsWith("09")) {
					String cameraUid = StringUtil.hexStringToString(epData.substring(2));
					mApp.mPreference.putString(devId + "_UID", cameraUid);
					cameraEvent = true;
				} else if ("22".equals(devType) || "24".equals(devType)) {
					SendMessage.sendGetDevIRMsg(currentGwID, devId, ep, "4");
				} else if (DeviceManager.isBindSceneByType(devType) || "69".equals(devType) 
						|| "70".equals(devType)
						|| "68".equals(devType)
						|| "67".equals(devType)
						) {
					SendMessage.sendGetBindSceneMsg(currentGwID, devId);
				} else if ("45".equals(devType)) {
					SendMessage.sendGetDevRecordMsg(mApp, currentGwID, "2", null, devId);
				}
				mApp.mDataBaseHelper.insertOrUpdateDevices(currentGwID, devId, ep, epName, epType, epData, epStatus, devName, room, devType, epData,
						category, true);
				// Type-45 endpoints also get a message row with level and type "1". The
				// MessageEvent is posted while the transaction is still open.
				if ("45".equals(epType)) {
					mApp.mDataBaseHelper.insertMsg(currentGwID, devId, ep, epType, null, epData, System.currentTimeMillis(), "1", "1");
					EventBus.getDefault().post(new MessageEvent("1"));
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Posted only after the transaction has ended.
		if (cameraEvent) {
			post(new CameraEvent());
		}

		// 在线变化后，发送此事件通知刷新设备状态
		post(new DevRefreshEvent(currentGwID, devId));
	}

	/**
	 * 下线通知
	 * 
	 * @param gwId
	 *            网关ID
	 * @param devId
	 *            设备ID
	 */
	public void DeviceDown(String gwId, String devId) {
		// The order is: the cache goes offline and a refresh event is posted, then the database
		// row is marked offline, then an AlarmEvent of type "4" with an empty endpoint name is
		// posted.
		updateDeviceOfflineState(gwId, devId, true);
		mApp.mDataBaseHelper.updateDevOffLine(gwId, devId);
		post(new AlarmEvent("4", gwId, devId, ""));
	}

	/**
	 * A null or empty devId marks every cached device offline. Otherwise only the first device
	 * whose ID matches is marked, and the loop stops there. gwId is used only in the event and is
	 * never compared.
	 */
	private void updateDeviceOfflineState(String gwId, String devId, boolean withEvent) {
		for (TalletroDevice device : mDeviceLocal.get().getAllDevice()) {
			if (StringUtil.isNullOrEmpty(devId)) {
				device.setDeviceOnLineState(false);
			} else if (TextUtils.equals(device.getDeviceID(), devId)) {
				device.setDeviceOnLineState(false);
				break;
			}
		}
		if (withEvent) {  // 在线变化后，发送此事件通知刷新设备状态
			post(new DevRefreshEvent(gwId, devId));
		}
	}

	/**
	 * Takes the gateway-wide path by passing a null device ID.
	 */
	void updateDeviceOfflineState(String gwId, boolean withEvent) {
		updateDeviceOfflineState(gwId, null, withEvent);
	}

	/**
	 * 上报状态
	 * 
	 * @param gwId
	 *            网关ID
	 * @param devId
	 *            设备ID
	 * @param confirm
	 * @param devEPInfo
	 *            要控制的设备对象
	 */
	public void DeviceData(String gwId, String devId, String confirm, DeviceEPInfo devEPInfo) {
		String ep = devEPInfo.getEp();
		String epType = devEPInfo.getEpType();
		epType = DeviceTool.createDeviceTypeCompat(epType);
		devEPInfo.setEpType(epType);
		String epData = devEPInfo.getEpData();
		// The same ep "0" rule as in DeviceUp, but tested against the endpoint type instead of the
		// device type.
		if ("69".equals(epType) || "70".equals(epType)
				|| "68".equals(epType) || "67".equals(epType)) {
			ep = "0";
			devEPInfo.setEp(ep);
		}
		boolean isExistMap = false;
		String ctlId = "Control Dev: " + gwId + devId;
		// A true result means this report answers a control request the UI is waiting on. The key
		// is consumed here, so a second report for the same device sees false.
		isExistMap = StaticContent.getInstance().remove(ctlId);
		try {
			DeviceInfo deviceInfo = new DeviceInfo();
			deviceInfo.setGwID(gwId);
			deviceInfo.setDevID(devId);
			deviceInfo.setDevEPInfo(devEPInfo);
			if ("22".equals(epType)) {
				String studyKey = epData;
				// IR learning results count only when a request was pending and the data starts
				// with "1". The rest is the learned key, so "1A3F" gives "A3F".
				if (isExistMap && studyKey.startsWith("1")) {
					studyKey = studyKey.substring(1);
					post(new DeviceIREvent(studyKey, gwId, devId, true));
				}
			}
			if ("24".equals(epType) && !StringUtil.isNullOrEmpty(epData)) {
				String confirmType = null;
				// The first two characters select the confirm type: "01", "02" or "03" give "1",
				// "2" or "3". Any other prefix posts no event.
				if (epData.startsWith("01")) {
					confirmType = "1";
				} else if (epData.startsWith("02")) {
					confirmType = "2";
				} else if (epData.startsWith("03")) {
					confirmType = "3";
				}
				if (confirmType != null) {
					post(new DeviceAllIREvent(confirmType, gwId, devId, epData, isExistMap));
				}
			}
			if ("29".equals(epType)) {
				post(new DevicePanelSpeakerEvent(deviceInfo, isExistMap));
			}
			if ("70".equals(epType)) {
				// The data is read as an integer. 144 posts ConfirmPwdEvent(true), 145 posts it
				// with false, and other values post nothing.
				int data = StringUtil.toInteger(epData);
				if (144 == data) {
					post(new ConfirmPwdEvent(true, isExistMap));
				} else if (145 == data) {
					post(new ConfirmPwdEvent(false, isExistMap));
				}
			}
			if ("78".equals(epType) && epData != null) {				
				if (epData.startsWith("02")) {
				}
			}

			if ("75".equals(epType) && !StringUtil.isNullOrEmpty(epData)) {
				if (epData.startsWith("06")) {
					StringUtil.toInteger(epData.substring(2));
				} else if (epData.startsWith("07")) {
					StringUtil.toInteger(epData.substring(2));
				} else if (epData.startsWith("08")) {
					StringUtil.toInteger(epData.substring(2));
				} else if (epData.startsWith("09")) {
					// The same UID decoding as in DeviceUp, but here the CameraEvent is posted at
					// once.
					String cameraUid = StringUtil.hexStringToString(epData.substring(2));
					mApp.mPreference.putString(devId + "_UID", cameraUid);
					post(new CameraEvent());
				}
			}
			// 更新DeviceSet;
			TalletroDevice device = mDeviceLocal.get().pushDevice(mContext, deviceInfo, devEPInfo);
			boolean success = false;
			boolean nullDevice = device == null;
			// 更新DataBase;
			success = mApp.mDataBaseHelper.updateDevDataByDevId(epData, devId, ep, gwId);
			if (!nullDevice) {
				// For sensors and for type 19, the text comes from parseDataWithProtocol(false)
				// and is upserted as a level-"1" message. The SensorEvent, with "name<TAB>text",
				// is posted only while the app is in the foreground.
				if (device instanceof Sensorable || "19".equals(epType)) {
					String alarmTxt = device.parseDataWithProtocol(false).toString();
					mApp.mDataBaseHelper.insertOrUpdateMsg(gwId, devId, ep, epType, null, alarmTxt, System.currentTimeMillis(), "1", "1");
					EventBus.getDefault().post(new MessageEvent("1"));
					if (!mServiceCallback.isBackround()) {
						StringBuilder sb = new StringBuilder();
						sb.append(device.getDeviceName());
						sb.append("\t");
						sb.append(alarmTxt);
						EventBus.getDefault().post(new SensorEvent(sb));
					}
				}
				// Door-lock text is stored with level and type "0", and is skipped when it is
				// empty.
				if (device instanceof AbstractDoorLock) {
					String notifyValue = device.parseDataWithProtocol(false).toString();
					if (!StringUtil.isNullOrEmpty(notifyValue)) {
						mApp.mDataBaseHelper.insertMsg(gwId, devId, ep, epType, null, notifyValue, System.currentTimeMillis(), "0", "0");
						EventBus.getDefault().post(new MessageEvent("0"));
					}
				}
			}
			if ("45".equals(epType)) {
				mApp.mDataBaseHelper.insertMsg(gwId, devId, ep, epType, null, epData, System.currentTimeMillis(), "1", "1");
				EventBus.getDefault().post(new MessageEvent("1"));
			}
			// This runs after the cache update, so isAlarming() sees the newly reported data.
			checkDeviceAlarmState(gwId, devId, devEPInfo);
			// 发送消息通知控制结果;
			EventBus.getDefault().post(new DeviceEvent("2", deviceInfo, isExistMap));

			if (success && !nullDevice) { // 发送此事件通知刷新设备状态
				post(new DevRefreshEvent(gwId, devId));
			}
		} catch (Exception e) {
			LogUtil.logException("update device data Failed:", e);
		} finally {
			if (isExistMap) {
				EventBus.getDefault().post(new DialogEvent(ctlId, 0));
			}
		}
	}

	/**
	 * 检测该设备是否处于告警状态
	 * 
	 * @param gwId
	 * @param devId
	 * @param devEPInfo
	 */
	private void checkDeviceAlarmState(String gwId, String devId, DeviceEPInfo devEPInfo) {
		// The alarmable check guards the cast to Alarmable, and nothing happens for devices that
		// are not alarming. Door locks get no message row here because DeviceData stores their
		// text itself. In the background, resolveEvent handles the alarm directly; in the
		// foreground, it is posted to the bus.
		TalletroDevice device = mDeviceLocal.get().getDeviceByID(mContext, gwId, devId);
		boolean isAlarmDevice = DeviceUtil.isDeviceAlarmable(device);
		if (isAlarmDevice) {
			boolean isAlarming = ((Alarmable) device).isAlarming();
			if (isAlarming) {
				String ep = devEPInfo.getEp();
				String epType = devEPInfo.getEpType();
				epType = DeviceTool.createDeviceTypeCompat(epType);
				devEPInfo.setEpType(epType);
				String epData = devEPInfo.getEpData();
				String msgType = "0";

				if (!(device instanceof AbstractDoorLock)) {
					long time = System.currentTimeMillis();
					String msgLevel = "1";
					mApp.mDataBaseHelper.insertMsg(gwId, devId, ep, epType, null, epData, time, msgLevel, msgType);
				}
				AlarmEvent event = new AlarmEvent(msgType, gwId, devId, devEPInfo.getEpName());
				if (mServiceCallback.isBackround()) {
					event.resolveEvent(mApp);
				} else {
					post(event);
				}
			}
		}

	}

	private void post(Object event) {
		EventBus.getDefault().post(event);
	}

	/**
	 * 设置设备信息
	 * 
	 * @param status
	 *            状态标识(0:端点状态 2:名称 3:删除)
	 * @param deviceInfo
	 *            设备信息
	 * @param epInfo
	 *            端点信息
	 */
	public void SetDeviceInfo(String status, DeviceInfo deviceInfo, DeviceEPInfo epInfo) {
		// status "3" deletes the device, "0" applies an endpoint status, and "2" applies name,
		// category, room and endpoint name. The fields stay null unless the chosen branch sets
		// them, and value is never set.
		String gwId = deviceInfo.getGwID(), devId = deviceInfo.getDevID(), deviceName = null, category = null, room = null, value = null, epStatus = null, ep = null, epName = null;
		boolean success = false;
		boolean isExistMap = false;
		String message = null;
		String ctlId = "Set Dev: " + gwId + devId;
		isExistMap = StaticContent.getInstance().remove(ctlId);
		try {
			TalletroDevice device = mDeviceLocal.get().getDeviceByID(mContext, gwId, devId);
			if (TextUtils.equals("3", status)) {
				message = status;
				if (null != device) {
					device.onDeviceDestory(gwId, devId);
					// The device is told it is being destroyed before it is removed from the
					// cache.
					mDeviceLocal.get().removeDevice(gwId, devId);
					success = true;
				}
				room = "-1";
				// success is OR-ed across the cache and each table cleanup, so one step reporting
				// true is enough to post the events below.
				success |= mApp.mDataBaseHelper.deleteFromDevice(gwId, devId);
				success |= mFavorityTracker.traceDeleteDevice(gwId, devId);
				success |= mApp.mDataBaseHelper.deleteFromDeviceIR(gwId, devId, null);
				success |= mApp.mDataBaseHelper.deleteFromShake(gwId, devId);
				if (isExistMap) {
					mServiceCallback.isBackround();
				}
			} else {
				if (TextUtils.equals("0", status)) {
					message = status;
					epStatus = epInfo.getEpStatus();
					deviceInfo.setDevEPInfo(epInfo);
				} else if (TextUtils.equals("2", status)) {
					message = status;
					deviceName = deviceInfo.getName();
					category = deviceInfo.getCategory();
					int cate = -1;
					if (category != null && !"".equals(category)) {
						// The same fourth-character digit rule as in DeviceUp. An empty category
						// leaves cate at -1, and the icon is unchanged.
						cate = Integer.parseInt(category.charAt(3) + "");
					}
					if (cate != -1 && device != null) {
						device.setResourceByCategory(cate);
					}
					room = deviceInfo.getRoomID();
					ep = epInfo.getEp();
					epName = epInfo.getEpName();
					// The status is cleared both locally and on epInfo before onDeviceSet and the
					// row update both see it.
					epStatus = null;
					epInfo.setEpStatus(epStatus);
					if ("29".equals(deviceInfo.getType())) {
						post(new DevicePanelSpeakerEvent(deviceInfo, isExistMap));
					}
				}
				// An unrecognized status leaves message null, so onDeviceSet is skipped. The row
				// update below still runs, with every field null.
				if (message != null) {
					// 对于设备的操作统一调用
					if (device != null) {
						device.onDeviceSet(deviceInfo, epInfo);
					}
				}
			}
			// This runs for every status, including delete, where only room is set, to "-1".
			success |= mApp.mDataBaseHelper.updateDeviceInfoByDevId(gwId, devId, ep, epName, value, epStatus, deviceName, room, value, category);
		} catch (Exception e) {
			LogUtil.logException("update device info Failed:", e);
		} finally {
			// Events are posted only when some step reported success. Without success, no
			// DialogEvent is sent either, even if a request was pending.
			if (success) {
				post(new DeviceEvent(message, deviceInfo, isExistMap));
				post(new DevRefreshEvent(gwId, devId)); // 发送此事件通知刷新设备状态
				post(new DialogEvent(ctlId, 0));
				// Only IR devices of type "22" also trigger an IR category refresh.
				if (StringUtil.equals(deviceInfo.getType(), "22")) {
					post(new RefreshIRCategoryEvent());
				}
			}
		}
	}

	/**
	 * 添加设置设备红外配对信息
	 * 
	 * @param gwId
	 *            网关ID
	 * @param devId
	 *            设备ID
	 * @param ep
	 *            端点
	 * @param status
	 *            状态标识(1:覆盖 2:更新 3:删除 4:添加)
	 * @param keySet
	 *            要删除的红外类型
	 * @param devIrInfos
	 *            同一端点下的所有IR配对指令集合
	 */
	public void SetDeviceIRInfo(String gwId, String devId, String ep, String status, String keySet, Set<DeviceIRInfo> devIrInfos) {
		// status "1" deletes the given keySet and then inserts, "2" updates, "3" only deletes, and
		// "4" inserts and reports as "1". The transaction is committed only for these four values;
		// any other status leaves retCode at -1.
		String ctlId = "Set Device IR: " + gwId + devId;
		boolean isExistMap = StaticContent.getInstance().remove(ctlId);
		boolean rightProtocol = false;
		String message = null;
		int retCode = -1;
		SQLiteDatabase writableDatabase = mApp.mDataBaseHelper.getWritableDatabase();
		writableDatabase.beginTransaction();
		try {
			if (StringUtil.equals("1", status)) {
				message = "1";
				mApp.mDataBaseHelper.deleteFromDeviceIR(gwId, devId, keySet);
				saveDeviceIRInfo(true, gwId, devId, ep, devIrInfos);
			} else if (StringUtil.equals("2", status)) {
				message = "2";
				saveDeviceIRInfo(false, gwId, devId, ep, devIrInfos);
			} else if (StringUtil.equals("3", status)) {
				message = "3";
				mApp.mDataBaseHelper.deleteFromDeviceIR(gwId, devId, keySet);
			} else if (StringUtil.equals("4", status)) { // 添加红外配对信息
				message = "1";
				saveDeviceIRInfo(true, gwId, devId, ep, devIrInfos);
			}
			rightProtocol = message != null;
			if (rightProtocol) {
				retCode = 0;
				writableDatabase.setTransactionSuccessful();
			}
		} catch (Exception e) {
			retCode = -1;
			LogUtil.logException("update deviceIRInfo info Failed ", e);
		} finally {
			// This always ends the transaction, which rolls back when setTransactionSuccessful was
			// not reached.
			writableDatabase.endTransaction();
		}
		// The events are posted after the commit, so listeners reading the IR table see the new
		// rows.
		if (rightProtocol) {
			post(new DeviceIREvent(message, gwId, devId, isExistMap));
			post(new DeviceIrRefreshEvent(gwId, devId));
		}
		// A pending request gets its DialogEvent with retCode (0 on success, -1 otherwise). The
		// save toast is shown whatever the code is.
		if (isExistMap) {
			post(new DialogEvent(ctlId, retCode));
			CustomToast.showToast(mContext, mContext.getString(R.string.hint_save_success), Toast.LENGTH_SHORT, true);
		}
	}

	/**
	 * 获取设备的红外配对指令集合
	 * 
	 * @param gwId
	 *            网关ID
	 * @param devId
	 *            设备ID
	 * @param ep
	 *            端点
	 * @param status
	 *            状态标识
	 * @param devIrInfos
	 *            同一端点下的所有IR配对指令集合
	 */
	public void GetDeviceIRInfo(String gwId, String devId, String ep, String status, Set<DeviceIRInfo> devIrInfos) {
		// 状态为2或4且没有数据时不处理
		if (!devIrInfos.isEmpty() || !("2".equals(status) || "4".equals(status))) {
			// Only an empty set with status "2" or "4" is dropped. An empty set with status "1"
			// still reaches SetDeviceIRInfo, which runs its delete with a null keySet.
			SetDeviceIRInfo(gwId, devId, ep, status, null, devIrInfos);
		}
	}

	/**
	 * Writes one row per entry, inside the caller's transaction. The insert flag is passed
	 * unchanged to insertOrUpdateDeviceIRInfo.
	 */
	private void saveDeviceIRInfo(boolean insert, String gwId, String devId, String ep, Set<DeviceIRInfo> devIrInfos) {
		Iterator<DeviceIRInfo> iterator = devIrInfos.iterator();
		while (iterator.hasNext()) {
			DeviceIRInfo irInfo = iterator.next();
			String keySet = irInfo.getKeyset();
			String irType = irInfo.getIRType();
			String code = irInfo.getCode();
			String name = irInfo.getName();
			String status = irInfo.getStatus();
			mApp.mDataBaseHelper.insertOrUpdateDeviceIRInfo(gwId, devId, ep, keySet, irType, code, name, status, insert);
		}
	}

	public void SetBindDevInfo(String gwId, String status, String devId, JSONArray bindDevices) {

	}

	public void GetBindDevInfo(String gwId, String devId, JSONArray bindDevices) {

	}

	/**
	 * 查询设备的即时RSSI(信号强度)
	 * 
	 * @param gwId
	 *            网关ID
	 * @param devId
	 *            设备ID
	 * @param rssi
	 *            强度
	 */
	public void QueryDevRssiInfo(String gwId, String devId, String rssi) {
		Map<String, Integer> queryRssiInfoMap = mApp.queryRssiInfoMap;
		// The stored level is 100 minus the reported value, so "40" is stored as 60 under the key
		// gwId + devId. The event carries no data; listeners read the map.
		int rssiLevel = 100 - StringUtil.toInteger(rssi);
		queryRssiInfoMap.put(gwId + devId, rssiLevel);
		EventBus.getDefault().post(new DeviceRssiEvent());
	}

	public void QueryDevRelaInfo(String gwId, String devId, String status) {

	}

	/**
	 * 
	 * @param gwId
	 *            网关ID
	 * @param devId
	 *            设备ID
	 * @param devType
	 *            设备Type
	 * @param status
	 *            上报数据
	 */
	public void DeviceHardData(String gwId, String devId, String devType, String status) {
		// Builds an endpoint from the hardware report so the alarm check can run. Its ep and
		// epName are never set here.
		DeviceEPInfo deviceEPInfo = new DeviceEPInfo();
		deviceEPInfo.setEpType(DeviceTool.createDeviceTypeCompat(devType));
		deviceEPInfo.setEpData(status);
		deviceEPInfo.setEpStatus("1");
		checkDeviceAlarmState(gwId, devId, deviceEPInfo);
	}

	public void PermitDevJoin(String gwId, String devId, String data) {

	}

	/**
	 * 获取设备告警信息
	 * 
	 * @param gwId
	 *            网关ID
	 * @param userId
	 *            用户ID
	 * @param devId
	 *            设备ID
	 * @param data
	 *            告警条数
	 */
	public void GetDevAlarmNum(String gwId, String userId, String devId, String data) {
		int alarmNum = StringUtil.toInteger(data);
		// Records are requested only when the count is positive. They are alarm records (type "1")
		// from the saved last-query time, defaulting to "0", up to now. The reply arrives at
		// GetDevRecordInfo.
		if (alarmNum > 0) {
			// 获取此网关上设备告警信息
			String nowTime = String.valueOf(System.currentTimeMillis());
			String lastQueryAlarmDate = mApp.mPreference.getString("P_KEY_QUERY_ALARM_LAST_DATE", "0");
			NetSDK.sendGetDevRecordMsg(gwId, "1", null, null, lastQueryAlarmDate, nowTime);
		}
	}

	/**
	 * 获取设备记录信息的通用接口
	 * 
	 * @param gwId
	 *            网关ID
	 * @param type
	 *            记录类型
	 * @param status
	 *            网关上成功存储的记录条数
	 * @param jsonArray
	 *            记录列表
	 */
	public void GetDevRecordInfo(String gwId, String type, String status, JSONArray jsonArray) {
		// 记录类型
		boolean isAlarm = "1".equals(type);
		// Record type "1" (alarms) is stored as message type "0", and type "2" as message type
		// "1". Any other type leaves both the message type and the date key null.
		String msgType2 = null;
		if (isAlarm) {
			msgType2 = "0";
		} else if ("2".equals(type)) {
			msgType2 = "1";
		}
		String theLastDateKey = null;
		if (isAlarm) {
			theLastDateKey = "P_KEY_QUERY_ALARM_LAST_DATE";
		} else if ("2".equals(type)) {
			// The offline date key is tied to the gateway and to the first record's devID. It gets
			// an empty suffix when the array is empty.
			theLastDateKey = "P_KEY_QUERY_DEVICE_OFFLINE_LAST_DATE_" + gwId + (jsonArray.length() > 0 ? jsonArray.optJSONObject(0).optString("devID") : "");
		}
		String theLastData = null;
		
		List<ContentValues> list = Lists.newArrayList();
		int length = jsonArray.length();
		GatewayInfo currentInfo = AccountManager.getAccountManger().mCurrentInfo;
		DeviceCache deviceCache = DeviceCache.getInstance(mContext);
		// New rows take IDs counting up from the current maximum: with a maximum of 10 and three
		// records, they get 11, 12 and 13. The counter advances before a record can be skipped or
		// fail, so IDs may have gaps.
		int maxMsgId = mApp.mDataBaseHelper.selectMaxIDFromMsg();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject json = jsonArray.getJSONObject(i);
				maxMsgId++;
				String loopDevId = json.getString("devID");
				String ep = json.getString("ep");
				String epData = json.getString("epData");
				String epType = json.getString("epType");
				epType = DeviceTool.createDeviceTypeCompat(epType);
				TalletroDevice device = deviceCache.getDeviceByID(mContext, gwId, loopDevId);
				// For alarmable devices, only records whose data equals the device's alarm
				// protocol are kept.
				if (isAlarm && DeviceUtil.isDeviceAlarmable(device)) {
					if (!StringUtil.equals(((Alarmable) device).getAlarmProtocol(), epData)) {
						continue;
					}
				}
				String time = json.getString("time");
				// The raw gateway time of the last kept record is remembered for the follow-up
				// query. The stored copy is converted to local milliseconds using the current
				// gateway's time zone.
				theLastData = time;
				time = String.valueOf(DateUtil.convert2LocalTimeLong(time, TimeZone.getTimeZone(currentInfo.getZoneID())));

				ContentValues cv = new ContentValues();
				cv.put("T_MSG_ID", maxMsgId);
				cv.put("T_MSG_DEV_GW_ID", gwId);
				cv.put("T_MSG_DEV_ID", loopDevId);
				cv.put("T_MSG_DEV_EP", ep);
				cv.put("T_MSG_DEV_EP_TYPE", epType);
				cv.put("T_MSG_DEV_EP_DATA", epData);
				cv.put("T_MSG_TIME", time);
				cv.put("T_MSG_TYPE", msgType2);
				list.add(cv);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mApp.mDataBaseHelper.replaceBatch("T_MSG", list);
		checkOverFlowerDeviceData(gwId, status, type, theLastData, theLastDateKey);
		if (length > 0) {
		}

	}

	/**
	 * 记录过多的检测
	 * 
	 * @param gwId
	 * @param status
	 * @param type
	 * @param theLastData
	 * @param theLastDateKey
	 */
	private void checkOverFlowerDeviceData(String gwId, String status, String type, String theLastData, String theLastDateKey) {
		// A count of exactly 200 is taken to mean there are more records. The next query starts
		// from the last kept record's time. After that, the current time is saved under the key in
		// every case.
		int localStatus = StringUtil.toInteger(status);
		// 网关返回200条记录时继续获取
		if (localStatus == 200) {
			String nowTime = String.valueOf(System.currentTimeMillis());
			NetSDK.sendGetDevRecordMsg(gwId, type, null, null, theLastData, nowTime);
		}
		String nowTime = String.valueOf(System.currentTimeMillis());
		mApp.mPreference.putString(theLastDateKey, nowTime);
	}
}
