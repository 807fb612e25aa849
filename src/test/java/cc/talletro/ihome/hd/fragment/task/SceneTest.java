package cc.talletro.ihome.hd.fragment.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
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
import cc.talletro.ihome.hd.view.IconChooseView;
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

/** The scene jobs through the screens, against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SceneTest {

	private StandInGateway mGateway;
	private MainHomeActivity mHome;
	private MainApplication mApp;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		mGateway = Host.startGateway();
		mHome = Robolectric.buildActivity(MainHomeActivity.class).setup().visible().get();
		ShadowLooper.idleMainLooper();
		Dialog dialog = ((SigninFragment) mHome.getCurrentActivity().getSupportFragmentManager()
				.findFragmentByTag(SigninFragment.TAG)).getDialog();
		((EditText) dialog.findViewById(R.id.signin_gw_id)).setText("A0B1C2D3E4F5");
		((EditText) dialog.findViewById(R.id.signin_gw_pwd)).setText("123456");
		dialog.findViewById(com.ixlerio.customview.R.id.customview_dialog_positive).performClick();
		mApp = MainApplication.getApplication();
		Host.waitFor(() -> DeviceCache.getInstance(mApp).getAllDevice().size() == 9 && mApp.sceneInfoMap.size() == 2);
		Host.waitFor(() -> mHome.getCurrentActivity().getSupportFragmentManager().findFragmentByTag(SigninFragment.TAG) == null);
	}

	@After
	public void tearDown() throws Exception {
		NetSDK.disconnect();
		NetSDK.uninit();
		mGateway.stop();
		Host.reset();
	}

	private Fragment fragment(int container) {
		return mHome.getCurrentActivity().getSupportFragmentManager().findFragmentById(container);
	}

	private String epData(String devID) {
		return DeviceCache.getInstance(mApp).getDeviceByID(mApp, "A0B1C2D3E4F5", devID).getDeviceInfo().getDevEPInfo().getEpData();
	}

	@Test
	public void theSceneTabListsTheScenesAndATapRunsOne() throws Exception {
		mHome.findViewById(R.id.modul_scene).performClick();
		ShadowLooper.idleMainLooper();
		GridView grid = (GridView) fragment(DisplayUtil.getModulContentViewID()).getView().findViewById(R.id.gridViewShowInfo);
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
		if (type.isInstance(root)) {
			return (T) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void click(Dialog dialog, int button) {
		dialog.findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String name(ListView list, int pos) {
		return ((TextView) list.getChildAt(pos).findViewById(R.id.scene_list_name)).getText().toString();
	}

	@Test
	public void theEditListCreatesRenamesAndDeletesAScene() throws Exception {
		mHome.findViewById(R.id.modul_scene).performClick();
		ShadowLooper.idleMainLooper();
		mHome.findViewById(R.id.modul_scene).performLongClick();
		ShadowLooper.idleMainLooper();
		SceneEditListFragment edit = (SceneEditListFragment) fragment(DisplayUtil.getModulContentViewID());
		ListView list = edit.getListView();
		Host.waitFor(() -> list.getChildCount() == 2);

		edit.getView().findViewById(R.id.common_menu_add).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		IconChooseView choose = find(dialog.getWindow().getDecorView(), IconChooseView.class);
		click(dialog, com.ixlerio.customview.R.id.customview_dialog_positive);
		assertTrue(dialog.isShowing());
		assertEquals(mHome.getString(R.string.hint_not_null), find(choose, EditText.class).getError().toString());
		choose.setInputTextContent("Party");
		choose.setCheckedIndex(2);
		click(dialog, com.ixlerio.customview.R.id.customview_dialog_positive);
		Host.waitFor(() -> list.getChildCount() == 3);
		assertEquals("Party", name(list, 2));
		assertEquals("2", mApp.sceneInfoMap.get("A0B1C2D3E4F5100").getIcon());

		list.getChildAt(2).findViewById(R.id.common_menu_edit).performClick();
		dialog = ShadowDialog.getLatestDialog();
		choose = find(dialog.getWindow().getDecorView(), IconChooseView.class);
		assertEquals("Party", choose.getInputTextContent());
		choose.setInputTextContent("Night");
		choose.setCheckedIndex(3);
		click(dialog, com.ixlerio.customview.R.id.customview_dialog_positive);
		Host.waitFor(() -> "Night".equals(name(list, 2)));
		assertEquals("3", mApp.sceneInfoMap.get("A0B1C2D3E4F5100").getIcon());

		list.getChildAt(2).findViewById(R.id.common_menu_del).performClick();
		click(ShadowDialog.getLatestDialog(), com.ixlerio.customview.R.id.customview_dialog_positive);
		Host.waitFor(() -> list.getChildCount() == 2);
		assertEquals(2, mApp.sceneInfoMap.size());
	}
}
