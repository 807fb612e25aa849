/*
 * Drives the app's scene screens end to end under Robolectric against a StandInGateway, then
 * checks the UI, the gateway's state JSON, the local database and MainApplication.sceneInfoMap.
 * setUp fixes the default time zone, starts the gateway, builds and shows MainHomeActivity and
 * signs in. tearDown stops the gateway again, so each test starts from setUp's state. Each test
 * taps through tabs, dialogs and lists, idling the main looper after a click so posted work runs
 * before the next step. Results that depend on gateway replies are checked through conditions
 * handed to Host.waitFor, while purely local UI effects are asserted at once. Helpers find views
 * by type, read popup lists, pick drop-down rows, swipe rows and search the gateway's task and
 * timing-scene arrays.
 */
package cc.talletro.ihome.hd.fragment.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.MotionEvent;
import cc.talletro.ihome.hd.activity.TaskDetailsActivity;
import cc.talletro.ihome.hd.activity.TaskThumbnailListActivity;
import cc.talletro.ihome.hd.tools.SendMessage;
import cc.talletro.ihome.hd.view.TaskDropChooseView;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;
import org.robolectric.Shadows;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.Host;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.activity.MainHomeActivity;
import cc.talletro.ihome.hd.fragment.SigninFragment;
import cc.talletro.ihome.hd.utils.DisplayUtil;
import cc.talletro.ihome.hd.fragment.MoreFragment;
import cc.talletro.ihome.hd.timingscene.TimingSceneView;
import cc.talletro.ihome.hd.view.IconChooseView;
import cc.talletro.ihome.hd.view.RepeatWeekDayView;
import cc.talletro.ihome.hd.view.TaskAutoDetailsView;
import cc.talletro.ihome.hd.view.TaskTimerDetailsView;

import com.ixlerio.customview.ui.v4.TimePicker;

import gateway.StandInGateway;

