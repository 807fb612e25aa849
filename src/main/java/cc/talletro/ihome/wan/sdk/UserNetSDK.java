package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;

/**
 * 网关用户管理业务命令发送接口，用户获取网关二次开发用户管理命令类型
 * 
 */
public class UserNetSDK extends OptNetSDK {
	
	/**
	 * 90 广播聊天内信息
	 * @param gwID	主网关ID
	 * @param from	发送主体ID
	 * @param alias	发送主体别名
	 * @param time	发送主体发送时间
	 * @param data	发送数据
	 */
	public static void sendPushUserChatAllMsg(String gwID, String userType, String userID, String from, String alias, String time, String data) {
		// userType and userID are skipped when null. from, alias, time and data are always put, so
		// they are expected from every caller.
		String cmd = "90";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("gwID", gwID);
			if(userType != null)
				jsonObj.put("userType", userType);
			if(userID != null)
				jsonObj.put("userID", userID);
			jsonObj.put("from", from);
			jsonObj.put("alias", alias);
			jsonObj.put("time", time);
			jsonObj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg(cmd, jsonObj.toString(), true, true);
	}

	/**
	 * 91 指定发送聊天内信息
	 * @param gwID	主网关ID
	 * @param from	发送主体ID
	 * @param alias	发送主体别名
	 * @param to	接收主体ID
	 * @param time	发送主体发送时间
	 * @param data	发送数据
	 */
	public static void sendPushUserChatSomeMsg(String gwID, String userType, String userID, String from, String alias, String to, String time, String data) {
		// This is the same as command 90 plus the always-present to field naming the receiver.
		// Broadcast versus targeted delivery is chosen by the cmd value, not by whether to is
		// present.
		String cmd = "91";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("gwID", gwID);
			if(userType != null)
				jsonObj.put("userType", userType);
			if(userID != null)
				jsonObj.put("userID", userID);
			jsonObj.put("from", from);
			jsonObj.put("alias", alias);
			jsonObj.put("to", to);
			jsonObj.put("time", time);
			jsonObj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole object is serialized once with toString() and sent after the try block, even
		// if a put failed.
		sendMsg(cmd, jsonObj.toString(), true, true);
	}
}
