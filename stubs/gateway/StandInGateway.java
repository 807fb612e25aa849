package gateway;

import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.util.DesUtil;
import cc.talletro.ihome.wan.util.MD5Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in gateway: a plain replacement for the real gateway (and the cloud server in front of
 * it), which commands other machines and cannot be had here. It listens on 127.0.0.1 port 7002,
 * answers the LAN search probe on 127.0.0.1 port 7301, and speaks the app's line protocol: it
 * learns the line key from the plain "01", checks the "03" login against its gateway id and
 * password, and answers from its own state, loaded from a JSON data file (stubs/gateway/gateway.json).
 * Start: {@code java gateway.StandInGateway [dataFile [gwID password]]}.
 */
public class StandInGateway {

	public static final int PORT = 7002;
	public static final int SEARCH_PORT = 7301;

	private final JSONObject state;
	private final String gwID;
	private final String password;
	private final List<Connection> connections = new CopyOnWriteArrayList<Connection>();
	private ServerSocket server;
	private DatagramSocket search;
	/** The threads that wait on the two sockets: a socket's port is free only once its thread has left it. */
	private Thread accepting, searching;
	private int nextSceneID = 100;

	public StandInGateway(String dataFile, String gwID, String password) throws IOException, JSONException {
		state = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		this.gwID = gwID != null ? gwID : state.getString("gwID");
		this.password = password != null ? password : state.getString("password");
	}

