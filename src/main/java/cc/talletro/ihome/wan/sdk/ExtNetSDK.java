package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;

/**
 * 网关二次开发命令
 * 
 */
public class ExtNetSDK extends BasicNetSDK {

	/**
	 * 20 配置设备红外码命令下发
	 * 
	 * @param gwID
	 *            网关ID
	 * @param mode
	 *            命令模式，set，设置单个设备红外
	 * @param devID
	 *            设备ID
	 * @param ep
	 *            设备子节点ep
	 * @param irType
	 *            设备类型
	 * @param data
	 *            红外码
	 */
	public static void sendSetDevIRMsg(String gwID, String mode, String devID, String ep, String irType, JSONArray data) {
		// The same cmd string goes into the "cmd" field and is the first argument to sendMsg, so
		// both must change together. Each method in this class follows this pattern with its own
		// number.
		String cmd = "20";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("gwID", gwID);
			jsonObj.put("devID", devID);
			jsonObj.put("ep", ep);
			jsonObj.put("mode", mode);
			jsonObj.put("irType", irType);
			// The data array is put without a null check, unlike the guarded fields in other
			// commands.
			jsonObj.put("data", data);
		} catch (JSONException e) {
			// A JSONException is only printed. Execution then falls through and sends whatever
			// fields were put before the failure, so a partial message can still go out.
			e.printStackTrace();
		}
		// The message is sent even if building it failed, because the send sits outside the try
		// block.
		sendMsg(cmd, jsonObj.toString(), true, true);
	}

	/**
	 * 21 配置设备基本信息下发
	 * 
	 * @param gwID
	 *            网关ID
	 * @param mode
	 *            命令模式，1，增加（不覆盖）、create、new；2，修改（）update、edit；3，删除、delete、del
	 * @param devID
	 *            设备ID
	 * @param ep
	 *            设备子节点ep
	 * @param type
	 *            设备类型，可缺失，默认继承原有属性
	 * @param name
	 *            设备别名，可缺失，默认继承原有属性
	 * @param category
	 *            设备类别
	 * @param roomID
	 *            房间ID
	 * @param epType
	 *            设备子节点ep类型，可缺失
	 * @param epName
	 *            设备子节点ep名
	 * @param epStatus
	 *            设备子节点ep状态
	 */
	public static void sendSetDevMsg(String gwID, String mode, String devID, String ep, String type, String name, String category, String roomID,
			String epType, String epName, String epStatus) {
		// Only cmd, gwID, mode and devID are always written. Every later field is left out of the
		// message when its argument is null, so callers pass null to leave that field unset.
		String cmd = "21";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("gwID", gwID);
			jsonObj.put("mode", mode);
			jsonObj.put("devID", devID);
			// The null guards keep optional fields absent from the JSON rather than written with
			// no value. Removing a guard changes what the gateway receives for omitted arguments.
			if (ep != null)
				jsonObj.put("ep", ep);
			if (type != null)
				jsonObj.put("type", type);
			if (name != null)
				jsonObj.put("name", name);
			if (category != null)
				jsonObj.put("category", category);
			if (roomID != null)
				jsonObj.put("roomID", roomID);
			if (epType != null)
				jsonObj.put("epType", epType);
			if (epName != null)
				jsonObj.put("epName", epName);
			if (epStatus != null)
				jsonObj.put("epStatus", epStatus);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg(cmd, jsonObj.toString(), true, true);
	}

	/**
	 * 22 配置房间信息下发
	 * 
	 * @param gwID
	 *            网关ID
	 * @param mode
	 *            命令模式，1，增加（不覆盖）、create、new；2，修改（）update、edit；3，删除、delete、del
	 * @param roomID
	 *            房间ID
	 * @param name
	 *            房间名
	 * @param icon
	 *            房间标识
	 * @param count
	 *            房间内设备的数量
	 */
	public static void sendSetRoomMsg(String gwID, String mode, String roomID, String name, String icon, String count) {
		// roomID is optional here even though it identifies the room. A null roomID produces a
		// message with only cmd, gwID, mode and whichever of name, icon or count are given.
		String cmd = "22";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("gwID", gwID);
			jsonObj.put("mode", mode);
			if (roomID != null)
				jsonObj.put("roomID", roomID);
			if (name != null)
				jsonObj.put("name", name);
			if (icon != null)
				jsonObj.put("icon", icon);
			// count is passed and written as a string, not a number, so no numeric check or
			// conversion happens before sending.
			if (count != null)
				jsonObj.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg(cmd, jsonObj.toString(), true, true);
	}

	/**
	 * 23 配置场景信息下发
	 * 
	 * @param gwID
	 *            网关ID
	 * @param mode
	 *            命令模式，1，增加（不覆盖）、create、new；2，修改（）update、edit；3，删除、delete、del
	 * @param sceneID
	 *            场景ID
	 * @param name
	 *            场景名称
	 * @param icon
	 *            场景图标类型标识
	 * @param status
	 *            场景状况
	 */
	public static void sendSetSceneMsg(String gwID, String mode, String sceneID, String name, String icon, String status) {
		// The body follows the same shape as command 22: the fixed fields first, then each
		// non-null optional field.
		String cmd = "23";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("gwID", gwID);
			jsonObj.put("mode", mode);
			if (sceneID != null)
				jsonObj.put("sceneID", sceneID);
			if (name != null)
				jsonObj.put("name", name);
			if (icon != null)
				jsonObj.put("icon", icon);
			if (status != null)
				jsonObj.put("status", status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg(cmd, jsonObj.toString(), true, true);
	}

	/**
	 * 24 配置场景任务信息下发
	 * 
	 * @param gwID
	 *            网关ID
	 * @param sceneID
	 *            场景ID
	 * @param devID
	 *            设备ID
	 * @param type
	 *            设备类型，可缺失，默认继承原有属性
	 * @param ep
	 *            设备子节点ep
	 * @param epType
	 *            设备子节点ep类型
	 * @param data
	 *            设备子节点ep参数
	 */
	public static void sendSetTaskMsg(String gwID, String sceneID, String devID, String type, String ep, String epType, JSONArray data) {
		// Unlike commands 21 to 23, every field here is put unconditionally, including type,
		// although its doc calls it optional.
		String cmd = "24";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("gwID", gwID);
			jsonObj.put("sceneID", sceneID);
			jsonObj.put("devID", devID);
			jsonObj.put("type", type);
			jsonObj.put("ep", ep);
			jsonObj.put("epType", epType);
			jsonObj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg(cmd, jsonObj.toString(), true, true);
	}

	/**
	 * 25 配置网关摄像机信息下发
	 * 
	 * @param gwID
	 *            网关ID
	 * @param mode
	 *            命令模式，1，增加（不覆盖）、create、new；2，修改（）update、edit；3，删除、delete、del
	 * @param monitorID
	 *            摄像机ID
	 * @param type
	 *            设备类型(上报时 此项勿填)
	 * @param name
	 *            设备名称
	 * @param host
	 *            设备ip
	 * @param port
	 *            服务端口
	 * @param user
	 *            连接用户名
	 * @param pwd
	 *            连接密码
	 * @param stream
	 *            子码流1和子码流2
	 */
	@Deprecated
	public static void sendSetMonitorMsg(String gwID, String mode, String monitorID, String type, String name, String host, String port, String user,
			String pwd, String stream) {
		// The credentials user and pwd go into the JSON in plain form whenever they are non-null.
		String cmd = "25";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("gwID", gwID);
			jsonObj.put("mode", mode);
			if (monitorID != null)
				jsonObj.put("monitorID", monitorID);
			if (type != null)
				jsonObj.put("type", type);
			if (name != null)
				jsonObj.put("name", name);
			if (host != null)
				jsonObj.put("host", host);
			if (port != null)
				jsonObj.put("port", port);
			if (user != null)
				jsonObj.put("user", user);
			if (pwd != null)
				jsonObj.put("pwd", pwd);
			if (stream != null)
				jsonObj.put("stream", stream);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg(cmd, jsonObj.toString(), true, true);
	}

	/**
	 * 26 查询房间信息
	 * 
	 * @param gwID
	 *            网关ID
	 */
	public static void sendGetRoomMsg(String gwID) {
		// Query commands 26, 27, 29 and 32 carry only cmd and gwID.
		String cmd = "26";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("gwID", gwID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg(cmd, jsonObj.toString(), true, true);
	}

	/**
	 * 27 查询场景信息
	 * 
	 * @param gwID
	 *            网关ID
	 */
	public static void sendGetSceneMsg(String gwID) {
		String cmd = "27";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("gwID", gwID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg(cmd, jsonObj.toString(), true, true);
	}

	/**
	 * 28 查询任务信息
	 * 
	 * @param gwID
	 *            网关ID
	 * @param version
	 *            网关场景版本号
	 * @param sceneID
	 *            场景ID
	 */
	public static void sendGetTaskMsg(String gwID, String version, String sceneID) {
		// version is always put, but sceneID is included only when non-null. Passing null sceneID
		// leaves the query without a scene filter field.
		String cmd = "28";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("gwID", gwID);
			jsonObj.put("version", version);
			if (sceneID != null)
				jsonObj.put("sceneID", sceneID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg(cmd, jsonObj.toString(), true, true);
	}

	/**
	 * 29 查网关摄像机信息
	 * 
	 * @param gwID
	 *            网关ID
	 */
	@Deprecated
	public static void sendGetMonitorMsg(String gwID) {
		String cmd = "29";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("gwID", gwID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg(cmd, jsonObj.toString(), true, true);
	}

	/**
	 * 30 查询设备红外码命令下发
	 * 
	 * @param gwID
	 *            网关ID
	 * @param devID
	 *            设备ID
	 * @param ep
	 *            设备子节点ep
	 * @param mode
	 *            命令模式，set，设置单个设备红外；del，删除单个设备红外
	 */
	public static void sendGetDevIRMsg(String gwID, String devID, String ep, String mode) {
		String cmd = "30";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("gwID", gwID);
			jsonObj.put("devID", devID);
			// ep is optional here but required in command 20. mode is put after ep, and the field
			// order within the object has no effect on how a JSON object is read.
			if (ep != null)
				jsonObj.put("ep", ep);
			jsonObj.put("mode", mode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg(cmd, jsonObj.toString(), true, true);
	}

	/**
	 * 31 配置定时场景信息下发
	 * 
	 * @param gwID
	 *            网关ID
	 * @param mode
	 *            命令模式，1，增加（不覆盖）、create、new；2，修改（）update、edit；3，删除、delete、del
	 * @param groupID
	 *            场景组ID
	 * @param groupName
	 *            场景组名称，可缺失
	 * @param status
	 *            场景组状态，可缺失
	 * @param data
	 *            场景组成员信息列表
	 */
	public static void sendSetTimerSceneMsg(String gwID, String mode, String groupID, String groupName, String status, JSONArray data) {
		// groupID, groupName and status are omitted when null. data is always put, so callers
		// supply the member list even when only renaming or deleting a group.
		String cmd = "31";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("gwID", gwID);
			jsonObj.put("mode", mode);
			if (groupID != null)
				jsonObj.put("groupID", groupID);
			if (groupName != null)
				jsonObj.put("groupName", groupName);
			if (status != null)
				jsonObj.put("status", status);
			jsonObj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg(cmd, jsonObj.toString(), true, true);
	}

	/**
	 * 32 查询定时场景信息
	 * 
	 * @param gwID
	 *            网关ID
	 */
	public static void sendGetTimerSceneMsg(String gwID) {
		String cmd = "32";
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", cmd);
			jsonObj.put("gwID", gwID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg(cmd, jsonObj.toString(), true, true);
	}

}
