/*
 * Builds JSON command messages for gateway login, logout, password change, device list refresh,
 * device control and periodic setting, and hands each one to the inherited sendMsg with encryption
 * and queueing turned on. Every builder follows the same steps: fill a JSONObject with a "cmd"
 * code and its fields, print any JSONException, then send whatever was built as a string. The
 * connect, disconnect and password methods also update the shared socket thread through inherited
 * protected helpers. As a result, the thread's stored credentials and gateway flags follow the
 * most recent request.
 */
package cc.talletro.ihome.wan;

import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.sdk.UserNetSDK;
import cc.talletro.ihome.wan.util.StringUtil;

public class NetSDK extends UserNetSDK {

	/**
	 * 发送连接网关消息(userType=0)
	 * 
	 * @param appID
	 * @param appType
	 * @param gatewayId
	 * @param gatewayPass
	 */
	public static void sendConnectGwMsg(String appID, String appType, String gatewayId, String gatewayPass) {
		// Gateway-password login with userType "0": the user id and password are passed as null.
		sendConnectGwMsg(appID, appType, "0", gatewayId, gatewayPass, null, null);
	}

	/**
	 * 发送连接网关消息(userType=1)
	 * 
	 * @param appID
	 * @param appType
	 * @param gatewayId
	 * @param userId
	 * @param userPass
	 */
	@Deprecated
	public static void sendConnectGwMsg(String appID, String appType, String gatewayId, String userId, String userPass) {
		// User login with userType "1": the gateway password is null, and the user id and password
		// are carried instead.
		sendConnectGwMsg(appID, appType, "1", gatewayId, null, userId, userPass);
	}

	/**
	 * 发送连接网关消息
	 * 
	 * @param appID
	 * @param appType
	 * @param userType
	 * @param gatewayId
	 * @param gatewayPass
	 * @param userId
	 * @param userPass
	 */
	private static void sendConnectGwMsg(String appID, String appType, String userType, String gatewayId, String gatewayPass, String userId, String userPass) {
		// Stores the credentials on the socket thread before the message is built. The thread is
		// dereferenced without a null check, so init must have run first.
		initClientSocketParams(appID, appType, userType, gatewayId, gatewayPass, userId, userPass);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "03");
			jsonObj.put("appID", appID);
			jsonObj.put("appType", appType);
			jsonObj.put("userType", userType);
			// The single gateway entry is wrapped in a one-element array under "data".
			JSONObject gwJsonObj = new JSONObject();
			gwJsonObj.put("gwID", gatewayId);
			gwJsonObj.put("gwPwd", gatewayPass);
			gwJsonObj.put("userID", userId);
			gwJsonObj.put("userPwd", userPass);
			JSONArray gwJsonArr = new JSONArray();
			gwJsonArr.put(gwJsonObj);
			jsonObj.put("data", gwJsonArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Encrypted only if the thread already has a DES helper, and queued instead of sent if the
		// socket is not connected yet.
		sendMsg("03", jsonObj.toString(), true, true);
	}

	/**
	 * 发送断开网关消息
	 */
	public static void sendDisConnectGwMsg(String gatewayId) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "04");
			jsonObj.put("gwID", gatewayId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg("04", jsonObj.toString(), true, true);
		// Clears the thread's connected and certified gateway flags as soon as the request is sent
		// or queued, without waiting for any reply.
		disConnectGw();
	}

	/**
	 * 发送修改网关密码消息
	 */
	public static void sendChangeGwPwdMsg(String gatewayId, String gatewayOldPass, String gatewayNewPass) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "05");
			jsonObj.put("gwID", gatewayId);
			jsonObj.put("gwPwd", gatewayOldPass);
			jsonObj.put("data", gatewayNewPass);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg("05", jsonObj.toString(), true, true);
		// The new password is kept only as tempGwPwd on the thread; the old one travels only
		// inside the message.
		changeGwPwd(gatewayNewPass);
	}

	/**
	 * 发送刷新设备列表消息
	 * 
	 * @param gatewayId
	 * @param deviceId
	 */
	public static void sendRefreshDevListMsg(String gatewayId, String deviceId) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "11");
			jsonObj.put("gwID", gatewayId);
			// devID is left out when deviceId is null or empty, so the message then names only the
			// gateway.
			if (!StringUtil.isNullOrEmpty(deviceId)) {
				jsonObj.put("devID", deviceId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg("16", jsonObj.toString(), true, true);
	}

	/**
	 * 发送控制设备消息
	 */
	public static void sendControlDevMsg(String gatewayId, String deviceId, String deviceEP, String deviceEPType, String deviceEPData) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "12");
			jsonObj.put("gwID", gatewayId);
			jsonObj.put("devID", deviceId);
			jsonObj.put("ep", deviceEP);
			jsonObj.put("epType", deviceEPType);
			jsonObj.put("epData", deviceEPData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg("13", jsonObj.toString(), true, true);
	}

	/**
	 * 发送定时设备消息
	 * 
	 * @param gatewayId
	 * @param deviceId
	 * @param deviceEP
	 * @param deviceEPType
	 * @param period
	 */
	@Deprecated
	public static void sendPeriodDevMsg(String gatewayId, String deviceId, String deviceEP, String deviceEPType, int period) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "18");
			jsonObj.put("gwID", gatewayId);
			jsonObj.put("devID", deviceId);
			jsonObj.put("ep", deviceEP);
			jsonObj.put("epType", deviceEPType);
			// The period is sent as a decimal string, for example 30 becomes "30".
			jsonObj.put("epData", String.valueOf(period));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Passing null for cmd makes no difference, because sendMsg as shown never reads its cmd
		// argument.
		sendMsg(null, jsonObj.toString(), true, true);
	}
}
