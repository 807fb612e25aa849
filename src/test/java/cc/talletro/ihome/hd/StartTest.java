/*
 * Exercises start-up, sign-in, tab switching and quitting against a StandInGateway that setUp
 * starts before each test and tearDown stops after it. startHome builds MainHomeActivity and
 * drains the main looper. rootFragment and signinFragment then look up fragments in the current
 * activity's fragment manager: the one in the module content view, and the sign-in dialog fragment
 * by its tag. signin fills that dialog and presses its positive button, but the outcome arrives
 * later from the gateway, so the checks wait on it with Host.waitFor. mGateway may be replaced
 * partway through a test, and the replacement is the one tearDown stops.
 */
package cc.talletro.ihome.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.activity.BaseActivity;
import cc.talletro.ihome.hd.activity.GuideActivity;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.activity.MainHomeActivity;
import cc.talletro.ihome.hd.activity.SplashActivity;
import cc.talletro.ihome.hd.fragment.DeviceFragment;
import cc.talletro.ihome.hd.fragment.HomeFragment;
import cc.talletro.ihome.hd.fragment.MonitorFragment;
import cc.talletro.ihome.hd.fragment.MoreFragment;
import cc.talletro.ihome.hd.fragment.SceneFragment;
import cc.talletro.ihome.hd.fragment.SigninFragment;
import cc.talletro.ihome.hd.fragment.system.QuitFragment;
import cc.talletro.ihome.hd.service.MainService;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.utils.DisplayUtil;
import cc.talletro.ihome.wan.NetSDK;

