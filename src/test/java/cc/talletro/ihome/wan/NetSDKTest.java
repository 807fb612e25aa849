/*
 * Drives NetSDK through a loopback TCP server on port 7002, which acts as the gateway's server,
 * and drives LAN search through a UDP responder on port 7301. Only the register line is plain
 * JSON; later lines in both directions are DES-encoded, one message per line. A dynamic proxy
 * records each MessageCallback call, and a latch marks when device data has arrived.
 */
package cc.talletro.ihome.wan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.util.DesUtil;
import cc.talletro.ihome.wan.util.MD5Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The gateway link as the app drives it, against a server and a search responder on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetSDKTest {

	/**
	 * Holds the last arguments per callback name, so a repeat call overwrites the earlier one. The
	 * map is concurrent because the callbacks may come from a thread other than the test's.
	 */
	private final Map<String, Object[]> calls = new ConcurrentHashMap<String, Object[]>();
	/**
	 * DeviceData releases this latch, and it answers the last line sent. The test therefore counts
	 * on lines being handled in order, so that the earlier callbacks are already recorded by then.
	 */
	private final CountDownLatch deviceData = new CountDownLatch(1);

	private MessageCallback recorder() {
		return (MessageCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { MessageCallback.class },
				(proxy, method, args) -> {
					// Object's own methods are answered here and not recorded, so the SDK
					// comparing, hashing or printing the callback is not taken for a callback
					// call.
					if (method.getDeclaringClass() == Object.class) {
						return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "recorder";
					}
					calls.put(method.getName(), args == null ? new Object[0] : args);
					if (method.getName().equals("DeviceData")) {
						deviceData.countDown();
					}
					return null;
				});
	}

	@After
	public void tearDown() {
		NetSDK.disconnect();
		NetSDK.uninit();
	}

	@Test
	public void registerLoginAndGatewayMessagesReachTheCallback() throws Exception {
		try (ServerSocket server = new ServerSocket(7002, 1, InetAddress.getLoopbackAddress())) {
			server.setSoTimeout(10000);
			NetSDK.init(recorder());
			NetSDK.connect(new String[] { "127.0.0.1" });
			NetSDK.sendRegisterMsg(new RegisterInfo("HD123456789"));
			NetSDK.sendConnectGwMsg("HD123456789", "2", "A0B1C2D3E4F5", MD5Util.encrypt("pwd"));

			Socket socket = server.accept();
			socket.setSoTimeout(10000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			JSONObject register = new JSONObject(in.readLine());
			assertEquals("01", register.getString("cmd"));
			assertEquals("HD123456789", register.getString("imeiId"));

			DesUtil des = new DesUtil();
			// The key is the first eight characters of the MD5 of the id on the register line.
			des.setKey(MD5Util.encrypt(register.getString("imeiId")).substring(0, 8));
			JSONObject login = new JSONObject(des.Decode(in.readLine()));
			assertEquals("03", login.getString("cmd"));
			JSONObject gateway = login.getJSONArray("data").getJSONObject(0);
			assertEquals("A0B1C2D3E4F5", gateway.getString("gwID"));
			assertEquals(MD5Util.encrypt("pwd"), gateway.getString("gwPwd"));
			assertFalse(gateway.has("userID"));

			// Lines end in a hand-written CRLF, so the ending does not follow the platform's
			// separator. Data 0 answers the login.
			out.print(des.Encode("{\"cmd\":\"03\",\"gwID\":\"A0B1C2D3E4F5\",\"data\":\"0\",\"time\":\"1700000000000\"}") + "\r\n");
			out.print(des.Encode("{\"cmd\":\"16\",\"gwID\":\"A0B1C2D3E4F5\",\"devID\":\"D1\",\"type\":\"11\",\"name\":\"Lamp\","
					+ "\"data\":[{\"ep\":\"14\",\"epType\":\"11\",\"epData\":\"0\"}]}") + "\r\n");
			out.print(des.Encode("{\"cmd\":\"13\",\"gwID\":\"A0B1C2D3E4F5\",\"devID\":\"D1\",\"type\":\"11\",\"ep\":\"14\","
					+ "\"epType\":\"11\",\"epData\":\"100\"}") + "\r\n");
			// Autoflush acts only on println, so print needs this flush.
			out.flush();
			assertTrue(deviceData.await(10, TimeUnit.SECONDS));

			Object[] connected = calls.get("ConnectGateway");
			// Argument 0 is the login result, taken from data, and argument 2 is a GatewayInfo
			// that carries the reply's time.
			assertEquals(0, connected[0]);
			assertEquals("1700000000000", ((GatewayInfo) connected[2]).getTime());
			Object[] up = calls.get("DeviceUp");
			assertEquals("Lamp", ((DeviceInfo) up[0]).getName());
			DeviceEPInfo upEp = (DeviceEPInfo) ((Set<?>) up[1]).iterator().next();
			assertEquals("14", upEp.getEp());
			Object[] data = calls.get("DeviceData");
			assertEquals("D1", data[1]);
			assertEquals("100", ((DeviceEPInfo) data[3]).getEpData());
			socket.close();
		}
	}

	@Test
	public void lanSearchFindsTheResponderOnLoopback() throws Exception {
		try (DatagramSocket responder = new DatagramSocket(7301, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try {
					DatagramPacket probe = new DatagramPacket(new byte[16], 16);
					responder.receive(probe);
					// Echoes the probe's bytes under key; a probe longer than 16 bytes would be
					// cut to 16 by the buffer.
					byte[] reply = ("{\"gwID\":\"A0B1C2D3E4F5\",\"key\":\"" + new String(probe.getData(), 0, probe.getLength()) + "\"}").getBytes();
					responder.send(new DatagramPacket(reply, reply.length, probe.getSocketAddress()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}).start();
			List<JSONObject> found = NetSDK.search();
			assertEquals(1, found.size());
			assertEquals("A0B1C2D3E4F5", found.get(0).getString("gwID"));
			// gwIP is not in the reply, so the SDK takes it from the sender's address.
			assertEquals("127.0.0.1", found.get(0).getString("gwIP"));
		}
	}

	@Test
	public void lineCipherAndGatewayIdRules() {
		DesUtil des = new DesUtil();
		des.setKey(MD5Util.encrypt("HD123456789").substring(0, 8));
		String line = des.Encode("{\"cmd\":\"00\",\"name\":\"客厅\"}" + "x".repeat(100));
		// Multi-byte text spread over several cipher blocks must still encode with no CR or LF,
		// because each message travels as one line.
		assertFalse(line.contains("\n") || line.contains("\r"));
		assertEquals("{\"cmd\":\"00\",\"name\":\"客厅\"}" + "x".repeat(100), des.Decode(line));

		assertTrue(NetSDK.checkGwId("A0B1C2D3E4F5"));
		// This id differs from the accepted one only in its second character, so the check tests
		// more than form and length.
		assertFalse(NetSDK.checkGwId("A1B1C2D3E4F5"));
		assertFalse(NetSDK.checkGwId("a0b1c2d3e4f5"));
		assertFalse(NetSDK.checkGwId("A0B1C2D3E4F"));
	}
}
