/*
 * A popup list of the scenes for the current gateway. The list object is shared with the adapter,
 * so resetListInfo rebuilds it in place and the adapter is then notified. show rebuilds the list
 * and opens the popup, refreshListData rebuilds only while the popup is open, and a selection
 * reports the position and the scene to the listener.
 */
package cc.talletro.ihome.hd.moduls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.adapter.SimpleSceneInfoAdapter;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.action.AbstractPopWindow;
import com.ixlerio.customview.action.menu.ActionPopMenu;
import com.ixlerio.customview.ui.ScreenSize;

import java.util.List;

/**
 * Popup list of the current gateway's scenes. With a "none" entry, position 0 is a scene without
 * ID, which callers take as clearing their scene.
 */
public class SceneList {
	/**
	 * The adapter holds this same instance, so it must be changed in place; a new list would not
	 * reach the adapter.
	 */
	private final List<SceneInfo> mSceneList = Lists.newArrayList();
	private final Context mContext;
	private final boolean mHasNoneEntry;
	private final SimpleSceneInfoAdapter mAdapter;
	private final ActionPopMenu mPopMenu;
	private OnSceneListItemClickListener mItemClickListener;

	public SceneList(Context context, boolean hasNoneEntry) {
		mContext = context;
		mHasNoneEntry = hasNoneEntry;
		mAdapter = new SimpleSceneInfoAdapter(context, mSceneList);

		mPopMenu = new ActionPopMenu(context);
		mPopMenu.setTitle(R.string.modul_scene);
		mPopMenu.setTitleBackground(R.color.holo_gray_dark);
		mPopMenu.setDivider(context.getResources().getDrawable(R.drawable.divider_vertical_holo_dark));
		mPopMenu.setAdapter(mAdapter);
		mPopMenu.setOnActionPopMenuItemSelectListener(new AbstractPopWindow.OnActionPopMenuItemSelectListener() {
			@Override
			public void onActionPopMenuItemSelect(int pos) {
				// Selecting does not close the popup; callers close it through dismiss().
				if (mItemClickListener != null) {
					// pos indexes mSceneList, the none entry included when present.
					mItemClickListener.onSceneListItemClicked(SceneList.this, pos, mSceneList.get(pos));
				}
			}
		});
	}

	private void resetListInfo() {
		mSceneList.clear();
		if (mHasNoneEntry) {
			// A bare SceneInfo carrying only a name sits at position 0, which shifts every real
			// scene down by one.
			SceneInfo none = new SceneInfo();
			none.setName(mContext.getString(R.string.scene_list_none));
			mSceneList.add(none);
		}
		// Read on each rebuild, so a gateway switch shows up in the next list.
		String gwID = AccountManager.getAccountManger().mCurrentInfo.getGwID();
		// The order follows the map's iteration order, and scenes of other gateways are skipped.
		for (SceneInfo info : MainApplication.getApplication().sceneInfoMap.values()) {
			if (StringUtil.equals(gwID, info.getGwID())) {
				mSceneList.add(info);
			}
		}
	}

	public void show(View view) {
		// The scenes are read again on each show, so it lists the current ones.
		resetListInfo();
		// Needed because the adapter's list was changed in place.
		mAdapter.notifyDataSetChanged();
		Resources resources = mContext.getResources();
		mPopMenu.setBackgroundDrawable(new ColorDrawable(resources.getColor(R.color.holo_gray_light)));
		int width = LayoutParams.WRAP_CONTENT;
		// In dual panel mode the popup is a third of the screen wide; in single panel mode it
		// wraps its content.
		if (resources.getBoolean(R.bool.use_dual_panel)) {
			width = ScreenSize.screenWidth / 3;
		}
		// The height is two thirds of the screen height, so 1200 gives 800.
		mPopMenu.setLayoutParams(width, (int) (ScreenSize.screenHeight / 1.5));
		mPopMenu.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	public void dismiss() {
		mPopMenu.dismiss();
	}

	public void refreshListData() {
		// Skipped while hidden, since show rebuilds the list anyway.
		if (mPopMenu.isShown()) {
			resetListInfo();
			mAdapter.notifyDataSetChanged();
		}
	}

	public interface OnSceneListItemClickListener {
		void onSceneListItemClicked(SceneList list, int pos, SceneInfo info);
	}

	public void setOnSceneListItemClickListener(OnSceneListItemClickListener listener) {
		mItemClickListener = listener;
	}
}
