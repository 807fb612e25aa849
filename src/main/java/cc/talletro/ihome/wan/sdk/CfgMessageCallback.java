/*
 * Configuration callbacks layered on ExtMessageCallback, matching most requests sent by CfgNetSDK.
 * They cover scene and linked-device bindings (set and get), device relation and signal-strength
 * queries, hardware version reports and join permission. Binding data arrives as raw JSONArray
 * values and query results as plain strings, left for the implementer to interpret.
 */
package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.json.JSONArray;

/**
 * The set binding callbacks carry returnData alongside the array, while the get callbacks carry
 * only the array.
 */
public interface CfgMessageCallback extends ExtMessageCallback {

	/**
	 * 设置场景信息回调
	 * 
	 * @param gatewayId
	 * @param deviceId
	 * @param returnData
	 * @param jsonArrScene
	 */
	public void SetBindSceneInfo(String gatewayId, String deviceId, String returnData, JSONArray jsonArrScene);

	/**
	 * 获取场景信息回调
	 * 
	 * @param gatewayId
	 * @param deviceId
	 * @param jsonArrScene
	 */
	public void GetBindSceneInfo(String gatewayId, String deviceId, JSONArray jsonArrScene);

	/**
	 * 设置联动设备信息回调
	 * 
	 * @param gatewayId
	 * @param deviceId
	 * @param returnData
	 * @param jsonArrDev
	 */
	public void SetBindDevInfo(String gatewayId, String deviceId, String returnData, JSONArray jsonArrDev);

	/**
	 * 获取联动设备信息回调
	 * 
	 * @param gatewayId
	 * @param deviceId
	 * @param jsonArrDev
	 */
	public void GetBindDevInfo(String gatewayId, String deviceId, JSONArray jsonArrDev);

	/**
	 * 查询设备关系回调
	 * 
	 * @param gatewayId
	 * @param deviceId
	 * @param relationInfo
	 */
	public void QueryDevRelaInfo(String gatewayId, String deviceId, String relationInfo);

	/**
	 * 查询设备信号强度回调
	 * 
	 * @param gatewayId
	 * @param deviceId
	 * @param deviceRssi
	 */
	public void QueryDevRssiInfo(String gatewayId, String deviceId, String deviceRssi);

	/**
	 * 设备硬件版本号回调
	 * 
	 * @param gatewayId
	 * @param deviceId
	 * @param deviceHardVer
	 * @param softHardVer
	 */
	public void DeviceHardData(String gatewayId, String deviceId, String deviceHardVer, String softHardVer);

	/**
	 * 许可设备进入回调
	 * 
	 * @param gatewayId
	 * @param deviceId
	 * @param returnData
	 */
	public void PermitDevJoin(String gatewayId, String deviceId, String returnData);
}
