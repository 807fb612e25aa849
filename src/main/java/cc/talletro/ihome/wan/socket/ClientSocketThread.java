/*
 * Keeps a client connection to a server open, reads it line by line, optionally decodes each line,
 * parses it as JSON and routes it by its "cmd" field to the matching MessageCallback method. Each
 * pass of run connects to the host (falling back to DNS lookups through several public resolvers,
 * or going straight to a redirect address), registers, flushes pending messages, starts auto-login
 * and then reads until the stream ends or rcvFlag is cleared. handleRcvMsg and the auto-login
 * helper thread coordinate through the shared flags, tempSvrHost, reconnectTimes and the
 * messageCallback monitor.
 */
package cc.talletro.ihome.wan.socket;

import cc.talletro.ihome.wan.MessageCallback;
import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.MonitorInfo;
import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.entity.RoomInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.util.StringUtil;

import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;

import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

public class ClientSocketThread extends BaseSocketThread {

	public String appID;
	public String appType;
	public String gwID;
	/**
	 * Replaced by tempGwPwd when a "05" reply reports result 0; sent with each auto-login connect
	 * message.
	 */
	public String gwPwd;
	public String userID;
	public String userPwd;
	public String userType;
	/**
	 * Sent at the start of every connection pass, but only when the inherited desUtil is set.
	 */
	public RegisterInfo registerInfo;
	private final int DNS_CONNECT_TIMEOUT = 3000;
	/**
	 * Server address taken from a "03" reply with result 14; while non-null the next pass connects
	 * to it directly, with no DNS fallback. Cleared by any other "03" result.
	 */
	private String tempSvrHost;
	/**
	 * Receives every parsed event and also serves as the monitor that the auto-login thread waits
	 * on and that a successful "03" reply notifies.
	 */
	private final MessageCallback messageCallback;

	public ClientSocketThread(final MessageCallback messageCallback) {
		super("ClientSocketThread");
		this.messageCallback = messageCallback;
		this.svrMode = false;
	}

	/**
	 * Outer loop condition of run; once it is false the current pass finishes and the thread
	 * interrupts itself.
	 */
	public boolean runFlag = false;
	/**
	 * True while lines are being read; clearing it ends the read loop after the current line,
	 * stops the auto-login thread, and decides whether a failure is reported as -1.
	 */
	public boolean rcvFlag = false;
	/**
	 * Set only by a "03" reply with result 0; until then all other commands are dropped. Reset in
	 * the finally block of every pass.
	 */
	public boolean isConnectedGW = false;
	/**
	 * autoLogin starts its thread only while this is true; the thread holds it false while it
	 * works and sets it back to true when it ends.
	 */
	public boolean isCertifiedGW = false;
	/**
	 * Staged password, copied into gwPwd when "05" reports success and emptied when it reports
	 * failure.
	 */
	public String tempGwPwd = "";

