/*
 * Drives the app under Robolectric through the More tab. Each test starts a StandInGateway and a
 * StandInWeb in setUp and signs in through MainHomeActivity. It then taps list rows, builds the
 * MoreDetailsActivity that each tap asks for, and checks the dialogs, preferences, SQLite tables,
 * services and gateway state that follow. The helpers chain: signinToMore yields the More
 * fragment, open turns a row tap into a built details activity kept in mDetails, and system opens
 * the System row first. NFC tags, sensor readings, locations, media playback and a sound provider
 * are fed in through Robolectric shadows.
 */
package cc.talletro.ihome.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.INfcTag;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cc.talletro.ihome.hd.activity.SkinSetActivity;
import cc.talletro.ihome.hd.activity.SplashActivity;
import cc.talletro.ihome.hd.event.DevRefreshEvent;
import cc.talletro.ihome.hd.fragment.setting.AbstractSystemEntity;
import cc.talletro.ihome.hd.service.GoogleTtsManager;
import cc.talletro.ihome.hd.service.MainService;
import cc.talletro.ihome.hd.utils.FileUtil;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.util.MD5Util;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import cc.talletro.ihome.hd.service.DownLoadService;
import cc.talletro.ihome.hd.service.LocationService;
import cc.talletro.ihome.hd.tools.UpdateManger;
import cc.talletro.ihome.hd.utils.ShakeUtil;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.util.StringUtil;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.activity.MainHomeActivity;
import cc.talletro.ihome.hd.activity.MoreDetailsActivity;
import cc.talletro.ihome.hd.fragment.MoreFragment;
import cc.talletro.ihome.hd.fragment.SigninFragment;
import cc.talletro.ihome.hd.fragment.SystemFragment;
import cc.talletro.ihome.hd.fragment.device.DeviceConfigureFragment;
import cc.talletro.ihome.hd.fragment.system.AboutUsFragment;
import cc.talletro.ihome.hd.fragment.system.AccountConfigureFragment;
import cc.talletro.ihome.hd.fragment.system.GpsFragment;
import cc.talletro.ihome.hd.fragment.system.NFCConfigureFragment;
import cc.talletro.ihome.hd.fragment.system.ShakeFragment;
import cc.talletro.ihome.hd.fragment.system.SocialFragment;
import cc.talletro.ihome.hd.fragment.task.TimingSceneConfigureFragment;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.utils.DisplayUtil;

import gateway.StandInGateway;
import web.StandInWeb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import de.greenrobot.event.EventBus;

