/*
 * Drives the Device tab of MainHomeActivity under Robolectric, by default at tablet size, where a
 * device's details open in a pane beside the list. setUp starts a StandInGateway, signs in and
 * opens the tab. Each test taps devices by name through open or control and works their views and
 * dialogs. It then polls with Host.waitFor until the gateway's kept JSON (read through kept and
 * ep), the app's DeviceCache, its database tables or its views show the result. The phone test
 * overrides the screen qualifiers and gets a separate DeviceDetailsActivity instead of a pane.
 */
package cc.talletro.ihome.hd.fragment.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;


import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.Host;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.DeviceDetailsActivity;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.activity.MainHomeActivity;
import cc.talletro.ihome.hd.event.DevicePanelSpeakerEvent;
import cc.talletro.ihome.hd.fragment.DeviceFragment;
import cc.talletro.ihome.hd.fragment.MoreFragment;
import cc.talletro.ihome.hd.fragment.SigninFragment;
import cc.talletro.ihome.hd.fragment.system.ShakeFragment;
import cc.talletro.ihome.hd.utils.DisplayUtil;

import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;

import de.greenrobot.event.EventBus;

import gateway.StandInGateway;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The Device tab and its screens, driven as a user would, against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DeviceScreensTest {

	/**
	 * Replaced in every setUp and stopped in tearDown; its state() is the JSON the checks read.
	 */
	private StandInGateway mGateway;
	private MainHomeActivity mHome;
	private MainApplication mApp;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		mGateway = Host.startGateway();
		// The home screen is built, shown and idled before signing in, and then the Device tab is
		// opened so list() finds its fragment.
		mHome = Robolectric.buildActivity(MainHomeActivity.class).setup().visible().get();
		ShadowLooper.idleMainLooper();
		Host.signin(mHome);
		mApp = MainApplication.getApplication();
		mHome.findViewById(R.id.modul_device).performClick();
		ShadowLooper.idleMainLooper();
	}

	@After
	public void tearDown() throws Exception {
		Host.stop(mGateway);
	}

	private DeviceFragment list() {
		// The device list fragment sits in the module content view that DisplayUtil names for this
		// screen size.
		return (DeviceFragment) mHome.getCurrentActivity().getSupportFragmentManager().findFragmentById(DisplayUtil.getModulContentViewID());
	}

	/** Taps the device's row in the list and returns the details pane. */
	private DeviceDetailsFragment open(String name) throws Exception {
		ExpandableListView view = (ExpandableListView) list().getListView();
		// Group 0 gains children only once the device list has come in, so the search waits for
		// it.
		Host.waitFor(() -> view.getExpandableListAdapter().getChildrenCount(0) > 0);
		ExpandableListAdapter adapter = view.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (name.equals(((TalletroDevice) adapter.getChild(g, c)).getDeviceName())) {
					// Children of a collapsed group have no flat position, so the group is
					// expanded and the looper idled before the position is computed.
					view.expandGroup(g);
					ShadowLooper.idleMainLooper();
					int flat = view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					view.performItemClick(adapter.getChildView(g, c, false, null, view), flat, 0);
					ShadowLooper.idleMainLooper();
					// At phone size no pane is added and this returns null, as the phone test
					// checks.
					return (DeviceDetailsFragment) mHome.getCurrentActivity().getSupportFragmentManager().findFragmentByTag(DeviceDetailsFragment.TAG);
				}
			}
		}
		// No child of any group has the name.
		throw new AssertionError(name);
	}

	/** The device as the stand-in gateway keeps it, or null. */
	private JSONObject kept(String devID) throws Exception {
		// Null when the gateway keeps no device with the ID, which the delete test checks.
		return StandInGateway.find(mGateway.state().getJSONArray("devices"), "devID", devID);
	}

	private JSONObject ep(String devID) throws Exception {
		// The device's first endpoint; tests of a later endpoint read data index 1 or 2
		// themselves.
		return kept(devID).getJSONArray("data").getJSONObject(0);
	}

	private TalletroDevice device(String devID) {
		return DeviceCache.getInstance(mApp).getDeviceByID(mApp, "A0B1C2D3E4F5", devID);
	}

	private int shownRes(View view, int id) {
		// Robolectric records the resource a drawable was made from, so the shown state is
		// compared by drawable resource ID.
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void switchingALightSendsControlAndTheReplyUpdatesTheView() throws Exception {
		View view = open("Hall light").getView();
		// The switch shows a waiting dialog while the control goes out; the reply turns the image
		// to open, the gateway holds epData 1, and the dialog closes.
		assertEquals(R.drawable.device_button_1_close_big, shownRes(view, R.id.dev_state_imageview_0));
		view.findViewById(R.id.dev_state_imageview_0).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Host.waitFor(() -> shownRes(view, R.id.dev_state_imageview_0) == R.drawable.device_button_1_open_big);
		assertEquals("1", ep("0000000000000001").getString("epData"));
		Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void curtainDimmerLockAndSensorPaths() throws Exception {
		View curtain = open("Curtain").getView();
		// The curtain starts at 50%; button 2 sends it to 0%, which the gateway stores as 0100.
		assertEquals("50%", ((TextView) curtain.findViewById(R.id.dev_state_textview_0)).getText().toString());
		curtain.findViewById(R.id.dev_state_button_2).performClick();
		Host.waitFor(() -> "0%".equals(((TextView) curtain.findViewById(R.id.dev_state_textview_0)).getText().toString()));
		assertEquals("0100", ep("0000000000000004").getString("epData"));

		// The dimmer's detail view has two channels; switching the second sets epData 100 on the
		// gateway's second endpoint.
		ViewGroup dimmer = (ViewGroup) open("Dimmer").getView().findViewWithTag("device_detail_view");
		View wall = dimmer.getChildAt(1);
		assertEquals(2, dimmer.getChildCount());
		wall.findViewById(R.id.dev_state_imageview_0).performClick();
		Host.waitFor(() -> shownRes(wall, R.id.dev_state_imageview_0) == R.drawable.device_button_1_open_big);
		assertEquals("100", kept("0000000000000003").getJSONArray("data").getJSONObject(1).getString("epData"));

		View lock = open("Door lock").getView();
		// A wrong code is refused in the dialog with an error before anything is sent; the right
		// one sets the lock's epData to 1.
		lock.findViewById(R.id.dev_state_imageview_0).performClick();
		Dialog pwd = ShadowDialog.getLatestDialog();
		((EditText) pwd.findViewById(R.id.pwdEditText)).setText("0000");
		pwd.findViewById(com.ixlerio.customview.R.id.customview_dialog_positive).performClick();
		assertEquals(mHome.getString(R.string.hint_pwd_error), ((EditText) pwd.findViewById(R.id.pwdEditText)).getError().toString());
		((EditText) pwd.findViewById(R.id.pwdEditText)).setText("1111");
		pwd.findViewById(com.ixlerio.customview.R.id.customview_dialog_positive).performClick();
		Host.waitFor(() -> "1".equals(ep("0000000000000005").getString("epData")));

		View sensor = open("Door sensor").getView();
		// The sensor's armed image is remembered; two taps then disarm it (epStatus 0) and arm it
		// again (epStatus 1), the image changing and coming back.
		int armed = shownRes(sensor, R.id.dev_state_imageview_1);
		sensor.findViewById(R.id.dev_state_imageview_1).performClick();
		Host.waitFor(() -> shownRes(sensor, R.id.dev_state_imageview_1) != armed);
		assertEquals("0", ep("0000000000000006").getString("epStatus"));
		sensor.findViewById(R.id.dev_state_imageview_1).performClick();
		Host.waitFor(() -> shownRes(sensor, R.id.dev_state_imageview_1) == armed);
		assertEquals("1", ep("0000000000000006").getString("epStatus"));
	}

	private void ok(Dialog dialog) {
		dialog.findViewById(com.ixlerio.customview.R.id.customview_dialog_positive).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void editThenDeleteADeviceFromItsDetails() throws Exception {
		DeviceDetailsFragment fragment = open("Hall light");
		View details = fragment.getView();
		// The menu checkbox shows the edit, delete and control buttons used here and by control.
		details.findViewById(R.id.checkBox_show_menu).performClick();
		details.findViewById(R.id.imageView_device_edit).performClick();
		ShadowLooper.idleMainLooper();
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.mainDeviceEditText)).setText("Porch light");
		GridView icons = (GridView) edit.findViewById(R.id.chooseDeviceCategoryGridView);
		// Icon 1 of the grid gives category 0001 on the gateway; the pane title shows the new name
		// once the reply arrives.
		icons.performItemClick(null, 1, 0);
		ok(edit);
		Host.waitFor(() -> "Porch light".equals(fragment.getSupportActionBar().getTitle()));
		assertEquals("0001", kept("0000000000000001").getString("category"));

		// Deleting removes the device from the cache and the gateway, closes the pane, and drops
		// the light group from four children to three.
		details.findViewById(R.id.imageView_device_del).performClick();
		ok(ShadowDialog.getLatestDialog());
		Host.waitFor(() -> device("0000000000000001") == null);
		assertEquals(null, kept("0000000000000001"));
		Host.waitFor(() -> mHome.getCurrentActivity().getSupportFragmentManager().findFragmentByTag(DeviceDetailsFragment.TAG) == null);
		Host.waitFor(() -> ((ExpandableListView) list().getListView()).getExpandableListAdapter().getChildrenCount(0) == 3);
	}

	private Dialog control(String name) {
		View details = null;
		// open's checked exception is rethrown as AssertionError so control needs no throws
		// clause.
		try {
			details = open(name).getView();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		details.findViewById(R.id.checkBox_show_menu).performClick();
		details.findViewById(R.id.imageView_device_control).performClick();
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void learningAnIRKeyFillsTheFirstFreeCodeAndSavesIt() throws Exception {
		// Waits until key code 513 is stored as Volume for the IR remote, so the key list is
		// complete when the dialog opens.
		Host.waitFor(() -> "Volume".equals(mApp.mDataBaseHelper.selectKeyNameByCode("A0B1C2D3E4F5", "000000000000000A", "513")));
		Dialog keys = control("IR remote");
		GridView grid = (GridView) keys.findViewById(R.id.gridView_infrared_device_keys);
		Host.waitFor(() -> grid.getAdapter().getCount() == 3);
		// Position 2 of the three-item grid is tapped; the item at 1 is the first free code, 512,
		// with status 0 until learning sets it to 1.
		grid.performItemClick(null, 2, 2);
		DeviceIRInfo key = (DeviceIRInfo) grid.getAdapter().getItem(1);
		assertEquals("512", key.getCode());
		assertEquals("0", key.getStatus());
		keys.findViewById(R.id.imageView_study_key).performClick();
		Host.waitFor(() -> "1".equals(key.getStatus()));
		((EditText) keys.findViewById(R.id.editText_keyName)).setText("Power");
		// A name the remote already uses is refused with an error; a new name is saved to the
		// gateway (three keys, index 1 named) and to the database.
		assertEquals(mHome.getString(R.string.hint_not_same_name), ((EditText) keys.findViewById(R.id.editText_keyName)).getError().toString());
		((EditText) keys.findViewById(R.id.editText_keyName)).setText("Mute");
		ok(keys);
		Host.waitFor(() -> mGateway.state().optJSONObject("irKeys").getJSONArray("000000000000000A").length() == 3);
		assertEquals("Mute", mGateway.state().optJSONObject("irKeys").getJSONArray("000000000000000A").getJSONObject(1).getString("name"));
		Host.waitFor(() -> "Mute".equals(mApp.mDataBaseHelper.selectKeyNameByCode("A0B1C2D3E4F5", "000000000000000A", "512")));
	}

	@Test
	public void bindingAScenetoAPanelKey() throws Exception {
		// Key 0 of the touch panel is bound to Away from the scene popup; the binding is checked
		// in the app's map, keyed by gateway and device ID, and on the gateway, both with scene ID
		// 2.
		Dialog bind = control("Touch panel");
		ListView keys = (ListView) bind.findViewById(R.id.action_pop_menu_list);
		keys.performItemClick(keys.getAdapter().getView(0, null, keys), 0, 0);
		ListView scenes = listIn((ViewGroup) shadowOf(mApp).getLatestPopupWindow().getContentView());
		for (int i = 0; i < scenes.getAdapter().getCount(); i++) {
			if ("Away".equals(((SceneInfo) scenes.getAdapter().getItem(i)).getName())) {
				scenes.performItemClick(null, i, i);
			}
		}
		ok(bind);
		// the sign-in's "52" reply may already have made the device's (empty) entry: wait for the key
		Host.waitFor(() -> mApp.bindSceneInfoMap.get("A0B1C2D3E4F50000000000000009") != null
				&& mApp.bindSceneInfoMap.get("A0B1C2D3E4F50000000000000009").get("14") != null);
		SceneInfo bound = mApp.bindSceneInfoMap.get("A0B1C2D3E4F50000000000000009").get("14");
		assertEquals("2", bound.getSceneID());
		assertEquals("2", mGateway.state().optJSONObject("bindScenes").getJSONArray("0000000000000009").getJSONObject(0).getString("sceneID"));
	}

	private ListView listIn(ViewGroup group) {
		// Depth-first over the children only, never the group itself; null when no ListView is
		// below it.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			ListView list = child instanceof ListView ? (ListView) child : child instanceof ViewGroup ? listIn((ViewGroup) child) : null;
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	@Test
	public void theConfigurationListShowsSignalStrengthAndBlinksADevice() throws Exception {
		// More row 2 is device configuration; its list shows header rows plus one row per device,
		// 19 here.
		mHome.findViewById(R.id.modul_more).performClick();
		ShadowLooper.idleMainLooper();
		ListView more = ((MoreFragment) mHome.getCurrentActivity().getSupportFragmentManager().findFragmentById(DisplayUtil.getModulContentViewID())).getListView();
		more.performItemClick(null, 2, 2);
		ShadowLooper.idleMainLooper();
		ListView devices = (ListView) mHome.getCurrentActivity().findViewById(R.id.listViewShowDeviceConfig);
		Host.waitFor(() -> devices.getAdapter().getCount() == devices.getHeaderViewsCount() + 19);
		// A downward drag from y 0 to 400 over 100 ms asks for signal strengths; the wait ends
		// when all 19 have come in.
		devices.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		devices.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 400, 0));
		Host.waitFor(() -> mApp.queryRssiInfoMap.size() == 19);
		// Each row colours its signal icon green, yellow or red from the gateway's reading.
		Host.waitFor(() -> rssi(devices, "Hall light") == R.drawable.device_rssi_green);
		assertEquals(R.drawable.device_rssi_yellow, rssi(devices, "IR remote"));
		assertEquals(R.drawable.device_rssi_red, rssi(devices, "Curtain"));

		// The search button on the Curtain row shows a toast whose hint carries 10.
		row(devices, "Curtain").findViewById(R.id.imageView_device_search).performClick();
		assertEquals(mHome.getString(R.string.hint_search_device_hint, "10"), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
	}

	private View row(ListView list, String name) {
		// Starts after the header rows and builds a fresh row view from the adapter, so the match
		// does not need the row on screen.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.textView_device_name)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError(name);
	}

	private int rssi(ListView list, String name) {
		return shadowOf(row(list, name).findViewById(R.id.imageView_device_rss).getBackground()).getCreatedFromResId();
	}

	@Test
	public void theListShowsTheDevicesByCategoryTheirReadingsAndAlarmRecords() throws Exception {
		ExpandableListView view = (ExpandableListView) list().getListView();
		Host.waitFor(() -> view.getExpandableListAdapter().getChildrenCount(0) > 0);
		// Each expected line is the group name, its state text and its children's names in list
		// order, such as Light management, 4/4, then four names.
		String[] groups = { "Light management 4/4: Dimmer, Hall light, Two-gang switch, LED strip",
				"Electrical control 3/3: IR remote, IR controller, Curtain",
				"Security protection 4/4: Door sensor, Door lock, Keypad lock, Converter", "Environment adjust 1/1: Temperature",
				"Health report 1/1: Sphygmometer", "Integrated service 5/5: Speaker, Touch panel, Pocket keys, Translator, Music box" };
		ExpandableListAdapter adapter = view.getExpandableListAdapter();
		for (int g = 0; g < groups.length; g++) {
			View group = adapter.getGroupView(g, false, null, view);
			StringBuilder shown = new StringBuilder(((TextView) group.findViewById(R.id.name)).getText() + " "
					+ ((TextView) group.findViewById(R.id.state)).getText() + ": ");
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				shown.append(c > 0 ? ", " : "").append(((TextView) adapter.getChildView(g, c, false, null, view).findViewById(R.id.device_name)).getText());
			}
			assertEquals(groups[g], shown.toString());
		}
		assertEquals(View.GONE, list().getView().findViewById(R.id.offline_devices_layout).getVisibility());

		View sensor = open("Temperature").getView();
		// The Temperature device shows its reading as illumination 0250 LUX.
		assertEquals(mHome.getString(R.string.device_illumination) + ": 0250 LUX", ((TextView) sensor.findViewById(R.id.dev_state_textview_0)).getText().toString());

		// The door sensor's alarm is stored once in T_MSG with type 0.
		Host.waitFor(() -> {
			try (Cursor alarms = mApp.mDataBaseHelper.getReadableDatabase().rawQuery(
					"SELECT T_MSG_DEV_EP_DATA FROM T_MSG WHERE T_MSG_DEV_ID=? AND T_MSG_TYPE='0'", new String[] { "0000000000000006" })) {
				return alarms.getCount() == 1;
			}
		});
	}


	@Test
	public void theKeypadLockOpensOnlyWhenTheLockAcceptsThePassword() throws Exception {
		View lock = open("Keypad lock").getView();
		lock.findViewById(R.id.dev_state_imageview_0).performClick();
		Dialog pwd = ShadowDialog.getLatestDialog();
		EditText text = (EditText) pwd.findViewById(R.id.pwdEditText);
		text.setText("1111");
		ok(pwd);
		// Unlike the door lock, the keypad lock's refusal comes back from the gateway, so the
		// error appears only after the reply and epData stays 145; the accepted code sets 11 and
		// closes the dialog.
		Host.waitFor(() -> text.getError() != null && mHome.getString(R.string.hint_pwd_error).equals(text.getError().toString()));
		assertEquals("145", ep("000000000000000B").getString("epData"));
		text.setText("2580");
		ok(pwd);
		Host.waitFor(() -> "11".equals(ep("000000000000000B").getString("epData")));
		assertEquals(false, pwd.isShowing());
	}

	@Test
	public void theConverterArmsAnInputSetsItsOutputsAndRenamesItsInputs() throws Exception {
		View view = open("Converter").getView();
		// Inputs show their names from the gateway, Gate and key2; tapping input 2 arms it,
		// setting epStatus 1 on the second endpoint.
		assertEquals("Gate", ((TextView) view.findViewById(R.id.device_four_convert_name_1)).getText().toString());
		assertEquals("key2", ((TextView) view.findViewById(R.id.device_four_convert_name_2)).getText().toString());
		view.findViewById(R.id.device_four_convert_2).performClick();
		Host.waitFor(() -> "1".equals(kept("000000000000000C").getJSONArray("data").getJSONObject(1).getString("epStatus")));

		Dialog outputs = control("Converter");
		// In the outputs dialog, the button device_converter_input4_switch_button_2 plus confirm
		// sets the second endpoint's epData to 0201.
		outputs.findViewById(R.id.device_converter_input4_switch_button_2).performClick();
		outputs.findViewById(R.id.device_musicbox_positive_Button).performClick();
		Host.waitFor(() -> "0201".equals(kept("000000000000000C").getJSONArray("data").getJSONObject(1).getString("epData")));

		// The details pane is found again by its tag; renaming the third input updates the
		// gateway's third endpoint name and the pane's third label.
		View details = list().getActivity().getSupportFragmentManager().findFragmentByTag(DeviceDetailsFragment.TAG).getView();
		details.findViewById(R.id.imageView_device_edit).performClick();
		ShadowLooper.idleMainLooper();
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.subDeviceTextView16)).setText("Window");
		ok(edit);
		Host.waitFor(() -> "Window".equals(kept("000000000000000C").getJSONArray("data").getJSONObject(2).getString("epName")));
		Host.waitFor(() -> "Window".equals(((TextView) details.findViewById(R.id.device_four_convert_name_3)).getText().toString()));
	}

	@Test
	public void theSpeakerShowsWhatItPlaysAndSetsTheVolume() throws Exception {
		View view = open("Speaker").getView();
		ListView songs = (ListView) view.findViewById(R.id.sound_song_list);
		Host.waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getCount() == 1);
		// The speaker starts at volume 16; the new value goes out only when tracking stops, which
		// is called directly because setProgress does not end a drag, and the sent data ends in
		// 0C, which is 12 in hex.
		assertEquals(16, ((android.widget.SeekBar) view.findViewById(R.id.sound_ajust_volume_seekbar)).getProgress());
		android.widget.SeekBar volume = (android.widget.SeekBar) view.findViewById(R.id.sound_ajust_volume_seekbar);
		volume.setProgress(12);
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		Host.waitFor(() -> "040C".equals(ep("000000000000000D").getString("epData")));
		Host.waitFor(() -> volume.getProgress() == 12);

		// closed, it takes no reports; opened again, it takes them anew
		open("Hall light");
		// Reopened, the speaker sends 20 as 14 in hex, and the seek bar keeps 20 after the reply.
		assertFalse(EventBus.getDefault().hasSubscriberForEvent(DevicePanelSpeakerEvent.class));
		android.widget.SeekBar again = (android.widget.SeekBar) open("Speaker").getView().findViewById(R.id.sound_ajust_volume_seekbar);
		again.setProgress(20);
		shadowOf(again).getOnSeekBarChangeListener().onStopTrackingTouch(again);
		Host.waitFor(() -> "0414".equals(ep("000000000000000D").getString("epData")));
		Host.waitFor(() -> again.getProgress() == 20);
	}

	@Test
	public void theSettingsDialogsOfLedSphygmometerMusicBoxAndTranslatorSend() throws Exception {
		Dialog led = control("LED strip");
		((cc.talletro.ihome.hd.view.WheelView) led.findViewById(R.id.hour)).setCurrentItem(4);
		// Hour wheel item 4 sent from the LED dialog gives 304300.
		led.findViewById(R.id.positiveButton).performClick();
		Host.waitFor(() -> "304300".equals(ep("000000000000000E").getString("epData")));

		Dialog sphy = control("Sphygmometer");
		((android.widget.SeekBar) sphy.findViewById(R.id.sphy_interval_time)).setProgress(30);
		// Interval 30 on the sphygmometer gives 230, and volume 20 on the music box gives 420.
		ok(sphy);
		Host.waitFor(() -> "230".equals(ep("000000000000000F").getString("epData")));

		Dialog box = control("Music box");
		((android.widget.SeekBar) box.findViewById(R.id.device_musicbox_volume_seekBar)).setProgress(20);
		box.findViewById(R.id.device_musicbox_positive_Button).performClick();
		Host.waitFor(() -> "420".equals(ep("0000000000000010").getString("epData")));

		// the seconds wheel dragged to 0 while the milliseconds wheel shows its last entry
		cc.talletro.ihome.hd.view.WheelView seconds = (cc.talletro.ihome.hd.view.WheelView) control("LED strip").findViewById(R.id.hour);
		((cc.talletro.ihome.hd.view.WheelView) seconds.getRootView().findViewById(R.id.mins)).setCurrentItem(9);
		seconds.setCurrentItem(3);
		// One wheel row is taken as 2×18 scaled pixels, 36 px at mdpi; dragging down three rows
		// plus one pixel, 109 px, moves the seconds wheel from 3 to 0, and the send gives 300900.
		float row = 2 * 18 * seconds.getResources().getDisplayMetrics().scaledDensity;
		seconds.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		seconds.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 10, 10 + 3 * row + 1, 0));
		seconds.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 10, 10 + 3 * row + 1, 0));
		seconds.getRootView().findViewById(R.id.positiveButton).performClick();
		Host.waitFor(() -> "300900".equals(ep("000000000000000E").getString("epData")));

		Dialog translator = control("Translator");
		((EditText) translator.findViewById(R.id.device_one_wried_wireless_editText)).setText("A5");
		// The translator sends the typed text A5 as it is.
		translator.findViewById(R.id.device_musicbox_positive_Button).performClick();
		Host.waitFor(() -> "A5".equals(ep("0000000000000011").getString("epData")));
	}

	@Test
	public void pocketKeysTakeAScenePerKeyAndALockOnTheThird() throws Exception {
		Dialog bind = control("Pocket keys");
		ListView keys = (ListView) bind.findViewById(R.id.action_pop_menu_list);
		// Key 0 gets scene 1, Home, from the scene popup; key 2 offers three locks and takes the
		// third, the keypad lock.
		keys.performItemClick(keys.getAdapter().getView(0, null, keys), 0, 0);
		ListView scenes = listIn((ViewGroup) shadowOf(mApp).getLatestPopupWindow().getContentView());
		scenes.performItemClick(null, 1, 1);
		keys.performItemClick(keys.getAdapter().getView(2, null, keys), 2, 2);
		ListView locks = listIn((ViewGroup) shadowOf(mApp).getLatestPopupWindow().getContentView());
		assertEquals(3, locks.getAdapter().getCount());
		locks.performItemClick(null, 2, 2);
		ok(bind);
		Host.waitFor(() -> mGateway.state().optJSONObject("bindScenes").optJSONArray("0000000000000012") != null);
		// The gateway keeps the first key with its scene, and the lock binding under endpoint 15
		// with scene ID -1 and the lock's device ID.
		assertEquals("[{\"ep\":\"14\",\"sceneID\":\"1\"},{\"ep\":\"15\",\"sceneID\":\"-1\",\"bindDevID\":\"000000000000000B\",\"bindData\":\"\"}]",
				mGateway.state().optJSONObject("bindScenes").getJSONArray("0000000000000012").toString());
		// the slot popup names them in the keys' order: left, right, door
		Host.waitFor(() -> mApp.bindDeviceInfoMap.get("A0B1C2D3E4F50000000000000012") != null
				&& mApp.bindDeviceInfoMap.get("A0B1C2D3E4F50000000000000012").get("15") != null);
		assertEquals("1.\tHome, 2.\tNot bound, 3.\tKeypad lock", slots("Pocket keys"));

		// a lock stored but not in the cache yet is listed by its ID
		DeviceCache.getInstance(mApp).removeDevice("A0B1C2D3E4F5", "000000000000000B");
		ListView again = (ListView) control("Pocket keys").findViewById(R.id.action_pop_menu_list);
		again.performItemClick(again.getAdapter().getView(2, null, again), 2, 2);
		ListView stored = listIn((ViewGroup) shadowOf(mApp).getLatestPopupWindow().getContentView());
		assertEquals("000000000000000B", ((TextView) stored.getAdapter().getView(2, null, stored)).getText().toString());
	}

	@Test
	public void theSlotPopupListsAPanelsKeysAndADimmersChannels() throws Exception {
		assertEquals("1.\tNot bound, 2.\tNot bound", slots("Touch panel"));
		assertEquals("1.\tLamp, 2.\tWall", slots("Dimmer"));
	}

	private String slots(String name) throws Exception {
		// The slot button opens a popup whose content is either the ListView itself or a group
		// holding one; the items' texts are joined with commas.
		open(name).getView().findViewById(R.id.imageView_show_child_device).performClick();
		View content = shadowOf(mApp).getLatestPopupWindow().getContentView();
		ListView slots = content instanceof ListView ? (ListView) content : listIn((ViewGroup) content);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < slots.getAdapter().getCount(); i++) {
			text.append(i > 0 ? ", " : "").append(slots.getAdapter().getItem(i));
		}
		return text.toString();
	}

	@Test
	public void theIRRemotePageSendsALearnedKey() throws Exception {
		GridView keys = (GridView) open("IR remote").getView().findViewById(R.id.gridView_ir_control_keys);
		// The remote's page lists two learned keys; the second sends 2513, which ends in code 513,
		// stored as Volume.
		Host.waitFor(() -> keys.getAdapter().getCount() == 2);
		keys.performItemClick(keys.getAdapter().getView(1, null, keys), 1, 1);
		Host.waitFor(() -> "2513".equals(ep("000000000000000A").getString("epData")));
	}

	@Test
	public void universalIRMatchesABrandAndSavesIt() throws Exception {
		Dialog match = control("IR controller");
		android.widget.AutoCompleteTextView brand = (android.widget.AutoCompleteTextView) match.findViewById(R.id.autoComplete_drop_brand);
		// The brand's item click is called directly for item 0; next sends 301001, the power test
		// key sends 201001402, and saving adds a third key with keyset 01001.
		brand.getOnItemClickListener().onItemClick(null, null, 0, 0);
		match.findViewById(R.id.button_match_next).performClick();
		Host.waitFor(() -> "301001".equals(ep("0000000000000008").getString("epData")));
		match.findViewById(R.id.imageView_test_key_power).performClick();
		Host.waitFor(() -> "201001402".equals(ep("0000000000000008").getString("epData")));
		ok(match);
		Host.waitFor(() -> mGateway.state().optJSONObject("irKeys").getJSONArray("0000000000000008").length() == 3);
		assertEquals("01001", mGateway.state().optJSONObject("irKeys").getJSONArray("0000000000000008").getJSONObject(2).getString("keyset"));

		// reopened, its air-conditioner page sends power with the saved brand
		View ac = open("IR controller").getView();
		((ViewPager) ac.findViewById(R.id.ir_all_viewPager)).setCurrentItem(1);
		Host.waitFor(() -> ac.findViewById(R.id.imageView_power).isShown());
		// The gateway's epData is cleared so the wait can pass only on a new power send with the
		// saved brand.
		ep("0000000000000008").put("epData", "");
		ac.findViewById(R.id.imageView_power).performClick();
		Host.waitFor(() -> "201001402".equals(ep("0000000000000008").getString("epData")));
	}

	/** Opens the shake screen of the More tab, picks the devices and returns the screen. */
	private ShakeFragment shakeWith(String... names) throws Exception {
		// More row 5 opens the shake screen in the details pane at this size; every device whose
		// name is given is ticked in the picker before confirming.
		mHome.findViewById(R.id.modul_more).performClick();
		ShadowLooper.idleMainLooper();
		((MoreFragment) mHome.getCurrentActivity().getSupportFragmentManager().findFragmentById(DisplayUtil.getModulContentViewID())).getListView().performItemClick(null, 5, 5);
		ShadowLooper.idleMainLooper();
		ShakeFragment shake = (ShakeFragment) mHome.getCurrentActivity().getSupportFragmentManager().findFragmentById(DisplayUtil.getModulContentDetailsViewID());
		shake.getView().findViewById(R.id.select_device_ll).performClick();
		ShadowLooper.idleMainLooper();
		Dialog devices = ShadowDialog.getLatestDialog();
		ListView list = (ListView) devices.findViewById(R.id.action_pop_menu_list);
		Host.waitFor(() -> list.getCount() > 0);
		for (int i = 0; i < list.getCount(); i++) {
			if (Arrays.asList(names).contains(((DeviceInfo) list.getAdapter().getItem(i)).getName())) {
				list.performItemClick(null, i, i);
			}
		}
		ok(devices);
		return shake;
	}

	@Test
	public void aShakeActionTakesTheIRKeyPicked() throws Exception {
		// Waits for key code 001 named Box so the picker grid is filled; picking key 0 puts
		// 202001001 in the first shake entity.
		Host.waitFor(() -> "Box".equals(mApp.mDataBaseHelper.selectKeyNameByCode("A0B1C2D3E4F5", "0000000000000008", "001")));
		ShakeFragment shake = shakeWith("IR controller");
		ListView rows = (ListView) shake.getView().findViewById(android.R.id.list);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.control_button).performClick();
		ShadowLooper.idleMainLooper();
		Dialog pick = ShadowDialog.getLatestDialog();
		GridView keys = (GridView) pick.findViewById(R.id.gridView_ir_control_keys);
		Host.waitFor(() -> keys.isShown());
		keys.performItemClick(keys.getAdapter().getView(0, null, keys), 0, 0);
		pick.findViewById(R.id.positiveButton).performClick();
		assertEquals("202001001", shake.getEntities().get(0).epData);
	}

	/** Picks a colour on the colour light's row of the shake screen. */
	private void colour(ListView rows, int row, int colour) {
		rows.getChildAt(row).findViewById(R.id.control_button).performClick();
		ShadowLooper.idleMainLooper();
		Dialog pick = ShadowDialog.getLatestDialog();
		android.widget.SeekBar bar = (android.widget.SeekBar) pick.findViewById(R.id.dev_state_seekbar_1);
		// setProgress alone does not end a drag, so onStopTrackingTouch is called to make the
		// picker take the value.
		bar.setProgress(colour);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		pick.findViewById(R.id.positiveButton).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void eachColourLightOfTheShakeActionsShowsTheColourPickedForIt() throws Exception {
		// two colour lights join: the gateway reports each as it does a new device
		for (String devID : new String[] { "0000000000000091", "0000000000000092" }) {
			// One cmd 16 report per new device, each waited for in the cache before the next is
			// sent.
			mGateway.broadcast(new JSONObject().put("cmd", "16").put("gwID", "A0B1C2D3E4F5").put("devID", devID).put("type", "91")
					.put("name", "Colour light " + devID.charAt(15)).put("category", "").put("roomID", "-1")
					.put("data", new JSONArray().put(new JSONObject().put("ep", "14").put("epType", "91").put("epData", ""))));
			Host.waitFor(() -> device(devID) != null);
		}
		ListView rows = (ListView) shakeWith("Colour light 1", "Colour light 2").getView().findViewById(android.R.id.list);
		Host.waitFor(() -> rows.getChildCount() > 2);
		// Progress 510 shows 100% and 255, half of it, shows 50%; each row keeps its own value.
		colour(rows, 0, 510);
		colour(rows, 1, 255);
		Host.waitFor(() -> "  100%  ".equals(((TextView) rows.getChildAt(0).findViewById(R.id.control_button)).getText().toString())
				&& "  50%  ".equals(((TextView) rows.getChildAt(1).findViewById(R.id.control_button)).getText().toString()));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-port-mdpi")
	public void aPhoneOpensADeviceOnAScreenOfItsOwnAndSwitchesIt() throws Exception {
		// At phone size open finds no pane and returns null; the device screen is built from the
		// queued DeviceDetailsActivity start.
		assertEquals(null, open("Hall light"));
		ActivityController<DeviceDetailsActivity> controller = Robolectric.buildActivity(DeviceDetailsActivity.class,
				shadowOf(mHome).getNextStartedActivity()).setup().visible();
		DeviceDetailsActivity details = controller.get();
		// In the activity, the details fragment is tagged with its class name, not
		// DeviceDetailsFragment.TAG.
		View view = details.getSupportFragmentManager().findFragmentByTag(DeviceDetailsFragment.class.getName()).getView();
		view.findViewById(R.id.dev_state_imageview_0).performClick();
		Host.waitFor(() -> shownRes(view, R.id.dev_state_imageview_0) == R.drawable.device_button_1_open_big);
		assertEquals("1", ep("0000000000000001").getString("epData"));
		Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		// the screen built anew with its edit dialog open (a configuration change): both stay and work
		details.findViewById(R.id.checkBox_show_menu).performClick();
		details.findViewById(R.id.imageView_device_edit).performClick();
		ShadowLooper.idleMainLooper();
		// After the rebuild, the rename reaches the gateway and the new activity's switch turns
		// the light back off (epData 0).
		controller.recreate();
		Dialog edit = ShadowDialog.getLatestDialog();
		assertTrue(edit.isShowing());
		((EditText) edit.findViewById(R.id.mainDeviceEditText)).setText("Porch light");
		ok(edit);
		Host.waitFor(() -> "Porch light".equals(kept("0000000000000001").getString("name")));
		controller.get().findViewById(R.id.dev_state_imageview_0).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Host.waitFor(() -> "0".equals(ep("0000000000000001").getString("epData")));
	}

	/** A page of the universal IR controller's details. */
	private View page(int i) {
		Fragment all = mHome.getCurrentActivity().getSupportFragmentManager().findFragmentById(R.id.infrare_framework);
		// FragmentPagerAdapter tags its pages android:switcher:<pager ID>:<position>, so a page's
		// view is found in the child fragment manager by that tag.
		return all.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.ir_all_viewPager + ":" + i).getView();
	}

	@Test
	public void universalIRSetTopBoxAndGeneralPagesSendTheirKeys() throws Exception {
		// Waits for key code 511 named Fan; key 0 of the set-top page sends 202001001, and the
		// general page's one key sends 200000511, which ends in 511.
		Host.waitFor(() -> "Fan".equals(mApp.mDataBaseHelper.selectKeyNameByCode("A0B1C2D3E4F5", "0000000000000008", "511")));
		View ir = open("IR controller").getView();
		GridView box = (GridView) page(0).findViewById(R.id.gridView_ir_control_keys);
		Host.waitFor(() -> box.isShown());
		box.performItemClick(null, 0, 0);
		Host.waitFor(() -> "202001001".equals(ep("0000000000000008").getString("epData")));
		((ViewPager) ir.findViewById(R.id.ir_all_viewPager)).setCurrentItem(2);
		GridView general = (GridView) page(2).findViewById(R.id.gridView_ir_control_keys);
		Host.waitFor(() -> general.isShown() && general.getAdapter().getCount() == 1);
		general.performItemClick(null, 0, 0);
		Host.waitFor(() -> "200000511".equals(ep("0000000000000008").getString("epData")));
	}
}
