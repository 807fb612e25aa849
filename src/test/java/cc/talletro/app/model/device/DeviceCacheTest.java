/*
 * Robolectric tests that feed gateway-style device and endpoint reports into the DeviceCache
 * singleton. They check the device classes the cache builds, the children of multi-endpoint
 * devices, the state that updates produce and the control messages devices send. The helpers up
 * and data build DeviceInfo and DeviceEPInfo objects from compact strings and push them through
 * the cache. The control test connects NetSDK to a local ServerSocket and reads each JSON message
 * line by line. setUp empties the shared cache before each test, and tearDown shuts NetSDK down,
 * because both live across tests.
 */
package cc.talletro.app.model.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.impls.alarmable.WL_02_09_Security;
import cc.talletro.app.model.device.impls.controlable.WL_12_D_Light;
import cc.talletro.app.model.device.impls.controlable.WL_13_Dual_D_Light;
import cc.talletro.app.model.device.impls.controlable.WL_61_Light_1;
import cc.talletro.app.model.device.impls.controlable.WL_62_Light_2;
import cc.talletro.app.model.device.impls.controlable.WL_67_DoorLock_1;
import cc.talletro.app.model.device.impls.controlable.WL_80_Curtain_1;
import cc.talletro.app.model.device.impls.sensorable.Scanable;
import cc.talletro.app.model.device.impls.sensorable.WL_17_Temhum;
import cc.talletro.app.model.device.impls.sensorable.WL_42_CTHV;
import cc.talletro.app.model.device.impls.sensorable.WL_44_PM2P5;
import cc.talletro.app.model.device.uirc.ACCommand;
import cc.talletro.app.model.device.uirc.IRSupportACBrand;
import cc.talletro.app.model.device.uirc.IRSupportKeyCode;
import cc.talletro.app.model.device.uirc.IRSupportSTB;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The device library as the app drives it: gateway reports go through DeviceCache, requests out through NetSDK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceCacheTest {

	/**
	 * The gateway ID shared by every device the helpers create, so getDeviceByID lookups must pass
	 * it too.
	 */
	private static final String GW = "A0B1C2D3E4F5";

	private Context context;
	private DeviceCache cache;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		cache = DeviceCache.getInstance(context);
		// The cache instance outlives each test; clearing it keeps devices from an earlier test
		// from being found or updated.
		cache.removeAllDevice();
	}

	@After
	public void tearDown() {
		// NetSDK is used only through static calls, so it is shut down after every test, and the
		// next init starts afresh.
		NetSDK.disconnect();
		NetSDK.uninit();
	}

	/** Each endpoint as "ep;epType;epData;epStatus". */
	private TalletroDevice up(String devID, String type, String... eps) {
		// Builds the full report sent when a device joins: its type plus every endpoint. The
		// object that pushDevice returns is marked online before the test uses it.
		DeviceInfo info = new DeviceInfo();
		info.setGwID(GW);
		info.setDevID(devID);
		info.setType(type);
		Set<DeviceEPInfo> epInfos = new HashSet<DeviceEPInfo>();
		for (String ep : eps) {
			epInfos.add(ep(ep));
		}
		TalletroDevice device = cache.pushDevice(context, info, epInfos);
		device.setDeviceOnLineState(true);
		return device;
	}

	private static DeviceEPInfo ep(String fields) {
		// The limit of -1 keeps trailing empty fields, so "14;61;0;" gives four fields with an
		// empty status, which becomes null; without it, f[3] would be out of bounds.
		String[] f = fields.split(";", -1);
		DeviceEPInfo info = new DeviceEPInfo();
		info.setEp(f[0]);
		info.setEpType(f[1]);
		info.setEpData(f[2]);
		info.setEpStatus(f[3].isEmpty() ? null : f[3]);
		return info;
	}

	/**
	 * Sends a single-endpoint update with no type, the way a data report arrives for a device that
	 * is already cached. The tests expect null back for a device the cache does not hold.
	 */
	private TalletroDevice data(String devID, String fields) {
		DeviceInfo info = new DeviceInfo();
		info.setGwID(GW);
		info.setDevID(devID);
		return cache.pushDevice(context, info, ep(fields));
	}

	@Test
	public void reportedDevicesGetTheirClassAndChildrenAndSendWhatTheyBuild() throws Exception {
		// A device's type and its endpoints' types can differ. Type 13 with two type-12 endpoints
		// becomes a WL_13_Dual_D_Light whose children are WL_12_D_Light, and type 03 becomes
		// WL_02_09_Security.
		TalletroDevice light1 = up("L1", "61", "14;61;0;");
		TalletroDevice light2 = up("L2", "62", "14;62;0;", "15;62;1;");
		TalletroDevice dimmer = up("DM", "13", "14;12;000;", "15;12;000;");
		TalletroDevice curtain = up("CU", "80", "14;80;0164;");
		TalletroDevice lock = up("DL", "67", "0;67;22022;");
		TalletroDevice sensor = up("DW", "03", "14;03;0;1");

		assertTrue(light1 instanceof WL_61_Light_1);
		assertTrue(light2 instanceof WL_62_Light_2);
		assertEquals(2, light2.getChildDevices().size());
		assertTrue(dimmer instanceof WL_13_Dual_D_Light);
		assertEquals(2, dimmer.getChildDevices().size());
		assertTrue(dimmer.getChildDevices().get(0) instanceof WL_12_D_Light);
		assertTrue(curtain instanceof WL_80_Curtain_1);
		assertTrue(lock instanceof WL_67_DoorLock_1);
		assertTrue(sensor instanceof WL_02_09_Security);
		assertSame(sensor, cache.getDeviceByID(context, GW, "DW"));

		final List<String> requests = new ArrayList<String>();
		// Records each request the light builds, in "devID:data" form, so the test can check what
		// the device asked for alongside what went over the socket.
		light1.registerControlRequestListener((device, ep, data, expectResp, type) -> requests.add(device.getDeviceID() + ":" + data));

		try (ServerSocket server = new ServerSocket(7002, 1, InetAddress.getLoopbackAddress())) {
			server.setSoTimeout(10000);
			NetSDK.init(null);
			NetSDK.connect(new String[] { "127.0.0.1" });
			Socket socket = server.accept();
			socket.setSoTimeout(10000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
			// the link thread sets up its writer just after the connection is accepted
			Thread.sleep(300);

			((AbstractDevice) light1).createControlOrSetDeviceSendData(1, null, true);
			// Each call must produce exactly one line, read in order. With null data, a light
			// sends the opposite of its current epData: 0 becomes 1 here, and 1 becomes 0 for the
			// second endpoint of light 2.
			assertSent(in, "12", "L1", "14", "61", "epData", "1");
			assertEquals("[L1:1]", requests.toString());
			((AbstractDevice) light2.getChildDevices().get(1)).createControlOrSetDeviceSendData(1, null, true);
			assertSent(in, "12", "L2", "15", "62", "epData", "0");
			((AbstractDevice) dimmer).createControlOrSetDeviceSendData(1, "050", true);
			assertSent(in, "12", "DM", "14", "12", "epData", "050");
			((AbstractDevice) curtain).createControlOrSetDeviceSendData(1, "45", true);
			// The curtain's data does not go out as passed: "45" is expected to be sent as "1045".
			assertSent(in, "12", "CU", "14", "80", "epData", "1045");
			((AbstractDevice) lock).createControlOrSetDeviceSendData(1, null, true, -1);
			assertSent(in, "12", "DL", "0", "67", "epData", "1");
			((AbstractDevice) sensor).createControlOrSetDeviceSendData(0, null, true);
			// The security sensor is the only device here whose message uses cmd 21 and carries
			// its value under epStatus rather than epData.
			assertSent(in, "21", "DW", "14", "03", "epStatus", "0");
			socket.close();
		}
	}

	private static void assertSent(BufferedReader in, String cmd, String devID, String ep, String epType, String key, String value)
			throws Exception {
		JSONObject msg = new JSONObject(in.readLine());
		assertEquals(cmd, msg.getString("cmd"));
		assertEquals(devID, msg.getString("devID"));
		assertEquals(ep, msg.getString("ep"));
		assertEquals(epType, msg.getString("epType"));
		assertEquals(value, msg.getString(key));
	}

	@Test
	public void dataUpdatesChangeWhatDevicesReportAndTellTheirListeners() {
		TalletroDevice light = up("L1", "61", "14;61;0;");
		final int[] told = new int[1];
		// Drains any main-looper work queued by the join report first, so the listener counts only
		// the later data update.
		shadowOf(Looper.getMainLooper()).idle();
		light.registerStateChangeListener(onLine -> told[0]++);
		data("L1", "14;61;1;");
		// The state-change callback arrives through the main looper, so the looper is idled again
		// before the count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((WL_61_Light_1) light).isOpened());
		assertEquals(context.getString(R.string.device_state_open), light.parseDataWithProtocol(true).toString());
		assertEquals(1, told[0]);

		WL_02_09_Security sensor = (WL_02_09_Security) up("DW", "03", "14;03;0;1");
		assertFalse(sensor.isAlarming());
		data("DW", "14;03;1;");
		assertTrue(sensor.isAlarming());
		// The update carried an empty status, and the status of 1 from the join report is expected
		// to remain.
		assertTrue(sensor.isDefenseSetup());

		TalletroDevice curtain = up("CU", "80", "14;80;0100;");
		assertTrue(((WL_80_Curtain_1) curtain).isClosed());
		data("CU", "14;80;01FF;");
		assertTrue(((WL_80_Curtain_1) curtain).isStoped());
		assertNull(data("XX", "14;61;1;"));
	}

	@Test
	public void multiEndpointDevicesSplitIntoChildrenAndSensorsParseTheirData() {
		// Endpoint 16 has empty data, and the test expects only two children, one for endpoint 14
		// and one for endpoint 15.
		WL_42_CTHV cthv = (WL_42_CTHV) up("CT", "42", "14;17;21.5,60;", "15;44;000032;", "16;42;;");
		assertEquals(2, cthv.getChildDevices().size());
		assertTrue(cthv.getChildDeviceByEp("14") instanceof WL_17_Temhum);
		WL_44_PM2P5 pm = (WL_44_PM2P5) cthv.getChildDeviceByEp("15");
		assertEquals("50", pm.parseSensorData(true).toString());
		// The test expects a PM reading of 50 to count as normal and, after the update, 400 to
		// count as alarm.
		assertEquals(Scanable.FLAG_RATIO_NORMAL, cthv.checkDataRatioFlag());

		data("CT", "15;44;000190;");
		assertEquals("400", pm.parseSensorData(true).toString());
		assertEquals(Scanable.FLAG_RATIO_ALARM, cthv.checkDataRatioFlag());
		data("CT", "14;17;23.5,61;");
		assertEquals("23.5°C 61%", cthv.getChildDeviceByEp("14").parseDataWithProtocol(true).toString());
		// a reading with nothing after the comma
		data("CT", "14;17;23.5,;");
		assertEquals("23.5°C %", cthv.getChildDeviceByEp("14").parseDataWithProtocol(true).toString());
	}

	@Test
	public void irTablesAreFoundByCode() {
		// The IR tables are looked up by three-digit code. An unknown code gives null, while an
		// unknown area gives an empty box list rather than null.
		assertEquals("Midea", IRSupportACBrand.getInstance(context).getSupportBrandByCode("005").getName());
		assertNull(IRSupportACBrand.getInstance(context).getSupportBrandByCode("999"));
		IRSupportSTB stb = IRSupportSTB.getInstance(context);
		assertEquals("IPTV box", stb.getSupportBoxByCode("108").getName());
		assertEquals(1, stb.getSupportSTBsInArea("11").getBoxs().size());
		assertTrue(stb.getSupportSTBsInArea("99").getBoxs().isEmpty());
		assertEquals("Power", IRSupportKeyCode.getInstance(context).getSupportKeyCodeByCode("013").getName());
		assertEquals(context.getString(R.string.device_ac_mode_cool), context.getString(ACCommand.Mode.getCommand("101").getCmdDescription()));
		assertTrue(ACCommand.Temp.checkOverRange(15));
		assertEquals("630", ACCommand.Temp.getCommand(14).getCmd());
	}
}
