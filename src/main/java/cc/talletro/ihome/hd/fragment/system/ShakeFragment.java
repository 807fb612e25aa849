/*
 * Lets the user pick one scene and a list of devices for the shake feature of the current gateway,
 * and saves them as shake rows. A loader reads the gateway's rows when the activity is created.
 * onLoadFinished takes the row of type "0" out as the scene entry, drops type "1" rows whose
 * device is no longer cached, and hands the rest to the adapter. Event-bus handlers add or remove
 * device rows, reload on a device event, and close the screen when the gateway or sign-in no
 * longer matches. Saving joins the scene entry and the adapter's rows and replaces the gateway's
 * stored rows with them.
 */
package cc.talletro.ihome.hd.fragment.system;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.adapter.ShakeAdapter;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.databases.entitys.Shake;
import cc.talletro.ihome.hd.entity.MoreSettingModulEntity;
import cc.talletro.ihome.hd.entity.ShakeEntity;
import cc.talletro.ihome.hd.event.DeviceEvent;
import cc.talletro.ihome.hd.event.ShakeEvent;
import cc.talletro.ihome.hd.event.SigninEvent;
import cc.talletro.ihome.hd.fragment.internal.TalletroFragment;
import cc.talletro.ihome.hd.loader.ShakeLoader;
import cc.talletro.ihome.hd.moduls.SceneList;
import cc.talletro.ihome.hd.moduls.SceneManager;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.tools.StateDrawableFactory;
import cc.talletro.ihome.hd.view.StickyFooterListView;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomToast;

import java.util.List;

public class ShakeFragment extends TalletroFragment {

	/**
	 * Id under which reloadData registers the shake loader; the start in onActivityCreated and the
	 * reload on a device event both use it, so they refer to the same loader.
	 */
	private static final int LOADER_ID_SHAKE = 1;

	private final MainApplication mApp = MainApplication.getApplication();
	private final AccountManager mAccountManager = AccountManager.getAccountManger();
	private TextView mHintView;
	private LinearLayout mDeviceLayout;
	private LinearLayout mSceneLayout;
	private StickyFooterListView mDeviceListView;
	private TextView mSceneView;
	private FrameLayout mMenuSave;
	private ShakeAdapter mShakeAdapter;
	/**
	 * Device rows behind the list. It starts empty, is replaced by the loader's own list once a
	 * non-empty load finishes, and is set to null on loader reset.
	 */
	private List<ShakeEntity> mShakeEntities = Lists.newArrayList();
	private SceneInfo mSceneInfo;
	private SceneList mSceneList;
	/**
	 * Scene row (operateType "0"), kept apart from the device list. It is set from a loaded row or
	 * a picked scene, or after an empty load as a placeholder with no operateID.
	 */
	private ShakeEntity mSceneEntity;

