/*
 * Robolectric UI tests that run the app from the splash screen through the tab screen, sign in to
 * a StandInGateway on loopback, and then drive the Home tab's favourites gallery and its alarm,
 * remind, operation and social panels. Each test calls signedIn first, then has the gateway send
 * an alarm, a reading or a chat, or acts in another tab. Replies arrive from network threads, so
 * tests poll with Host.waitFor. The test object subscribes to EventBus to collect spoken text in
 * mSpoken, and a ShadowMediaPlayer create listener collects every player in mPlayed. setUp and
 * tearDown go through Host, which also drops the app's singletons between tests.
 */
package cc.talletro.ihome.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.activity.MainHomeActivity;
import cc.talletro.ihome.hd.activity.SplashActivity;
import cc.talletro.ihome.hd.adapter.ExpandableDeviceControlAdapter;
import cc.talletro.ihome.hd.event.TtsEvent;
import cc.talletro.ihome.hd.fragment.SigninFragment;
import cc.talletro.ihome.hd.fragment.system.SocialFragment;
import cc.talletro.ihome.hd.service.MainService;
import cc.talletro.ihome.hd.utils.DisplayUtil;
import cc.talletro.ihome.hd.view.gallery.LeftGallery;

import de.greenrobot.event.EventBus;

import gateway.StandInGateway;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowLooper;

