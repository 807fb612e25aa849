/*
 * Checks two display rules on devices pushed straight into DeviceCache, with no gateway: how
 * TalletroDeviceCategoryLoader spreads devices over category groups, and how sensor data is turned
 * into text and icons. up builds a DeviceInfo with one endpoint 14 of the device's own type,
 * pushes it and sets its online flag. tearDown calls Host.reset after each test.
 */
package cc.talletro.ihome.hd.fragment.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.Host;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.ExpandableDeviceControlAdapter;
import cc.talletro.ihome.hd.entity.DeviceCategoryModulEntity;
import cc.talletro.ihome.hd.loader.TalletroDeviceCategoryLoader;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The rules the device screens rest on: grouping by category, and how sensors show their data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DeviceRulesTest {

	private static final String GW = "A0B1C2D3E4F5";
	private final Context mContext = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		Host.reset();
	}

	/**
	 * The device's name is its ID, and the expected strings rely on that. The online state is set
	 * on the device that pushDevice returns.
	 */
	private TalletroDevice up(String devID, String type, String epData, boolean online) {
		DeviceInfo info = new DeviceInfo();
		info.setGwID(GW);
		info.setDevID(devID);
		info.setType(type);
		info.setName(devID);
		DeviceEPInfo ep = new DeviceEPInfo();
		ep.setEp("14");
		ep.setEpType(type);
		ep.setEpData(epData);
		TalletroDevice device = DeviceCache.getInstance(mContext).pushDevice(mContext, info, Collections.singleton(ep));
		device.setDeviceOnLineState(online);
		return device;
	}

	@Test
	public void devicesAreGroupedByCategorySortedByHexTypeWithOnlineCounts() {
		// Six devices across three groups. Type 7F falls in no group and appears on no line, while
		// the converter is the one offline device.
		up("lock", "67", "", true);
		up("converter", "A1", "", false);
		up("door", "03", "0", true);
		up("light", "61", "1", true);
		up("unknown", "7F", "", true);
		up("panel", "32", "", true);
		List<DeviceCategoryModulEntity> groups = Arrays.asList(new DeviceCategoryModulEntity("Light", Category.C_LIGHT),
				new DeviceCategoryModulEntity("Security", Category.C_SECURITY), new DeviceCategoryModulEntity("Other", Category.C_OTHER));
		List<List<TalletroDevice>> loaded = new TalletroDeviceCategoryLoader(mContext, GW, groups).loadInBackground();
		// The looper is drained after loading, before the adapter is built from the loaded lists.
		ShadowLooper.idleMainLooper();

		ExpandableDeviceControlAdapter adapter = new ExpandableDeviceControlAdapter(mContext, groups, loaded);
		// Each line is the group name, the online/total count from the group view's state text,
		// and then the devices in load order. In Security, door 03, lock 67 and converter A1 are
		// ordered by type read as hex numbers.
		String[] shown = { "Light 1/1: light", "Security 2/3: door lock converter", "Other 1/1: panel" };
		FrameLayout parent = new FrameLayout(mContext);
		for (int g = 0; g < shown.length; g++) {
			StringBuilder text = new StringBuilder(((TextView) adapter.getGroupView(g, false, null, parent).findViewById(R.id.state)).getText() + ":");
			for (TalletroDevice device : loaded.get(g)) {
				text.append(' ').append(device.getDeviceName());
			}
			assertEquals(shown[g], groups.get(g).mName + " " + text);
		}
	}

	@Test
	public void sensorsShowTheirReadingsAndThePM25IconFollowsTheAirQualityIndex() {
		ShadowLooper.idleMainLooper();
		// parseDataWithProtocol(false) gives the labelled form and true the short one. The data
		// "23.5,60" splits into temperature and humidity.
		assertEquals("Temperature: 23.5°C Humidity: 60%", up("th", "17", "23.5,60", true).parseDataWithProtocol(false).toString());
		assertEquals("23.5°C 60%", up("th", "17", "23.5,60", true).parseDataWithProtocol(true).toString());
		// The lux reading keeps its leading zero, as the raw text is shown.
		assertEquals("0250 LUX", up("lux", "19", "0250", true).parseDataWithProtocol(true).toString());
		// Each row pairs a raw epData with the PM2.5 value shown and the resource name of the
		// small state icon. The icon goes from normal to mid to alarm as the value rises from 50
		// to 200 to 400.
		String[][] pm = { { "000032", "50", "device_pm2p5_normal" }, { "0000C8", "200", "device_pm2p5_mid" },
				{ "000190", "400", "device_pm2p5_alarm" } };
		for (String[] each : pm) {
			TalletroDevice device = up("pm", "44", each[0], true);
			assertEquals("PM2.5: " + each[1], device.parseDataWithProtocol(false).toString());
			assertEquals(each[2], mContext.getResources().getResourceEntryName(shadowOf(device.getStateSmallIcon()).getCreatedFromResId()));
		}
	}
}
