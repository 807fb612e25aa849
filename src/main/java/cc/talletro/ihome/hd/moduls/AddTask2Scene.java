/*
 * Shows a pop-up menu of the current gateway's devices whose type can take a task, so the user can
 * add one as a task to the scene shown in the fragment. showMenuList starts a DeviceInfoLoader
 * through the fragment. Devices already present as tasks are removed from the result before it
 * goes into the adapter. Picking an item closes the menu and posts a TaskDetailEvent for the
 * current scene on the default EventBus, and refreshListData reloads only while the menu is
 * visible.
 */
package cc.talletro.ihome.hd.moduls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.database.DatabaseUtilsCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.AddTaskDeviceInfoAdapter;
import cc.talletro.ihome.hd.adapter.WLBaseAdapter;
import cc.talletro.ihome.hd.collect.Sets;
import cc.talletro.ihome.hd.databases.entitys.Device;
import cc.talletro.ihome.hd.entity.TaskEntity;
import cc.talletro.ihome.hd.event.TaskDetailEvent;
import cc.talletro.ihome.hd.fragment.task.TaskThumbnailListFragment;
import cc.talletro.ihome.hd.loader.DeviceInfoLoader;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.utils.SqlUtil;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;

import com.ixlerio.customview.action.AbstractPopWindow;
import com.ixlerio.customview.action.menu.ActionPopMenu;
import com.ixlerio.customview.ui.ScreenSize;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Set;

public class AddTask2Scene {
	private final TaskThumbnailListFragment mFragment;
	private final Context mContext;
	private final ActionPopMenu mPopMenu;
	private final AddTaskDeviceInfoAdapter mAdapter;
	/**
	 * Loader ID passed to the fragment's reloadData on every load.
	 */
	private static final int LOADER_DEVICE_TASK_INFO = 2;

	public AddTask2Scene(TaskThumbnailListFragment fragment) {
		mFragment = fragment;
		mContext = fragment.getActivity();
		// The adapter starts with no data; onLoadFinished fills it.
		mAdapter = new AddTaskDeviceInfoAdapter(fragment.getActivity(), null);

		mPopMenu = new ActionPopMenu(fragment.getActivity());
		mPopMenu.setTitle(R.string.hint_select_device);
		mPopMenu.setTitleBackground(R.color.holo_gray_dark);
		mPopMenu.setDivider(mContext.getResources().getDrawable(R.drawable.divider_vertical_holo_dark));
		mPopMenu.setAdapter(mAdapter);
		mPopMenu.setOnActionPopMenuItemSelectListener(mActionPopMenuItemSelectListener);
	}

	public boolean isShowing() {
		return mPopMenu.isShown();
	}

	public void showMenuList() {
		mFragment.reloadData(LOADER_DEVICE_TASK_INFO, mDeviceInfoCallbacks);
		Resources resources = mContext.getResources();
		mPopMenu.setBackgroundDrawable(new ColorDrawable(resources.getColor(R.color.holo_gray_light)));
		// On dual-panel layouts the menu takes a third of the screen width, otherwise it wraps its
		// content. Its height is two thirds of the screen height, so 800 px gives 533.
		boolean useDualPanel = resources.getBoolean(R.bool.use_dual_panel);
		int width = LayoutParams.WRAP_CONTENT;
		if (useDualPanel) {
			width = (ScreenSize.screenWidth / 3);
		}
		mPopMenu.setLayoutParams(width, (int) (ScreenSize.screenHeight / 1.5));
		mPopMenu.showAtLocation(mFragment.getView(), Gravity.CENTER);
	}

	public void refreshListData() {
		// No reload happens while the menu is hidden, since showMenuList loads fresh data when it
		// is next opened.
		if (isShowing()) {
			mFragment.reloadData(LOADER_DEVICE_TASK_INFO, mDeviceInfoCallbacks);
		}
	}

	public WLBaseAdapter<DeviceInfo> getAdapter() {
		return mAdapter;
	}

