/*
 * Lists the saved GPS locations of the current gateway and lets the user add a new one. Data comes
 * from a GPSLocationLoader filtered by gateway id. Adding a location inserts an entity and reloads
 * the list, and task value change events also trigger a reload. Location fixes from GPSEvent
 * update the adapter. The fragment removes itself when the gateway or the signed-in account no
 * longer matches the one it was opened for.
 */
package cc.talletro.ihome.hd.fragment.system;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.GpsInfoAdapter;
import cc.talletro.ihome.hd.databases.entitys.GPSLocation;
import cc.talletro.ihome.hd.entity.GpsEntity;
import cc.talletro.ihome.hd.entity.MoreSettingModulEntity;
import cc.talletro.ihome.hd.event.GPSEvent;
import cc.talletro.ihome.hd.event.LocationEvent;
import cc.talletro.ihome.hd.event.SigninEvent;
import cc.talletro.ihome.hd.event.TaskValueChangeEvent;
import cc.talletro.ihome.hd.fragment.internal.TalletroFragment;
import cc.talletro.ihome.hd.fragment.internal.TalletroListFragment;
import cc.talletro.ihome.hd.loader.GPSLocationLoader;
import cc.talletro.ihome.hd.location.LocationClient;
import cc.talletro.ihome.hd.location.LocationConvertUtil;
import cc.talletro.ihome.wan.entity.GatewayInfo;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.ixlerio.customview.ui.CustomToast;

import java.util.List;

public class GpsFragment extends TalletroListFragment {

	private static final int LOADER_ID_LOCATION = 1;

	private GpsInfoAdapter mGpsInfoAdapter;

	private View mButtonMenuAddView;

	public static MoreSettingModulEntity getModulEntity(Context context, TalletroFragment talletroFragment) {
		return new MoreSettingModulEntity(GpsFragment.class.getName(), context, R.drawable.more_gps_icon_selector,
				R.string.more_gps);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gps_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mButtonMenuAddView = view.findViewById(R.id.common_menu_add);
		mButtonMenuAddView.setOnClickListener(mAddTaskClickListener);

		// In single-panel mode the add button is hidden from the start; in dual-panel mode
		// updateBottomMenuViewState decides after each load.
		if (!mUseDualPanel) {
			mButtonMenuAddView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// If the current gateway no longer matches the one this fragment was built for, it closes
		// instead of refreshing.
		boolean flag = getAccountManger().checkSameGWInfo(mCurrentUseGwID);
		if (flag == false) {
			removeOrFinishSelf();
		} else {
			if (LocationClient.getInstance().getClientOption().isOpenGps()) {
				getEventBus().post(new LocationEvent(true));
			}
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The empty-list text doubles as an add button, with the add icon on its left and the same
		// click handler.
		setEmptyText(getText(R.string.hint_add_location));
		View emptyView = getEmptyView();
		if (emptyView instanceof TextView) {
			TextView view = (TextView) emptyView;
			view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wl_menu_add_selector, 0, 0, 0);
			view.setOnClickListener(mAddTaskClickListener);
		}

		mGpsInfoAdapter = new GpsInfoAdapter(getActivity(), null);
		setListAdapter(mGpsInfoAdapter);
		// The list stays hidden until the loader delivers; when GPS is off, no loader runs and an
		// empty list is shown at once.
		setListShown(false);

		if (LocationClient.getInstance().getClientOption().isOpenGps()) {
			reloadData(LOADER_ID_LOCATION, mLoaderCallbacks);
		} else {
			setListShown(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		getEventBus().post(new LocationEvent(true));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_scene_task_thumb, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag;
		if (item.getItemId() == R.id.common_menu_add) {
			addNewLocation();
			flag = true;
		} else {
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	private final View.OnClickListener mAddTaskClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			addNewLocation();
		}
	};

	private void addNewLocation() {
		// Adding needs the open-GPS preference to be set, and only one location without a set
		// position may exist at a time; otherwise a toast names the rule that blocked it.
		if (!getApplication().mPreference.getBoolean("P_KEY_OPEN_GPS", false)) {
			CustomToast.showToast(getActivity(), getResources().getString(R.string.hint_get_location_not_open), Toast.LENGTH_SHORT,
					false);
		} else {
			boolean hadUnSetItem = mGpsInfoAdapter.hadUnSetLocationItem();
			if (hadUnSetItem) {
				CustomToast.showToast(getActivity(), getResources().getString(R.string.hint_get_location_set_last), Toast.LENGTH_SHORT,
						false);
			} else {
				GatewayInfo current = getAccountManger().mCurrentInfo;
				boolean success = GpsEntity.insertNewEntity(current.getGwID());
				// A failed insert leaves the list as it is.
				if (success)
					reloadData(LOADER_ID_LOCATION, mLoaderCallbacks);
			}
		}
	}

	private final LoaderManager.LoaderCallbacks<List<GpsEntity>> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<GpsEntity>>() {
		@Override
		public Loader<List<GpsEntity>> onCreateLoader(int id, Bundle args) {
			GatewayInfo current = getAccountManger().mCurrentInfo;
			GPSLocationLoader loader = new GPSLocationLoader(getActivity());
			loader.setProjection(GPSLocation.PROJECTION);
			// Only rows of the current gateway are loaded, ordered by location id.
			loader.setSelection("T_LOC_GW_ID=?");
			loader.setSelectionArgs(new String[] { current.getGwID() });
			loader.setSortOrder("T_LOC_ID");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<GpsEntity>> loader, List<GpsEntity> entities) {
			mGpsInfoAdapter.swapData(entities);
			// Animates the list in only when the fragment is resumed; otherwise it is shown
			// without animation.
			if (isResumed()) {
				setListShown(true);
			} else {
				setListShownNoAnimation(true);
			}

			updateBottomMenuViewState(entities.isEmpty());
		}

		@Override
		public void onLoaderReset(Loader<List<GpsEntity>> loader) {
			mGpsInfoAdapter.swapData(null);
		}
	};

	private void updateBottomMenuViewState(boolean isEmpty) {
		// Visible only in dual-panel mode with at least one entry; an empty list relies on the
		// empty view for adding instead.
		mButtonMenuAddView.setVisibility(mUseDualPanel && !isEmpty ? View.VISIBLE : View.GONE);
	}

	/**
	 * Runs on the posting thread; reloadData restarts the location loader so the list reflects the
	 * change.
	 */
	public void onEvent(TaskValueChangeEvent event) {
		reloadData(LOADER_ID_LOCATION, mLoaderCallbacks);
	}

	public void onEventMainThread(GPSEvent event) {
		// Fixes update the list only while location notification is turned off in the client
		// options.
		if (!LocationClient.getInstance().getClientOption().isLocationNotify()) {
			Location location = LocationConvertUtil.doubleToLocation(event.mLatitude, event.mLongitude);
			mGpsInfoAdapter.updateLocation(location);
		}
	}

	public void onEventMainThread(SigninEvent event) {
		if (SigninEvent.ACTION_SIGNIN_RESULT.equals(event.action)) {
			// A successful sign-in to an account other than the last one closes this list.
			if (event.isSigninSuccess && !getAccountManger().isLastSigninSameAsThis()) {
				removeOrFinishSelf();
			}
		}
	}

}