	@Override
	public void run() {
		// Each iteration is one connection attempt; the finally block resets the flags and closes
		// the socket so the next pass starts fresh.
		while (runFlag) {
			try {
				sleep(200);
				String[] dnsServers = new String[] { "223.5.5.5",// 阿里云公共DNS
						"223.6.6.6",// 阿里云公共DNS
						"8.8.8.8"// Google Public DNS
				};
				sysPrintln("run--host=" + host + ";port=" + port + ";reconnectTimes=" + reconnectTimes);
				// Post-decrement checks the old value, so a count of 1 allows exactly one more
				// attempt and leaves 0 behind.
				if (host != null && port >= 0 && reconnectTimes-- > 0) {
					Socket socket = null;
					if (tempSvrHost == null) {
						socket = initSocket(host, port, false);
						if (socket == null || !socket.isConnected()) {
							// The direct connect failed, so the host is resolved through each DNS
							// server in turn and every returned address is tried, stopping at the
							// first connected socket. A failing address is printed and skipped; an
							// exception from dnsJava itself ends the pass through the outer catch.
							for (String dns : dnsServers) {
								Set<String> ipsSet = dnsJava(host, dns);
								for (String ip : ipsSet) {
									try {
										socket = initSocket(ip, port, true);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (socket != null && socket.isConnected()) {
										break;
									}
								}
								// Leaves the server loop as well once an address inside it
								// connected.
								if (socket != null && socket.isConnected()) {
									break;
								}
							}
						}
					} else {
						socket = initSocket(tempSvrHost, port, false);
					}
					if (desUtil != null) {
						NetSDK.sendRegisterMsg(registerInfo);
					}
					handleUnSendMsg();
					// Zeroing the budget means that when this connection ends the loop waits
					// instead of reconnecting, unless a "05" success or a "03" redirect refills
					// it.
					reconnectTimes = 0;
					if (messageCallback != null) {
						messageCallback.ConnectServer(0);
					}
					rcvFlag = true;
					// Auto-login retries every 30 s step, with the step counter wrapping at 180.5
					// s.
					autoLogin(30 * 1000, 180500L);
					String inputMsg = "";
					// readLine returning null means the server closed the stream.
					while (rcvFlag && isr != null) {
						inputMsg = isr.readLine();
						if (inputMsg == null) {
							break;
						}
						// 解析并处理返回信息
						handleRcvMsg(inputMsg);
					}
					sysPrintln("server closed");
					// Only an end-of-stream is reported here; when a handler cleared rcvFlag (e.g.
					// a result-14 redirect) the last line is non-null, so no -1 is sent.
					if (inputMsg == null) {
						if (messageCallback != null) {
							messageCallback.ConnectServer(-1);
						}
					}
				} else {
					// Nothing to connect to, or no attempts left: block through the inherited
					// waitLock for up to 180500 ms before checking again.
					waitLock(180500L);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Matches the message text, not the exception type. On a match the host list
				// rotates: with three hosts and hostIndex 2, ++hostIndex gives 3 and 3 % 3 gives
				// 0.
				if ("SocketException".equals(e.getMessage())) {
					if (hostArr != null) {
						hostIndex = ++hostIndex % hostArr.length;
						host = hostArr[hostIndex];
					} else {
						host = null;
					}
					// -1 is reported only if reading had already started on this connection.
					if (rcvFlag && messageCallback != null) {
						messageCallback.ConnectServer(-1);
					}
				} else {
					if (rcvFlag && messageCallback != null) {
						messageCallback.ConnectServer(-1);
					}
				}
			} finally {
				rcvFlag = false;
				isConnectedGW = false;
				closeSocket("runfinally");
			}
		}
		interrupt();
	}

	/**
	 * When isCertifiedGW is true, starts a thread that keeps sending the connect-gateway message
	 * and waits on the messageCallback monitor between sends. The wait grows by timeShort and is
	 * reduced modulo timeLong after each wait: with 30000 and 180500 the waits are 30000, 60000,
	 * …, 180000, then 210000, after which the counter drops to 29500 and continues 59500, and so
	 * on.
	 */
	private void autoLogin(final long timeShort, final long timeLong) {
		sysPrintln("autoLogin--isCertifiedGW=" + isCertifiedGW);
		if (isCertifiedGW) {
			// 重连前向服务器发个连接消息，并在此阻塞，服务器返回连接消息成功后，放行
			new Thread("auto-login") {
				@Override
				public void run() {
					long sleepTime = 0;
					try {
						while (true) {
							// Held false during the loop, so an autoLogin call made meanwhile
							// finds it false and starts no second thread.
							isCertifiedGW = false;
							NetSDK.sendConnectGwMsg(appID, appType, gwID, gwPwd);
							sleepTime += timeShort;
							sysPrintln("autoLogin--sleepTime=" + sleepTime);
							// wait requires the monitor; a "03" success calls notify on the same
							// object to end the wait early.
							synchronized (messageCallback) {
								messageCallback.wait(sleepTime);
							}
							sleepTime %= timeLong;
							// Stops once the reader has stopped or the gateway connection
							// succeeded.
							if (!rcvFlag || isConnectedGW) {
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Restored so that the next connection pass starts auto-login again.
						isCertifiedGW = true;
					}
				}
			}.start();
		}
	}

	/**
	 * Decodes the line when desUtil is set, parses it as JSON and dispatches on "cmd". Any
	 * exception, such as bad JSON, a missing "cmd" or a missing data array, is printed and passed
	 * to HandleException together with the current gwID field.
	 */
	private void handleRcvMsg(String inputMsg) {
		if (inputMsg != null) {
			try {
				if (desUtil != null) {
					inputMsg = desUtil.Decode(inputMsg);
				}
				sysPrintln("read<--" + inputMsg);
				JSONObject jsonObj = new JSONObject(inputMsg);
				String cmd = jsonObj.getString("cmd");
				// "00" is always ignored, and any other command except "03" is ignored until the
				// gateway connection has succeeded; cmd values not listed below fall through with
				// no callback.
				if (("03".equals(cmd) || isConnectedGW) && !"00".equals(cmd)) {

					if ("03".equals(cmd)) {
						// 网关连接结果
						GatewayInfo gwInfo = new GatewayInfo(jsonObj);
						int result = StringUtil.toInteger(gwInfo.getData());
						// On success: report it, mark the gateway as connected and certified, drop
						// any redirect, and wake the auto-login thread.
						if (result == 0) {
							messageCallback.ConnectGateway(result, gwInfo.getGwID(), gwInfo);
							isConnectedGW = true;
							isCertifiedGW = true;
							tempSvrHost = null;
							synchronized (messageCallback) {
								messageCallback.notify();
							}
						} else if (14 == result) {
							isConnectedGW = false;
							isCertifiedGW = true;
							tempSvrHost = gwInfo.getGwSerIP();
							if (tempSvrHost != null && tempSvrHost.equals(host)) {
								reconnectTimes = 0;
							} else {
								reconnectTimes = 1;
							}
							rcvFlag = false;
						} else {
							// Other failures are reported and the redirect is dropped;
							// isCertifiedGW keeps its value.
							messageCallback.ConnectGateway(result, gwInfo.getGwID(), gwInfo);
							isConnectedGW = false;
							tempSvrHost = null;
						}
					} else if ("04".equals(cmd)) {
						// 网关断开连接结果
						GatewayInfo gwInfo = new GatewayInfo(jsonObj);
						int result = StringUtil.toInteger(gwInfo.getData());
						messageCallback.DisConnectGateway(result, gwInfo.getGwID());
						// Only a successful disconnect clears both flags, so later reconnects skip
						// auto-login.
						if (result == 0) {
							isConnectedGW = false;
							isCertifiedGW = false;
						}
					} else if ("05".equals(cmd)) {
						// 网关数据同步完成
						GatewayInfo gwInfo = new GatewayInfo(jsonObj);
						int result = StringUtil.toInteger(gwInfo.getData());
						// Commits the staged password and refills the reconnect budget from the
						// base class.
						if (result == 0) {
							gwPwd = tempGwPwd;
							reconnectTimes = getReconnectTimes();
						} else {
							tempGwPwd = "";
						}
						messageCallback.GatewayData(result, gwInfo.getGwID());
					} else if ("13".equals(cmd)) {
						// 返回设备操作命令结果
						String gwID = jsonObj.optString("gwID", null);
						String devID = jsonObj.optString("devID", null);
						String devType = jsonObj.optString("type", null);
						DeviceEPInfo devEPInfo = new DeviceEPInfo(jsonObj);
						messageCallback.DeviceData(gwID, devID, devType, devEPInfo);
					} else if ("15".equals(cmd)) {
						// 网关下线
						GatewayInfo gwInfo = new GatewayInfo(jsonObj);
						messageCallback.GatewayDown(gwInfo.getGwID());
						isConnectedGW = false;
						// The gateway went offline, so auto-login restarts; until it succeeds,
						// every command except "03" is dropped.
						autoLogin(30 * 1000, 180500L);
					} else if ("16".equals(cmd)) {
						// 设备上线消息
						DeviceInfo devInfo = new DeviceInfo(jsonObj);
						// Each element of the data array becomes a DeviceEPInfo; entries that are
						// equal under the set's equality collapse into one.
						JSONArray jsonArr = devInfo.getData();
						int arrLen = jsonArr.length();
						Set<DeviceEPInfo> devEPInfoSet = new HashSet<DeviceEPInfo>();
						for (int i = 0; i < arrLen; i++) {
							JSONObject tempJsonObj = jsonArr.optJSONObject(i);
							DeviceEPInfo tempDevEPInfo = new DeviceEPInfo(tempJsonObj);
							devEPInfoSet.add(tempDevEPInfo);
						}
						messageCallback.DeviceUp(devInfo, devEPInfoSet);
						return;
					} else if ("17".equals(cmd)) {
						// 设备下线消息
						DeviceInfo devInfo = new DeviceInfo(jsonObj);
						messageCallback.DeviceDown(devInfo.getGwID(), devInfo.getDevID());
					} else if ("20".equals(cmd)) {
						// 设置设备遥控器信息
						String gwID = jsonObj.optString("gwID", null);
						String mode = jsonObj.optString("mode", null);
						String devID = jsonObj.optString("devID", null);
						String ep = jsonObj.optString("ep", null);
						String irType = jsonObj.optString("irType", null);
						JSONArray jsonArr = jsonObj.optJSONArray("data");
						// A missing "data" array gives zero elements, and an empty set is still
						// delivered.
						int arrLen = jsonArr == null ? 0 : jsonArr.length();
						Set<DeviceIRInfo> devIRInfoSet = new HashSet<DeviceIRInfo>();
						for (int i = 0; i < arrLen; i++) {
							JSONObject tempJsonObj = jsonArr.getJSONObject(i);
							DeviceIRInfo tempDevIRInfo = new DeviceIRInfo(tempJsonObj);
							devIRInfoSet.add(tempDevIRInfo);
						}
						messageCallback.SetDeviceIRInfo(gwID, mode, devID, ep, irType, devIRInfoSet);
					} else if ("21".equals(cmd)) {
						// 设置设备信息
						String mode = jsonObj.optString("mode", null);
						DeviceInfo devInfo = new DeviceInfo(jsonObj);
						DeviceEPInfo devEPInfo = new DeviceEPInfo(jsonObj);
						messageCallback.SetDeviceInfo(mode, devInfo, devEPInfo);
					} else if ("22".equals(cmd)) {
						// 处理房间信息更改消息
						String mode = jsonObj.optString("mode", null);
						RoomInfo roomInfo = new RoomInfo(jsonObj);
						messageCallback.SetRoomInfo(mode, roomInfo);
					} else if ("23".equals(cmd)) {
						// 处理场景信息更改消息
						String mode = jsonObj.optString("mode", null);
						SceneInfo sceneInfo = new SceneInfo(jsonObj);
						messageCallback.SetSceneInfo(mode, sceneInfo);
					} else if ("24".equals(cmd)) {
						// 处理任务信息更改消息
						TaskInfo taskInfo = new TaskInfo(jsonObj);
						String gwID = taskInfo.getGwID();
						String version = taskInfo.getVersion();
						String sceneID = taskInfo.getSceneID();
						String devID = taskInfo.getDevID();
						String type = taskInfo.getType();
						String ep = taskInfo.getEp();
						String epType = taskInfo.getEpType();
						// Every child task is given the parent's seven context fields so that each
						// set entry stands on its own.
						JSONArray jsonArr = taskInfo.getData();
						int arrLen = jsonArr.length();
						Set<TaskInfo> taskInfoSet = new HashSet<TaskInfo>();
						for (int i = 0; i < arrLen; i++) {
							TaskInfo tempTaskInfo = new TaskInfo(jsonArr.getJSONObject(i));
							tempTaskInfo.setGwID(gwID);
							tempTaskInfo.setVersion(version);
							tempTaskInfo.setSceneID(sceneID);
							tempTaskInfo.setDevID(devID);
							tempTaskInfo.setType(type);
							tempTaskInfo.setEp(ep);
							tempTaskInfo.setEpType(epType);
							taskInfoSet.add(tempTaskInfo);
						}
						messageCallback.SetTaskInfo(gwID, version, sceneID, devID, type, ep, epType, taskInfoSet);
						return;
					} else if ("25".equals(cmd)) {
						// 处理监控信息更改消息
						MonitorInfo monitorInfo = new MonitorInfo(jsonObj);
						messageCallback.SetMonitorInfo(monitorInfo);
					} else if ("26".equals(cmd)) {
						// 返回房间信息
						RoomInfo roomInfo = new RoomInfo(jsonObj);
						String gwID = roomInfo.getGwID();
						JSONArray jsonArr = roomInfo.getData();
						int arrLen = jsonArr.length();
						Set<RoomInfo> roomInfoSet = new HashSet<RoomInfo>();
						for (int i = 0; i < arrLen; i++) {
							RoomInfo tempRoomInfo = new RoomInfo(jsonArr.getJSONObject(i));
							tempRoomInfo.setGwID(gwID);
							roomInfoSet.add(tempRoomInfo);
						}
						messageCallback.GetRoomInfo(gwID, roomInfoSet);
						return;
					} else if ("27".equals(cmd)) {
						// 返回场景信息
						SceneInfo sceneInfo = new SceneInfo(jsonObj);
						String gwID = sceneInfo.getGwID();
						JSONArray jsonArr = sceneInfo.getData();
						int arrLen = jsonArr.length();
						Set<SceneInfo> sceneInfoSet = new HashSet<SceneInfo>();
						for (int i = 0; i < arrLen; i++) {
							SceneInfo tempSceneInfo = new SceneInfo(jsonArr.getJSONObject(i));
							tempSceneInfo.setGwID(gwID);
							sceneInfoSet.add(tempSceneInfo);
						}
						messageCallback.GetSceneInfo(gwID, sceneInfoSet);
						return;
					} else if ("28".equals(cmd)) {
						// 返回任务信息
						TaskInfo taskInfo = new TaskInfo(jsonObj);
						String gwID = taskInfo.getGwID();
						String version = taskInfo.getVersion();
						String sceneID = taskInfo.getSceneID();
						JSONArray jsonArr = taskInfo.getData();
						int arrLen = jsonArr.length();
						Set<TaskInfo> taskInfoSet = new HashSet<TaskInfo>();
						for (int i = 0; i < arrLen; i++) {
							// Only gwID and version are copied onto the children here; sceneID is
							// passed to the callback separately.
							TaskInfo tempTaskInfo = new TaskInfo(jsonArr.getJSONObject(i));
							tempTaskInfo.setGwID(gwID);
							tempTaskInfo.setVersion(version);
							taskInfoSet.add(tempTaskInfo);
						}
						messageCallback.GetTaskInfo(gwID, version, sceneID, taskInfoSet);
						return;
					} else if ("29".equals(cmd)) {
						// 返回监控信息
						MonitorInfo monitorInfo = new MonitorInfo(jsonObj);
						String gwID = monitorInfo.getGwID();
						JSONArray jsonArr = monitorInfo.getData();
						int arrLen = jsonArr.length();
						Set<MonitorInfo> monitorInfoSet = new HashSet<MonitorInfo>();
						for (int i = 0; i < arrLen; i++) {
							MonitorInfo tempMonitorInfo = new MonitorInfo(jsonArr.getJSONObject(i));
							tempMonitorInfo.setGwID(gwID);
							monitorInfoSet.add(tempMonitorInfo);
						}
						messageCallback.GetMonitorInfo(gwID, monitorInfoSet);
						return;
					} else if ("30".equals(cmd)) {
						// 返回设备遥控器信息
						String gwID = jsonObj.optString("gwID", null);
						String devID = jsonObj.optString("devID", null);
						String ep = jsonObj.optString("ep", null);
						String mode = jsonObj.optString("mode", null);
						JSONArray jsonArr = jsonObj.optJSONArray("data");
						// As with "20", a missing array yields an empty set rather than an error.
						int arrLen = jsonArr == null ? 0 : jsonArr.length();
						Set<DeviceIRInfo> devIRInfoSet = new HashSet<DeviceIRInfo>();
						for (int i = 0; i < arrLen; i++) {
							JSONObject tempJsonObj = jsonArr.getJSONObject(i);
							DeviceIRInfo tempDevIRInfo = new DeviceIRInfo(tempJsonObj);
							devIRInfoSet.add(tempDevIRInfo);
						}
						messageCallback.GetDeviceIRInfo(gwID, devID, ep, mode, devIRInfoSet);
						return;
					} else if ("31".equals(cmd)) {
						//设置定时场景结果
						String mode = jsonObj.optString("mode",null);
						SceneInfo sceneInfo = new SceneInfo(jsonObj);
						messageCallback.SetTimerSceneInfo(sceneInfo.getGwID(),mode
								,sceneInfo.getGroupID(),sceneInfo.getGroupName(),sceneInfo.getStatus(),sceneInfo.getData());
					} else if ("32".equals(cmd)) {
						//返回定时场景信息
						SceneInfo sceneInfo = new SceneInfo(jsonObj);
						messageCallback.GetTimerSceneInfo(sceneInfo.getGwID(),sceneInfo.getData());
					} else if ("33".equals(cmd)) {
						//上报定时场景执行结果
						SceneInfo sceneInfo = new SceneInfo(jsonObj);
						messageCallback.ReportTimerSceneInfo(sceneInfo.getGwID(),sceneInfo.getData());
					} else if ("51".equals(cmd)) {
						//设置绑定场景信息
						String mode = jsonObj.optString("mode",null);
						DeviceInfo devInfo = new DeviceInfo(jsonObj);
						messageCallback.SetBindSceneInfo(devInfo.getGwID(),mode,devInfo.getDevID(),devInfo.getData());
					} else if ("52".equals(cmd)){
						//返回绑定场景信息
						DeviceInfo devInfo = new DeviceInfo(jsonObj);
						messageCallback.GetBindSceneInfo(devInfo.getGwID(),devInfo.getDevID(),devInfo.getData());
					} else if ("53".equals(cmd)){
						//设置绑定设备信息
						String mode = jsonObj.optString("mode",null);
						DeviceInfo devInfo = new DeviceInfo(jsonObj);
						messageCallback.SetBindDevInfo(devInfo.getGwID(),mode,devInfo.getDevID(),devInfo.getData());
					} else if ("54".equals(cmd)){
						//返回绑定设备信息
						DeviceInfo devInfo = new DeviceInfo(jsonObj);
						messageCallback.GetBindDevInfo(devInfo.getGwID(),devInfo.getDevID(),devInfo.getData());
					} else if ("55".equals(cmd)){
						//返回开关类设备的继电器状态
						DeviceInfo devInfo = new DeviceInfo(jsonObj);
						// The callback gets the first element of the data array as a string; an
						// empty array throws and ends up in HandleException.
						messageCallback.QueryDevRelaInfo(devInfo.getGwID(),devInfo.getDevID(),devInfo.getData().getString(0));
					} else if ("56".equals(cmd)){
						//返回设备信号强度
						DeviceInfo devInfo = new DeviceInfo(jsonObj);
						messageCallback.QueryDevRssiInfo(devInfo.getGwID(),devInfo.getDevID(),devInfo.getData().getString(0));
					} else if ("57".equals(cmd)){
						//返回硬件数据
						DeviceInfo devInfo = new DeviceInfo(jsonObj);
						messageCallback.DeviceHardData(devInfo.getGwID(),devInfo.getDevID(),devInfo.getType(),devInfo.getData().getString(0));
					} else if ("59".equals(cmd)){
						//允许入网
						DeviceInfo devInfo = new DeviceInfo(jsonObj);
						messageCallback.PermitDevJoin(devInfo.getGwID(),devInfo.getDevID(),devInfo.getData().getString(0));
					} else if ("61".equals(cmd)){
						//获取设备报警次数
						String userID = jsonObj.optString("userID",null);
						DeviceInfo devInfo = new DeviceInfo(jsonObj);
						messageCallback.GetDevAlarmNum(devInfo.getGwID(),userID,devInfo.getDevID(),devInfo.getData().getString(0));
					} else if ("62".equals(cmd)){
						//获取设备上报记录
						String mode = jsonObj.optString("mode",null);
						String count = jsonObj.optString("count",null);
						DeviceInfo devInfo = new DeviceInfo(jsonObj);
						messageCallback.GetDevRecordInfo(devInfo.getGwID(),mode,count,devInfo.getData());
					} else if ("90".equals(cmd) || "91".equals(cmd) || "92".equals(cmd)){
						//网关转发用户消息
						String gwID = jsonObj.optString("gwID",null);
						String userType = jsonObj.optString("userType",null);
						String userID = jsonObj.optString("userID",null);
						String from = jsonObj.optString("from",null);
						String alias = jsonObj.optString("alias",null);
						String to = jsonObj.optString("to",null);
						String time = jsonObj.optString("time",null);
						String data = jsonObj.optString("data",null);
						if ("90".equals(cmd)) {
							messageCallback.PushUserChatAll(gwID,userType,userID,from,alias,time,data);
						} else if ("91".equals(cmd)){
							messageCallback.PushUserChatSome(gwID,userType,userID,from,alias,to,time,data);
						} else if ("92".equals(cmd)){
							messageCallback.PushUserChatMsg(gwID,userType,userID,from,alias,time,data);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				messageCallback.HandleException(gwID, e);
			}
		}
	}

	/**
	 * Resolves the A records of host through the given DNS server, using a 3-second resolver
	 * timeout, and returns their text form (IPv4 addresses) as a set. A failed lookup prints the
	 * error and returns an empty set, so the caller moves on to the next server; a malformed host
	 * name throws TextParseException.
	 */
	public static Set<String> dnsJava(String host, String DNSServer) throws TextParseException, UnknownHostException {
		Set<String> ips = new HashSet<String>();
		Resolver simpleResolver = new SimpleResolver(DNSServer);
		simpleResolver.setTimeout(3);
		Lookup lookup = new Lookup(host, Type.A);
		lookup.setResolver(simpleResolver);
		lookup.run();
		if (lookup.getResult() != Lookup.SUCCESSFUL) {
			System.out.println("ERROR: " + lookup.getErrorString());
		} else {
			Record[] answers = lookup.getAnswers();
			for (Record rec : answers) {
				ips.add(rec.rdataToString());
			}
		}
		return ips;
	}

}
