/*
 * Drives the Monitor tab of a signed-in home activity and checks that each camera form's edits
 * reach both the tab's grid and the T_MONITOR table. The helpers chain together: openKind taps a
 * kind and waits for its grid, tap clicks a view in a freshly built tile and returns the dialog it
 * opened, fill and ok work that dialog, and row reads back the newest saved row. Each test gets
 * its own gateway and home activity from setUp, and tearDown stops the gateway. After every click
 * the main looper is idled so that posted work finishes before the next step.
 */
package cc.talletro.ihome.hd.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cc.talletro.ihome.hd.Host;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.activity.MainHomeActivity;
import cc.talletro.ihome.hd.activity.monitor.MonitorWLActivity;
import cc.talletro.ihome.hd.fragment.MonitorFragment;
import cc.talletro.ihome.hd.fragment.SigninFragment;
import cc.talletro.ihome.hd.fragment.monitor.CloudMonitorEditFragment;
import cc.talletro.ihome.hd.fragment.monitor.CloudthreeMonitorEditFragment;
import cc.talletro.ihome.hd.fragment.monitor.IpMonitorEditFragment;
import cc.talletro.ihome.hd.fragment.monitor.MonitorDetailsFragment;
import cc.talletro.ihome.hd.utils.DisplayUtil;

import com.google.zxing.BarcodeFormat;
import com.talletro.siplibrary.manager.SipCallSession;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.library.CaptureActivity;
import com.google.zxing.library.integration.IntentIntegrator;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tutk.IOTC.Camera;

import gateway.StandInGateway;

import java.io.File;
import java.io.FileOutputStream;

