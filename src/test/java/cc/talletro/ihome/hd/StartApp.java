package cc.talletro.ihome.hd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cc.talletro.ihome.hd.activity.GuideActivity;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app the way Android does, under Robolectric: the launcher activity of the manifest,
 * then each activity it starts, with the main looper running. A user's swipes and tap pass the
 * first-run guide; with -Dsignin.password the sign-in dialog is filled in and sent, and the Device tab shown.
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
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class),
				launcher).setup().visible().get();
		for (Intent next; (next = next(activity)) != null;) {
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
					next).setup().visible().get();
			if (activity instanceof GuideActivity) {
				ViewPager pages = (ViewPager) activity.findViewById(R.id.home_viewPager);
				pages.setCurrentItem(pages.getAdapter().getCount() - 1);
				idle(1);
				activity.findViewById(R.id.immediately_experience_imageView).performClick();
			}
		}
		String password = System.getProperty("signin.password");
		if (password != null) {
			Dialog signin = ShadowDialog.getLatestDialog();
			((EditText) signin.findViewById(R.id.signin_gw_id)).setText(System.getProperty("signin.gwID", "A0B1C2D3E4F5"));
			((EditText) signin.findViewById(R.id.signin_gw_pwd)).setText(password);
			signin.findViewById(com.ixlerio.customview.R.id.customview_dialog_positive).performClick();
			idle(5);
			activity.findViewById(R.id.modul_device).performClick();
			idle(2);
		}
		show(activity);
	}

	private static Intent next(Activity activity) {
		idle(4);
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}

	private static void idle(int seconds) {
		for (int i = 0; i < seconds * 10; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static void show(Activity activity) throws Exception {
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		try (PrintWriter texts = new PrintWriter("target/screen.txt", "UTF-8")) {
			texts.println("[" + activity.getClass().getSimpleName() + "]");
			dump(screen, texts);
			for (Dialog dialog : new java.util.LinkedHashSet<Dialog>(ShadowDialog.getShownDialogs())) {
				if (dialog.isShowing()) {
					View window = dialog.getWindow().getDecorView();
					canvas.save();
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
		if (!view.isShown()) {
			return;
		}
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
