/*
 * Sends gateway, device, room, scene, task, binding and alarm requests to a web service through
 * NetSDK static calls, adding UI feedback for some of them. Most write requests build an action
 * key from a fixed prefix plus the IDs involved. They add that key to StaticContent and often open
 * a progress dialog under the same key before sending. Several read requests use a bare ID key
 * instead and send only when StaticContent.add returns true. Connecting merges custom and built-in
 * server addresses. The alarm and offline-record queries are throttled by a last-query time kept
 * in the application preferences.
 */
package cc.talletro.ihome.hd.tools;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.util.ConstUtil;
import cc.talletro.ihome.wan.util.MD5Util;

import com.ixlerio.customview.ui.CustomToast;
import com.ixlerio.customview.util.StaticContent;

/**
 * @Description: 家居WEB服务控制系统功能
 */
public class SendMessage {
	/**
	 * Pause in milliseconds that sendSetDevMsg applies before sending when hasDelay is true.
	 */
	private static final int DEFAULT_DELAY_TIME = 100;
	/**
	 * Action key prefixes. Each is joined with gateway, device, scene or mode IDs, with no
	 * separator, to form the string given to StaticContent and ProgressDialogManager.
	 */
	public static final String ACTION_CONNECT_GW = "Connect Gw: ";
	public static final String ACTION_GET_TASK = "Get Task: ";
	public static final String ACTION_SET_TASK = "Set Task: ";
	public static final String ACTION_SET_ROOM = "Set Room: ";
	public static final String ACTION_SET_SCENE = "Set Scene: ";
	public static final String ACTION_CHANGE_GW_PWD = "Gw Data: ";
	public static final String ACTION_CONTROL_DEV = "Control Dev: ";
	public static final String ACTION_SET_DEVICE = "Set Dev: ";
	public static final String ACTION_SET_DEVICE_IR = "Set Device IR: ";
	public static final String ACTION_SET_BIND_SCENE = "Set Bind Scene: ";
	public static final String ACTION_SET_BIND_DEVICE = "Set Bind Device: ";
	public static final String ACTION_SET_TIMING_SCENE="Set TimingScene: ";

	/**
	 * 连接WEB服务器
	 * 
	 * @param registerInfo
	 *            注册信息
	 * @return 返回连接结果
	 */
	public static int connect(RegisterInfo registerInfo) {
		// Connects with no custom addresses, so only ConstUtil.SVR_HOST_ARR is used.
		return connect(registerInfo, new Object[0]);
	}

	/**
	 * 连接WEB服务器
	 * <p>
	 * 连接到自定义的WEB服务器地址,同时连接自带服务器.
	 * 
	 * @param registerInfo
	 *            注册信息
	 * @param ipsArr
	 *            WEB服务器地址数组
	 * @return 返回连接结果
	 */
	public static int connect(RegisterInfo registerInfo, Object[] ipsArr) {
		int cusLen = ipsArr.length;
		int defLen = ConstUtil.SVR_HOST_ARR.length;
		// Custom addresses go first and built-in ones after. With 2 custom and 3 built-in hosts
		// the array holds 5 entries, the custom ones at indexes 0 and 1. Any ipsArr element that
		// is not a String makes arraycopy throw ArrayStoreException.
		String[] arrStrings = new String[cusLen + defLen];
		System.arraycopy(ipsArr, 0, arrStrings, 0, cusLen);
		System.arraycopy(ConstUtil.SVR_HOST_ARR, 0, arrStrings, cusLen, defLen);
		int ret = NetSDK.connect(arrStrings);
		// The register message is sent whatever connect returned; only the connect result is
		// passed back to the caller.
		NetSDK.sendRegisterMsg(registerInfo);
		return ret;
	}


	/**
	 * 控制传感器
	 */
	public static void sendControlDevMsg(Context context, String gwID, String devID, String ep, String epType, String data, boolean wantDialogShow,
			String msg) {
		// Only the action key is recorded before sending; no progress dialog is opened here.
		String action=ACTION_CONTROL_DEV + gwID + devID;
		StaticContent.getInstance().add(action);
		NetSDK.sendControlDevMsg(gwID, devID, ep, epType, data);
	}

