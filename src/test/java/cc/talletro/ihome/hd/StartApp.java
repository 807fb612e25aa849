/*
 * Drives the app under Robolectric from the manifest's launcher activity through every activity it
 * starts, then saves what the last screen shows. start builds each activity in turn. next advances
 * time through idle, and between looper steps idle hands every pending service start to services,
 * so declared services run alongside the screens. SERVICES and sStartId live across those calls,
 * so a service is created once and later starts reuse it. show draws the decor view, with any
 * showing dialog centred on top, into one bitmap and writes the visible texts that dump collects.
 */
package cc.talletro.ihome.hd;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.talletro.ihome.hd.activity.GuideActivity;
import cc.talletro.ihome.hd.activity.MainHomeActivity;
import cc.talletro.ihome.hd.activity.SplashActivity;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app the way Android does, under Robolectric: the launcher activity of the manifest,
 * then each activity it starts, and each service it starts that the manifest declares, with the
 * main looper running. A user declines the update that the update site offers, and a user's swipes
 * and tap pass the first-run guide; with -Dsignin the sign-in dialog is filled in and sent, as a
 * user does, and the Device tab shown.
 * Leaves target/screen.png and target/screen.txt (the texts on the screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.prepare();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher intent is passed in, so the activity sees the same action and categories as
		// a real launch. setup takes it through create, start and resume, and visible attaches its
		// window so the views are laid out and show can draw them later.
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class),
				launcher).setup().visible().get();
		// The loop ends when an activity, after at least four seconds of looper time, has started
		// no further activity. The last activity built stays in activity for sign-in and the
		// screenshot.
		for (Intent next; (next = next(activity)) != null;) {
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
					next).setup().visible().get();
			// On the guide, the pager jumps to its last page and gets a second to settle before
			// the leave button is clicked. The activity that click starts is picked up on the next
			// pass of the loop.
			if (activity instanceof GuideActivity) {
				ViewPager pages = (ViewPager) activity.findViewById(R.id.home_viewPager);
				pages.setCurrentItem(pages.getAdapter().getCount() - 1);
				idle(1);
				activity.findViewById(R.id.immediately_experience_imageView).performClick();
			}
		}
		// Sign-in runs whenever the signin system property is set, whatever its value. The cast
		// assumes the loop ended on MainHomeActivity and throws ClassCastException otherwise.
		if (System.getProperty("signin") != null) {
			Host.signin((MainHomeActivity) activity);
			// The Device tab gets two seconds of idling, so its list can fill before the
			// screenshot.
			activity.findViewById(R.id.modul_device).performClick();
			idle(2);
		}
		show(activity);
	}

	/**
	 * Service controllers keyed by class name. They are static so a service started again reuses
	 * its created instance.
	 */
	private static final Map<String, ServiceController<?>> SERVICES = new HashMap<String, ServiceController<?>>();
	/**
	 * Start ID handed to each startCommand. It only rises and is shared by all services.
	 */
	private static int sStartId;

	private static Intent next(Activity activity) throws Exception {
		idle(4);
		Dialog update = ShadowDialog.getLatestDialog();
		// Only a dialog still showing over the splash is declined. getLatestDialog may return one
		// already dismissed or one from an earlier screen.
		if (activity instanceof SplashActivity && update != null && update.isShowing()) {
			// the user declines the newer version that the update site offers
			update.findViewById(com.ixlerio.customview.R.id.customview_dialog_negative).performClick();
			idle(3);
		}
		// getNextStartedActivity consumes the intent, so each started activity is followed once,
		// and null ends the loop in start.
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Runs ten 100 ms looper steps per requested second, so idle(4) runs 40 steps, or 4 s of
	 * looper time. After each step, pending services are started, and the 50 ms real sleep lets
	 * other threads make progress. An interrupt ends the wait early without rethrowing.
	 */
	private static void idle(int seconds) throws Exception {
		for (int i = 0; i < seconds * 10; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			services();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Runs each service started since, as Android does: created once, then handed each start. */
	private static void services() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Each started intent is consumed once. Intents the package manager cannot resolve to a
		// declared service are dropped, so only declared service classes are ever built.
		for (Intent start; (start = Shadows.shadowOf(app).getNextStartedService()) != null;) {
			if (app.getPackageManager().resolveService(start, 0) != null) {
				String name = start.getComponent().getClassName();
				if (!SERVICES.containsKey(name)) {
					SERVICES.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), start).create());
				}
				// Hands the new intent over with flags 0 and the next start ID. For example, the
				// third start across all services gets ID 3.
				SERVICES.get(name).withIntent(start).startCommand(0, ++sStartId);
			}
		}
	}

	private static void show(Activity activity) throws Exception {
		View screen = activity.getWindow().getDecorView();
		// The decor view must already be laid out, since a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		try (PrintWriter texts = new PrintWriter("target/screen.txt", "UTF-8")) {
			texts.println("[" + activity.getClass().getSimpleName() + "]");
			dump(screen, texts);
			// The shown dialogs are copied into a LinkedHashSet, so a dialog listed twice is drawn
			// and dumped once, in the order shown.
			for (Dialog dialog : new java.util.LinkedHashSet<Dialog>(ShadowDialog.getShownDialogs())) {
				if (dialog.isShowing()) {
					View window = dialog.getWindow().getDecorView();
					canvas.save();
					// Each dialog has its own window, so its decor is drawn centred over the
					// activity. On the 1280 by 800 screen, a 600 by 400 dialog is shifted by 340
					// and 200. save and restore keep one dialog's shift from carrying over to the
					// next.
					canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
					window.draw(canvas);
					canvas.restore();
					texts.println("[dialog]");
					dump(window, texts);
				}
			}
		}
		try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}

	private static void dump(View view, PrintWriter texts) {
		// A hidden view is skipped together with all its children, so texts of gone layouts or
		// hidden panes never appear.
		if (!view.isShown()) {
			return;
		}
		// Non-empty texts are written depth first, in view-tree order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				dump(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
