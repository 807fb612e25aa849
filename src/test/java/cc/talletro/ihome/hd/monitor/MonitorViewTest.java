/*
 * Opens each camera kind's viewer the way its tile does and checks that video plays and that a
 * saved snapshot is 320 by 240. The camera helper builds a CameraInfo without touching the
 * database. view passes that info to MonitorManager.viewMonitor and launches the intent it
 * records. snapshot polls the app's pictures directory until a new file decodes, and field reads
 * private state by reflection, which the edit test also uses. Unlike the edit test, setUp here
 * does not sign in.
 */
package cc.talletro.ihome.hd.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cc.talletro.ihome.hd.Host;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainHomeActivity;
import cc.talletro.ihome.hd.activity.monitor.AbstractMonitorViewActivity;
import cc.talletro.ihome.hd.activity.monitor.MonitorHCActivity;
import cc.talletro.ihome.hd.activity.monitor.MonitorTKActivity;
import cc.talletro.ihome.hd.activity.monitor.MonitorTTActivity;
import cc.talletro.ihome.hd.activity.monitor.MonitorVSActivity;
import cc.talletro.ihome.hd.camera.CameraInfo;
import cc.talletro.ihome.hd.moduls.MonitorManager;


import gateway.StandInGateway;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Each kind of camera viewed from its tile, on its camera's stand-in: play, snapshot, controls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonitorViewTest {

	private StandInGateway mGateway;
	private MainHomeActivity mHome;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		mGateway = Host.startGateway();
		mHome = Robolectric.buildActivity(MainHomeActivity.class).setup().visible().get();
		ShadowLooper.idleMainLooper();
	}

	@After
	public void tearDown() throws Exception {
		Host.stop(mGateway);
	}

	static CameraInfo camera(int type, String host, int port, String user, String pwd, String uid) {
		CameraInfo info = new CameraInfo();
		// The id is fixed at 1 and the name is derived from the type, so type 8 gives cam8.
		info.camId = 1;
		info.camType = type;
		info.camName = "cam" + type;
		info.host = host;
		info.port = port;
		info.username = user;
		info.password = pwd;
		info.uid = uid;
		return info;
	}

	/** Views the camera as its tile does and starts the activity the intent's action names. */
	private <T extends Activity> T view(CameraInfo info, Class<T> viewer) throws Exception {
		MonitorManager.viewMonitor(info);
		ShadowLooper.idleMainLooper();
		Intent intent = Shadows.shadowOf(mHome).getNextStartedActivity();
		// The recorded intent is resolved through the package manager, so the check covers which
		// activity its action maps to, not just the intent's contents.
		String name = mHome.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		assertEquals(viewer.getName(), name);
		return Robolectric.buildActivity(viewer, intent).setup().visible().get();
	}

	/**
	 * Presses snapshot until a picture is saved (the first frames may not have come yet). The file
	 * is there before the frame thread has finished writing it, so the wait ends when it decodes.
	 */
	private Bitmap snapshot(Activity viewer) throws Exception {
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// The file count taken before any press is the baseline, and any file beyond it counts as
		// the new snapshot.
		int before = dir.list().length;
		Bitmap[] picture = new Bitmap[1];
		Host.waitFor(() -> {
			// Snapshot is pressed again only while no new file exists, so a slow save does not set
			// off a second picture.
			if (dir.list().length == before) {
				viewer.findViewById(R.id.snapshot).performClick();
			}
			// The looper is idled through 300 ms of scheduled time so that queued frame and save
			// work can run between polls.
			ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
			File[] files = dir.listFiles();
			if (files.length == before) {
				return false;
			}
			// After sorting by path, the last file is taken to be the newest one.
			java.util.Arrays.sort(files);
			picture[0] = BitmapFactory.decodeFile(files[files.length - 1].getPath());
			// decodeFile gives null for a partly written file, so the poll keeps going until the
			// whole picture is readable.
			return picture[0] != null;
		});
		return picture[0];
	}

	static Object field(Object target, Class<?> type, String name) throws Exception {
		// getDeclaredField finds only fields declared on the given class, which is why callers
		// pass the declaring class, such as AbstractMonitorViewActivity for rotation.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	private static void assertPicture(Bitmap picture) {
		assertNotNull(picture);
		assertEquals(320, picture.getWidth());
		assertEquals(240, picture.getHeight());
	}

	@Test
	public void dvrPlaysOnItsChannelsAndSavesASnapshot() throws Exception {
		CameraInfo dvr = camera(8, "127.0.0.1", 8000, "admin", "12345", "");
		MonitorHCActivity viewer = view(dvr, MonitorHCActivity.class);
		// playFlag is read as a Boolean, and the wait lasts until it becomes true.
		Host.waitFor(() -> (Boolean) field(viewer, MonitorHCActivity.class, "playFlag"));
		assertPicture(snapshot(viewer));

		viewer.findViewById(R.id.channel7).performClick();
		// The channel button writes its number into the CameraInfo the test passed in, so the test
		// can check that same object.
		assertEquals(7, dvr.channel);
		Host.waitFor(() -> (Boolean) field(viewer, MonitorHCActivity.class, "playFlag"));
		assertPicture(snapshot(viewer));
	}

	@Test
	public void ipCameraPlaysOnTheNativeStandInAndSavesASnapshot() throws Exception {
		MonitorTTActivity viewer = view(camera(1, "127.0.0.1", 8001, "admin", "12345", ""), MonitorTTActivity.class);
		assertPicture(snapshot(viewer));
		viewer.findViewById(R.id.flip_ver).performClick();
		assertEquals(3, field(viewer, AbstractMonitorViewActivity.class, "rotation"));
	}

	@Test
	public void cloudOneCameraPlaysOnTheTutkStandInAndSavesASnapshot() throws Exception {
		MonitorTKActivity viewer = view(camera(11, "", -1, "admin", "888888", "STANDINTUTKCAMERA001"), MonitorTKActivity.class);
		assertPicture(snapshot(viewer));
	}

	@Test
	public void cloudOneCameraListensOrTalksOneAtATime() throws Exception {
		MonitorTKActivity viewer = view(camera(11, "", -1, "admin", "888888", "STANDINTUTKCAMERA001"), MonitorTKActivity.class);
		Object camera = field(viewer, MonitorTKActivity.class, "mCamera");
		// Listen and talk are pressed only once the session is connected.
		Host.waitFor(() -> ((com.tutk.IOTC.Camera) camera).isSessionConnected());
		viewer.findViewById(R.id.listenin).performClick();
		assertEquals(true, field(camera, com.tutk.IOTC.Camera.class, "mListening"));
		viewer.findViewById(R.id.speakout).performClick();
		// Pressing speak turns listening off, so only one of the two is active at a time.
		assertEquals(false, field(camera, com.tutk.IOTC.Camera.class, "mListening"));
		assertEquals(true, field(camera, com.tutk.IOTC.Camera.class, "mSpeaking"));
	}

	@Test
	public void cloudTwoAndThreeCamerasPlayOnTheVstarStandInAndSaveASnapshot() throws Exception {
		// Types 12 and 13 must both open MonitorVSActivity with the same UID, each showing a
		// snapshot.
		for (int type : new int[] { 12, 13 }) {
			MonitorVSActivity viewer = view(camera(type, "", -1, "admin", "888888", "VSTC123456ABCDE"), MonitorVSActivity.class);
			assertPicture(snapshot(viewer));
		}
	}
}