/** The More tab's rows and their screens (single panel; the System rows on a tablet too), against the stand-in gateway and web services. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/**
	 * Started anew by Host.startGateway for every test and stopped in tearDown; tests read its
	 * state() JSON to see what the app sent.
	 */
	private StandInGateway mGateway;
	/**
	 * The no-update test replaces it with one serving a temporary directory; tearDown stops
	 * whichever instance is current.
	 */
	private StandInWeb mWeb;
	private ActivityController<MainHomeActivity> mHomeController;
	private MainHomeActivity mHome;
	private MainApplication mApp;
	/**
	 * Controller of the details activity built by the latest open call; each call overwrites it,
	 * so after a row is reopened only the newest screen is reached through it.
	 */
	private ActivityController<MoreDetailsActivity> mDetails;
	/**
	 * Written by onEvent when EventBus delivers a DevRefreshEvent, possibly on another thread, and
	 * polled inside a Host.waitFor lambda, hence volatile.
	 */
	private volatile String mLastDeviceUp;
	/**
	 * Counts the locations sent so far; fix uses it to give each one an elapsed time one minute
	 * after the previous one.
	 */
	private int mFixes;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		mGateway = Host.startGateway();
		// The update check is answered from the files under stubs/web/update, so the service must
		// be running before a test opens the update row.
		mWeb = new StandInWeb("stubs/web/update");
		mWeb.start();
	}

	@After
	public void tearDown() throws Exception {
		// Stopped in the reverse order of starting: the web service first, then the gateway
		// through Host.
		mWeb.stop();
		Host.stop(mGateway);
	}

	/**
	 * EventBus finds this method by its onEvent name once a test registers the instance; only the
	 * saved-gateway test does so, using the latest device ID to tell when the device list has come
	 * in again.
	 */
	public void onEvent(DevRefreshEvent event) {
		mLastDeviceUp = event.devID;
	}

	/** Starts the tab screen, signs in to the stand-in gateway and opens the More tab. */
	private MoreFragment signinToMore() throws Exception {
		// setup() runs create, start and resume, and visible() attaches the window so the views
		// are shown; the looper is then idled so posted work finishes before signing in.
		mHomeController = Robolectric.buildActivity(MainHomeActivity.class).setup().visible();
		mHome = mHomeController.get();
		ShadowLooper.idleMainLooper();
		mApp = MainApplication.getApplication();
		Host.signin(mHome);
		// The tab switch posts its work to the main looper; idling it first makes the MoreFragment
		// present when it is looked up by the module content view ID.
		mHome.findViewById(R.id.modul_more).performClick();
		ShadowLooper.idleMainLooper();
		return (MoreFragment) mHome.getCurrentActivity().getSupportFragmentManager().findFragmentById(DisplayUtil.getModulContentViewID());
	}

	private SigninFragment signin() {
		// The sign-in screen is a dialog fragment found by its tag; the tablet test checks that
		// its dialog opens after the switch-account row is tapped.
		return (SigninFragment) mHome.getCurrentActivity().getSupportFragmentManager().findFragmentByTag(SigninFragment.TAG);
	}

	/** Taps a row of the list and returns the activity it starts, built and shown. */
	private MoreDetailsActivity open(ListView list, int row) {
		// Robolectric does not start the activity the tap asks for but queues its intent, which
		// the next line takes and builds, so each open consumes one queued start.
		list.performItemClick(null, row, row);
		mDetails = Robolectric.buildActivity(MoreDetailsActivity.class, shadowOf(mHome).getNextStartedActivity()).setup().visible();
		ShadowLooper.idleMainLooper();
		return mDetails.get();
	}

	/** Opens the System row and taps its row. */
	private MoreDetailsActivity system(int row) throws Exception {
		// Row 8 of the More list is the System row, as the screens table in the first test shows.
		MoreDetailsActivity details = open(signinToMore().getListView(), 8);
		tap(((SystemFragment) shown(details)).getListView(), row);
		return details;
	}

	/**
	 * Unlike open, this serves rows that act inside the current screen; the looper is idled so the
	 * tap's posted work runs before the next check.
	 */
	private static void tap(ListView list, int row) {
		list.performItemClick(null, row, row);
		ShadowLooper.idleMainLooper();
	}

	/** The first view of the type in the tree. */
	private static <T extends View> T find(View root, Class<T> type) {
		// Depth-first search that tests the root before its children, so the first match in
		// pre-order wins; it returns null when the tree has no view of the type.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		// A view that is not a group ends the loop at once, because the instanceof test is part of
		// the loop condition.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the row of the list whose item shows the name. */
	private static void tapNamed(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Lists here hold scenes or devices; any item that is not a SceneInfo is cast to
			// DeviceInfo, so a list of another type throws ClassCastException instead of just
			// failing the name match.
			if (name.equals(item instanceof SceneInfo ? ((SceneInfo) item).getName() : ((DeviceInfo) item).getName())) {
				tap(list, i);
				return;
			}
		}
		// No row showed the name; the name becomes the assertion message.
		throw new AssertionError(name);
	}

	private void ok(Dialog dialog) {
		// The positive button comes from the custom view library's dialog layout, which the app's
		// dialogs share.
		dialog.findViewById(com.ixlerio.customview.R.id.customview_dialog_positive).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The endpoint data of a stand-in device as the app stored it. */
	private String epData(String devID) {
		// Reads endpoint 14 only and returns null when the device has no row for it;
		// try-with-resources closes the cursor in either case.
		try (Cursor cursor = mApp.mDataBaseHelper.getReadableDatabase().rawQuery(
				"SELECT T_DEVICE_EP_DATA FROM T_DEVICE WHERE T_DEVICE_ID=? AND T_DEVICE_EP='14'", new String[] { devID })) {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}

	/**
	 * A Mifare Ultralight C tag (48 pages) as the host's NFC hardware hands it over: Robolectric's
	 * tag technology shadow connects, the memory answers the READ and WRITE commands.
	 */
	private static Intent touch(final byte[] memory) {
		// A dynamic proxy plays the tag service: isTagUpToDate answers true, and every other call
		// is treated as a transceive whose raw command is the second argument.
		INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[] { INfcTag.class },
				(proxy, method, args) -> {
					if (method.getName().equals("isTagUpToDate")) {
						return true;
					}
					byte[] cmd = (byte[]) args[1];
					// The page number is the second command byte, masked to 0-255 so bytes above
					// 127 do not turn negative.
					int page = cmd[1] & 0xFF;
					byte[] answer = null;
					// 0x30 is the Ultralight READ, which answers 16 bytes, that is four pages from
					// the one asked; the modulo wraps reads near the end, so page 47 gives bytes
					// 188-191 and then 0-11 of memory.
					if (page < 48 && cmd[0] == 0x30) {
						answer = new byte[16];
						for (int i = 0; i < 16; i++) {
							answer[i] = memory[(page * 4 + i) % memory.length];
						}
					} else if (page < 48) {
						System.arraycopy(cmd, 2, memory, page * 4, 4);
						answer = new byte[] { 0x0A };
					}
					// Pages 48 and above get no answer and therefore a failure result.
					return new TransceiveResult(answer == null ? TransceiveResult.RESULT_FAILURE : TransceiveResult.RESULT_SUCCESS, answer);
				});
		// Extras the Tag constructor takes for each listed technology, given in the same order as
		// the technology array.
		Bundle nfcA = new Bundle();
		nfcA.putShort("sak", (short) 0);
		nfcA.putByteArray("atqa", new byte[] { 0x44, 0 });
		Bundle ultralight = new Bundle();
		ultralight.putBoolean("isulc", true);
		// The tag ID is the first seven bytes of memory, and the service passed here is the proxy,
		// so every transceive reaches the memory array.
		Tag tag = new Tag(Arrays.copyOf(memory, 7), new int[] { TagTechnology.NFC_A, TagTechnology.MIFARE_ULTRALIGHT },
				new Bundle[] { nfcA, ultralight }, 1, 0, service);
		tag.setConnectedTechnology(TagTechnology.MIFARE_ULTRALIGHT);
		// Delivered as a tech-discovered intent with the tag in EXTRA_TAG, the way the platform
		// hands a tag to an activity.
		return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
	}

	private static Fragment shown(MoreDetailsActivity details) {
		// Details screens put their fragment in the activity's content view, so it is looked up
		// there.
		return details.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	@Test
	public void eachMoreRowOpensItsScreenAndQuitAsksFirst() throws Exception {
		// Row i of the More list must open screens[i]; each open builds a new details activity
		// from the queued start.
		MoreFragment more = signinToMore();
		Class<?>[] screens = { AboutUsFragment.class, AccountConfigureFragment.class, DeviceConfigureFragment.class,
				TimingSceneConfigureFragment.class, NFCConfigureFragment.class, ShakeFragment.class, GpsFragment.class,
				SocialFragment.class, SystemFragment.class };
		for (int row = 0; row < screens.length; row++) {
			assertTrue(screens[row].getSimpleName(), screens[row].isInstance(shown(open(more.getListView(), row))));
		}
		// Pins the social row's index, which the social test relies on.
		assertEquals(MoreFragment.ID_SOCIAL, 7);
		// The row after the last screen is Quit; tapping it only asks, so the gateway connection
		// is still up afterwards.
		more.getListView().performItemClick(null, screens.length, screens.length);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(AccountManager.getAccountManger().isConnectedGW);
	}

	/** Taps the row of the System list that shows the title, as a user finds it. */
	private void tapTitled(ListView list, int title) {
		// Walks only the child views on screen, so the titled row must be visible;
		// getFirstVisiblePosition turns the child index into the adapter position the click needs.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (mApp.getString(title).equals(((TextView) row.findViewById(R.id.systemInfoItemTextView)).getText().toString())) {
				list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError(mApp.getString(title));
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void onATabletTheSystemRowsShowBesideTheListAndSwitchGatewaysOrQuit() throws Exception {
		// At this tablet size the System screen opens in the home activity's details pane instead
		// of a new activity, so tap is used rather than open.
		tap(signinToMore().getListView(), 8);
		ListView rows = ((SystemFragment) mHome.getCurrentActivity().getSupportFragmentManager()
				.findFragmentById(DisplayUtil.getModulContentDetailsViewID())).getListView();
		// Turning shake on stores P_KEY_OPEN_SHAKE in the app's preferences.
		tapTitled(rows, R.string.open_shake);
		assertTrue(mApp.mPreference.getBoolean("P_KEY_OPEN_SHAKE", false));
		tapTitled(rows, R.string.preference_switch_account);
		assertTrue(signin().getDialog().isShowing());
		// Quit asks first, warning that messages stop arriving after exit.
		tapTitled(rows, R.string.more_quit);
		assertEquals(mApp.getString(R.string.more_can_not_receive_messages_after_exit), ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(com.ixlerio.customview.R.id.customview_dialog_message)).getText().toString());
	}

	/** Picks the scene Away and the device Hall light on the NFC or shake screen. */
	private void pickAwayAndHallLight(MoreDetailsActivity details) throws Exception {
		// Scenes come in a popup window and devices in a dialog whose list fills later, hence the
		// wait before the device is picked.
		details.findViewById(R.id.select_scene_ll).performClick();
		tapNamed(find(shadowOf(mApp).getLatestPopupWindow().getContentView(), ListView.class), "Away");
		details.findViewById(R.id.select_device_ll).performClick();
		ShadowLooper.idleMainLooper();
		Dialog devices = ShadowDialog.getLatestDialog();
		Host.waitFor(() -> ((ListView) devices.findViewById(R.id.action_pop_menu_list)).getCount() > 0);
		tapNamed((ListView) devices.findViewById(R.id.action_pop_menu_list), "Hall light");
		ok(devices);
	}

	@Test
	public void nfcTagWrittenReadBackAndRunOnTheTabs() throws Exception {
		ListView rows = signinToMore().getListView();
		// Row 4 is the NFC screen; the first action row's switch is turned on, and saving opens a
		// dialog that waits for a tag.
		MoreDetailsActivity details = open(rows, 4);
		pickAwayAndHallLight(details);
		ListView list = (ListView) details.findViewById(android.R.id.list);
		((CompoundButton) list.getAdapter().getView(0, null, list).findViewById(R.id.control_switch)).setChecked(true);
		details.findViewById(R.id.common_menu_save).performClick();
		ShadowLooper.idleMainLooper();
		Dialog write = ShadowDialog.getLatestDialog();
		assertTrue(write.isShowing());

		// A blank tag of 48 pages of 4 bytes, 192 bytes, the size that the read and write handling
		// in touch indexes.
		byte[] memory = new byte[48 * 4];
		// Byte 0 starts the tag ID, which touch copies from the first seven bytes.
		memory[0] = 0x04;
		// newIntent hands the tag to the details activity while the write dialog waits; the dialog
		// closes once the write is done.
		mDetails.newIntent(touch(memory));
		Host.waitFor(() -> !write.isShowing());
		// Page 4 (bytes 16-19) holds 00000002, the ID of the picked Away scene, and pages 8-9
		// (bytes 32-39) hold the Hall light's device ID.
		assertEquals("00000002", StringUtil.bytesToHexString(Arrays.copyOfRange(memory, 16, 20)));
		assertEquals("0000000000000001", StringUtil.bytesToHexString(Arrays.copyOfRange(memory, 32, 40)));

		// Reopening the row and touching the same tag reads it back: one entry carrying the device
		// ID, with Away shown as the scene.
		NFCConfigureFragment read = (NFCConfigureFragment) shown(open(rows, 4));
		mDetails.newIntent(touch(memory));
		Host.waitFor(() -> read.getMifareInfos().size() == 1);
		assertEquals("0000000000000001", read.getMifareInfos().get(0).getID());
		assertEquals("Away", ((TextView) mDetails.get().findViewById(R.id.select_scene_tv)).getText().toString());

		// A touch on the home screen runs the tag: the Away scene's status becomes 2 in the app's
		// scene map and the Hall light's stored endpoint data is no longer 0.
		mHomeController.newIntent(touch(memory));
		Host.waitFor(() -> "2".equals(mApp.sceneInfoMap.get("A0B1C2D3E4F52").getStatus()) && !"0".equals(epData("0000000000000001")));
	}

	@Test
	public void shakeConfigurationSavedAndAShakeOnTheTabsRunsIt() throws Exception {
		// An accelerometer is added to the shadow sensor manager, and the application's ShakeUtil
		// is rebuilt after it.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		MainApplication.getApplication().mShakeUtil = new ShakeUtil(MainApplication.getApplication());
		ListView rows = signinToMore().getListView();
		MoreDetailsActivity details = open(rows, 5);
		pickAwayAndHallLight(details);
		ListView list = (ListView) details.findViewById(android.R.id.list);
		// The action list needs more than one row before the first switch is set; saving then
		// leaves two rows in T_SHAKE.
		Host.waitFor(() -> list.getAdapter().getCount() > 1);
		((CompoundButton) list.getAdapter().getView(0, null, list).findViewById(R.id.control_switch)).setChecked(true);
		details.findViewById(R.id.common_menu_save).performClick();
		try (Cursor saved = mApp.mDataBaseHelper.getReadableDatabase().rawQuery("SELECT * FROM T_SHAKE", null)) {
			assertEquals(2, saved.getCount());
		}

		// System row 3 is tapped, then the details screen is stopped and the home screen paused
		// and resumed, so the shake is read on the home screen.
		tap(((SystemFragment) shown(open(rows, 8))).getListView(), 3);
		mDetails.pause().stop();
		mHomeController.pause().resume();
		// Four readings alternate x between 0 and 20 (i%2*20 gives 0, 20, 0, 20), 550 ms apart in
		// real time.
		for (int i = 0; i < 4; i++) {
			Thread.sleep(550);
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setValues(new float[] { i % 2 * 20, 0, 0 }).setTimestamp(i).build());
		}
		// The shake has the same effect as the NFC touch: Away runs and the Hall light's data
		// changes.
		Host.waitFor(() -> "2".equals(mApp.sceneInfoMap.get("A0B1C2D3E4F52").getStatus()) && !"0".equals(epData("0000000000000001")));
	}

	@Test
	public void gpsPlaceAddedAtTheCurrentFixWithItsAddress() throws Exception {
		// The location service is created so it runs while GPS is used; System row 2 turns GPS on,
		// stored as P_KEY_OPEN_GPS.
		Robolectric.buildService(LocationService.class).create();
		system(2);
		assertTrue(mApp.mPreference.getBoolean("P_KEY_OPEN_GPS", false));
		MoreDetailsActivity details = open(((MoreFragment) mHome.getCurrentActivity().getSupportFragmentManager()
				.findFragmentById(DisplayUtil.getModulContentViewID())).getListView(), 6);
		GpsFragment gps = (GpsFragment) shown(details);
		// With no places the list shows its empty view, and a click on it adds a place that waits
		// for a location.
		gps.getListView().getEmptyView().performClick();
		ShadowLooper.idleMainLooper();
		Host.waitFor(() -> gps.getListView().getAdapter().getCount() == 1);
		// The first location sent sets where the place is.
		fix(30.2590, 120.1300);
		// the place is set at the fix and its address looked up, which stops the fixes while the screen is shown
		Host.waitFor(() -> {
			try (Cursor place = mApp.mDataBaseHelper.getReadableDatabase().rawQuery("SELECT * FROM T_LOCATION", null)) {
				return place.moveToFirst() && DatabaseUtils.dumpCurrentRowToString(place).contains("30.259")
						&& DatabaseUtils.dumpCurrentRowToString(place).contains("Xihu");
			}
		});

		// The near picker gets Away and the far picker Home, each from a popup listing the scenes.
		View place = gps.getListView().getChildAt(0);
		place.findViewById(R.id.near_original_point_ll).performClick();
		tapNamed(find(shadowOf(mApp).getLatestPopupWindow().getContentView(), ListView.class), "Away");
		place.findViewById(R.id.far_original_point_ll).performClick();
		tapNamed(find(shadowOf(mApp).getLatestPopupWindow().getContentView(), ListView.class), "Home");
		// at phone size the action bar's add is the way to a second place
		Host.touchables(details, R.id.common_menu_add).get(0).performClick();
		// At phone size the action bar's add leads to a second place, so the list grows to two.
		Host.waitFor(() -> gps.getListView().getAdapter().getCount() == 2);

		// away from the screen, coming near the place runs its enter scene and leaving it its leave scene
		mDetails.pause().stop();
		// Locations go far, near, far: 30.3000 is about 4.5 km north of the place and
		// 30.2595/120.1305 about 70 m from it, so the near one is an entry after being away and
		// the last one a leave.
		fix(30.3000, 120.1300);
		fix(30.2595, 120.1305);
		// Entering runs the second scene in the gateway's list and leaving runs the first; each
		// wait ends when that scene's status is 2.
		Host.waitFor(() -> "2".equals(mGateway.state().getJSONArray("scenes").getJSONObject(1).getString("status")));
		fix(30.3000, 120.1300);
		Host.waitFor(() -> "2".equals(mGateway.state().getJSONArray("scenes").getJSONObject(0).getString("status")));
	}

	/** A fix from the GPS provider a minute after the last, as the host's location manager hands it on. */
	private void fix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// Each location is one minute of elapsed time after the last: the first at 60 s, the
		// second at 120 s, so none looks older than the one before.
		fix.setElapsedRealtimeNanos(TimeUnit.MINUTES.toNanos(++mFixes));
		shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void socialMessageSentAndOneReceived() throws Exception {
		// Row 7 is the social screen; the typed message appears as one list entry once it is sent.
		MoreDetailsActivity details = open(signinToMore().getListView(), 7);
		SocialFragment social = (SocialFragment) shown(details);
		find(social.getView(), EditText.class).setText("Dinner at seven");
		find(social.getView(), Button.class).performClick();
		Host.waitFor(() -> social.getListView().getAdapter() != null && social.getListView().getAdapter().getCount() == 1);
		// The gateway pushes a cmd 92 message from another member, which the list adds as a second
		// entry.
		mGateway.broadcast(new JSONObject().put("cmd", "92").put("gwID", "A0B1C2D3E4F5").put("from", "phone").put("alias", "Ann")
				.put("time", String.valueOf(System.currentTimeMillis())).put("data", "On my way"));
		Host.waitFor(() -> social.getListView().getAdapter().getCount() == 2);
	}

	@Test
	public void updateCheckFindsTheNewerVersionOnTheStandInAndDownloadsIt() throws Exception {
		// System row 8 starts the update check against the web service; the wait ends once the
		// update dialog shows its version field.
		system(8);
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				TextView.class) != null && ShadowDialog.getLatestDialog().findViewById(R.id.textView_version) != null);
		Dialog update = ShadowDialog.getLatestDialog();
		// The dialog names version 1.1, offered by the served files.
		assertEquals(mApp.getString(R.string.hint_update_kuohao, "1.1"), ((TextView) update.findViewById(R.id.textView_version)).getText().toString());
		ok(update);
		// Other services may have been started earlier, so queued start intents are skipped until
		// the DownLoadService one.
		Intent download = shadowOf(mApp).getNextStartedService();
		while (!DownLoadService.class.getName().equals(download.getComponent().getClassName())) {
			download = shadowOf(mApp).getNextStartedService();
		}
		assertEquals("http://127.0.0.1:7080/down/dw/ehome_hd.apk",
				((UpdateManger.UpdateTask) download.getParcelableExtra(DownLoadService.EXTRA_DOWNLOAD)).mUpdateUrl);
		// Ten seconds of main-looper time pass and no other dialog replaces the update dialog.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertSame(update, ShadowDialog.getLatestDialog());
	}

	@Test
	public void updateCheckAnswersNoUpdateWhenTheStandInHasThisVersion() throws Exception {
		// The web service is restarted on a temporary directory with a version file giving version
		// code 1 and name 1.0.
		mWeb.stop();
		File site = Files.createTempDirectory("update").toFile();
		Files.write(new File(site, "ehome_hd_ver_en.xml").toPath(),
				"<update><versionCode>1</versionCode><versionName>1.0</versionName></update>".getBytes("UTF-8"));
		mWeb = new StandInWeb(site.getPath());
		mWeb.start();
		system(8);
		Host.waitFor(() -> {
			TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(com.ixlerio.customview.R.id.customview_dialog_message);
			return message != null && mApp.getString(R.string.version_no_update).equals(message.getText().toString());
		});
	}

	@Test
	public void skinChangeRestartsTheScreensWithTheNewTheme() throws Exception {
		// System row 10 starts SkinSetActivity, which is built from the details activity's queued
		// intent; its last entry is picked.
		system(10);
		SkinSetActivity skins = Robolectric.buildActivity(SkinSetActivity.class, shadowOf(mDetails.get()).getNextStartedActivity()).setup().get();
		ViewGroup items = (ViewGroup) ((ViewGroup) skins.findViewById(R.id.scrollView)).getChildAt(0);
		items.getChildAt(items.getChildCount() - 1).performClick();
		ShadowLooper.idleMainLooper();
		// Picking finishes both the skin screen and the home screen, and the home screen's restart
		// intent builds a new home that uses the theme the preference now names.
		assertTrue(skins.isFinishing());
		assertTrue(mHome.isFinishing());
		Intent restart = shadowOf(mHome).getNextStartedActivity();
		MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class, restart).setup().get();
		assertEquals(mApp.mSkinUtil.convertPref2ThemeId(mApp.mPreference.getThemeID()), (int) shadowOf(home).callGetThemeResId());
		assertTrue(mApp.mPreference.getThemeID() != null && !"THEME_SKIN_0".equals(mApp.mPreference.getThemeID()));
	}

	@Test
	public void clearingTheCacheAsksForTheGatewayPassword() throws Exception {
		// System row 11 guards clearing with the gateway password: a wrong one sets an error on
		// the field, the right one leaves the dialog open for a second confirmation, and that
		// confirmation empties T_DEVICE.
		system(11);
		Dialog clear = ShadowDialog.getLatestDialog();
		EditText password = (EditText) clear.findViewById(R.id.pwd_edittxt);
		password.setText("wrong");
		ok(clear);
		assertEquals(mApp.getString(R.string.hint_pwd_error), password.getError().toString());
		password.setText("123456");
		ok(clear);
		assertTrue(clear.isShowing());
		ok(clear);
		assertFalse(clear.isShowing());
		try (Cursor devices = mApp.mDataBaseHelper.getReadableDatabase().rawQuery("SELECT * FROM T_DEVICE", null)) {
			assertEquals(0, devices.getCount());
		}
	}

	/**
	 * Path of an empty sound file that the system-rows test creates; Sounds reports it as the data
	 * of its one row.
	 */
	private static final String BELL = new File("target/Bell.ogg").getAbsolutePath();

	/** The host's media store: one internal sound. */
	public static class Sounds extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The row has two values, so a query must ask for exactly two columns; MatrixCursor
			// rejects a row of any other length.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "Bell", BELL });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Starts as the launcher does: the splash screen sets up the notifications and its LAN search finds the gateway. */
	private static void splash() throws Exception {
		// Waits until the splash screen's search has saved one sign-in row for the local gateway
		// address, then tears the splash screen down.
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		Host.waitFor(() -> DatabaseUtils.queryNumEntries(MainApplication.getApplication().mDataBaseHelper.getReadableDatabase(),
				"T_SIGNIN", "T_SIGNIN_GW_IP='127.0.0.1'") == 1);
		splash.pause().stop().destroy();
	}

	@Test
	public void eachSystemRowsSettingChangesWhatItsReaderDoes() throws Exception {
		splash();
		Robolectric.buildService(MainService.class).create().startCommand(0, 1);
		// Sound is set up before the screen opens: the Bell file exists, Sounds serves it, and
		// every new media player is recorded with a 3-second length.
		new File(BELL).createNewFile();
		Robolectric.setupContentProvider(Sounds.class, MediaStore.AUTHORITY);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		List<ShadowMediaPlayer> played = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));

		// Row 0 is checked with boot broadcasts, one before and one after the tap; afterwards the
		// queue holds exactly one start, of SplashActivity.
		ListView rows = ((SystemFragment) shown(system(0))).getListView();
		mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		tap(rows, 0);
		mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		assertEquals(SplashActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(mApp).getNextStartedActivity());

		// Row 4 opens the alarm audio dialog; after the screen is rebuilt, the list is looked up
		// again from the new fragment.
		tap(rows, 4);
		// the screen built anew while the dialog is open (a configuration change): the dialog stays and works
		mDetails.recreate();
		rows = ((SystemFragment) shown(mDetails.get())).getListView();
		Dialog audio = ShadowDialog.getLatestDialog();
		assertTrue(audio.isShowing());
		audio.findViewById(R.id.pick_alarm_audio).performClick();
		ShadowLooper.idleMainLooper();
		Dialog pick = ShadowDialog.getLatestDialog();
		ListView sounds = find(pick.getWindow().getDecorView(), ListView.class);
		// The picker lists two sounds; tapping index 1 picks Bell, whose name then shows in the
		// audio dialog.
		Host.waitFor(() -> sounds.getAdapter().getCount() == 2);
		tap(sounds, 1);
		ok(pick);
		assertEquals("Bell", ((TextView) audio.findViewById(R.id.pick_alarm_audio)).getText().toString());
		// After row 5, an alarm plays Bell and leaves the vibrator off; the player list is cleared
		// first so only players made for this alarm count.
		tap(rows, 5);
		played.clear();
		mGateway.sendAlarm();
		Host.waitFor(() -> !played.isEmpty() && DataSource.toDataSource(mApp, Uri.parse(BELL)).equals(played.get(0).getDataSource()));
		assertFalse(shadowOf((Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		// Row 7 shows the cache size, here zero bytes.
		assertEquals(FileUtil.byteCountToDisplaySize(0),
				((TextView) ((AbstractSystemEntity) rows.getItemAtPosition(7)).getShowView()).getText().toString());
		// With an active Wi-Fi network reported and broadcast, row 9 starts an activity for the
		// gateway's local address.
		shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		tap(rows, 9);
		assertEquals("http://127.0.0.1", shadowOf(mApp).getNextStartedActivity().getDataString());

		NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// Row 1 toggles the notification: after one tap, stopping the screen posts none; after a
		// second tap, stopping it posts the app's notification under the ID R.string.app_name.
		tap(rows, 1);
		mDetails.pause().stop();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(manager).getNotification(R.string.app_name));
		tap(rows, 1);
		mDetails.restart().start().resume().pause().stop();
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(manager).getNotification(R.string.app_name) != null);
	}

	@Test
	public void ttsRowStartsTheSpeechThatSpeaksAlarmsThroughTheStandIn() throws Exception {
		splash();
		// Opening System row 6 stops GoogleTtsManager; tapping the row starts it again, and other
		// queued starts are skipped to reach its intent.
		ListView rows = ((SystemFragment) shown(system(6))).getListView();
		assertEquals(GoogleTtsManager.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
		tap(rows, 6);
		Intent start = shadowOf(mApp).getNextStartedService();
		while (!GoogleTtsManager.class.getName().equals(start.getComponent().getClassName())) {
			start = shadowOf(mApp).getNextStartedService();
		}
		List<ShadowMediaPlayer> played = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			// a call that the player's state does not allow puts it in its error state, as on a device
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			played.add(shadow);
		});
		// The service is built from the captured start intent, so it runs as the app asked; the
		// alarm then makes it write speech under talletro/msc on external storage and play it.
		Robolectric.buildService(GoogleTtsManager.class, start).create().startCommand(0, 1);
		mGateway.sendAlarm();
		File[] spoken = new File[1];
		Host.waitFor(() -> {
			File[] files = new File(Environment.getExternalStorageDirectory(), "talletro/msc").listFiles();
			spoken[0] = files == null || files.length == 0 ? null : files[0];
			return spoken[0] != null && played.get(0).getState() == ShadowMediaPlayer.State.STARTED;
		});
		// The spoken file starts with RIFF, the WAV header, and it is the data source of the first
		// player.
		assertEquals("RIFF", new String(Files.readAllBytes(spoken[0].toPath()), 0, 4, "US-ASCII"));
		assertEquals(DataSource.toDataSource(spoken[0].getPath()), played.get(0).getDataSource());
	}

	@Test
	public void savedGatewayGetsItsPasswordAndIsSwitchedToThenRemoved() throws Exception {
		MoreFragment more = signinToMore();
		// a gateway found on the LAN is saved without a password
		mApp.mDataBaseHelper.getWritableDatabase().execSQL("UPDATE T_SIGNIN SET T_SIGNIN_GW_PWD=NULL");
		ListView saved = ((AccountConfigureFragment) shown(open(more.getListView(), 1))).getListView();
		AccountManager accounts = AccountManager.getAccountManger();
		JSONArray devices = mGateway.state().getJSONArray("devices");
		String lastDevice = devices.getJSONObject(devices.length() - 1).getString("devID");

		// A long press on the saved gateway asks for its password, and the app stores the MD5 hash
		// of what is typed.
		saved.getOnItemLongClickListener().onItemLongClick(saved, null, 0, 0);
		Dialog input = ShadowDialog.getLatestDialog();
		find(input.getWindow().getDecorView(), EditText.class).setText("123456");
		ok(input);
		assertEquals(MD5Util.encrypt("123456"), DatabaseUtils.stringForQuery(mApp.mDataBaseHelper.getReadableDatabase(),
				"SELECT T_SIGNIN_GW_PWD FROM T_SIGNIN", null));

		// the row switches with the password just set, with no sign-in asked
		EventBus.getDefault().register(this);
		mLastDeviceUp = null;
		tap(saved, 0);
		// Half a second in, the switch has signed out and the current account is
		// AccountManager.DEFAULT.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertTrue(accounts.mCurrentInfo == AccountManager.DEFAULT);
		// signed in again once the gateway's device list has come in once more
		Host.waitFor(() -> lastDevice.equals(mLastDeviceUp));
		assertTrue(accounts.isConnectedGW);

		// The delete button on a fresh view of row 0 removes the sign-in row, the cached devices
		// and the list entry.
		saved.getAdapter().getView(0, null, saved).findViewById(R.id.textView_del).performClick();
		assertEquals(0, DatabaseUtils.queryNumEntries(mApp.mDataBaseHelper.getReadableDatabase(), "T_SIGNIN"));
		assertEquals(0, DeviceCache.getInstance(mApp).getAllDevice().size());
		assertEquals(0, saved.getAdapter().getCount());
	}
}