	public static void main(String[] args) throws Exception {
		String file = args.length > 0 ? args[0] : "stubs/gateway/gateway.json";
		StandInGateway gateway = new StandInGateway(file, args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : null);
		gateway.start();
		System.out.println("Stand-in gateway " + gateway.gwID + " on 127.0.0.1:" + PORT);
		// A line "alarm", "chat" or "reading" on standard input sends the data file's alarm, chat message or sensor reading.
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if ("alarm".equals(line.trim())) {
				gateway.sendAlarm();
			} else if ("chat".equals(line.trim())) {
				gateway.sendChat();
			} else if ("reading".equals(line.trim())) {
				gateway.sendReading();
			}
		}
		Thread.sleep(Long.MAX_VALUE);
	}

	public void start() throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new java.net.InetSocketAddress(loopback, PORT));
		search = new DatagramSocket(SEARCH_PORT, loopback);
		accepting = thread("gateway-accept", () -> {
			while (!server.isClosed()) {
				Connection connection = new Connection(server.accept());
				connections.add(connection);
				thread("gateway-client", connection::serve);
			}
		});
		searching = thread("gateway-search", () -> {
			while (!search.isClosed()) {
				DatagramPacket probe = new DatagramPacket(new byte[64], 64);
				search.receive(probe);
				String key = new String(probe.getData(), 0, probe.getLength(), StandardCharsets.UTF_8);
				byte[] reply = new JSONObject().put("gwID", gwID).put("key", key).toString().getBytes(StandardCharsets.UTF_8);
				search.send(new DatagramPacket(reply, reply.length, probe.getSocketAddress()));
			}
		});
	}

	public void stop() throws IOException, InterruptedException {
		server.close();
		search.close();
		accepting.join();
		searching.join();
		for (Connection connection : connections) {
			connection.socket.close();
		}
	}

	/** Sends a message to every signed-in client, as the gateway does when something changes. */
	public void broadcast(JSONObject msg) {
		for (Connection connection : connections) {
			if (connection.signedIn) {
				connection.send(msg);
			}
		}
	}

	/** Sends the data file's "alarm": the sensor's endpoint takes the alarm data, and "13" reports it. */
	public void sendAlarm() throws JSONException {
		synchronized (state) {
			JSONObject alarm = state.optJSONObject("alarm");
			JSONObject device = find(state.getJSONArray("devices"), "devID", alarm.optString("devID"));
			JSONObject ep = find(device.getJSONArray("data"), "ep", alarm.optString("ep"));
			ep.put("epData", alarm.optString("epData"));
			broadcast(copy(ep, copy(device, new JSONObject().put("cmd", "13").put("gwID", gwID), "devID", "type"), "ep", "epType", "epData",
					"epStatus"));
		}
	}

	/** Sends the data file's "reading": the sensor's endpoint takes the new value, and "13" reports it. */
	public void sendReading() throws JSONException {
		synchronized (state) {
			JSONObject reading = state.optJSONObject("reading");
			JSONObject device = find(state.getJSONArray("devices"), "devID", reading.optString("devID"));
			JSONObject ep = find(device.getJSONArray("data"), "ep", reading.optString("ep")).put("epData", reading.optString("epData"));
			broadcast(copy(ep, copy(device, new JSONObject().put("cmd", "13").put("gwID", gwID), "devID", "type"), "ep", "epType", "epData"));
		}
	}

	/** Sends the data file's "chat" to all users ("90"), as a user's app posts it through the gateway. */
	public void sendChat() throws JSONException {
		synchronized (state) {
			JSONObject chat = state.optJSONObject("chat");
			broadcast(copy(chat, new JSONObject().put("cmd", "90").put("gwID", gwID), "userType", "userID", "from", "alias", "data")
					.put("time", String.valueOf(System.currentTimeMillis())));
		}
	}

	/** Its state, as the data file's structure (for a look at what the app changed). */
	public JSONObject state() {
		return state;
	}

	private interface Body {
		void run() throws Exception;
	}

	private static Thread thread(String name, Body body) {
		Thread thread = new Thread(() -> {
			try {
				body.run();
			} catch (Exception e) {
				// the socket was closed
			}
		}, name);
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	private class Connection {
		final Socket socket;
		final Writer out;
		DesUtil des;
		boolean signedIn;

		Connection(Socket socket) throws IOException {
			this.socket = socket;
			out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		void serve() throws Exception {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null;) {
				if (line.isEmpty()) {
					continue;
				}
				JSONObject msg = new JSONObject(line.startsWith("{") ? line : des.Decode(line));
				String cmd = msg.getString("cmd");
				if ("01".equals(cmd)) {
					des = new DesUtil();
					des.setKey(MD5Util.encrypt(msg.getString("imeiId")).substring(0, 8));
				} else if ("03".equals(cmd)) {
					login(msg);
				} else if ("00".equals(cmd)) {
					send(msg);
				} else if (signedIn) {
					synchronized (state) {
						handle(cmd, msg);
					}
				}
			}
			connections.remove(this);
		}

		synchronized void send(JSONObject msg) {
			try {
				out.write(des.Encode(msg.toString()) + "\r\n");
				out.flush();
			} catch (IOException e) {
				connections.remove(this);
			}
		}

		private void login(JSONObject msg) throws JSONException {
			JSONObject gw = msg.getJSONArray("data").getJSONObject(0);
			signedIn = gwID.equals(gw.optString("gwID")) && MD5Util.encrypt(password).equals(gw.optString("gwPwd"));
			JSONObject reply = reply("03").put("data", signedIn ? "0" : "12");
			if (signedIn) {
				reply.put("gwPwd", gw.optString("gwPwd")).put("gwIP", "127.0.0.1")
						.put("time", String.valueOf(System.currentTimeMillis())).put("zoneID", state.optString("zoneID"));
			}
			send(reply);
		}

		private void handle(String cmd, JSONObject msg) throws JSONException {
			JSONArray devices = state.getJSONArray("devices");
			if ("11".equals(cmd)) {
				for (int i = 0; i < devices.length(); i++) {
					JSONObject device = devices.getJSONObject(i);
					if (!msg.has("devID") || msg.optString("devID").equals(device.optString("devID"))) {
						send(copy(device, reply("16"), "devID", "type", "name", "category", "roomID", "data"));
					}
				}
			} else if ("12".equals(cmd)) {
				control(msg.optString("devID"), msg.optString("ep"), msg.optString("epData"));
			} else if ("21".equals(cmd)) {
				setDevice(msg);
			} else if ("23".equals(cmd)) {
				setScene(msg);
			} else if ("24".equals(cmd)) {
				setTasks(msg);
			} else if ("27".equals(cmd)) {
				send(reply("27").put("data", state.getJSONArray("scenes")));
			} else if ("28".equals(cmd)) {
				JSONArray tasks = new JSONArray();
				for (JSONObject task : list(state.getJSONArray("tasks"))) {
					if (!msg.has("sceneID") || msg.optString("sceneID").equals(task.optString("sceneID"))) {
						tasks.put(task);
					}
				}
				send(reply("28").put("version", "1").put("sceneID", msg.optString("sceneID", null)).put("data", tasks));
			} else if ("31".equals(cmd)) {
				setTimingScene(msg);
			} else if ("32".equals(cmd)) {
				send(reply("32").put("data", state.getJSONArray("timingScenes")));
			} else if ("20".equals(cmd)) {
				setIR(msg);
			} else if ("30".equals(cmd)) {
				send(reply("30").put("devID", msg.optString("devID")).put("ep", msg.optString("ep")).put("mode", "1")
						.put("data", keys(msg.optString("devID"))));
			} else if ("90".equals(cmd) || "91".equals(cmd)) {
				broadcast(msg);
			} else if ("51".equals(cmd)) {
				state.optJSONObject("bindScenes").put(msg.optString("devID"), msg.optJSONArray("data") != null ? msg.getJSONArray("data") : new JSONArray());
				broadcast(msg);
			} else if ("52".equals(cmd)) {
				JSONArray bound = state.optJSONObject("bindScenes").optJSONArray(msg.optString("devID"));
				send(reply("52").put("devID", msg.optString("devID")).put("data", bound != null ? bound : new JSONArray()));
			} else if ("56".equals(cmd) && find(devices, "devID", msg.optString("devID")) != null) {
				String rssi = find(devices, "devID", msg.optString("devID")).optString("rssi", "100");
				send(reply("56").put("devID", msg.optString("devID")).put("data", new JSONArray().put(rssi)));
			} else if ("61".equals(cmd) || "62".equals(cmd)) {
				// Alarm records (mode 2: a device's records) of the time span asked for: their count (61), then the records (62).
				JSONArray alarms = new JSONArray();
				for (JSONObject alarm : list(state.getJSONArray("2".equals(msg.optString("mode")) ? "records" : "alarms"))) {
					long time = Long.parseLong(alarm.getString("time"));
					if (time >= Long.parseLong(msg.optString("startTime", "0")) && time <= Long.parseLong(msg.optString("endTime", "0"))
							&& (!msg.has("devID") || msg.optString("devID").equals(alarm.optString("devID")))) {
						alarms.put(alarm);
					}
				}
				send("61".equals(cmd) ? reply("61").put("data", new JSONArray().put(String.valueOf(alarms.length())))
						: reply("62").put("mode", msg.optString("mode")).put("count", String.valueOf(alarms.length())).put("data", alarms));
			}
		}

		/** Applies a control to a device's endpoint and reports the new state with "13". */
		private void control(String devID, String ep, String epData) throws JSONException {
			JSONObject device = find(state.getJSONArray("devices"), "devID", devID);
			if (device == null) {
				return;
			}
			List<JSONObject> eps = list(device.getJSONArray("data"));
			JSONObject target = find(device.getJSONArray("data"), "ep", ep);
			if (target == null && eps.size() == 1) {
				// A device of one endpoint takes the control whatever endpoint is named (locks name "0").
				target = eps.get(0);
			}
			if (target != null && "70".equals(target.optString("epType")) && epData.startsWith("9")) {
				// The keypad lock checks "9", the length and the password itself: "144" right, "145" wrong.
				target.put("epData", epData.substring(2).equals(device.optString("lockPwd")) ? "144" : "145");
				broadcast(copy(target, copy(device, reply("13"), "devID", "type"), "ep", "epType", "epData"));
			} else if (target != null && "A1".equals(target.optString("epType"))) {
				// The converter's outputs: "1" and a bit each sets them to "020" + bit, "2" only asks; it reports all four.
				for (int i = 0; i < eps.size(); i++) {
					if (epData.startsWith("1")) {
						eps.get(i).put("epData", "020" + epData.charAt(i + 1));
					}
					broadcast(copy(eps.get(i), copy(device, reply("13"), "devID", "type"), "ep", "epType", "epData"));
				}
			} else if (target != null && "29".equals(target.optString("epType"))) {
				// The speaker answers a query from its "speaker" replies and reports a setting in the long form ("4" + v: "04" + v).
				target.put("epData", device.optJSONObject("speaker").optString(epData, "0" + epData));
				broadcast(copy(target, copy(device, reply("13"), "devID", "type"), "ep", "epType", "epData"));
			} else if (target != null && "80".equals(target.optString("epType")) && epData.length() == 4) {
				// A curtain reports "0", the mode and its position in hex ("ff" stopped).
				target.put("epData", "0" + epData.charAt(0) + String.format("%02x", Integer.parseInt(epData.substring(1))));
				broadcast(copy(target, copy(device, reply("13"), "devID", "type"), "ep", "epType", "epData"));
			} else if (target != null && "24".equals(target.optString("epType")) && epData.startsWith("100000")) {
				// The universal IR controller learns a key ("100000" + code) and reports it learned: "01", six digits, the code in hex.
				target.put("epData", "01000000" + String.format("%04x", Integer.parseInt(epData.substring(6))));
				broadcast(copy(target, copy(device, reply("13"), "devID", "type"), "ep", "epType", "epData"));
			} else if (target != null) {
				target.put("epData", epData);
				broadcast(copy(target, copy(device, reply("13"), "devID", "type"), "ep", "epType", "epData"));
			} else if (epData.length() == eps.size()) {
				// A command for all endpoints at once: one character each, in endpoint order.
				for (int i = 0; i < eps.size(); i++) {
					control(devID, eps.get(i).optString("ep"), epData.substring(i, i + 1));
				}
			}
		}

		private void setDevice(JSONObject msg) throws JSONException {
			JSONArray devices = state.getJSONArray("devices");
			JSONObject device = find(devices, "devID", msg.optString("devID"));
			if (device == null) {
				return;
			}
			String mode = msg.optString("mode");
			if ("3".equals(mode)) {
				state.put("devices", without(devices, "devID", msg.optString("devID")));
			} else {
				copy(msg, device, "name", "category", "roomID");
				JSONObject ep = find(device.getJSONArray("data"), "ep", msg.optString("ep"));
				if (ep != null) {
					copy(msg, ep, "epName", "epStatus");
				}
			}
			broadcast(msg.put("data", "0"));
		}

		/** The IR keys of a device: mode 3 deletes them (or those of the keyset sent), 4 adds, 1 replaces, 2 updates. */
		private void setIR(JSONObject msg) throws JSONException {
			String devID = msg.optString("devID");
			JSONArray keys = keys(devID);
			JSONArray data = msg.optJSONArray("data") != null ? msg.getJSONArray("data") : new JSONArray();
			String mode = msg.optString("mode");
			if ("3".equals(mode) || "1".equals(mode)) {
				keys = msg.has("irType") ? without(keys, "irType", msg.optString("irType")) : new JSONArray();
			}
			for (JSONObject key : list(data)) {
				if ("2".equals(mode)) {
					copy(key, find(keys, "code", key.optString("code")), "name", "status");
				} else if (!"3".equals(mode)) {
					keys.put(key);
				}
			}
			state.optJSONObject("irKeys").put(devID, keys);
			broadcast(msg);
		}

		private JSONArray keys(String devID) throws JSONException {
			JSONArray keys = state.optJSONObject("irKeys").optJSONArray(devID);
			return keys != null ? keys : new JSONArray();
		}

		private void setScene(JSONObject msg) throws JSONException {
			JSONArray scenes = state.getJSONArray("scenes");
			String mode = msg.optString("mode");
			if ("1".equals(mode)) {
				msg.put("sceneID", String.valueOf(nextSceneID++));
				scenes.put(copy(msg, new JSONObject(), "sceneID", "name", "icon", "status"));
			} else {
				JSONObject scene = find(scenes, "sceneID", msg.optString("sceneID"));
				if (scene == null) {
					return;
				}
				if ("3".equals(mode)) {
					state.put("scenes", without(scenes, "sceneID", msg.optString("sceneID")));
				} else {
					copy(msg, scene, "name", "icon", "status");
				}
				if ("0".equals(mode) && "2".equals(msg.optString("status"))) {
					for (JSONObject scn : list(scenes)) {
						scn.put("status", scn.optString("sceneID").equals(msg.optString("sceneID")) ? "2" : "1");
					}
					// Running a scene applies its enabled tasks that wait for no sensor and no time.
					for (JSONObject task : list(state.getJSONArray("tasks"))) {
						if (scene.optString("sceneID").equals(task.optString("sceneID")) && "1".equals(task.optString("available"))
								&& "1".equals(task.optString("taskMode")) && "-1".equals(task.optString("sensorID"))) {
							control(task.optString("devID"), task.optString("ep"), task.optString("epData"));
						}
					}
				}
			}
			broadcast(msg);
		}

		/** Replaces the tasks of one device endpoint in a scene of the kind (taskMode) sent with the entries sent; none deletes them all. */
		private void setTasks(JSONObject msg) throws JSONException {
			JSONArray tasks = new JSONArray();
			JSONObject sent = msg.getJSONArray("data").optJSONObject(0);
			for (JSONObject task : list(state.getJSONArray("tasks"))) {
				if (!(task.optString("sceneID").equals(msg.optString("sceneID")) && task.optString("devID").equals(msg.optString("devID"))
						&& task.optString("ep").equals(msg.optString("ep")) && (sent == null || sent.optString("taskMode").equals(task.optString("taskMode"))))) {
					tasks.put(task);
				}
			}
			for (JSONObject entry : list(msg.getJSONArray("data"))) {
				tasks.put(copy(msg, entry, "sceneID", "devID", "type", "ep", "epType"));
			}
			state.put("tasks", tasks);
			broadcast(msg.put("version", "1"));
		}

		private void setTimingScene(JSONObject msg) throws JSONException {
			JSONArray groups = state.getJSONArray("timingScenes");
			JSONObject group = find(groups, "groupID", msg.optString("groupID"));
			String mode = msg.optString("mode");
			if (group == null && !"3".equals(mode)) {
				group = new JSONObject().put("groupID", msg.optString("groupID"));
				groups.put(group);
			}
			if ("3".equals(mode)) {
				if (group != null) {
					state.put("timingScenes", without(groups, "groupID", msg.optString("groupID")));
				}
			} else if ("0".equals(mode)) {
				group.put("status", msg.optString("status"));
			} else {
				copy(msg, group, "groupName", "status", "data");
			}
			broadcast(msg);
		}

		private JSONObject reply(String cmd) throws JSONException {
			return new JSONObject().put("cmd", cmd).put("gwID", gwID);
		}
	}

	private static JSONObject copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
		for (String key : keys) {
			if (from.has(key)) {
				Object value = from.optJSONArray(key);
				to.put(key, value != null ? value : from.optString(key));
			}
		}
		return to;
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> list = new java.util.ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	/** The first entry of the array whose key has this value, or null. */
	public static JSONObject find(JSONArray array, String key, String value) throws JSONException {
		for (JSONObject object : list(array)) {
			if (object.optString(key).equals(value)) {
				return object;
			}
		}
		return null;
	}

	private static JSONArray without(JSONArray array, String key, String value) throws JSONException {
		JSONArray rest = new JSONArray();
		for (JSONObject object : list(array)) {
			if (!object.optString(key).equals(value)) {
				rest.put(object);
			}
		}
		return rest;
	}
}
