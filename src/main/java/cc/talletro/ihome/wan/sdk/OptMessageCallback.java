package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.json.JSONArray;

/**
 * 网关业务层回调接口，用户网关二次开发网关业务命令类型
 * 
 * 
 */
public interface OptMessageCallback extends CfgMessageCallback {
	
	/**
	 * 推送时间区间段内的告警数量
	 * 
	 * @param gwID
	 *            网关ID
	 * @param userID
	 *            用户ID
	 * @param devID
	 *            设备ID
	 * @param number
	 *            告警数量
	 */
	void GetDevAlarmNum(String gwID, String userID, String devID, String number);

	/**
	 * 推送记录数据
	 * 
	 * @param gwID
	 *            网关ID
	 * @param userID
	 *            用户ID
	 * @param devID
	 *            设备ID
	 * @param data
	 *            记录数据
	 */
	void GetDevRecordInfo(String gwID, String userID, String devID, JSONArray data);
}