	private final LoaderManager.LoaderCallbacks<List<DeviceInfo>> mDeviceInfoCallbacks = new LoaderManager.LoaderCallbacks<List<DeviceInfo>>() {
		@Override
		public Loader<List<DeviceInfo>> onCreateLoader(int id, Bundle args) {
			// The query is tied to the gateway in mCurrentInfo, whose ID fills the single ? in the
			// where clause built by makeTaskDeviceWhereClauseString.
			GatewayInfo current = AccountManager.getAccountManger().mCurrentInfo;
			DeviceInfoLoader loader = new DeviceInfoLoader(mFragment.getActivity());
			loader.setDistinct(false);
			loader.setProjection(Device.PROJECTION_SINGLE);
			loader.setSelection(makeTaskDeviceWhereClauseString());
			loader.setSelectionArgs(new String[] { current.getGwID() });
			loader.setSortOrder("T_DEVICE_TYPE");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<DeviceInfo>> loader, List<DeviceInfo> data) {
			// 添加scene检测
			List<TaskEntity> taskEntities = mFragment.getTaskEntities();
			// With no tasks in the scene, the loaded list is shown unchanged.
			if (taskEntities == null || taskEntities.isEmpty()) {
				mAdapter.swapData(data);
				return;
			}
			// 查找重复移除
			Set<DeviceInfo> repeatIDSet = Sets.newHashSet();
			int loadDatasize = data.size();
			int currentShowSize = taskEntities.size();

			// A loaded device is dropped when both its device ID and its endpoint match an
			// existing task. For example, a task with devID A and ep 14 removes a loaded A/14 but
			// keeps A/15. Every task is compared with every loaded device.
			for (int i = 0; i < currentShowSize; i++) {
				TaskEntity currentShowInfo = taskEntities.get(i);
				String id = currentShowInfo.devID;
				String ep = currentShowInfo.ep;
				for (int j = 0; j < loadDatasize; j++) {
					DeviceInfo loadInfo = data.get(j);
					String loadID = loadInfo.getDevID();
					String loadEp = loadInfo.getDevEPInfo().getEp();
					if (TextUtils.equals(loadID, id) && TextUtils.equals(loadEp, ep)) {
						repeatIDSet.add(loadInfo);
					}
				}
			}
			// The list delivered by the loader is changed in place before it reaches the adapter.
			data.removeAll(repeatIDSet);
			mAdapter.swapData(data);
		}

		@Override
		public void onLoaderReset(Loader<List<DeviceInfo>> loader) {
			// Clears the adapter on reset so it no longer holds the old list.
			mAdapter.swapData(null);
		}
	};

	/**
	 * Joins T_DEVICE_GW_ID=? with a T_DEVICE_TYPE IN (...) test over DEVICE_HAS_TASK_TYPES, whose
	 * values SqlUtil.convertArr2SqlArr formats.
	 */
	private String makeTaskDeviceWhereClauseString() {
		String whereClause = "T_DEVICE_GW_ID=?";
		String taskTypeClause = SqlUtil.convertArr2SqlArr(DeviceManager.DEVICE_HAS_TASK_TYPES);
		return DatabaseUtilsCompat.concatenateWhere(whereClause, "T_DEVICE_TYPE IN (" + taskTypeClause + " )");
	}

	private final AbstractPopWindow.OnActionPopMenuItemSelectListener mActionPopMenuItemSelectListener = new AbstractPopWindow.OnActionPopMenuItemSelectListener() {
		@Override
		public void onActionPopMenuItemSelect(int pos) {
			// The menu closes first, so it closes even when no scene is selected and nothing is
			// posted.
			mPopMenu.dismiss();
			SceneInfo currentInfo = mFragment.getCurrentSceneInfo();
			if (currentInfo != null) {
				DeviceInfo deviceInfo = mAdapter.getItem(pos);
				TaskEntity entity = new TaskEntity();
				entity.gwID = deviceInfo.getGwID();
				entity.devID = deviceInfo.getDevID();
				entity.type = deviceInfo.getType();
				entity.ep = deviceInfo.getDevEPInfo().getEp();
				entity.sceneID = currentInfo.getSceneID();
				// The new TaskEntity carries the picked device's gateway, device ID, type and
				// endpoint plus the scene ID. The event also gets the literal "1" and the scene
				// ID.
				EventBus.getDefault().post(new TaskDetailEvent("1", currentInfo.getSceneID(), entity));
			}
		}
	};
}
