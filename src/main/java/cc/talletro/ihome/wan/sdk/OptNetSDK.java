package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;

/**
 * 网关业务层业务命令发送接口，用户获取网关二次开发业务命令类型
 * 
 */
public class OptNetSDK extends CfgNetSDK {

	/**
	 * 61 查询时间区间段内的告警数量
	 * 
	 * @param gwID
	 *            网关ID
	 * @param userID
	 *            用户ID
	 * @param devID
	 *            设备ID，可缺失
	 * @param startTime
	 *            消息开始时间
	 * @param endTime
	 *            消息结束时间
	 */
	public static void sendGetDevAlarmNumMsg(String gwID, String userID, String devID, String startTime, String endTime) {
		// userID and devID are optional here, while startTime and endTime are always put.
		String cmd = "61";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("gwID", gwID);
			if (userID != null)
				jsonObj.put("userID", userID);
			if (devID != null)
				jsonObj.put("devID", devID);
			// The times are passed through as strings with no parsing. Their format and the order
			// of start before end are left to the caller.
			jsonObj.put("startTime", startTime);
			jsonObj.put("endTime", endTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This uses the same send path as the inherited commands. A JSONException earlier still
		// lets a partial message through.
		sendMsg(cmd, jsonObj.toString(), true, true);
	}

	/**
	 * 62 查询记录数据
	 * 
	 * @param gwID
	 *            网关ID
	 * @param mode
	 *            命令模式
	 * @param userID
	 *            用户ID
	 * @param devID
	 *            设备ID，可缺失
	 * @param startTime
	 *            消息开始时间
	 * @param endTime
	 *            消息结束时间
	 */
	public static void sendGetDevRecordMsg(String gwID, String mode, String userID, String devID, String startTime, String endTime) {
		// This matches command 61 but adds an always-present mode field after gwID.
		String cmd = "62";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("gwID", gwID);
			jsonObj.put("mode", mode);
			if (userID != null)
				jsonObj.put("userID", userID);
			if (devID != null)
				jsonObj.put("devID", devID);
			jsonObj.put("startTime", startTime);
			jsonObj.put("endTime", endTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg(cmd, jsonObj.toString(), true, true);
	}

}
