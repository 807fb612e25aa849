/*
 * Builds configuration commands for a gateway's devices: scene and linked-device bindings,
 * relation and signal queries, blinking and join permission. Each method fills a JSONObject with a
 * cmd code plus gwID and usually devID, prints and otherwise ignores any JSONException, and passes
 * the text to the inherited sendMsg. Encryption and queueing are always on.
 */
package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;

public class CfgNetSDK extends ExtNetSDK {

	/**
	 * 发送设置场景报文
	 */
	public static void sendSetBindSceneMsg(String gatewayId, String mode, String deviceId, String type, JSONArray jsonArrScene) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "51");
			jsonObj.put("gwID", gatewayId);
			jsonObj.put("mode", mode);
			jsonObj.put("devID", deviceId);
			// type and data are optional: a null type or array leaves that key out, while mode and
			// devID are always put.
			if (type != null) {
				jsonObj.put("type", type);
			}
			if (jsonArrScene != null) {
				jsonObj.put("data", jsonArrScene);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg("51", jsonObj.toString(), true, true);
	}

	/**
	 * 发送获取场景报文
	 */
	public static void sendGetBindSceneMsg(String gatewayId, String deviceId) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "52");
			jsonObj.put("gwID", gatewayId);
			jsonObj.put("devID", deviceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg("52", jsonObj.toString(), true, true);
	}

	/**
	 * 发送设置联动设备报文
	 */
	public static void sendSetBindDevMsg(String gatewayId, String mode, String deviceId, String type, JSONArray jsonArrDev) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "53");
			jsonObj.put("gwID", gatewayId);
			jsonObj.put("mode", mode);
			jsonObj.put("devID", deviceId);
			// Same optional handling as the scene binding: a null type or array omits that key.
			if (type != null) {
				jsonObj.put("type", type);
			}
			if (jsonArrDev != null) {
				jsonObj.put("data", jsonArrDev);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg("53", jsonObj.toString(), true, true);
	}

	/**
	 * 发送获取联动设备报文
	 */
	public static void sendGetBindDevMsg(String gatewayId, String deviceId) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "54");
			jsonObj.put("gwID", gatewayId);
			jsonObj.put("devID", deviceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg("54", jsonObj.toString(), true, true);
	}

	/**
	 * 发送查询设备关系报文
	 */
	public static void sendQueryDevRelaMsg(String gatewayId, String deviceId) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "55");
			jsonObj.put("gwID", gatewayId);
			jsonObj.put("devID", deviceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg("55", jsonObj.toString(), true, true);
	}

	/**
	 * 发送查询设备信号强度报文
	 */
	public static void sendQueryDevRssiMsg(String gatewayId, String deviceId) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "56");
			jsonObj.put("gwID", gatewayId);
			jsonObj.put("devID", deviceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg("56", jsonObj.toString(), true, true);
	}

	/**
	 * 发送设备闪灯报文
	 */
	public static void sendMakeDevBlinkMsg(String gatewayId, String deviceId, String blinkTime) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "58");
			jsonObj.put("gwID", gatewayId);
			jsonObj.put("devID", deviceId);
			// The blink time is sent exactly as given, as a string under "data".
			jsonObj.put("data", blinkTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Passing null for cmd does not change delivery, because sendMsg never reads the cmd
		// argument.
		sendMsg(null, jsonObj.toString(), true, true);
	}

	/**
	 * 发送允许设备入网报文
	 */
	public static void sendPermitDevJoinMsg(String gatewayId, String deviceId, String joinTime) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "59");
			jsonObj.put("gwID", gatewayId);
			// devID is left out only when deviceId is null. An empty string is still sent, unlike
			// the null-or-empty check in NetSDK's refresh message.
			if (deviceId != null) {
				jsonObj.put("devID", deviceId);
			}
			jsonObj.put("data", joinTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Queued while disconnected and encrypted when a DES helper exists, like every other
		// command here.
		sendMsg("59", jsonObj.toString(), true, true);
	}
}
