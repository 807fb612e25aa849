/*
 * Runs NetSDK and ServiceCallback against a ServerSocket on loopback port 7002 that plays the
 * gateway. signIn connects the app, reads its first plain line to derive the DES key, and starts a
 * reader thread that decodes each later line and records its cmd in requests. send encodes JSON
 * lines back to the app as gateway messages. Every EventBus post lands in events through onEvent,
 * and await polls a condition while draining the main looper, so tests can wait for work the
 * callback does on other threads. Results are then read back by calling the screens' loaders
 * directly.
 */
package cc.talletro.ihome.hd.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.database.DatabaseUtilsCompat;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.databases.entitys.Device;
import cc.talletro.ihome.hd.databases.entitys.DeviceIR;
import cc.talletro.ihome.hd.databases.entitys.Scene;
import cc.talletro.ihome.hd.databases.entitys.TimingScene;
import cc.talletro.ihome.hd.entity.AlarmMessageEntity;
import cc.talletro.ihome.hd.entity.TaskEntity;
import cc.talletro.ihome.hd.event.AlarmEvent;
import cc.talletro.ihome.hd.event.DevRefreshEvent;
import cc.talletro.ihome.hd.event.DeviceEvent;
import cc.talletro.ihome.hd.event.DeviceIrRefreshEvent;
import cc.talletro.ihome.hd.event.SceneEvent;
import cc.talletro.ihome.hd.event.TaskEvent;
import cc.talletro.ihome.hd.event.TimingSceneEvent;
import cc.talletro.ihome.hd.loader.DeviceInfoLoader;
import cc.talletro.ihome.hd.loader.IRDeviceKeysLoader;
import cc.talletro.ihome.hd.loader.MsgAlarmLoader;
import cc.talletro.ihome.hd.loader.SceneInfoLoader;
import cc.talletro.ihome.hd.loader.TaskInfoLoader;
import cc.talletro.ihome.hd.loader.TimingSceneLoader;
import cc.talletro.ihome.hd.moduls.DeviceManager;
import cc.talletro.ihome.hd.timingscene.TimingSceneInfo;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.tools.SendMessage;
import cc.talletro.ihome.hd.utils.SqlUtil;
import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.util.DesUtil;
import cc.talletro.ihome.wan.util.MD5Util;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Gateway lines from a loopback server go through NetSDK and ServiceCallback into the database, the caches and the events; the screens' loaders read them back. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCallbackTest {

	/**
	 * Gateway ID used in every message and query. tearDown deletes the rows keyed by it.
	 */
	private static final String GW = "A0B1C2D3E4F5";

	/**
	 * events and requests are written from other threads while the test thread reads them, so both
	 * are copy-on-write lists.
	 */
	private final List<Object> events = new CopyOnWriteArrayList<Object>();
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private MainApplication app;
	private ServiceCallback callback;
	private ServerSocket server;
	private PrintWriter out;
	/**
	 * The key is set once from the app's first line. After that, send and the reader thread share
	 * it.
	 */
	private final DesUtil des = new DesUtil();

	/**
	 * EventBus finds this handler by its onEvent name. With an Object parameter, it receives every
	 * event type that is posted.
	 */
	public void onEvent(Object event) {
		events.add(event);
	}

	/** Signs in as AccountManager's SigninTask does; the server answers "03" and then records the commands the app sends. */
	@Before
	public void signIn() throws Exception {
		app = MainApplication.getApplication();
		EventBus.getDefault().register(this);
		// Backlog 1 on the loopback address admits only the local connection. accept below waits
		// at most the 10 s set next before timing out.
		server = new ServerSocket(7002, 1, InetAddress.getLoopbackAddress());
		server.setSoTimeout(10000);
		callback = new ServiceCallback(app);
		NetSDK.init(callback);
		SendMessage.connect(app.registerInfo, new Object[] { "127.0.0.1" });
		// Sends the connect request with the MD5 of the password. accept then blocks until the app
		// dials in.
		SendMessage.sendConnectGwMsg(GW, MD5Util.encrypt("pwd"));
		Socket socket = server.accept();
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
		// The app's first line is plain JSON. The DES key is the first 8 characters of the MD5 of
		// its imeiId, and both sides use that key for every later line.
		des.setKey(MD5Util.encrypt(new JSONObject(in.readLine()).getString("imeiId")).substring(0, 8));
		out = new PrintWriter(socket.getOutputStream(), true);
		new Thread(() -> {
			try {
				for (String line; (line = in.readLine()) != null;) {
					// Lines starting with { are plain JSON and are skipped. All others are
					// DES-encoded, and only their cmd is kept, such as 03 for the sign-in.
					if (!line.startsWith("{")) {
						requests.add(new JSONObject(des.Decode(line)).getString("cmd"));
					}
				}
			} catch (Exception e) {
				// the socket closed
			}
		}).start();
		// Answers the sign-in with a cmd 03 line carrying data 0. The first test shows that this
		// marks the account connected and sets off further requests.
		send("{'cmd':'03','gwID':'" + GW + "','data':'0','time':'1700000000000','zoneID':'Asia/Shanghai'}");
	}

	@After
	public void tearDown() throws Exception {
		// The app is stopped before its rows for GW are deleted and the cache is emptied. Both
		// EventBus registrations are removed so the next test's handler and callback are the only
		// ones.
		app.stopApplication();
		app.mDataBaseHelper.onDelete(GW);
		DeviceCache.getInstance(app).removeAllDevice();
		EventBus.getDefault().unregister(this);
		EventBus.getDefault().unregister(callback);
		server.close();
	}

	private void send(String json) {
		// Single quotes in the literals become double quotes before encoding. Each message ends in
		// CRLF and is flushed at once, since the app reads line by line.
		out.print(des.Encode(json.replace('\'', '"')) + "\r\n");
		out.flush();
	}

	private void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 100 times, 100 ms apart, for about 10 s in all, draining the main looper
		// each time so that work the callback posted can run. The final assert fails the test if
		// the condition never held.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	private boolean posted(Class<?> type) {
		// True if any collected event is of the given type or a subtype of it.
		return events.stream().anyMatch(type::isInstance);
	}

	@Test
	public void loginMarksTheAccountConnectedAndRequestsScenesDevicesAndTimingScenes() throws Exception {
		// containsAll ignores order and repeats. 03 is the sign-in itself, and 27 and 32 are the
		// commands whose replies fill scenes and timing scenes in later tests.
		await(() -> requests.containsAll(List.of("03", "27", "11", "32")));
		assertTrue(AccountManager.getAccountManger().isConnectedGW);
		assertEquals(GW, AccountManager.getAccountManger().mCurrentInfo.getGwID());
	}

	@Test
	public void deviceUpAndDataFillDevicesAndTheCache() throws Exception {
		// A cmd 16 line brings device D1 with endpoint 14 at epData 0, and a cmd 13 line then
		// reports epData 1 for that endpoint. Below, the device is online and its stored row
		// carries 1.
		send("{'cmd':'16','gwID':'" + GW + "','devID':'D1','type':'61','name':'Lamp','data':[{'ep':'14','epType':'61','epData':'0'}]}");
		send("{'cmd':'13','gwID':'" + GW + "','devID':'D1','type':'61','ep':'14','epType':'61','epData':'1'}");
		await(() -> posted(DeviceEvent.class) && posted(DevRefreshEvent.class));
		TalletroDevice device = DeviceCache.getInstance(app).getDeviceByID(app, GW, "D1");
		assertTrue(device.isDeviceOnLine());

		DeviceInfoLoader loader = new DeviceInfoLoader(app);
		loader.setProjection(Device.PROJECTION_SINGLE);
		// Selects only GW's devices whose type is in DEVICE_HAS_TASK_TYPES. Getting one row back
		// means type 61 is in that list.
		loader.setSelection(DatabaseUtilsCompat.concatenateWhere("T_DEVICE_GW_ID=?",
				"T_DEVICE_TYPE IN (" + SqlUtil.convertArr2SqlArr(DeviceManager.DEVICE_HAS_TASK_TYPES) + " )"));
		loader.setSelectionArgs(new String[] { GW });
		loader.setSortOrder("T_DEVICE_TYPE");
		// loadInBackground runs directly on the test thread, so no loader manager or callbacks are
		// involved.
		List<DeviceInfo> rows = loader.loadInBackground();
		assertEquals(1, rows.size());
		assertEquals("Lamp", rows.get(0).getName());
		assertEquals("14", rows.get(0).getDevEPInfo().getEp());
		assertEquals("1", rows.get(0).getDevEPInfo().getEpData());
	}

	@Test
	public void anAlarmReportIsRecordedForTheAlarmList() throws Exception {
		// A type 02 device at epStatus 1 whose data goes to 1 is recorded as one alarm.
		// MsgAlarmLoader groups alarms by device and lists each report as a child.
		send("{'cmd':'16','gwID':'" + GW + "','devID':'S1','type':'02','data':[{'ep':'14','epType':'02','epData':'0','epStatus':'1'}]}");
		send("{'cmd':'13','gwID':'" + GW + "','devID':'S1','type':'02','ep':'14','epType':'02','epData':'1'}");
		await(() -> posted(AlarmEvent.class));

		AlarmMessageEntity alarms = new MsgAlarmLoader(app).loadInBackground();
		assertEquals("S1", alarms.alarmGroupMsg.get(0).devID);
		assertEquals(1, alarms.alarmChildMsg.get(0).size());
		assertEquals("1", alarms.alarmChildMsg.get(0).get(0).epdataString);
	}

	@Test
	public void aSceneListFillsTheScenes() throws Exception {
		// The scenes arrive with IDs 10 then 2. The scene map is keyed by gateway ID plus scene
		// ID, so Home sits at GW + "2".
		send("{'cmd':'27','gwID':'" + GW + "','data':[{'sceneID':'10','name':'Away','icon':'1','status':'1'},"
				+ "{'sceneID':'2','name':'Home','icon':'3','status':'2'}]}");
		await(() -> posted(SceneEvent.class));
		assertEquals("Home", app.sceneInfoMap.get(GW + "2").getName());

		SceneInfoLoader loader = new SceneInfoLoader(app);
		loader.setProjection(Scene.PROJECTION);
		loader.setSelection("T_SCENE_GW_ID=?");
		loader.setSelectionArgs(new String[] { GW });
		// Casting T_SCENE_ID to an integer puts 2 before 10. Sorted as text, 10 would come first.
		loader.setSortOrder("CAST (T_SCENE_ID AS INT)  ASC");
		List<SceneInfo> scenes = loader.loadInBackground();
		assertEquals(2, scenes.size());
		assertEquals("Home", scenes.get(0).getName());
		assertEquals("3", scenes.get(0).getIcon());
		assertEquals("2", scenes.get(0).getStatus());
		assertEquals("Away", scenes.get(1).getName());
	}

	@Test
	public void aTaskListFillsAutoAndTimerTasks() throws Exception {
		// Both tasks share scene, device and endpoint. The first adds a time and weekday mask, and
		// the second adds a sensor, a condition and a delay.
		String task = "'sceneID':'2','devID':'D1','type':'61','ep':'14','epType':'61','available':'1'";
		send("{'cmd':'28','gwID':'" + GW + "','version':'5','sceneID':'2','data':[{" + task
				+ ",'epData':'1','contentID':'1','time':'08:00','weekday':'1111100'},{" + task
				+ ",'epData':'0','contentID':'2','sensorID':'S1','sensorEp':'14','sensorType':'02','sensorName':'PIR',"
				+ "'sensorCond':'=','sensorData':'1','delay':'5','forward':'0'}]}");
		await(() -> posted(TaskEvent.class));
		// The list's version 5 is saved in preferences under the scene ID 2.
		assertEquals("5", app.mPreference.getString("2", null));

		TaskInfoLoader loader = new TaskInfoLoader(app);
		loader.setSelection(DatabaseUtilsCompat.concatenateWhere("T_GW_ID=?", "T_SCENE_ID=?"));
		loader.setSelectionArgs(new String[] { GW, "2" });
		loader.setSortOrder("T_DEV_TYPE , T_DEV_ID");
		// Tasks are grouped per device, so D1's two tasks give one entity, split by kind into
		// timerTaskList and autoTaskList.
		List<TaskEntity> tasks = loader.loadInBackground();
		assertEquals(1, tasks.size());
		TaskInfo timer = tasks.get(0).timerTaskList.get(0);
		assertEquals("08:00", timer.getTime());
		assertEquals("1111100", timer.getWeekday());
		assertEquals("1", timer.getEpData());
		TaskInfo auto = tasks.get(0).autoTaskList.get(0);
		assertEquals("S1", auto.getSensorID());
		assertEquals("=", auto.getSensorCond());
		assertEquals("5", auto.getDelay());
		assertEquals("2", auto.getContentID());
	}

	@Test
	public void aTimingSceneListFillsTheTimingScenes() throws Exception {
		// The timing entry carries only sceneID 2. The loader's sceneName Home comes from the
		// scene list sent just before it.
		send("{'cmd':'27','gwID':'" + GW + "','data':[{'sceneID':'2','name':'Home','icon':'3','status':'1'}]}");
		send("{'cmd':'32','gwID':'" + GW + "','data':[{'groupID':'1','groupName':'Work','status':'2',"
				+ "'data':[{'sceneID':'2','time':'07:30','weekday':'1111100'}]}]}");
		await(() -> posted(TimingSceneEvent.class));

		TimingSceneLoader loader = new TimingSceneLoader(app);
		loader.setProjection(TimingScene.PROJECTION);
		loader.setSelection(DatabaseUtilsCompat.concatenateWhere("T_GW_ID=?", "T_GROUP_ID=?"));
		loader.setSelectionArgs(new String[] { GW, "1" });
		List<TimingSceneInfo> scenes = loader.loadInBackground();
		assertEquals(1, scenes.size());
		assertEquals("Home", scenes.get(0).sceneName);
		assertEquals("07:30", scenes.get(0).time);
		assertEquals("1111100", scenes.get(0).weekDay);
		assertEquals("Work", scenes.get(0).groupName);
		assertEquals("2", scenes.get(0).groupStatus);
	}

	@Test
	public void anIRKeySetFillsTheDevicesKeys() throws Exception {
		// The cmd 20 line carries one key for IR device R1. Its keyset, code, name and status are
		// read back from the IR key table.
		send("{'cmd':'20','gwID':'" + GW + "','mode':'4','devID':'R1','ep':'14','irType':'1',"
				+ "'data':[{'keyset':'K1','irType':'1','code':'101','name':'Power','status':'1'}]}");
		await(() -> posted(DeviceIrRefreshEvent.class));

		IRDeviceKeysLoader loader = new IRDeviceKeysLoader(app);
		// DISTINCT collapses a key stored more than once into a single row.
		loader.setDistinct(true);
		loader.setProjection(DeviceIR.PROJECTION);
		loader.setSelection(DatabaseUtilsCompat.concatenateWhere("T_DEVICE_IR_GW_ID=?", "T_DEVICE_IR_ID=?"));
		loader.setSelectionArgs(new String[] { GW, "R1" });
		loader.setSortOrder("T_DEVICE_IR_CODE ASC");
		List<DeviceIRInfo> keys = loader.loadInBackground();
		assertEquals(1, keys.size());
		assertEquals("K1", keys.get(0).getKeyset());
		assertEquals("101", keys.get(0).getCode());
		assertEquals("Power", keys.get(0).getName());
		assertEquals("1", keys.get(0).getStatus());
	}
}
