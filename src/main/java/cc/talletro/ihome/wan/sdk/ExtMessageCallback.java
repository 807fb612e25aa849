/*
 * Extended callbacks for rooms, devices, scenes, timer tasks, monitors and infrared codes, sitting
 * between BasicMessageCallback and CfgMessageCallback. Most come in set and get pairs: a set
 * callback delivers one new or updated item, and a get callback delivers the whole collection for
 * a gateway as a Set or JSONArray. Timer scene callbacks pass raw JSONArray task lists, while
 * device timer callbacks pass parsed TaskInfo sets together with the task fields as strings.
 */
package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.MonitorInfo;
import cc.talletro.ihome.wan.entity.RoomInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.ihome.wan.json.JSONArray;

import java.util.Set;

/**
 * Every callback except SetMonitorInfo names its gateway first. The device timer and infrared
 * callbacks add deviceId and deviceEP to identify the endpoint. SetDeviceIRInfo also carries a
 * returnMsg, while GetDeviceIRInfo carries only the code set.
 */
public interface ExtMessageCallback extends BasicMessageCallback {

	/**
	 * 新增或更新房间信息回调
	 * 
	 * @param gatewayId
	 * @param roomInfo
	 */
	public void SetRoomInfo(String gatewayId, RoomInfo roomInfo);

	/**
	 * 获取房间列表回调
	 * 
	 * @param gatewayId
	 * @param roomInfoSet
	 */
	public void GetRoomInfo(String gatewayId, Set<RoomInfo> roomInfoSet);

	/**
	 * 新增或更新设备信息回调
	 * 
	 * @param gatewayId
	 * @param deviceInfo
	 * @param deviceEPInfo
	 */
	public void SetDeviceInfo(String gatewayId, DeviceInfo deviceInfo, DeviceEPInfo deviceEPInfo);

	/**
	 * 新增或更新场景信息回调
	 * 
	 * @param gatewayId
	 * @param sceneInfo
	 */
	public void SetSceneInfo(String gatewayId, SceneInfo sceneInfo);

	/**
	 * 获取场景信息回调
	 * 
	 * @param gatewayId
	 * @param sceneInfoSet
	 */
	public void GetSceneInfo(String gatewayId, Set<SceneInfo> sceneInfoSet);

	/**
	 * 新增或更新定时处理(场景)回调
	 * 
	 * @param gatewayId
	 * 
	 * @param taskId
	 * 
	 * @param taskName
	 * 
	 * @param taskCount
	 * 
	 * @param taskEnable
	 * 
	 * @param taskList
	 * 
	 */
	public void SetTimerSceneInfo(String gatewayId, String taskId, String taskName, String taskCount, String taskEnable, JSONArray taskList);

	/**
	 * 获取定时处理(场景)回调
	 * 
	 * @param gatewayId
	 * 
	 * @param taskList
	 * 
	 */
	public void GetTimerSceneInfo(String gatewayId, JSONArray taskList);

	/**
	 * 定时处理(场景)报告回调
	 * 
	 * @param gatewayId
	 * 
	 * @param taskList
	 * 
	 */
	public void ReportTimerSceneInfo(String gatewayId, JSONArray taskList);

	/**
	 * 新增或更新定时处理(设备)回调
	 * 
	 * @param gatewayId
	 * 
	 * @param deviceId
	 * 
	 * @param deviceEP
	 * 
	 * @param taskId
	 * 
	 * @param taskName
	 * 
	 * @param taskCount
	 * 
	 * @param taskEnable
	 * 
	 * @param taskInfoSet
	 * 
	 */
	public void SetTaskInfo(String gatewayId, String deviceId, String deviceEP, String taskId, String taskName, String taskCount, String taskEnable, Set<TaskInfo> taskInfoSet);

	/**
	 * 获取定时处理(设备)回调
	 * 
	 * @param gatewayId
	 * @param deviceId
	 * @param deviceEP
	 * @param taskInfoSet
	 */
	public void GetTaskInfo(String gatewayId, String deviceId, String deviceEP, Set<TaskInfo> taskInfoSet);

	/**
	 * 新增或更新监控设备信息回调
	 * 
	 * @param monitorInfo
	 */
	public void SetMonitorInfo(MonitorInfo monitorInfo);

	/**
	 * 获取监控设备信息回调
	 * 
	 * @param gatewayId
	 * @param monitorInfoSet
	 */
	public void GetMonitorInfo(String gatewayId, Set<MonitorInfo> monitorInfoSet);

	/**
	 * 设置设备编码信息回调
	 * 
	 * @param gatewayId
	 * @param deviceId
	 * @param deviceEP
	 * @param deviceEPType
	 * @param returnMsg
	 * @param deviceIRSet
	 */
	public void SetDeviceIRInfo(String gatewayId, String deviceId, String deviceEP, String deviceEPType, String returnMsg, Set<DeviceIRInfo> deviceIRSet);

	/**
	 * 获取设备编码信息回调
	 * 
	 * @param gatewayId
	 * @param deviceId
	 * @param deviceEP
	 * @param deviceEPType
	 * @param deviceIRSet
	 */
	public void GetDeviceIRInfo(String gatewayId, String deviceId, String deviceEP, String deviceEPType, Set<DeviceIRInfo> deviceIRSet);
}