/** The Home tab: favourites, the message panels and alarm notifications, against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HomeTest {

	/**
	 * The platform's default notification sound. It is registered with ShadowMediaPlayer so that
	 * players built on it can prepare, and the notification assertions compare against it.
	 */
	private static final Uri ALARM_SOUND = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

	private StandInGateway mGateway;
	private ActivityController<MainHomeActivity> mHomeController;
	private MainHomeActivity mHome;
	/**
	 * Filled only after signedIn registers this object on EventBus, so anything spoken during
	 * sign-in is not counted.
	 */
	private final List<String> mSpoken = new ArrayList<String>();
	private final List<ShadowMediaPlayer> mPlayed = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void setUp() throws Exception {
		// prepare must run before any activity is built, because the tab screen launches its tabs
		// through the ActivityThread and package manager that prepare patches.
		Host.prepare();
		mGateway = Host.startGateway();
	}

	@After
	public void tearDown() throws Exception {
		Host.stop(mGateway);
	}

	/** Starts from the launcher's splash screen, then signs in on the tab screen. */
	private void signedIn() throws Exception {
		// Runs the splash activity through setup first, following the launch path before the tab
		// screen is built.
		Robolectric.buildActivity(SplashActivity.class).setup();
		mHomeController = Robolectric.buildActivity(MainHomeActivity.class).setup().visible();
		mHome = mHomeController.get();
		// Lets work posted during activity creation run, so the sign-in dialog fragment exists by
		// the time Host.signin looks it up.
		ShadowLooper.idleMainLooper();
		Host.signin(mHome);
		MainApplication app = MainApplication.getApplication();
		// EventBus finds onEvent by its name and its TtsEvent parameter; registering only after
		// sign-in keeps earlier speech out of mSpoken.
		EventBus.getDefault().register(this);
		// Gives the alarm sound a 3000ms duration and no preparation delay, so a player created
		// for it can reach STARTED while the test waits.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ALARM_SOUND), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayed.add(shadow));
	}

	/** What the app gives the speech service. */
	public void onEvent(TtsEvent event) {
		mSpoken.add(event.ttsStr);
	}

	/**
	 * Clicks a tab button and returns the window of whichever activity getCurrentActivity reports
	 * after the switch, since that is where the tab's views live.
	 */
	private View tab(int id) {
		mHome.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		return mHome.getCurrentActivity().getWindow().getDecorView();
	}

	/** Opens a device's details in the Device tab, as a tap on its row does. */
	private void openDevice(String name) {
		ExpandableListView list = (ExpandableListView) tab(R.id.modul_device).findViewById(android.R.id.list);
		ExpandableDeviceControlAdapter adapter = (ExpandableDeviceControlAdapter) list.getExpandableListAdapter();
		// Searches every group's children by display name. A name that is not found leaves the
		// screen unchanged, and the test then fails on the missing details view.
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (name.equals(adapter.getChild(g, c).getDeviceName())) {
					list.expandGroup(g);
					// performItemClick takes a flat list position, so the packed group and child
					// position is converted. The group is expanded first because a collapsed child
					// has no flat position.
					int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					list.performItemClick(null, pos, 0);
					ShadowLooper.idleMainLooper();
					return;
				}
			}
		}
	}

	@Test
	public void aFavouriteDeviceIsShownAndRun() throws Exception {
		signedIn();
		openDevice("Hall light");
		((CheckBox) mHome.getCurrentActivity().findViewById(R.id.checkBox_favority_device)).performClick();
		View home = tab(R.id.modul_home);
		LeftGallery gallery = (LeftGallery) home.findViewById(R.id.gallery_home_show_favorite);
		// The gallery fills asynchronously, so the test waits for the item instead of counting
		// right away.
		Host.waitFor(() -> gallery.getChildCount() == 1);
		assertEquals("Hall light", ((TextView) gallery.getChildAt(0).findViewById(R.id.textView_name)).getText().toString());
		gallery.getChildAt(0).performClick();
		// The device IDs come from the gateway data file. After the tap on the favourite, the test
		// waits until the cached device's epData reads 1.
		TalletroDevice light = DeviceCache.getInstance(mHome).getDeviceByID(mHome, "A0B1C2D3E4F5", "0000000000000001");
		Host.waitFor(() -> "1".equals(light.getDeviceInfo().getDevEPInfo().getEpData()));

		// A long click shows the delete badge; clicking it must remove the item from both the
		// gallery and the T_FAVORITY table.
		gallery.getChildAt(0).performLongClick();
		gallery.getChildAt(0).findViewById(R.id.hidden_x).performClick();
		assertEquals(0, gallery.getChildCount());
		assertEquals(0, DatabaseUtils.queryNumEntries(MainApplication.getApplication().mDataBaseHelper.getReadableDatabase(), "T_FAVORITY"));
	}

	@Test
	public void anAlarmFromTheGatewayIsShownInTheAlarmPanelAndCleared() throws Exception {
		signedIn();
		View alarms = tab(R.id.modul_home).findViewById(R.id.display_message_view_alarm);
		ExpandableListView list = (ExpandableListView) alarms.findViewById(R.id.action_pop_menu_list);
		// first the alarm record that sign-in fetched ("61", "62") is stored, then the alarm sent shows both
		SQLiteDatabase db = MainApplication.getApplication().mDataBaseHelper.getReadableDatabase();
		Host.waitFor(() -> DatabaseUtils.queryNumEntries(db, "T_MSG", "T_MSG_TYPE='0'") == 1);
		mGateway.sendAlarm();
		Host.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
		list.expandGroup(0);
		Host.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 2);

		// Calls the long-click listener directly with position 0 to enter delete mode, which must
		// show hidden_x_all. Clearing all must then empty both the list and the alarm rows of
		// T_MSG.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		assertTrue(alarms.findViewById(R.id.hidden_x_all).isShown());
		alarms.findViewById(R.id.hidden_x_all).performClick();
		Host.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 0);
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "T_MSG", "T_MSG_TYPE='0'"));
	}

	@Test
	public void aSensorReadingFillsTheRemindPanelAndIsCleared() throws Exception {
		signedIn();
		MainApplication app = MainApplication.getApplication();
		View remind = tab(R.id.modul_home).findViewById(R.id.display_message_view_remind);
		ListView list = (ListView) remind.findViewById(R.id.action_pop_menu_list);
		// the meter's report and the record that its sign-in fetched ("62", mode 2): one row a device
		Host.waitFor(() -> list.getChildCount() == 1);
		assertEquals("Meter", ((TextView) list.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
		assertEquals(2, DatabaseUtils.queryNumEntries(app.mDataBaseHelper.getReadableDatabase(), "T_MSG", "T_MSG_TYPE='1'"));
		// Sign-in is expected to record a last offline-query date under a key built from the
		// gateway ID and the meter's device ID.
		assertTrue(app.mPreference.getString("P_KEY_QUERY_DEVICE_OFFLINE_LAST_DATE_A0B1C2D3E4F50000000000000013", null) != null);
		mGateway.sendReading();
		Host.waitFor(() -> list.getChildCount() == 2);
		// The newer reading is listed first.
		assertEquals("Temperature", ((TextView) list.getChildAt(0).findViewById(R.id.textView1)).getText().toString());

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		remind.findViewById(R.id.hidden_x_all).performClick();
		Host.waitFor(() -> list.getChildCount() == 0);
		assertEquals(0, DatabaseUtils.queryNumEntries(app.mDataBaseHelper.getReadableDatabase(), "T_MSG", "T_MSG_TYPE='1'"));
	}

	@Test
	public void aSceneRunFillsTheOperationsPanelAndIsCleared() throws Exception {
		signedIn();
		GridView scenes = (GridView) tab(R.id.modul_scene).findViewById(R.id.gridViewShowInfo);
		// The gateway data holds two scenes. Tapping the first one must add exactly one entry to
		// the Home tab's operations panel.
		Host.waitFor(() -> scenes.getChildCount() == 2);
		scenes.getChildAt(0).performClick();
		View operations = tab(R.id.modul_home).findViewById(R.id.display_message_view_operation);
		ListView list = (ListView) operations.findViewById(R.id.action_pop_menu_list);
		Host.waitFor(() -> list.getChildCount() == 1);
		assertEquals("Scene switched: Home", ((TextView) list.getChildAt(0).findViewById(R.id.textView1)).getText().toString());

		// The clear-all button stays hidden until a long click, and must hide again once the list
		// is empty.
		assertFalse(operations.findViewById(R.id.hidden_x_all).isShown());
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		operations.findViewById(R.id.hidden_x_all).performClick();
		Host.waitFor(() -> list.getChildCount() == 0);
		assertFalse(operations.findViewById(R.id.hidden_x_all).isShown());
	}

	@Test
	public void anAlarmRaisesTheNotification() throws Exception {
		signedIn();
		MainApplication app = MainApplication.getApplication();
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		mGateway.sendAlarm();
		// Waits for all the alarm outputs together: the vibrator running and the first created
		// player started on the alarm sound.
		Host.waitFor(() -> shadowOf(vibrator).isVibrating() && !mPlayed.isEmpty() && mPlayed.get(0).getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(DataSource.toDataSource(app, ALARM_SOUND), mPlayed.get(0).getDataSource());
		assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("Door sensor"));
		assertEquals(1, mSpoken.size());
		// The spoken text is expected to be the device name with its spaces removed.
		assertTrue(mSpoken.get(0).startsWith("Door sensor".replace(" ", "")));

		// In the background (Home key): the ongoing notification, and the alarm as a system notification.
		Robolectric.buildService(MainService.class).create().startCommand(0, 1);
		// Pausing and stopping the tab screen puts the app in the background, with the service
		// already started. The ongoing notification is expected under the ID R.string.app_name,
		// and alarms under R.drawable.app_icon_on.
		mHomeController.pause().stop();
		ShadowLooper.idleMainLooper();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue((shadowOf(manager).getNotification(R.string.app_name).flags & Notification.FLAG_ONGOING_EVENT) != 0);
		mGateway.sendAlarm();
		Host.waitFor(() -> shadowOf(manager).getNotification(R.drawable.app_icon_on) != null);
		Notification alarm = shadowOf(manager).getNotification(R.drawable.app_icon_on);
		assertTrue(alarm.tickerText.toString().startsWith("Door sensor"));
		assertEquals(ALARM_SOUND, alarm.sound);
		assertEquals(Notification.DEFAULT_VIBRATE, alarm.defaults);
		// The alarm received in the background is spoken as well, which makes two entries in
		// total.
		assertEquals(2, mSpoken.size());
	}

	@Test
	public void aChatMessageFillsTheSocialPanelAndItsTapOpensTheSocialScreen() throws Exception {
		signedIn();
		ListView social = (ListView) tab(R.id.modul_home).findViewById(R.id.display_message_view_social).findViewById(R.id.action_pop_menu_list);
		mGateway.sendChat();
		Host.waitFor(() -> social.getChildCount() == 1);
		assertEquals("Back at six", ((TextView) social.getChildAt(0).findViewById(R.id.social_content)).getText().toString());

		// Tapping the message must open SocialFragment in the details container of the current tab
		// activity.
		social.performItemClick(social.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		Fragment details = mHome.getCurrentActivity().getSupportFragmentManager().findFragmentById(DisplayUtil.getModulContentDetailsViewID());
		assertTrue(details instanceof SocialFragment);

		// Returns to the Home tab, since the tap moved to the social screen, before deleting the
		// message through long click and clear-all.
		View panel = tab(R.id.modul_home).findViewById(R.id.display_message_view_social);
		social.getOnItemLongClickListener().onItemLongClick(social, social.getChildAt(0), 0, 0);
		panel.findViewById(R.id.hidden_x_all).performClick();
		Host.waitFor(() -> social.getChildCount() == 0);
		assertEquals(0, DatabaseUtils.queryNumEntries(MainApplication.getApplication().mDataBaseHelper.getReadableDatabase(), "T_SOCIAL"));
	}

	@Test
	public void theSystemSettingsChooseTheAlarmsSoundVibrationAndSpeech() throws Exception {
		signedIn();
		MainApplication app = MainApplication.getApplication();
		// An empty temporary file whose path is stored as the chosen alarm audio; the
		// notification's sound must be that path parsed as a Uri.
		File chosen = File.createTempFile("alarm", ".ogg");
		app.mPreference.putString("P_KEY_ALARM_NOTE_TYPE_AUDIO", chosen.getPath());
		app.mPreference.putBoolean("P_KEY_ALARM_NOTE_TYPE_VIBRATE_ENABLE", false);
		app.mPreference.putBoolean("P_KEY_ALARM_NOTE_TYPE_TTS_ENABLE", false);
		// Stopping the activity puts the app in the background, where alarms are expected as
		// system notifications.
		mHomeController.pause().stop();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		mGateway.sendAlarm();
		Host.waitFor(() -> shadowOf(manager).getNotification(R.drawable.app_icon_on) != null);
		assertEquals(Uri.parse(chosen.getPath()), shadowOf(manager).getNotification(R.drawable.app_icon_on).sound);
		// With vibration off, only DEFAULT_LIGHTS is left in defaults; with speech off, nothing
		// reaches mSpoken.
		assertEquals(Notification.DEFAULT_LIGHTS, shadowOf(manager).getNotification(R.drawable.app_icon_on).defaults);

		app.mPreference.putBoolean("P_KEY_ALARM_NOTE_TYPE_AUDIO_ENABLE", false);
		// Cancelling removes the previous alarm notification, so the wait sees only the new one,
		// which must have no sound now that audio is disabled.
		manager.cancelAll();
		mGateway.sendAlarm();
		Host.waitFor(() -> shadowOf(manager).getNotification(R.drawable.app_icon_on) != null);
		assertEquals(null, shadowOf(manager).getNotification(R.drawable.app_icon_on).sound);
		assertTrue(mSpoken.isEmpty());
	}
}