	/** 连接网关 */
	public static void sendConnectGwMsg(String gwID, String gwPwd) {
		MainApplication application = MainApplication.getApplication();
		// The dual-panel resource flag picks the client type: true sends "2", false sends "1".
		boolean isHDClient = application.getResources().getBoolean(R.bool.use_dual_panel);
		String clientType = isHDClient ? "2" : "1";
		StaticContent.getInstance().add(ACTION_CONNECT_GW + gwID);
		// Needs application.registerInfo to be set, since its device ID is sent with the request.
		NetSDK.sendConnectGwMsg(application.registerInfo.getDeviceId(), clientType, gwID, gwPwd);

	}

	/** 修改网关密码 */
	public static void sendChangeGwPwdMsg(Context context, String gwID, String gwPwd, String gwNewPwd) {
		// Only the new password is MD5-hashed; the current password is passed on as given.
		String gwNewPwdEncoded = MD5Util.encrypt(gwNewPwd);
		String action=ACTION_CHANGE_GW_PWD + gwID;
		StaticContent.getInstance().add(action);
		ProgressDialogManager.getDialogManager().showDialog(action, context, null, null);
		NetSDK.sendChangeGwPwdMsg(gwID, gwPwd, gwNewPwdEncoded);
	}

	/**
	 * 添加删除编辑任务情景
	 * 
	 * @param context
	 * @param gwID
	 *            网关ID
	 * @param sceneID
	 *            情景群组ID
	 * @param devID
	 *            设备ID
	 * @param type
	 *            类型
	 * @param ep
	 *            端点
	 * @param epType
	 *            端点类型
	 * @param data
	 *            任务数据
	 */
	public static void sendSetTaskMsg(Context context, String gwID, String sceneID, String devID, String type, String ep,
			String epType, JSONArray data) {
		// The key includes scene, device and endpoint, so edits to different endpoints of one
		// device get separate keys.
		String action=ACTION_SET_TASK + sceneID + devID + ep;
		StaticContent.getInstance().add(action);
		ProgressDialogManager.getDialogManager().showDialog(action, context, null, null);
		NetSDK.sendSetTaskMsg(gwID, sceneID, devID, type, ep, epType, data);
	}

	/**
	 * 获取网络在线状态
	 * 
	 * @param gwID
	 *            网关ID
	 */
	public static void sendGetMonitorMsg(String gwID) {
		NetSDK.sendGetMonitorMsg(gwID);
	}

	public static void sendGetTaskMsg(String gwID, String timeDateStamp, String sceneID) {
		NetSDK.sendGetTaskMsg(gwID, timeDateStamp, sceneID);
	}

	public static void sendGetRoomMsg(String gwId) {
		NetSDK.sendGetRoomMsg(gwId);
	}

	/** 获取情景 */
	public static void sendGetSceneMsg(String gwId) {
		NetSDK.sendGetSceneMsg(gwId);
	}

	public static void sendSetRoomMsg(Context context, String gwID, String mode, String roomID, String name, String icoID) {

		String action=ACTION_SET_ROOM+mode+gwID;
		StaticContent.getInstance().add(action);
		ProgressDialogManager.getDialogManager().showDialog(action, context, null, null);
		NetSDK.sendSetRoomMsg(gwID, mode, roomID, name, icoID, null);
	}

	/**
	 * 编辑情景模式
	 * 
	 * @param context
	 * @param gwID
	 *            网关ID
	 * @param mode
	 *            自定义处理模式
	 * @param sceneID
	 *            自定义场景ID
	 * @param name
	 *            自定义场景名
	 * @param icon
	 *            自定义场景图标索引
	 * @param status
	 *            场景状态
	 * @param progressable
	 *            是否弹出编辑进度框
	 */
	public static void sendSetSceneMsg(Context context, String gwID, String mode, String sceneID, String name, String icon, String status,
									   boolean progressable) {
		// When progressable is false, no action key is recorded and no dialog is shown; the
		// message is still sent.
		if(progressable){
			String action=ACTION_SET_SCENE + mode + gwID;
			StaticContent.getInstance().add(action);
			// The dialog is made non-cancelable, so the user cannot dismiss it while the scene
			// change is pending.
			ProgressDialogManager.getDialogManager().showDialog(action, context, null, null).setCancelable(false);
		}
		NetSDK.sendSetSceneMsg(gwID, mode, sceneID, name, icon, status);
	}