	/**
	 * Builds the settings menu entry for this screen from the class name, the shake icon selector
	 * and the shake label.
	 */
	public static MoreSettingModulEntity getModulEntity(Context context, TalletroFragment fragment) {
		return new MoreSettingModulEntity(ShakeFragment.class.getName(), context,
				R.drawable.more_shake_icon_selector, R.string.more_shake_shake);
	}/* end method */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shake, container, false);
	}/* end method */

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mSceneList = new SceneList(getActivity(), true);
		mSceneList.setOnSceneListItemClickListener(mItemClickListener);
		mShakeAdapter = new ShakeAdapter(getActivity(), null);

		mMenuSave = (FrameLayout) view.findViewById(R.id.common_menu_save);
		mSceneLayout = (LinearLayout) view.findViewById(R.id.select_scene_ll);
		mSceneView = (TextView) view.findViewById(R.id.select_scene_tv);
		mSceneLayout.setOnClickListener(new OnClick());
		mMenuSave.setOnClickListener(new OnClick());
		TextView textView = (TextView) view.findViewById(R.id.common_menu_add_textView);
		String save_shake_setting = getResources().getString(R.string.save_shake_setting);
		textView.setText(save_shake_setting);

		mHintView = (TextView) view.findViewById(R.id.hint_view);
		mDeviceListView = (StickyFooterListView) view.findViewById(android.R.id.list);
		mDeviceLayout = (LinearLayout) view.findViewById(R.id.select_device_ll);
		mDeviceLayout.setOnClickListener(new OnClick());
		// The device header row is handed to the list as its sticky view.
		mDeviceListView.setStickyView(mDeviceLayout);
		mDeviceListView.setAdapter(mShakeAdapter);

		mDeviceListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press only switches edit mode on, and the hint changes to the completion
				// text; edit mode is left through the device header or the save button.
				if (!mShakeAdapter.getEditMode()) {
					String hint_complete = getResources().getString(R.string.hint_complete);
					mHintView.setText(hint_complete);
					mShakeAdapter.toggleEditMode();
					mShakeAdapter.notifyDataSetChanged();
				}
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});

	}/* end method */

	@Override
	public void onResume() {
		super.onResume();
		// Each resume checks that mCurrentUseGwID still matches the gateway in use; if not, the
		// screen is removed or its activity finished, and nothing else runs.
		if (!getAccountManger().checkSameGWInfo(mCurrentUseGwID)) {
			removeOrFinishSelf();
			return;
		}
	}/* end method */

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the shake loader. Its callbacks read mAccountManager.mCurrentInfo, so a current
		// gateway must be set by this point.
		reloadData(LOADER_ID_SHAKE, mShakeLoaderCallbacks);
	}/* end method */

	public List<ShakeEntity> getEntities() {
		return mShakeEntities;
	}/* end method */

	/**
	 * Null or empty input returns before anything is deleted, so the stored rows stay as they
	 * were. Otherwise the gateway's rows are deleted first and then each entity is inserted.
	 * Success is the OR of the insert results, so inserts giving false, true, false still show the
	 * success toast.
	 */
	public void saveShake(List<ShakeEntity> shakeEntities) {
		if (shakeEntities == null || shakeEntities.size() <= 0) {
			return;
		}
		mApp.mDataBaseHelper.deleteShakeByGwID(mAccountManager.mCurrentInfo.getGwID());
		int size = shakeEntities.size();
		boolean isSucess = false;
		for (int i = 0; i < size; i++) {
			isSucess |= mApp.mDataBaseHelper.insertShakeInfo(shakeEntities.get(i), true);
		}
		if (isSucess) {
			CustomToast.showToast(getActivity(), getString(R.string.hint_save_success), Toast.LENGTH_SHORT, false);
		} else {
			CustomToast.showToast(getActivity(), getString(R.string.hint_save_failed), Toast.LENGTH_SHORT, false);
		}
	}

	/**
	 * 包括选中情景和摇一摇设备
	 */
	public List<ShakeEntity> getAllEntites() {
		List<ShakeEntity> entities = Lists.newArrayList();
		// The scene entry comes first and is left out while there is none yet.
		if (mSceneEntity != null) {
			entities.add(mSceneEntity);
		}
		// Device rows come from the adapter rather than mShakeEntities, which is null after a
		// loader reset.
		List<ShakeEntity> temp = mShakeAdapter.getData();
		if (temp != null) {
			entities.addAll(temp);
		}
		return entities;
	}

	/**
	 * One listener class serves the device header, the scene row and the save button, switching on
	 * the clicked view's id.
	 */
	public class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.select_device_ll:
				// In edit mode a tap on the device header only leaves edit mode and restores the
				// add-device hint. Outside edit mode it opens the add-device dialog with this
				// fragment passed in.
				if (mShakeAdapter.getEditMode()) {
					mShakeAdapter.toggleEditMode();
					mShakeAdapter.notifyDataSetChanged();
					mHintView.setText(getResources().getString(R.string.hint_add_device));
				} else {
					FragmentManager fm = ShakeFragment.this.getActivity().getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					AddDeviceToShakeFragment.showDeviceDialog(fm, ft, ShakeFragment.this);
				}
				break;
			case R.id.select_scene_ll:
				// The scene list pops up anchored to the tapped row, and a pick arrives in
				// mItemClickListener.
				mSceneList.show(v);
				break;
			case R.id.common_menu_save:
				// Edit mode is closed before saving, so the list and hint return to normal whether
				// or not the save succeeds.
				if (mShakeAdapter.getEditMode()) {
					mShakeAdapter.toggleEditMode();
					mShakeAdapter.notifyDataSetChanged();
					mHintView.setText(getResources().getString(R.string.hint_add_device));
				}
				saveShake(getAllEntites());
				break;

			}
		}
	}

	/**
	 * Handles a scene picked from the popup. It closes the popup, shows the scene, and points the
	 * scene entry at the picked scene.
	 */
	private final SceneList.OnSceneListItemClickListener mItemClickListener = new SceneList.OnSceneListItemClickListener() {

		@Override
		public void onSceneListItemClicked(SceneList list, int pos, SceneInfo sceneinfo) {
			list.dismiss();
			setSceneInfo(sceneinfo);
			// Makes the scene entry here if no load has provided one yet.
			if (mSceneEntity == null) {
				mSceneEntity = new ShakeEntity();
				mSceneEntity.gwID = mAccountManager.mCurrentInfo.getGwID();
				mSceneEntity.operateType = "0";
			}
			mSceneEntity.operateID = sceneinfo.getSceneID();
			// time holds the moment of the pick in epoch milliseconds, as a string.
			mSceneEntity.time = String.valueOf(System.currentTimeMillis());
		}
	};

	/**
	 * A scene with an id shows its name and an icon that is dark normally and light when checked.
	 * A null scene, or one without an id, resets the row to the add-scene hint and icon; this
	 * happens when sceneInfoMap has no entry for a loaded row.
	 */
	public void setSceneInfo(SceneInfo sceneinfo) {
		if (sceneinfo != null && sceneinfo.getSceneID() != null) {
			mSceneView.setText(sceneinfo.getName());
			Drawable Icon_Dark_Small = SceneManager.getSceneIconDrawable_Dark_Small(getActivity(), sceneinfo.getIcon());
			Drawable Icon_Light_Small = SceneManager.getSceneIconDrawable_Light_Small(getActivity(), sceneinfo.getIcon());

			StateDrawableFactory.Builder iconBuilder = StateDrawableFactory.makeSimpleStateDrawable(getActivity(), Icon_Dark_Small, Icon_Light_Small);
			iconBuilder.setChecked(Icon_Light_Small);
			mSceneView.setCompoundDrawablesWithIntrinsicBounds(iconBuilder.create(), null, null, null);
		} else {
			mSceneView.setText(getResources().getString(R.string.hint_add_scene));
			mSceneView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wl_menu_add_selector), null, null, null);
		}
	}

	/**
	 * Action "1" appends the event's entities to mShakeEntities, swaps that list into the adapter
	 * and scrolls to the end, since setSelection(size) is one past the last index. Action "3"
	 * removes the event's entity from the adapter's list by equals. Any other action only
	 * refreshes the list.
	 */
	public void onEventMainThread(ShakeEvent shakeEvent) {
		if (shakeEvent.action.equals("1")) {
			List<ShakeEntity> entities = shakeEvent.entities;
			mShakeEntities.addAll(entities);
			mShakeAdapter.swapData(mShakeEntities);
			mDeviceListView.setSelection(mShakeEntities.size());
		} else if (shakeEvent.action.equals("3")) {
			ShakeEntity shakeEntity = shakeEvent.entity;
			List<ShakeEntity> data = mShakeAdapter.getData();
			data.remove(shakeEntity);
			mShakeAdapter.notifyDataSetChanged();
		} else {
			mShakeAdapter.notifyDataSetChanged();
		}

	}

	public void onEventMainThread(SigninEvent event) {
		// Only a successful sign-in result is checked. If the last sign-in is not the same as this
		// one, the screen closes.
		if (SigninEvent.ACTION_SIGNIN_RESULT.equals(event.action) && event.isSigninSuccess) {
			if (!getAccountManger().isLastSigninSameAsThis()) {
				removeOrFinishSelf();
				return;
			}
		}
	}

	public void onEventMainThread(DeviceEvent event) {
		// Device action "3" reloads the shake rows, so the device rows are checked against the
		// device cache again.
		if (StringUtil.equals("3", event.action)) {
			reloadData(LOADER_ID_SHAKE, mShakeLoaderCallbacks);
		}
	}

	private final LoaderManager.LoaderCallbacks<List<ShakeEntity>> mShakeLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<ShakeEntity>>() {

		@Override
		public Loader<List<ShakeEntity>> onCreateLoader(int id, Bundle args) {
			// The query selects the rows whose gateway id equals the current gateway's and sorts
			// them by the device endpoint type column.
			GatewayInfo gatewayInfo = mAccountManager.mCurrentInfo;
			ShakeLoader loader = new ShakeLoader(getActivity());
			loader.setProjection(Shake.PROJECTION);
			loader.setSelection("T_SHAKE_GW_ID=?");
			loader.setSelectionArgs(new String[] { gatewayInfo.getGwID() });
			loader.setSortOrder("T_SHAKE_DEV_EP_TYPE");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<ShakeEntity>> loader, List<ShakeEntity> data) {
			// A non-empty result becomes mShakeEntities itself, so the removals below change the
			// loader's list as well.
			if (!data.isEmpty()) {
				mShakeEntities = data;
				int count = data.size();
				DeviceCache cache = DeviceCache.getInstance(getActivity());
				// Example: rows [scene, devA, devB] with devA not cached. The scene is removed at
				// i=0 (i back to -1, count 2). devA is then at i=0 and is removed (count 1). devB
				// is checked at i=0, and the loop ends.
				for (int i = 0; i < count; i++) {
					ShakeEntity shakeEntity = data.get(i);
					String sceneOrDeviceType = shakeEntity.operateType;
					// Type "0" is the scene row. It is taken out of the device list, and the loop
					// goes on to check the later device rows against the cache.
					if ("0".equals(sceneOrDeviceType)) {
						// The scene is looked up by the gateway id joined to the scene id. A
						// missing entry gives null, and setSceneInfo then shows the add-scene
						// hint.
						mSceneInfo = mApp.sceneInfoMap.get(shakeEntity.gwID + shakeEntity.operateID);
						setSceneInfo(mSceneInfo);
						mSceneEntity = shakeEntity;
						mShakeEntities.remove(mSceneEntity);
						i--;
						count--;
					} else if ("1".equals(sceneOrDeviceType)) {
						boolean isExits = cache.containsDevice(shakeEntity.gwID, shakeEntity.operateID);
						if (!isExits) {
							// the list shrinks, so stay on the same index
							mShakeEntities.remove(i);
							i--;
							count--;
						}
					}
				}
				mShakeAdapter.swapData(mShakeEntities);
			}else {
				// An empty load keeps any scene entry already made. Otherwise it creates a
				// placeholder scene row with no operateID, which a save writes unless a scene is
				// picked first.
				if (mSceneEntity == null) {
				    mSceneEntity = new ShakeEntity();
					mSceneEntity.gwID = mAccountManager.mCurrentInfo.getGwID();
					mSceneEntity.operateID = null;
					mSceneEntity.operateType = "0";
					mSceneEntity.time = String.valueOf(System.currentTimeMillis());
				}
			}
		}

		@Override
		public void onLoaderReset(Loader<List<ShakeEntity>> loader) {
			// On reset the adapter is cleared, and mShakeEntities stays null until a non-empty
			// load assigns it again.
			mShakeAdapter.swapData(null);
			mShakeEntities = null;
		}
	};

}/* end class */
