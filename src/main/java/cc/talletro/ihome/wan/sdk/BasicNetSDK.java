/*
 * Static facade over a single ClientSocketThread held in a private static field. init creates and
 * starts the thread, connect and reconnect point it at servers and wake it, and disconnect and
 * uninit tear it down. sendMsg either writes straight through the thread or queues messages while
 * it is not connected. Most methods return 0 on success, and -1 when the thread is missing or the
 * input is rejected. The class also offers a UDP multicast search for gateways on the local
 * network and a format check for gateway IDs, while subclasses add command builders that all end
 * in sendMsg.
 */
package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.MessageCallback;
import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.socket.ClientSocketThread;
import cc.talletro.ihome.wan.util.ConstUtil;
import cc.talletro.ihome.wan.util.StringUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BasicNetSDK {

	/**
	 * The only shared state: null before init and after uninit, and checked by almost every method
	 * before use.
	 */
	private static ClientSocketThread clientSocketThread = null;

	/**
	 * Copies connection credentials into the thread's fields for later use. It does not check for
	 * null, so init must come first.
	 */
	protected static void initClientSocketParams(String appID, String appType, String userType, String gatewayId, String gatewayPass, String userId, String userPass) {
		clientSocketThread.appID = appID;
		clientSocketThread.appType = appType;
		clientSocketThread.userType = userType;
		clientSocketThread.gwID = gatewayId;
		clientSocketThread.gwPwd = gatewayPass;
		clientSocketThread.userID = userId;
		clientSocketThread.userPwd = userPass;
	}

	/**
	 * 检测SocketThread是否为NULL
	 * 
	 * @return
	 */
	public static boolean isValid() {
		return (clientSocketThread != null);
	}

	/**
	 * 初始化SocketThread
	 * 
	 * @return 0：成功 -1：失败
	 */
	public static int init(MessageCallback messageCallback) {
		int result = 0;
		// A second init while a thread exists returns -1 and keeps the existing thread and its
		// callback.
		if (clientSocketThread != null) {
			result = -1;
		} else {
			clientSocketThread = new ClientSocketThread(messageCallback);
			clientSocketThread.runFlag = true;
			clientSocketThread.start();
		}
		return result;
	}

	/**
	 * 逆初始化SocketThread
	 * 
	 * @return 0：成功 -1：失败
	 */
	public static int uninit() {
		int result = 0;
		if (clientSocketThread != null) {
			// Clears runFlag and interrupts the thread, then drops the reference without joining
			// it. A later init can therefore start a new thread while the old one is still ending.
			clientSocketThread.runFlag = false;
			clientSocketThread.interrupt();
			clientSocketThread = null;
		} else {
			result = -1;
		}
		return result;
	}

	/**
	 * 判断SocketThread是否连接成功
	 * 
	 * @return
	 */
	public static boolean isConnected() {
		// Returns false when not initialised; otherwise the thread's own state decides.
		return (clientSocketThread != null && clientSocketThread.isConnected());
	}

	/**
	 * 连接默认的服务器host
	 * 
	 * @return 0：成功 -1：失败
	 */
	public static int connect() {
		// Both public overloads use port 7002.
		return connect(ConstUtil.SVR_HOST_ARR, 7002);
	}

	/**
	 * 连接自定义的服务器
	 * 
	 * @param hosts
	 * @return 0：成功 -1：失败
	 */
	public static int connect(String[] hosts) {
		return connect(hosts, 7002);
	}

	/**
	 * 私有连接
	 * 
	 * @param hosts
	 * @param port
	 * @return 0：成功 -1：失败
	 */
	private static int connect(String[] hosts, int port) {
		int result = 0;
		// A null or empty host list returns -1 without touching the thread.
		if (hosts != null && hosts.length != 0) {
			if (clientSocketThread != null) {
				clientSocketThread.hostArr = hosts;
				// Starts from the first host, clears desUtil and drops messages queued for the
				// previous server. Because desUtil is null again, sendRegisterMsg can set a new
				// key.
				clientSocketThread.host = hosts[0];
				clientSocketThread.port = port;
				clientSocketThread.desUtil = null;
				clientSocketThread.clearUnSendMsg();
			}
			// The result comes from reconnect, which also returns -1 when no thread exists.
			result = reconnect();
		} else {
			result = -1;
		}
		return result;
	}

	/**
	 * 重新连接服务器
	 * 
	 * @return 0：成功 -1：失败
	 */
	public static int reconnect() {
		int result = 0;
		// Refused with -1 while reconnectTimes is positive, even if the thread exists.
		if (clientSocketThread != null && clientSocketThread.reconnectTimes <= 0) {
			// Stops receiving and closes the socket, then wakes the thread through notifyLock.
			clientSocketThread.rcvFlag = false;
			clientSocketThread.closeSocket("reconnect");
			clientSocketThread.notifyLock();
		} else {
			result = -1;
		}
		return result;
	}

	/**
	 * 断开网络连接
	 * 
	 * @return 0：成功 -1：失败
	 */
	public static int disconnect() {
		int result = 0;
		if (clientSocketThread != null) {
			// Unlike disConnectGw, this also clears the hosts and sets port to -1 before closing
			// the socket. A later reconnect has no host until connect is called again.
			clientSocketThread.isConnectedGW = false;
			clientSocketThread.isCertifiedGW = false;
			clientSocketThread.hostArr = null;
			clientSocketThread.host = null;
			clientSocketThread.port = -1;
			clientSocketThread.rcvFlag = false;
			clientSocketThread.closeSocket("disconnect");
		} else {
			result = -1;
		}
		return result;
	}

	/**
	 * 断开网关连接
	 * 
	 * @return 0：成功 -1：失败
	 */
	protected static int disConnectGw() {
		int result = 0;
		if (clientSocketThread != null) {
			// Clears only the gateway flags; the server socket is left open.
			clientSocketThread.isConnectedGW = false;
			clientSocketThread.isCertifiedGW = false;
		} else {
			result = -1;
		}
		return result;
	}

	/**
	 * 修改网关密码
	 * 
	 * @param gatewayNewPass
	 * @return 0：成功 -1：失败
	 */
	protected static int changeGwPwd(String gatewayNewPass) {
		int result = 0;
		if (clientSocketThread != null) {
			// Kept only as a temporary value; nothing here copies it into gwPwd.
			clientSocketThread.tempGwPwd = gatewayNewPass;
		} else {
			result = -1;
		}
		return result;
	}

	/**
	 * 发送消息
	 * 
	 * @param cmd
	 * @param msg
	 *            JSONObject格式的消息
	 * @param encrypt
	 *            是否需要加密
	 * @param unsend
	 *            是否需要缓存
	 */
	protected static void sendMsg(String cmd, String msg, boolean encrypt, boolean unsend) {
		// Null or empty messages, and any call made before init, are dropped silently. The cmd
		// argument is never used.
		if (!StringUtil.isNullOrEmpty(msg) && clientSocketThread != null) {
			if (clientSocketThread.isConnected()) {
				// Encrypts only when asked to and a DES helper exists; otherwise plain text is
				// written, for example before any key is set.
				String tempMsg = encrypt && clientSocketThread.desUtil != null ? clientSocketThread.desUtil.Encode(msg) : msg;
				clientSocketThread.sendMsg(tempMsg);
			} else if (unsend) {
				// The unencrypted text is queued together with its encrypt flag.
				clientSocketThread.addUnSendMsg(encrypt, msg);
			}
		}
	}

	/**
	 * 发送心跳消息
	 */
	public static void sendHeartMsg() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "00");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The heartbeat carries only the cmd field and is queued while disconnected.
		sendMsg(null, jsonObj.toString(), true, true);
	}

	/**
	 * 发送注册消息
	 * 
	 * @param registerInfo
	 */
	@Deprecated
	public static void sendRegisterMsg(RegisterInfo registerInfo) {
		if (registerInfo != null) {
			// The key is derived from the device ID only while desUtil is null. Later calls keep
			// the existing key but still send the message.
			if (clientSocketThread != null && clientSocketThread.desUtil == null) {
				clientSocketThread.registerInfo = registerInfo;
				clientSocketThread.setDesKey(registerInfo.getDeviceId());
			}
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("cmd", "01");
				jsonObj.put("imeiId", registerInfo.getDeviceId());
				jsonObj.put("imsiId", registerInfo.getSimId());
				jsonObj.put("netType", registerInfo.getNetType());
				jsonObj.put("netCountryIso", registerInfo.getNetCountryIso());
				jsonObj.put("netOperator", registerInfo.getNetOperator());
				jsonObj.put("netOperatorName", registerInfo.getNetOperatorName());
				jsonObj.put("simSerialNo", registerInfo.getSimSerialNo());
				jsonObj.put("simCountryIso", registerInfo.getSimCountryIso());
				jsonObj.put("simOperator", registerInfo.getSimOperator());
				jsonObj.put("simOperatorName", registerInfo.getSimOperatorName());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Sent unencrypted and never queued, so it is lost if the socket is not connected.
			sendMsg("01", jsonObj.toString(), false, false);
		}
	}

	/**
	 * UDP协议扫描局域网内的网关列表
	 * 
	 * @return
	 */
	public static List<JSONObject> search() {
		List<JSONObject> jsonObjList = new ArrayList<JSONObject>();
		// Probe payload; a received reply is kept only if it contains this same text.
		byte[] buf = { 119, 117, 108, 105, 97, 110, 99, 99 };
		String gwKey = new String(buf);
		MulticastSocket multicastSocket = null;
		try {
			// Listens on port 7302 with a 500 ms timeout, so each receive waits at most that long.
			multicastSocket = new MulticastSocket(7302);
			multicastSocket.setSoTimeout(500);
			// Each search address is joined only if it is multicast. The same probe then goes to
			// the first address on port 7301 and the second on port 1900.
			InetAddress address = InetAddress.getByName(ConstUtil.SEARCH_HOST_ARR[0]);
			if (address.isMulticastAddress()) {
				multicastSocket.joinGroup(address);
			}
			final DatagramPacket sendDP = new DatagramPacket(buf, buf.length, address, 7301);
			multicastSocket.send(sendDP);
			address = InetAddress.getByName(ConstUtil.SEARCH_HOST_ARR[1]);
			if (address.isMulticastAddress()) {
				multicastSocket.joinGroup(address);
			}
			DatagramPacket sendDP1 = new DatagramPacket(buf, buf.length, address, 1900);
			multicastSocket.send(sendDP1);

			// 100-byte buffer: longer replies are cut off and may then fail JSON parsing.
			byte[] msgBytes = new byte[100];
			// 接收直到超时，超时异常结束循环
			while (true) {
				DatagramPacket rcvDP = new DatagramPacket(msgBytes, msgBytes.length);
				multicastSocket.receive(rcvDP);
				// Only the bytes actually received are decoded, using the platform default
				// charset, then trimmed.
				String msg = new String(msgBytes, 0, rcvDP.getLength()).trim();
				if (msg.contains(gwKey)) {
					// A matching reply that is not valid JSON throws JSONException, which also
					// ends the search and returns the list gathered so far. Each parsed reply gets
					// the sender's IP added as gwIP.
					JSONObject jsonObj = new JSONObject(msg);
					jsonObj.put("gwIP", rcvDP.getAddress().getHostAddress());
					jsonObjList.add(jsonObj);
				}
			}
		} catch (IOException e) {

		} catch (JSONException e) {

		} finally {
			// The socket is closed on every exit, including the timeout that normally ends the
			// search.
			if (multicastSocket != null) {
				multicastSocket.close();
			}
		}
		return jsonObjList;
	}

	/**
	 * Accepts exactly 12 uppercase hex characters whose second character is an even hex digit. For
	 * example, 0A1234567890 passes, while 010000000000 fails on its odd second digit 1; lowercase
	 * letters or extra characters also fail.
	 */
	public static boolean checkGwId(String gwID) {
		if (StringUtil.isNullOrEmpty(gwID)) {
			return false;
		} else {
			String pattern = "[0-9A-F][02468ACE][0-9A-F]{10}";
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(gwID);
			return m.matches();
		}
	}
}
