package cc.talletro.ihome.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import cc.talletro.ihome.wan.NetSDK;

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

/** The More tab's rows and their screens (single panel), against the stand-in gateway and web services. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	private StandInGateway mGateway;
	private StandInWeb mWeb;
	private MainHomeActivity mHome;
	private MainApplication mApp;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		mGateway = Host.startGateway();
		mWeb = new StandInWeb("stubs/web/update");
		mWeb.start();
	}

	@After
	public void tearDown() throws Exception {
		NetSDK.disconnect();
		NetSDK.uninit();
		mGateway.stop();
		mWeb.stop();
		Host.reset();
	}

	/** Starts the tab screen, signs in to the stand-in gateway and opens the More tab. */
	private MoreFragment signinToMore() throws Exception {
		mHome = Robolectric.buildActivity(MainHomeActivity.class).setup().visible().get();
		ShadowLooper.idleMainLooper();
		mApp = MainApplication.getApplication();
		Dialog dialog = signin().getDialog();
		((EditText) dialog.findViewById(R.id.signin_gw_id)).setText("A0B1C2D3E4F5");
		((EditText) dialog.findViewById(R.id.signin_gw_pwd)).setText("123456");
		dialog.findViewById(com.ixlerio.customview.R.id.customview_dialog_positive).performClick();
		Host.waitFor(() -> DeviceCache.getInstance(mApp).getAllDevice().size() == 9 && mApp.sceneInfoMap.size() == 2 && signin() == null);
		mHome.findViewById(R.id.modul_more).performClick();
		ShadowLooper.idleMainLooper();
		return (MoreFragment) mHome.getCurrentActivity().getSupportFragmentManager().findFragmentById(DisplayUtil.getModulContentViewID());
	}

	private SigninFragment signin() {
		return (SigninFragment) mHome.getCurrentActivity().getSupportFragmentManager().findFragmentByTag(SigninFragment.TAG);
	}

	/** Taps a row of the list and returns the activity it starts, built and shown. */
	private MoreDetailsActivity open(ListView list, int row) {
		list.performItemClick(null, row, row);
		Intent intent = shadowOf(mHome).getNextStartedActivity();
		MoreDetailsActivity details = Robolectric.buildActivity(MoreDetailsActivity.class, intent).setup().visible().get();
		ShadowLooper.idleMainLooper();
		return details;
	}

	private static Fragment shown(MoreDetailsActivity details) {
		return details.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	@Test
	public void eachMoreRowOpensItsScreenAndQuitAsksFirst() throws Exception {
		MoreFragment more = signinToMore();
		Class<?>[] screens = { AboutUsFragment.class, AccountConfigureFragment.class, DeviceConfigureFragment.class,
				TimingSceneConfigureFragment.class, NFCConfigureFragment.class, ShakeFragment.class, GpsFragment.class,
				SocialFragment.class, SystemFragment.class };
		for (int row = 0; row < screens.length; row++) {
			assertTrue(screens[row].getSimpleName(), screens[row].isInstance(shown(open(more.getListView(), row))));
		}
		assertEquals(MoreFragment.ID_SOCIAL, 7);
		more.getListView().performItemClick(null, screens.length, screens.length);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(AccountManager.getAccountManger().isConnectedGW);
	}
}
