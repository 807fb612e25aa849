/*
 * Test support for running the app under Robolectric against StandInGateway. prepare patches the
 * runtime before any activity is built, and startGateway and stop bracket each test. signin drives
 * the real sign-in dialog, and waitFor polls conditions while running the main looper. prepare
 * changes process-wide objects reached by reflection, and reset clears the app's static singletons
 * so that the next test's new application rebuilds them. A test calls prepare and startGateway in
 * setUp, signin after the tab screen is built, and stop in tearDown.
 */
package cc.talletro.ihome.hd;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Bundle;
import android.view.View;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;

import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.activity.MainHomeActivity;
import cc.talletro.ihome.hd.fragment.SigninFragment;
import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.json.JSONObject;


import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import gateway.StandInGateway;

/**
 * The host's part for tests and the launcher: what Android gives the app and Robolectric lacks,
 * and the stand-in gateway on loopback.
 */
public final class Host {

	/**
	 * A relative path, so it resolves against the directory the tests run in; signin reads the
	 * same file to learn how many devices and scenes to expect.
	 */
	private static final String GATEWAY_DATA = "stubs/gateway/gateway.json";

	private Host() {
	}

	/**
	 * The tab screen hosts its tabs with a LocalActivityManager, which launches them through
	 * ActivityThread. Robolectric's ActivityThread has no system context and its package manager
	 * does not know the SDK sandbox package that the launch asks for: give it both. Robolectric's
	 * Activity.getParent() also forgets the parent that the launch gives the tab: keep it. A device
	 * also has mounted external storage, and the permissions the manifest asks for granted.
	 */
	public static void prepare() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Shadows.shadowOf(app).grantPermissions(
				app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
		set(thread, "mSystemContext", app.getBaseContext());
		Object packageManager = app.getPackageManager();
		// mPM is the interface that the package manager delegates to. It is replaced with a proxy
		// that answers getSdkSandboxPackageName itself and passes every other call on to the saved
		// original.
		Field field = Class.forName("android.app.ApplicationPackageManager").getDeclaredField("mPM");
		field.setAccessible(true);
		final Object binder = field.get(packageManager);
		Class<?> type = Class.forName("android.content.pm.IPackageManager");
		field.set(packageManager, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getName().equals("getSdkSandboxPackageName")) {
				return "com.android.sdksandbox";
			}
			try {
				return method.invoke(binder, args);
			} catch (InvocationTargetException e) {
				// Unwraps the reflection wrapper so that callers see the exception the original
				// threw, with its own type.
				throw e.getCause();
			}
		}));
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle state) {
				try {
					// Read in onActivityCreated, after the launch has set mParent, so copying it
					// into the shadow makes getParent() return the tab's parent.
					Field parent = Activity.class.getDeclaredField("mParent");
					parent.setAccessible(true);
					Shadows.shadowOf(activity).setParent((Activity) parent.get(activity));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * Robolectric makes a new application for each test, while the app keeps its singletons in
	 * static fields: drop them after a test, so that the next one starts anew.
	 */
	public static void reset() throws Exception {
		// Each entry is a class name and one of its static fields. A field that no longer exists
		// makes getDeclaredField throw, and teardown fails.
		String[][] singletons = { { "cc.talletro.ihome.hd.tools.AccountManager", "instance" },
				{ "cc.talletro.ihome.hd.tools.Preference", "instance" },
				{ "cc.talletro.ihome.hd.tools.ProgressDialogManager", "instance" },
				{ "cc.talletro.ihome.hd.databases.CustomDataBaseHelper", "instance" },
				{ "cc.talletro.app.model.device.utils.DeviceCache", "mInstance" },
				{ "cc.talletro.ihome.hd.location.LocationClient", "sInstance" },
				{ "de.greenrobot.event.EventBus", "defaultInstance" },
				{ "com.ixlerio.customview.util.StaticContent", "content" } };
		for (String[] singleton : singletons) {
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Ends a test against the stand-in gateway: the app's connection closed, the gateway stopped, the singletons dropped. */
	public static void stop(StandInGateway gateway) throws Exception {
		// The app's connection is closed before the gateway stops, and the singletons are dropped
		// last.
		NetSDK.disconnect();
		NetSDK.uninit();
		gateway.stop();
		reset();
	}

	/** Starts the stand-in gateway of stubs/ with its data file. */
	public static StandInGateway startGateway() throws Exception {
		StandInGateway gateway = new StandInGateway(GATEWAY_DATA, null, null);
		gateway.start();
		return gateway;
	}

	/**
	 * Signs in to the stand-in gateway through the tab screen's sign-in dialog, as a user does, and
	 * waits until the dialog is gone and all the gateway's devices and scenes have arrived.
	 */
	public static void signin(MainHomeActivity home) throws Exception {
		FragmentManager fm = home.getCurrentActivity().getSupportFragmentManager();
		Dialog dialog = ((SigninFragment) fm.findFragmentByTag(SigninFragment.TAG)).getDialog();
		((EditText) dialog.findViewById(R.id.signin_gw_id)).setText("A0B1C2D3E4F5");
		((EditText) dialog.findViewById(R.id.signin_gw_pwd)).setText("123456");
		dialog.findViewById(com.ixlerio.customview.R.id.customview_dialog_positive).performClick();
		// The expected counts are read from the data file itself, so the wait still matches if
		// devices or scenes are added to it.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(GATEWAY_DATA)), StandardCharsets.UTF_8));
		MainApplication app = MainApplication.getApplication();
		// All three must hold at the same check: the cache has every device, the scene map has
		// every scene, and the dialog fragment has been removed.
		waitFor(() -> DeviceCache.getInstance(app).getAllDevice().size() == data.getJSONArray("devices").length()
				&& app.sceneInfoMap.size() == data.getJSONArray("scenes").length() && fm.findFragmentByTag(SigninFragment.TAG) == null);
	}

	/** The views with this ID that a user can touch on the activity's screen, the action bar's items among them. */
	public static List<View> touchables(Activity activity, int id) {
		List<View> found = new ArrayList<View>();
		// Walks every touchable view in the whole window, so action bar items in the decor view
		// are included; an empty list means that no such view can be touched.
		for (View view : activity.getWindow().getDecorView().getTouchables()) {
			if (view.getId() == id) {
				found.add(view);
			}
		}
		return found;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// A wall-clock deadline. The condition is checked before any idling, so a condition that
		// is already true returns at once.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Each round runs main-looper tasks due within the next 100ms, then sleeps 50ms so
			// that network threads can deliver. The ten-second limit is real time, not looper
			// time.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
	}

	private static void set(Object target, String name, Object value) throws Exception {
		// Looks only at fields declared on the runtime class itself, so a field declared in a
		// superclass is not found.
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