import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The scene jobs through the screens, against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SceneTest {

	/**
	 * Created in setUp and stopped in tearDown; its state() JSON is what sent, find and group
	 * search.
	 */
	private StandInGateway mGateway;
	/**
	 * All navigation starts here; getCurrentActivity() on it gives the activity whose fragment
	 * manager fragment() searches.
	 */
	private MainHomeActivity mHome;
	/**
	 * Read only after sign-in; sceneInfoMap keys are "A0B1C2D3E4F5" followed by the scene ID, so
	 * scene 1 is "A0B1C2D3E4F51".
	 */
	private MainApplication mApp;

	@Before
	public void setUp() throws Exception {
		// the user's zone is not the gateway's (Asia/Shanghai)
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		Host.prepare();
		mGateway = Host.startGateway();
		// setup() runs create, start and resume, and visible() attaches the window so clicks,
		// dialogs and popups behave as on screen.
		mHome = Robolectric.buildActivity(MainHomeActivity.class).setup().visible().get();
		// Runs the messages posted while the activity was created before signing in.
		ShadowLooper.idleMainLooper();
		Host.signin(mHome);
		mApp = MainApplication.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		// Stops the gateway started in setUp, once for every test.
		Host.stop(mGateway);
	}

	private Fragment fragment(int container) {
		// Searches the container of whichever activity is current. Callers cast the result
		// straight to the fragment they expect, so landing on the wrong screen fails with a
		// ClassCastException or NullPointerException.
		return mHome.getCurrentActivity().getSupportFragmentManager().findFragmentById(container);
	}

	private String epData(String devID) {
		// Reads the cached endpoint data of one device under gateway "A0B1C2D3E4F5"; the scene-run
		// test watches device 0000000000000001 go from "0" to "1".
		return DeviceCache.getInstance(mApp).getDeviceByID(mApp, "A0B1C2D3E4F5", devID).getDeviceInfo().getDevEPInfo().getEpData();
	}

	@Test
	public void theSceneTabListsTheScenesAndATapRunsOne() throws Exception {
		mHome.findViewById(R.id.modul_scene).performClick();
		ShadowLooper.idleMainLooper();
		GridView grid = (GridView) fragment(DisplayUtil.getModulContentViewID()).getView().findViewById(R.id.gridViewShowInfo);
		// Two tiles, one per scene the gateway reports; getChildCount counts only laid-out views,
		// so this also waits for layout.
		Host.waitFor(() -> grid.getChildCount() == 2);
		assertEquals("0", epData("0000000000000001"));
		grid.getChildAt(0).performClick();
		Host.waitFor(() -> "1".equals(epData("0000000000000001")));
		Host.waitFor(() -> "2".equals(mApp.sceneInfoMap.get("A0B1C2D3E4F51").getStatus()));
		assertEquals("1", mApp.sceneInfoMap.get("A0B1C2D3E4F52").getStatus());
	}

	/** The first view of the type in the tree. */
	@SuppressWarnings("unchecked")
	static <T extends View> T find(View root, Class<T> type) {
		// Pre-order depth-first search: the root is tested first, then each child subtree in
		// order, so the first match in layout order wins.
		if (type.isInstance(root)) {
			return (T) root;
		}
		// A root that is not a ViewGroup fails the loop condition at once and yields null.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The list of the newest popup window that has one. */
	@SuppressWarnings("unchecked")
	private static ListView popup() throws Exception {
		// The popup of a drop-down sits in its own window outside the activity's view tree, so the
		// private mViews list of WindowManagerGlobal is read through reflection to reach every
		// window.
		java.lang.reflect.Field views = Class.forName("android.view.WindowManagerGlobal").getDeclaredField("mViews");
		views.setAccessible(true);
		ListView list = null;
		// Every window is scanned and the last one holding a ListView is kept, so a popup opened
		// later wins over an earlier one; null if no window has a list.
		for (View window : (List<View>) views.get(android.view.WindowManagerGlobal.getInstance())) {
			ListView found = find(window, ListView.class);
			list = found != null ? found : list;
		}
		return list;
	}

	/** Opens the drop-down and picks the row. */
	private static void pick(View drop, int pos) throws Exception {
		// Opening and idling first makes the popup window exist before popup() looks for it.
		drop.performClick();
		ShadowLooper.idleMainLooper();
		ListView list = popup();
		// getChildAt(pos) counts only laid-out rows, so pos must be a visible row; the row ID
		// passed is pos as well.
		list.performItemClick(list.getChildAt(pos), pos, pos);
		ShadowLooper.idleMainLooper();
	}

	private static void click(Dialog dialog, int button) {
		dialog.findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String text(View view, int id) {
		// A null view yields null rather than throwing, so wait conditions like
		// "07:45".equals(...) simply stay false until the row appears.
		return view == null ? null : ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String name(ListView list, int pos) {
		return ((TextView) list.getChildAt(pos).findViewById(R.id.scene_list_name)).getText().toString();
	}

	@Test
	public void theEditListCreatesRenamesAndDeletesAScene() throws Exception {
		mHome.findViewById(R.id.modul_scene).performClick();
		ShadowLooper.idleMainLooper();
		// A long press on the scene tab swaps the content container to SceneEditListFragment.
		mHome.findViewById(R.id.modul_scene).performLongClick();
		ShadowLooper.idleMainLooper();
		SceneEditListFragment edit = (SceneEditListFragment) fragment(DisplayUtil.getModulContentViewID());
		ListView list = edit.getListView();
		// The adapter count of 2 and a nonzero child count together mean the rows are both loaded
		// and laid out.
		Host.waitFor(() -> list.getCount() == 2 && list.getChildCount() > 0);

		edit.getView().findViewById(R.id.common_menu_add).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		IconChooseView choose = find(dialog.getWindow().getDecorView(), IconChooseView.class);
		// Confirming with an empty name keeps the dialog showing and sets the hint_not_null error
		// on the name field.
		click(dialog, com.ixlerio.customview.R.id.customview_dialog_positive);
		assertTrue(dialog.isShowing());
		assertEquals(mHome.getString(R.string.hint_not_null), find(choose, EditText.class).getError().toString());
		choose.setInputTextContent("Party");
		choose.setCheckedIndex(2);
		click(dialog, com.ixlerio.customview.R.id.customview_dialog_positive);
		// The new scene becomes the third row; the gateway stores it as scene ID "100", and icon
		// index 2 is stored as the string "2".
		Host.waitFor(() -> list.getChildCount() == 3);
		assertEquals("Party", name(list, 2));
		assertEquals("2", mApp.sceneInfoMap.get("A0B1C2D3E4F5100").getIcon());

		// Editing opens the same dialog filled with the current name, "Party"; the new name and
		// icon index 3 replace both.
		list.getChildAt(2).findViewById(R.id.common_menu_edit).performClick();
		dialog = ShadowDialog.getLatestDialog();
		choose = find(dialog.getWindow().getDecorView(), IconChooseView.class);
		assertEquals("Party", choose.getInputTextContent());
		choose.setInputTextContent("Night");
		choose.setCheckedIndex(3);
		click(dialog, com.ixlerio.customview.R.id.customview_dialog_positive);
		Host.waitFor(() -> "Night".equals(name(list, 2)));
		assertEquals("3", mApp.sceneInfoMap.get("A0B1C2D3E4F5100").getIcon());

		// Deleting asks for confirmation; afterwards both the list and sceneInfoMap are back to
		// two scenes.
		list.getChildAt(2).findViewById(R.id.common_menu_del).performClick();
		click(ShadowDialog.getLatestDialog(), com.ixlerio.customview.R.id.customview_dialog_positive);
		Host.waitFor(() -> list.getCount() == 2 && list.getChildCount() > 0);
		assertEquals(2, mApp.sceneInfoMap.size());
	}

	private SceneEditListFragment openEditList() throws Exception {
		mHome.findViewById(R.id.modul_scene).performClick();
		ShadowLooper.idleMainLooper();
		mHome.findViewById(R.id.modul_scene).performLongClick();
		ShadowLooper.idleMainLooper();
		SceneEditListFragment edit = (SceneEditListFragment) fragment(DisplayUtil.getModulContentViewID());
		// Waits for both scene rows to be laid out, so callers can use getChildAt(0) and
		// getChildAt(1) safely.
		Host.waitFor(() -> edit.getListView().getChildCount() == 2);
		return edit;
	}

	/** Opens the first scene's tasks beside the edit list and waits for its one card. */
	private ListView firstScenesCards() throws Exception {
		ListView scenes = openEditList().getListView();
		// On this tablet layout a scene tap fills the details container with
		// TaskThumbnailListFragment while the edit list stays in the content container.
		scenes.performItemClick(scenes.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		ListView cards = ((TaskThumbnailListFragment) fragment(DisplayUtil.getModulContentDetailsViewID())).getListView();
		Host.waitFor(() -> cards.getChildCount() == 1);
		return cards;
	}

	/** Taps the first card; returns the task details shown. */
	private View openFirstCard(ListView cards) {
		cards.performItemClick(cards.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		// The task details replace the content container, leaving the cards list in the details
		// container reachable.
		return fragment(DisplayUtil.getModulContentViewID()).getView();
	}

	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Matches the device_name text by prefix and returns the first such row, or null while
			// the devices are still loading.
			if (text(list.getChildAt(i), R.id.device_name).startsWith(name)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The stored ON timer of the Two-gang switch with these repeat days, if any. */
	private String timer(String weekday) {
		// Looks up device 0000000000000002 with content ID "2" and a seven-character weekday
		// string; the try block closes the cursor, and the result is T_TIME of the first row or
		// null.
		try (Cursor c = mApp.mDataBaseHelper.getReadableDatabase().rawQuery("SELECT T_TIME FROM T_TIMER WHERE T_DEV_ID=? AND T_CONTENT_ID=? AND T_WEEKDAY=?",
				new String[] { "0000000000000002", "2", weekday })) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Test
	public void aDeviceAddedToASceneGetsATimerTaskSavedAndReadBack() throws Exception {
		ListView scenes = openEditList().getListView();
		// Row 1 is the second scene; its task list starts with one card.
		scenes.performItemClick(scenes.getChildAt(1), 1, 1);
		ShadowLooper.idleMainLooper();
		TaskThumbnailListFragment tasks = (TaskThumbnailListFragment) fragment(DisplayUtil.getModulContentDetailsViewID());
		ListView cards = tasks.getListView();
		Host.waitFor(() -> cards.getChildCount() == 1);

		tasks.getView().findViewById(R.id.common_menu_add).performClick();
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView devices = (ListView) dialog.findViewById(R.id.action_pop_menu_list);
		Host.waitFor(() -> row(devices, "Two-gang switch") != null);
		View left = row(devices, "Two-gang switch");
		// The row is selected first, then its switch is checked, so the switch's state is part of
		// the task being added.
		devices.performItemClick(left, devices.indexOfChild(left), 0);
		((CompoundButton) left.findViewById(R.id.control_switch)).setChecked(true);
		View curtain = row(devices, "Curtain");
		// The curtain is selected but its switch is left unchanged.
		devices.performItemClick(curtain, devices.indexOfChild(curtain), 0);
		click(dialog, com.ixlerio.customview.R.id.customview_dialog_positive);
		Host.waitFor(() -> row(cards, "Two-gang switch") != null);
		// the curtain's close command ("1000" for its data "0132") reaches the gateway as it is
		Host.waitFor(() -> "1000".equals(sent("2", "0000000000000004", "3")));

		// Opening the card shows TaskDetailsFragment in the content container; the timer tab holds
		// the ON timer panel.
		View card = row(cards, "Two-gang switch");
		cards.performItemClick(card, cards.indexOfChild(card), 0);
		ShadowLooper.idleMainLooper();
		TaskDetailsFragment details = (TaskDetailsFragment) fragment(DisplayUtil.getModulContentViewID());
		details.getView().findViewById(R.id.radio_tab_timer).performClick();
		ShadowLooper.idleMainLooper();
		TaskTimerDetailsView on = (TaskTimerDetailsView) details.getView().findViewById(R.id.task_timer_content_on);
		TimePicker picker = (TimePicker) on.findViewById(R.id.task_details_timer_time);
		picker.setCurrentHour(7);
		picker.setCurrentMinute(45);
		((ViewGroup) on.findViewById(R.id.task_details_timer_weekday)).getChildAt(6).performClick();
		details.getView().findViewById(R.id.task_details_save_timer).performClick();
		// A non-null T_TIME means the timer row reached the local database.
		Host.waitFor(() -> timer("1111110") != null);
		// Going back must show the card's ON time as "07:45", built from hour 7 and minute 45.
		mHome.getCurrentActivity().onBackPressed();
		Host.waitFor(() -> "07:45".equals(text(row(cards, "Two-gang switch"), R.id.task_timer_on_time)));

		card = row(cards, "Two-gang switch");
		cards.performItemClick(card, cards.indexOfChild(card), 0);
		ShadowLooper.idleMainLooper();
		// The details are rebuilt from stored data, so matching hour, minute and repeat days
		// proves the read back and not just kept view state.
		details = (TaskDetailsFragment) fragment(DisplayUtil.getModulContentViewID());
		details.getView().findViewById(R.id.radio_tab_timer).performClick();
		ShadowLooper.idleMainLooper();
		on = (TaskTimerDetailsView) details.getView().findViewById(R.id.task_timer_content_on);
		picker = (TimePicker) on.findViewById(R.id.task_details_timer_time);
		assertEquals(7, (int) picker.getCurrentHour());
		assertEquals(45, (int) picker.getCurrentMinute());
		assertEquals("1111110", ((RepeatWeekDayView) on.findViewById(R.id.task_details_timer_weekday)).getRepeatWeekDay());
	}

	@Test
	public void aTimingSceneEntryIsAddedSavedEnabledAndReadBack() throws Exception {
		mHome.findViewById(R.id.modul_more).performClick();
		ShadowLooper.idleMainLooper();
		((MoreFragment) fragment(DisplayUtil.getModulContentViewID())).showDetails(3);
		ShadowLooper.idleMainLooper();
		TimingSceneConfigureFragment config = (TimingSceneConfigureFragment) fragment(DisplayUtil.getModulContentDetailsViewID());
		View group = config.getView().findViewById(R.id.fragment_auto);
		ListView list = (ListView) group.findViewById(android.R.id.list);
		// A visible empty view means the auto group has no entries yet.
		Host.waitFor(() -> group.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);

		group.findViewById(R.id.textView_GroupInfo).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		find(dialog.getWindow().getDecorView(), EditText.class).setText("Mornings");
		click(dialog, com.ixlerio.customview.R.id.customview_dialog_positive);
		// The tab label takes the new name as soon as the dialog is confirmed, before anything is
		// saved.
		assertEquals("Mornings", text(config.getView(), R.id.radio_tab_auto));

		// Tapping the empty view adds an entry; the list then counts 2.
		group.findViewById(android.R.id.empty).performClick();
		Host.waitFor(() -> list.getCount() == 2 && list.getChildCount() > 0);
		TimingSceneView entry = find(list.getChildAt(0), TimingSceneView.class);
		// The entry's action opens a popup of scenes, and its first row is chosen.
		entry.findViewById(R.id.task_details_action).performClick();
		ShadowLooper.idleMainLooper();
		ListView scenes = popup();
		scenes.performItemClick(scenes.getChildAt(0), 0, 0);
		TimePicker picker = (TimePicker) entry.findViewById(R.id.task_details_timer_time);
		picker.setCurrentHour(6);
		picker.setCurrentMinute(30);
		group.findViewById(R.id.task_details_save_auto).performClick();
		// Picking 06:30 is stored as time "06:30:30"; the wait also makes sure the group name
		// survived the save.
		Host.waitFor(() -> list.getCount() == 2 && "06:30:30".equals(find(list.getChildAt(0), TimingSceneView.class).getTimingScene().time)
				&& "Mornings".equals(text(config.getView(), R.id.radio_tab_auto)));
		entry = find(list.getChildAt(0), TimingSceneView.class);
		// The entry's action text must be the name of the scene its sceneID points to in
		// sceneInfoMap.
		assertEquals(text(entry, R.id.task_details_action), mApp.sceneInfoMap.get("A0B1C2D3E4F5" + entry.getTimingScene().sceneID).getName());

		CompoundButton enabled = (CompoundButton) group.findViewById(R.id.task_details_action_available);
		// A newly saved group starts disabled; the switch turns checked only once the click has
		// gone through.
		assertTrue(!enabled.isChecked());
		enabled.performClick();
		Host.waitFor(() -> enabled.isChecked());
	}

	@Test
	public void turningOnALinkageTaskTurnsItsOppositeOff() throws Exception {
		View details = openFirstCard(firstScenesCards());
		TaskAutoDetailsView on = (TaskAutoDetailsView) details.findViewById(R.id.task_auto_content_on);
		TaskAutoDetailsView off = (TaskAutoDetailsView) details.findViewById(R.id.task_auto_content_off);
		CompoundButton onEnabled = (CompoundButton) on.findViewById(R.id.task_details_action_available);
		CompoundButton offEnabled = (CompoundButton) off.findViewById(R.id.task_details_action_available);
		assertTrue(onEnabled.isChecked());
		assertTrue(!offEnabled.isChecked());

		offEnabled.performClick();
		// Availability is held as strings, "1" for enabled and "0" for disabled, and each switch
		// follows its task.
		assertEquals("1", off.getDetailsTask().getAvailable());
		assertEquals("0", on.getDetailsTask().getAvailable());
		assertTrue(!onEnabled.isChecked());
		onEnabled.performClick();
		assertEquals("0", off.getDetailsTask().getAvailable());
		assertTrue(!offEnabled.isChecked());
	}

	private static void swipe(ListView list, View row) {
		// Touches the row's vertical middle and drags from x 10 to 10 plus the row width, a
		// full-width horizontal move; every event has time 0.
		int y = row.getTop() + row.getHeight() / 2;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10 + row.getWidth(), y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10 + row.getWidth(), y, 0));
		ShadowLooper.idleMainLooper();
	}

	private JSONObject group(String id) throws Exception {
		// Returns the gateway's timing-scene group whose groupID matches, as found by
		// StandInGateway.find.
		return StandInGateway.find(mGateway.state().getJSONArray("timingScenes"), "groupID", id);
	}

	@Test
	public void aTimingSceneGroupIsRenamedSwitchedEmptiedAndReadBackFromTheGateway() throws Exception {
		mHome.findViewById(R.id.modul_more).performClick();
		ShadowLooper.idleMainLooper();
		((MoreFragment) fragment(DisplayUtil.getModulContentViewID())).showDetails(3);
		ShadowLooper.idleMainLooper();
		View config = fragment(DisplayUtil.getModulContentDetailsViewID()).getView();
		config.findViewById(R.id.radio_tab_timer).performClick();
		View group = config.findViewById(R.id.fragment_timer);
		ListView list = (ListView) group.findViewById(android.R.id.list);
		Host.waitFor(() -> list.getCount() == 3 && list.getChildCount() > 0);
		assertEquals("Evenings", text(config, R.id.radio_tab_timer));

		group.findViewById(R.id.textView_GroupInfo).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		find(dialog.getWindow().getDecorView(), EditText.class).setText("Nights");
		click(dialog, com.ixlerio.customview.R.id.customview_dialog_positive);
		// The swipe removes the first entry locally, so the count drops from 3 to 2 before any
		// save.
		swipe(list, list.getChildAt(0));
		assertEquals(2, list.getCount());
		group.findViewById(R.id.task_details_save_auto).performClick();
		// After saving, the gateway's group "2" is named "Nights" and its data holds one entry,
		// for scene "2".
		Host.waitFor(() -> "Nights".equals(group("2").optString("groupName")) && group("2").getJSONArray("data").length() == 1);
		assertEquals("2", group("2").getJSONArray("data").getJSONObject(0).optString("sceneID"));

		CompoundButton enabled = (CompoundButton) group.findViewById(R.id.task_details_action_available);
		enabled.performClick();
		// An enabled group has status "2" on the gateway; disabling it later gives "1".
		Host.waitFor(() -> "2".equals(group("2").optString("status")) && enabled.isChecked());
		// read back from "32", as after a sign-in
		mApp.mDataBaseHelper.getWritableDatabase().delete("T_TIMING_SCENE", null, null);
		// With the local table emptied, the list, switch and tab label are rebuilt only from the
		// gateway's reply to this request.
		SendMessage.sendGetTimingSceneMsg("A0B1C2D3E4F5");
		Host.waitFor(() -> list.getCount() == 2 && list.getChildCount() > 0 && enabled.isChecked() && "Nights".equals(text(config, R.id.radio_tab_timer)));
		TimingSceneView entry = find(list.getChildAt(0), TimingSceneView.class);
		assertEquals("Away", text(entry, R.id.task_details_action));
		// The remaining entry reads back as scene "Away" at "16:00:30".
		assertEquals("16:00:30", entry.getTimingScene().time);
		enabled.performClick();
		Host.waitFor(() -> "1".equals(group("2").optString("status")) && !enabled.isChecked());

		// An entry's own available switch asks to delete it; after confirming, one row is left in
		// the list.
		entry.findViewById(R.id.task_details_action_available).performClick();
		click(ShadowDialog.getLatestDialog(), com.ixlerio.customview.R.id.customview_dialog_positive);
		assertEquals(1, list.getCount());
		group.findViewById(R.id.task_details_save_auto).performClick();
		// Saving the emptied group removes group "2" from the gateway, and the tab label falls
		// back to hint_grouping followed by "2".
		Host.waitFor(() -> group("2") == null && (mHome.getString(R.string.hint_grouping) + "2").equals(text(config, R.id.radio_tab_timer)));
		assertEquals(View.VISIBLE, group.findViewById(android.R.id.empty).getVisibility());
	}

	private static int sensor(TaskAutoDetailsView view, String name) throws Exception {
		// The linkage drop-down's adapter holds DeviceInfo items; more than one item means the
		// sensors have loaded.
		android.widget.ListAdapter sensors = ((TaskDropChooseView) view.findViewById(R.id.task_details_linkage)).getAdapter();
		Host.waitFor(() -> sensors.getCount() > 1);
		// Returns the index of the first device with that name; the loop has no upper bound of its
		// own.
		for (int i = 0;; i++) {
			if (name.equals(((DeviceInfo) sensors.getItem(i)).getName())) {
				return i;
			}
		}
	}

	@Test
	public void aLinkageTaskIsSavedAndReadBackAndTheDeviceRemoved() throws Exception {
		ListView cards = firstScenesCards();
		View details = openFirstCard(cards);
		TaskAutoDetailsView on = (TaskAutoDetailsView) details.findViewById(R.id.task_auto_content_on);
		TaskAutoDetailsView off = (TaskAutoDetailsView) details.findViewById(R.id.task_auto_content_off);
		// Delay row 1 reads back as delay "3" on the ON task.
		pick(on.findViewById(R.id.task_details_action_delay), 1);
		// ON task: Temperature sensor, condition row 0 and value 30 read back as sensor
		// 0000000000000007, condition "-1" and data "30".
		pick(on.findViewById(R.id.task_details_linkage), sensor(on, "Temperature"));
		pick(on.findViewById(R.id.task_details_linkage_condition), 0);
		((EditText) on.findViewById(R.id.task_details_linkage_condition_data_sensor)).setText("30");
		// OFF task: Door sensor with forward and the alarm value, then enabled; read back as
		// sensor 0000000000000006, condition "0", data "1", forward "1" and available "1".
		pick(off.findViewById(R.id.task_details_linkage), sensor(off, "Door sensor"));
		off.findViewById(R.id.task_details_action_forward).performClick();
		off.findViewById(R.id.task_details_linkage_condition_data_alarm).performClick();
		off.findViewById(R.id.task_details_action_available).performClick();
		details.findViewById(R.id.task_details_save_auto).performClick();
		// The save is complete once the gateway's scene 1 task with content ID "3" carries the
		// door sensor.
		Host.waitFor(() -> "0000000000000006".equals(find(mGateway.state().getJSONArray("tasks"), "3").optString("sensorID")));
		mHome.getCurrentActivity().onBackPressed();
		ShadowLooper.idleMainLooper();

		// Back on the cards list, the first card shows Temperature as the ON linkage.
		Host.waitFor(() -> "Temperature".equals(text(cards.getChildAt(0), R.id.task_auto_on_link)));
		details = openFirstCard(cards);
		TaskInfo onTask = ((TaskAutoDetailsView) details.findViewById(R.id.task_auto_content_on)).getDetailsTask();
		TaskInfo offTask = ((TaskAutoDetailsView) details.findViewById(R.id.task_auto_content_off)).getDetailsTask();
		// Reopening the card rebuilds both tasks, so these joined fields show what was stored, not
		// what was typed.
		assertEquals("1 3 0000000000000007 -1 30 1", String.join(" ", onTask.getEpData(), onTask.getDelay(), onTask.getSensorID(), onTask.getSensorCond(), onTask.getSensorData(), onTask.getAvailable()));
		assertEquals("0 0000000000000006 0 1 1 1", String.join(" ", offTask.getEpData(), offTask.getSensorID(), offTask.getSensorCond(), offTask.getSensorData(), offTask.getForward(), offTask.getAvailable()));
		mHome.getCurrentActivity().onBackPressed();
		ShadowLooper.idleMainLooper();

		Host.waitFor(() -> cards.getChildCount() == 1);
		// The card's left button removes the device; after confirming, the list is empty and the
		// gateway has no scene 1 task with content ID "2".
		cards.getChildAt(0).findViewById(R.id.device_btn_left).performClick();
		click(ShadowDialog.getLatestDialog(), com.ixlerio.customview.R.id.customview_dialog_positive);
		Host.waitFor(() -> cards.getCount() == 0 && find(mGateway.state().getJSONArray("tasks"), "2") == null);
	}

	/** The data of the stand-in's task of the scene and device with this content ID. */
	private String sent(String sceneID, String devID, String contentID) throws Exception {
		// Returns the epData of the first task matching scene, device and content ID, or null
		// before the gateway has one.
		JSONArray tasks = mGateway.state().getJSONArray("tasks");
		for (int i = 0; i < tasks.length(); i++) {
			JSONObject task = tasks.getJSONObject(i);
			if (sceneID.equals(task.optString("sceneID")) && devID.equals(task.optString("devID")) && contentID.equals(task.optString("contentID"))) {
				return task.optString("epData");
			}
		}
		return null;
	}

	/** The stand-in's task of scene 1 with this content ID. */
	private static JSONObject find(JSONArray tasks, String contentID) throws Exception {
		// Searches scene "1" only; returns the first task with the content ID or null.
		for (int i = 0; i < tasks.length(); i++) {
			JSONObject task = tasks.getJSONObject(i);
			if ("1".equals(task.optString("sceneID")) && contentID.equals(task.optString("contentID"))) {
				return task;
			}
		}
		return null;
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-port-mdpi")
	public void aPhoneOpensASceneAndATaskOnScreensOfTheirOwn() throws Exception {
		ListView scenes = openEditList().getListView();
		scenes.performItemClick(scenes.getChildAt(0), 0, 0);
		// The scene tap only records an intent on mHome, so the test builds
		// TaskThumbnailListActivity from that intent itself.
		TaskThumbnailListActivity list = Robolectric.buildActivity(TaskThumbnailListActivity.class, Shadows.shadowOf(mHome).getNextStartedActivity()).setup().visible().get();
		ListView cards = ((TaskThumbnailListFragment) list.getSupportFragmentManager().findFragmentByTag(TaskThumbnailListFragment.TAG)).getListView();
		Host.waitFor(() -> cards.getChildCount() == 1);
		cards.performItemClick(cards.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		// Likewise the card tap starts TaskDetailsActivity through the intent recorded on the list
		// activity.
		TaskDetailsActivity details = Robolectric.buildActivity(TaskDetailsActivity.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().visible().get();
		TaskAutoDetailsView on = (TaskAutoDetailsView) details.findViewById(R.id.task_auto_content_on);
		// The first card is device 0000000000000001's task, and its ON task starts enabled.
		assertEquals("0000000000000001", on.getDetailsTask().getDevID());
		assertTrue(((CompoundButton) on.findViewById(R.id.task_details_action_available)).isChecked());

		// the Timer tab shows the timer panel alone, and the bar's one Save saves it
		details.findViewById(R.id.radio_tab_timer).performClick();
		ShadowLooper.idleMainLooper();
		TaskTimerDetailsView timer = (TaskTimerDetailsView) details.findViewById(R.id.task_timer_content_on);
		// On the phone the timer tab hides the auto panel rather than showing both panels.
		assertTrue(timer.isShown());
		assertTrue(!on.isShown());
		TimePicker picker = (TimePicker) timer.findViewById(R.id.task_details_timer_time);
		picker.setCurrentHour(19);
		picker.setCurrentMinute(45);
		((ViewGroup) timer.findViewById(R.id.task_details_timer_weekday)).getChildAt(5).performClick();
		((ViewGroup) timer.findViewById(R.id.task_details_timer_weekday)).getChildAt(6).performClick();
		// Host.touchables collects views with the save ID; exactly one must exist so the bar's
		// save is the one that stores the timer.
		List<View> saves = Host.touchables(details, R.id.common_menu_save);
		assertEquals(1, saves.size());
		saves.get(0).performClick();
		// the app stores a timer when the gateway sends it back saved
		Host.waitFor(() -> DatabaseUtils.queryNumEntries(mApp.mDataBaseHelper.getReadableDatabase(), "T_TIMER",
				"T_DEV_ID=?", new String[] { "0000000000000001" }) > 0);
	}
}