import gateway.StandInGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Start-up, sign-in, tabs and quit, as the app runs them, against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartTest {

	private StandInGateway mGateway;
	private MainHomeActivity mHome;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		mGateway = Host.startGateway();
	}

	@After
	public void tearDown() throws Exception {
		Host.stop(mGateway);
	}

	private void startHome() {
		mHome = Robolectric.buildActivity(MainHomeActivity.class).setup().visible().get();
		ShadowLooper.idleMainLooper();
	}

	private Fragment rootFragment() {
		// The lookup goes through getCurrentActivity rather than mHome, so the fragment is found
		// in whichever activity the home reports as current.
		return mHome.getCurrentActivity().getSupportFragmentManager().findFragmentById(DisplayUtil.getModulContentViewID());
	}

	private SigninFragment signinFragment() {
		// Returns null once the sign-in fragment is gone, and the tests use that to tell that
		// sign-in finished.
		return (SigninFragment) mHome.getCurrentActivity().getSupportFragmentManager().findFragmentByTag(SigninFragment.TAG);
	}

	private void signin(String password) {
		Dialog dialog = signinFragment().getDialog();
		((EditText) dialog.findViewById(R.id.signin_gw_id)).setText("A0B1C2D3E4F5");
		((EditText) dialog.findViewById(R.id.signin_gw_pwd)).setText(password);
		// The click only starts sign-in. Field errors and the connected flag appear later, so
		// callers wait for them.
		dialog.findViewById(com.ixlerio.customview.R.id.customview_dialog_positive).performClick();
	}

	@Test
	public void launcherLeadsToTheGuideThenTheTabsWithTheSigninDialog() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Three seconds of looper time let the splash start its next activity, which
		// getNextStartedActivity then reads.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

		// The home is built directly rather than through the guide, and its Home tab carries a
		// showing sign-in dialog at once.
		startHome();
		assertTrue(rootFragment() instanceof HomeFragment);
		assertNotNull(signinFragment());
		assertTrue(signinFragment().getDialog().isShowing());
	}

	@Test
	public void signinRefusesAWrongPasswordAndTheRightOneBringsTheGatewayData() throws Exception {
		startHome();
		signin("wrong");
		// A wrong password shows up as an error on the password field. Waiting on that error
		// avoids racing the gateway's reply.
		Host.waitFor(() -> ((EditText) signinFragment().getDialog().findViewById(R.id.signin_gw_pwd)).getError() != null);
		assertFalse(AccountManager.getAccountManger().isConnectedGW);
		assertEquals(mHome.getString(R.string.hint_pwd_error),
				((EditText) signinFragment().getDialog().findViewById(R.id.signin_gw_pwd)).getError().toString());

		// the icon chosen for the light before, as the gateway keeps it
		mGateway.state().getJSONArray("devices").getJSONObject(0).put("category", "0001");
		// With the right password, the cache must reach 19 devices and the scene map 2 scenes, the
		// counts the StandInGateway serves.
		signin("123456");
		MainApplication app = MainApplication.getApplication();
		Host.waitFor(() -> DeviceCache.getInstance(app).getAllDevice().size() == 19 && app.sceneInfoMap.size() == 2);
		assertTrue(AccountManager.getAccountManger().isConnectedGW);
		Host.waitFor(() -> signinFragment() == null);
		// DISTINCT counts device IDs, not rows, so the table must hold the same 19 devices as the
		// cache however many rows each has.
		try (Cursor devices = app.mDataBaseHelper.getReadableDatabase().rawQuery("SELECT DISTINCT T_DEVICE_ID FROM T_DEVICE", null)) {
			assertEquals(19, devices.getCount());
		}
		// The gateway ID is stored as the last sign-in. The dialog offered again later shows it
		// prefilled.
		assertEquals("A0B1C2D3E4F5", app.mPreference.getLastSigninID());

		// the gateway drops the line and refuses the saved password: the dialog offers the gateway again
		// (started again at once: the app redials a few times only, 200 ms apart)
		mGateway.stop();
		// The new gateway serves the same state file but accepts only 654321, so the app's
		// automatic sign-in with the saved password fails and the dialog returns.
		mGateway = new StandInGateway("stubs/gateway/gateway.json", null, "654321");
		mGateway.start();
		Host.waitFor(() -> signinFragment() != null);
		assertEquals("A0B1C2D3E4F5", ((EditText) signinFragment().getDialog().findViewById(R.id.signin_gw_id)).getText().toString());

		// The Device tab still lists the cached devices while the dialog is up. Group 0 child 1 is
		// the light whose category was set to 0001 before sign-in, drawn with the fan icon.
		mHome.findViewById(R.id.modul_device).performClick();
		ShadowLooper.idleMainLooper();
		ExpandableListView list = (ExpandableListView) ((DeviceFragment) rootFragment()).getListView();
		Host.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) > 0);
		View light = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
		assertEquals("Hall light", ((TextView) light.findViewById(R.id.device_name)).getText().toString());
		assertEquals(R.drawable.device_ventilating_fan, shadowOf(((ImageView) light.findViewById(R.id.device_icon)).getDrawable()).getCreatedFromResId());

		// a sign-in cancelled from its progress dialog leaves the next one free to start
		signin("654321");
		// The progress dialog is the latest one straight after the click. Cancelling it must clear
		// the signing flag at once, with no idling.
		ShadowDialog.getLatestDialog().findViewById(com.ixlerio.customview.R.id.customview_progress_cancel).performClick();
		assertFalse(AccountManager.getAccountManger().isSigning());
	}

	@Test
	public void eachTabShowsItsRootFragmentAndQuitStopsTheApp() throws Exception {
		startHome();
		// roots and tabs are parallel arrays: clicking tabs[i] must leave an instance of roots[i]
		// in the content view. The assertion message names the expected fragment.
		Class<?>[] roots = { HomeFragment.class, DeviceFragment.class, SceneFragment.class, MonitorFragment.class, MoreFragment.class };
		int[] tabs = { R.id.modul_home, R.id.modul_device, R.id.modul_scene, R.id.modul_monitor, R.id.modul_more };
		for (int i = 0; i < tabs.length; i++) {
			mHome.findViewById(tabs[i]).performClick();
			ShadowLooper.idleMainLooper();
			assertTrue(roots[i].getSimpleName(), roots[i].isInstance(rootFragment()));
		}

		// The sign-in dialog is dismissed so that the quit confirmation becomes the latest dialog.
		signinFragment().dismiss();
		BaseActivity more = mHome.getCurrentActivity();
		QuitFragment.confirmQuit(more);
		SecurityManager before = System.getSecurityManager();
		// Quitting calls System.exit. This manager turns the exit into a SecurityException
		// carrying the status and allows every other permission, so the JVM keeps running. The
		// previous manager is restored in finally whatever happens.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			ShadowDialog.getLatestDialog().findViewById(com.ixlerio.customview.R.id.customview_dialog_positive).performClick();
		} catch (SecurityException exit) {
			// Only exit status 0 is accepted. If no exit is attempted, the checks after the block
			// still run.
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// After quitting, NetSDK reports invalid, the home is finishing and MainService is the
		// service stopped.
		assertFalse(NetSDK.isValid());
		assertTrue(mHome.isFinishing());
		Intent stopped = shadowOf(MainApplication.getApplication()).getNextStoppedService();
		assertEquals(MainService.class.getName(), stopped.getComponent().getClassName());
	}
}