	public static void sendSetDevMsg(Context context, String gwID, String mode, String devID, String ep, String type, String name,
									 String category, String roomID, String epType, String epName, String epStatus,boolean progressable,boolean hasDelay) {
		try {
			// If the thread is interrupted during the sleep, the catch block runs and nothing is
			// recorded or sent.
			if(hasDelay)
				Thread.sleep(DEFAULT_DELAY_TIME);
			String action=ACTION_SET_DEVICE+gwID+devID;
			StaticContent.getInstance().add(action);
			NetSDK.sendSetDevMsg(gwID, mode, devID, ep, type, name, category, roomID, epType, epName, epStatus);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取或刷新设备/房间
	 */
	public static void sendRefreshDevListMsg(String gwId) {
		NetSDK.sendRefreshDevListMsg(gwId, null);
	}

	/** 断开连接 */
	public static void sendDisConnectGwMsg(String gwId) {
		NetSDK.sendDisConnectGwMsg(gwId);
	}

	public static void sendGetDevIRMsg(String gwID, String devID, String ep, String irID) {
		StringBuilder builder=new StringBuilder();
		// The key is gwID+devID+ep with no action prefix. The request is sent only when
		// StaticContent.add returns true.
		builder.append(gwID).append(devID).append(ep);
		if(StaticContent.getInstance().add(builder.toString())){
			NetSDK.sendGetDevIRMsg(gwID, devID, ep, irID);
		}
	}

	public static void sendSetDevIRMsg(Context context, String gwID, String mode, String devID, String ep, String irType, JSONArray data) {
		String action=ACTION_SET_DEVICE_IR+gwID+devID;
		StaticContent.getInstance().add(action);
		// This overload receives an extra argument of 25000 in place of the default that the
		// four-argument showDialog uses.
		ProgressDialogManager.getDialogManager().showDialog(action, context, null, null,25000);
		NetSDK.sendSetDevIRMsg(gwID, mode, devID, ep, irType, data);
	}

	public static void sendGetBindSceneMsg(String gwID, String devID) {
		StringBuilder builder=new StringBuilder();
		// Same gating as sendGetDevIRMsg, keyed on gateway and device IDs only.
		builder.append(gwID).append(devID);
		if(StaticContent.getInstance().add(builder.toString())){
			NetSDK.sendGetBindSceneMsg(gwID, devID);	
		}
	}

	public static void sendSetBindSceneMsg(Context context, String gwID, String mode, String devID, String type, JSONArray data) {
		String action=ACTION_SET_BIND_SCENE+gwID+devID;
		StaticContent.getInstance().add(action);
		ProgressDialogManager.getDialogManager().showDialog(action, context, null, null,25000);
		NetSDK.sendSetBindSceneMsg(gwID, mode, devID, type, data);
	}

	public static void sendGetBindDeviceMsg(String gwID, String ieee) {
		StringBuilder builder=new StringBuilder();
		builder.append(gwID).append(ieee);
		// Gated the same way, keyed on gateway ID plus ieee.
		if(StaticContent.getInstance().add(builder.toString())){
			NetSDK.sendGetBindDevMsg(gwID, ieee);
		}
	}

	public static void sendSetBindDeviceMsg(Context context, String gwID, String mode, String devID, String type, JSONArray data) {
		String action=ACTION_SET_BIND_DEVICE+gwID+devID;
		StaticContent.getInstance().add(action);
		ProgressDialogManager.getDialogManager().showDialog(action, context, null, null,25000);
		NetSDK.sendSetBindDevMsg(gwID, mode, devID, type, data);
	}

	public static void sendSetTimingSceneMsg(Context context, String gwID, String sceneGroupID, String weeks, String time, String hours, JSONArray sceneIDs) {
		// The key puts sceneGroupID before gwID, the reverse of the device-based keys.
		String action=ACTION_SET_TIMING_SCENE+sceneGroupID+gwID;
		StaticContent.getInstance().add(action);
		ProgressDialogManager.getDialogManager().showDialog(action, context, null, null);
		NetSDK.sendSetTimerSceneMsg(gwID, sceneGroupID, weeks, time, hours, sceneIDs);
	}

	public static void sendGetTimingSceneMsg(String gwID) {
		NetSDK.sendGetTimerSceneMsg(gwID);
	}

	public static void sendGetBindDevMsg(String gwID, String devID2) {
		NetSDK.sendGetBindDevMsg(gwID, devID2);
	}

	public static void sendSetBindDevMsg(String gwID, String devID1, String ep, String mode, JSONArray targets) {
		NetSDK.sendSetBindDevMsg(gwID, devID1, ep, mode, targets);
	}
	
	/**
	 * @behavior 发送字段以查询设备的RSSI值
	 */
	public static void sendQueryDevRssiMsg(String gwID,String devID,boolean hasDelay){
		try {
			// The query is sent before the optional 200 ms pause, so an interrupt during the sleep
			// does not stop the message.
			NetSDK.sendQueryDevRssiMsg(gwID, devID);
			if(hasDelay)
			   Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	
	public static void sendMakeDevBlinkMsg(Context context,TalletroDevice device){
		// An offline device only gets the offline toast; no blink request goes out.
		if(!device.isDeviceOnLine()){
			CustomToast.showToast(context, context.getString(R.string.device_offline),Toast.LENGTH_SHORT,false);
		}else{
			NetSDK.sendMakeDevBlinkMsg(device.getDeviceGwID(), device.getDeviceID(), "10");
			// The same "10" sent with the blink request is formatted into the hint text.
			String hintString=context.getString(R.string.hint_search_device_hint, "10");
			// A plain TextView is used as the toast body so the text can be enlarged and centered
			// on screen.
			TextView view=new TextView(context);
			view.setText(hintString);
			view.setTextSize(17.0f);
			Toast toast=new Toast(context);
			toast.setView(view);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	
	/**
	 * @param application
	 * @param gwID
	 * @param devToken
	 * @param devID
	 * @behavior 向服务器请求网关是否有新的报警信息
	 */
	public static void sendGetDevAlarmNumMsg(MainApplication application,String gwID,String devToken,String devID){
		long curTime=System.currentTimeMillis();
		// A missing preference defaults to "0", so the gap equals the current epoch time and the
		// query is sent. A non-numeric stored value makes Long.parseLong throw
		// NumberFormatException.
		String lastQueryTimeStr=application.mPreference.getString("P_KEY_QUERY_ALARM_LAST_DATE", "0");
		long lastQueryTime=Long.parseLong(lastQueryTimeStr);
		// Sends only when more than 120000 ms (2 minutes) separate now and the last query.
		// Math.abs also lets a clock set back by over 2 minutes trigger a query. The request
		// covers the window from the stored time to now.
		if(Math.abs(curTime-lastQueryTime)>1000*60*2){
			NetSDK.sendGetDevAlarmNumMsg(gwID, devToken, devID, lastQueryTimeStr, String.valueOf(curTime));
		}
	}
	
	/**
	 * @param application
	 * @param gwID
	 * @param mode
	 * @param userID
	 * @param devID
	 * @behavior 向服务器请求已下线设备的对应报警信息记录
	 */
	public static void sendGetDevRecordMsg(MainApplication application,String gwID,String mode,String userID,String devID){
		StringBuilder builder=new StringBuilder();
	    builder.append(gwID).append(devID);
		// The whole lookup runs only when StaticContent.add accepts the gwID+devID key.
		if(StaticContent.getInstance().add(builder.toString())){
			long curTime=System.currentTimeMillis();
			// The last-query time is kept per gateway and device, so each device is throttled
			// separately.
			String lastQueryTimeStr=application.mPreference.getString("P_KEY_QUERY_DEVICE_OFFLINE_LAST_DATE_"+gwID+devID, "0");
			long lastQueryTime=Long.parseLong(lastQueryTimeStr);
			if(Math.abs(curTime-lastQueryTime)>1000*60*2){
				NetSDK.sendGetDevRecordMsg(gwID, mode, userID, devID, lastQueryTimeStr, String.valueOf(curTime));
			}
		}
	}

	
	/**
	 * @param gwID
	 * @param userType
	 * @param userID
	 * @param appID
	 * @param userName
	 * @param time
	 * @param data
	 * @behavior 向服务器发送推送指令
	 */
	public static void sendSocialMsg(String gwID,String userType,String userID,String appID,String userName,String time,String data){
  	    NetSDK.sendPushUserChatAllMsg(gwID, userType, userID, appID, userName, time, data);
	}

	
}