import object.p2pipcam.nativecaller.NativeCaller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The Monitor tab: cameras of each kind added, edited and deleted from their list; UIDs by scan and by LAN search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonitorEditTest {

	/**
	 * These are positions in the kind list, passed both as the click position and as the item id;
	 * DOOR_PHONE is also used as a child index.
	 */
	private static final int IP = 0, DVR = 1, CLOUD_1 = 2, CLOUD_2 = 3, CLOUD_3 = 4, DOOR_PHONE = 5;
	private StandInGateway mGateway;
	private MainHomeActivity mHome;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		mGateway = Host.startGateway();
		// setup() takes the activity through create, start and resume, and visible() attaches its
		// window so that child views and clicks behave as they would on screen.
		mHome = Robolectric.buildActivity(MainHomeActivity.class).setup().visible().get();
		ShadowLooper.idleMainLooper();
		// Sign-in comes before the tab is opened, and the idle after the click lets the tab's
		// fragment work finish so that kinds() can find MonitorFragment.
		Host.signin(mHome);
		mHome.findViewById(R.id.modul_monitor).performClick();
		ShadowLooper.idleMainLooper();
	}

	@After
	public void tearDown() throws Exception {
		Host.stop(mGateway);
	}

	private FragmentManager fm() {
		// Fragments are looked up through getCurrentActivity rather than mHome, because the tab's
		// fragments live in the activity that call returns.
		return mHome.getCurrentActivity().getSupportFragmentManager();
	}

	/** The tab's list of camera kinds. */
	private ListView kinds() {
		// The MonitorFragment is the one placed in the container whose id
		// DisplayUtil.getModulContentViewID returns.
		return ((MonitorFragment) fm().findFragmentById(DisplayUtil.getModulContentViewID())).getListView();
	}

	/** Taps a camera kind in the tab's list and waits for its cameras (and the add tile). */
	private GridView openKind(int kind, int cameras) throws Exception {
		kinds().performItemClick(null, kind, kind);
		ShadowLooper.idleMainLooper();
		GridView grid = (GridView) fm().findFragmentByTag(MonitorDetailsFragment.TAG).getView().findViewById(R.id.gridViewShowMonitorInfo);
		// The grid fills asynchronously, so the wait is on the adapter count, which is the cameras
		// plus the add tile; for example, 0 cameras gives a count of 1.
		Host.waitFor(() -> grid.getAdapter().getCount() == cameras + 1);
		return grid;
	}

	private View tile(GridView grid, int pos) {
		// A new tile view is built from the adapter on each call instead of reading a laid-out
		// child, so it always reflects the adapter's current data.
		return grid.getAdapter().getView(pos, null, grid);
	}

	/** Taps a view of a tile; returns the dialog it opens. */
	private Dialog tap(GridView grid, int pos, int id) {
		tile(grid, pos).findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		// The returned dialog is whichever was shown last, so this relies on the click opening
		// exactly one new dialog.
		return ShadowDialog.getLatestDialog();
	}

	private static void fill(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	private static void ok(Dialog dialog) {
		// The positive button's id comes from the dialog library's own R class, not from the
		// app's.
		dialog.findViewById(com.ixlerio.customview.R.id.customview_dialog_positive).performClick();
		ShadowLooper.idleMainLooper();
	}

	private String error(Dialog dialog, int id) {
		CharSequence error = ((EditText) dialog.findViewById(id)).getError();
		// getError is null when validation left the field alone, so a null result means the field
		// was accepted.
		return error == null ? null : error.toString();
	}

	private static String row(String column) {
		try (Cursor c = MainApplication.getApplication().mDataBaseHelper.getReadableDatabase()
				.rawQuery("SELECT " + column + " FROM T_MONITOR ORDER BY T_MONITOR_ID DESC", null)) {
			// Because the rows are ordered by T_MONITOR_ID descending, moveToFirst lands on the
			// newest row; an empty table gives null, which the delete check relies on.
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Test
	public void camerasOfEachKindAddedEditedAndDeletedFromTheirListsAndADoorPhoneViewed() throws Exception {
		GridView grid = openKind(IP, 0);
		assertEquals(mHome.getString(R.string.monitor_add), ((TextView) tile(grid, 0).findViewById(R.id.textView_monitorName)).getText().toString());
		Dialog dialog = tap(grid, 0, R.id.imageView_monitor);
		assertTrue(fm().findFragmentByTag("AbstractMonitorEditFragment") instanceof IpMonitorEditFragment);
		fill(dialog, R.id.monitorNameEditText, "Door");
		fill(dialog, R.id.monitorUserEditText, "admin");
		fill(dialog, R.id.monitorPwdEditText, "12345");
		fill(dialog, R.id.monitorHostEditText, "127.0.0.1");
		// The first OK is pressed with the port left empty, so the form must stay open and mark
		// only the port with the not-null hint.
		ok(dialog);
		assertEquals(mHome.getString(R.string.hint_not_null), error(dialog, R.id.monitorPortEditText));
		assertTrue(dialog.isShowing());
		fill(dialog, R.id.monitorPortEditText, "8001");
		ok(dialog);
		// A valid save takes the count from 1 to 2, and the new camera sits at position 0, ahead
		// of the add tile.
		Host.waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals("Door", ((TextView) tile(grid, 0).findViewById(R.id.textView_monitorName)).getText().toString());
		assertEquals("1|127.0.0.1|8001", row("T_MONITOR_TYPE||'|'||T_MONITOR_HOST||'|'||T_MONITOR_PORT"));

		// Edit opens the same form prefilled from the saved row; only the name changes, so the
		// host must survive the update.
		dialog = tap(grid, 0, R.id.imageView_operation_edit);
		assertEquals("127.0.0.1", ((EditText) dialog.findViewById(R.id.monitorHostEditText)).getText().toString());
		fill(dialog, R.id.monitorNameEditText, "Gate");
		ok(dialog);
		Host.waitFor(() -> "Gate".equals(((TextView) tile(grid, 0).findViewById(R.id.textView_monitorName)).getText().toString()));
		assertEquals("Gate|127.0.0.1", row("T_MONITOR_NAME||'|'||T_MONITOR_HOST"));

		// The delete confirmation is accepted through the positive button; once the only row is
		// gone, row returns null.
		ok(tap(grid, 0, R.id.imageView_operation_del));
		Host.waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals(null, row("T_MONITOR_NAME"));

		// MonitorManager keeps the first application it met: the other kinds are saved in this test
		dialog = tap(openKind(DVR, 0), 0, R.id.imageView_monitor);
		// Only the DVR form shows the type chooser, and picking camera_type_dvr_8 is what makes
		// the saved type 8, the value MonitorViewTest opens as a DVR.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.camera_type_choose).getVisibility());
		dialog.findViewById(R.id.camera_type_dvr_8).performClick();
		fill(dialog, R.id.monitorNameEditText, "Hall");
		fill(dialog, R.id.monitorUserEditText, "admin");
		fill(dialog, R.id.monitorPwdEditText, "12345");
		fill(dialog, R.id.monitorPortEditText, "8000");
		ok(dialog);
		assertEquals("8", row("T_MONITOR_TYPE"));
		// Reopening the kind and expecting one camera waits until the saved DVR shows in its grid.
		openKind(DVR, 1);

		int[] kinds = { CLOUD_1, CLOUD_3 };
		// This array runs in step with kinds, pairing each kind with the edit fragment class its
		// add tile must open.
		Class<?>[] editors = { CloudMonitorEditFragment.class, CloudthreeMonitorEditFragment.class };
		for (int i = 0; i < kinds.length; i++) {
			dialog = tap(openKind(kinds[i], 0), 0, R.id.imageView_monitor);
			assertTrue(editors[i].isInstance(fm().findFragmentByTag("AbstractMonitorEditFragment")));
			fill(dialog, R.id.monitorNameEditText, "Yard");
			fill(dialog, R.id.monitorPwdEditText, "888888");
			ok(dialog);
			// Name and password alone are refused, and the UID field carries the not-null error
			// until it is filled.
			assertEquals(mHome.getString(R.string.hint_not_null), error(dialog, R.id.monitorUIDEditText));
			fill(dialog, R.id.monitorUIDEditText, "UID" + i);
			ok(dialog);
			openKind(kinds[i], 1);
			// The user field is never filled, yet the row holds admin, so these forms save admin
			// themselves; the type is 11 for the first kind and 13 for the second.
			assertEquals((i == 0 ? "11" : "13") + "|UID" + i + "|admin", row("T_MONITOR_TYPE||'|'||T_MONITOR_UID||'|'||T_MONITOR_USER"));
		}

		// the door phone has an entry of its own, and a tap on one added calls its password
		assertEquals(mHome.getString(R.string.monitor_sip_door_phone), ((TextView) kinds().getChildAt(DOOR_PHONE)).getText().toString());
		GridView doors = openKind(DOOR_PHONE, 0);
		dialog = tap(doors, 0, R.id.imageView_monitor);
		// The door phone opens the same fragment class as the first cloud kind, but its row is
		// saved with type 21.
		assertTrue(fm().findFragmentByTag("AbstractMonitorEditFragment") instanceof CloudMonitorEditFragment);
		fill(dialog, R.id.monitorNameEditText, "Front door");
		fill(dialog, R.id.monitorUIDEditText, "WL0001");
		fill(dialog, R.id.monitorPwdEditText, "4321");
		ok(dialog);
		Host.waitFor(() -> doors.getAdapter().getCount() == 2);
		assertEquals("21|WL0001", row("T_MONITOR_TYPE||'|'||T_MONITOR_UID"));

		// Tapping an added door phone starts an activity instead of opening a dialog; resolving
		// the recorded intent through the package manager checks which activity it reaches.
		tile(doors, 0).findViewById(R.id.imageView_monitor).performClick();
		ShadowLooper.idleMainLooper();
		Intent intent = Shadows.shadowOf(mHome).getNextStartedActivity();
		assertEquals(MonitorWLActivity.class.getName(), mHome.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		// The intent is launched by hand, because Robolectric only records started activities and
		// does not run them.
		MonitorWLActivity viewer = Robolectric.buildActivity(MonitorWLActivity.class, intent).setup().visible().get();
		// the call's video is bound to the viewer's surface
		Host.waitFor(() -> MonitorViewTest.field(viewer, MonitorWLActivity.class, "callInfo") != null);
		SipCallSession call = (SipCallSession) MonitorViewTest.field(viewer, MonitorWLActivity.class, "callInfo");
		// The remote contact carries 4321, the value typed into the password field, so that field
		// is what gets called.
		assertEquals("<sip:4321@sipserver.example>", call.remoteContact);
		assertTrue(call.mediaHasVideo);
	}

	@Test
	public void uidFilledByScanningTheCamerasQrCode() throws Exception {
		Dialog dialog = tap(openKind(CLOUD_1, 0), 0, R.id.imageView_monitor);
		// The camera icon starts the scanner with an IntentIntegrator.ACTION_SCAN intent, which
		// Robolectric records rather than runs.
		dialog.findViewById(R.id.cameraImageView).performClick();
		Intent scan = Shadows.shadowOf(mHome).getNextStartedActivity();
		assertEquals(IntentIntegrator.ACTION_SCAN, scan.getAction());

		// A known UID is encoded into a 200 by 200 QR matrix and painted pixel by pixel, black for
		// set modules and white otherwise, into a PNG file.
		BitMatrix matrix = new QRCodeWriter().encode("ABCD-123456-WXYZ", BarcodeFormat.QR_CODE, 200, 200);
		Bitmap code = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++)
				code.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
		File image = File.createTempFile("qrcode", ".png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			code.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The capture activity is pointed at that PNG through this system property before it is
		// built.
		System.setProperty("scan.preview.image", image.getPath());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, new Intent(scan)).setup().get();
		// The scanner finishes itself after decoding, and RESULT_OK shows that the decode
		// succeeded.
		Host.waitFor(capture::isFinishing);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(capture).getResultCode());

		// the scan screen's result comes back to the tab host, which started it for the tab's form
		Shadows.shadowOf(mHome).receiveResult(scan, Activity.RESULT_OK, Shadows.shadowOf(capture).getResultIntent());
		assertEquals("ABCD-123456-WXYZ", ((EditText) dialog.findViewById(R.id.monitorUIDEditText)).getText().toString());
	}

	@Test
	public void uidFilledByTheLanSearchOfEachCloudKind() throws Exception {
		int[] kinds = { CLOUD_1, CLOUD_2 };
		// This array runs in step with kinds: the first kind's search must yield Camera.SEARCH_UID
		// and the second's NativeCaller.SEARCH_DID.
		String[] found = { Camera.SEARCH_UID, NativeCaller.SEARCH_DID };
		for (int i = 0; i < kinds.length; i++) {
			Dialog dialog = tap(openKind(kinds[i], 0), 0, R.id.imageView_monitor);
			dialog.findViewById(R.id.searchImageView).performClick();
			EditText uid = (EditText) dialog.findViewById(R.id.monitorUIDEditText);
			String expected = found[i];
			// Search results arrive asynchronously, so the wait polls the UID field; expected is
			// an effectively final copy so the lambda can use it.
			Host.waitFor(() -> expected.equals(uid.getText().toString()));
			// Cancel closes the form without saving, so the next kind still opens with 0 cameras.
			dialog.findViewById(com.ixlerio.customview.R.id.customview_dialog_negative).performClick();
			ShadowLooper.idleMainLooper();
		}
	}
}
