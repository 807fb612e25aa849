/*
 * Shows the current gateway's devices in an expandable list with six fixed category groups, and
 * opens a device's details when one of its rows is clicked. The category list built in
 * onActivityCreated is handed to both the adapter and the loader, so it must exist before any load
 * starts. The loader is reloaded on each resume and on every DevRefreshEvent. Each finished load
 * swaps the adapter's child lists and rebuilds a banner counting the offline devices. A hide flag
 * kept on the application object can suppress that banner. In dual-panel mode, details open in a
 * side pane and the clicked row stays checked; otherwise a details activity is started.
 */
package cc.talletro.ihome.hd.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.DeviceDetailsActivity;
import cc.talletro.ihome.hd.adapter.ExpandableDeviceControlAdapter;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.entity.DeviceCategoryModulEntity;
import cc.talletro.ihome.hd.event.DevRefreshEvent;
import cc.talletro.ihome.hd.event.SigninEvent;
import cc.talletro.ihome.hd.fragment.device.DeviceDetailsFragment;
import cc.talletro.ihome.hd.fragment.internal.TalletroListFragment;
import cc.talletro.ihome.hd.loader.TalletroDeviceCategoryLoader;
import cc.talletro.ihome.hd.utils.DisplayUtil;
import cc.talletro.ihome.hd.view.CheckedExpanableListView;
import cc.talletro.ihome.wan.entity.GatewayInfo;

import com.ixlerio.customview.ui.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class DeviceFragment extends TalletroListFragment{
	private static final int LOADER_ID_DEVICE = 1;
	private static final String TAG = DeviceFragment.class.getSimpleName();	
	
	/**
	 * Assigned in onActivityCreated; getListGroupData reads it, so it is only usable after that
	 * point.
	 */
	private Resources resources;
	
	/**
	 * Offline devices from every group of the latest load; emptied and refilled on each
	 * onLoadFinished.
	 */
	private List<TalletroDevice> mOffLineDevices = new ArrayList<TalletroDevice>();
	private ExpandableDeviceControlAdapter mExpandableDeviceControlAdapter;
	private View mOffLineDevicesLayout;
	private TextView mOffLineDevicesAccountTv;
	private TextView mOffLineDevicesNamesTv;
	private View mHideOfflineDevicesView;
	/**
	 * The same list instance is passed to the adapter and the loader, so both see one group order.
	 */
	private List<DeviceCategoryModulEntity> mCategoryModulEntities;
	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_expandable_container, container, false);
		mOffLineDevicesLayout = view.findViewById(R.id.offline_devices_layout);
		mOffLineDevicesAccountTv = (TextView)view.findViewById(R.id.offline_devices_account_tv);
		mOffLineDevicesNamesTv = (TextView)view.findViewById(R.id.offline_devices_name_tv);
		mHideOfflineDevicesView = view.findViewById(R.id.hide_offline_devices);
		mHideOfflineDevicesView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The flag sits on the application object, so it outlives this view; once set,
				// onLoadFinished keeps the banner hidden.
				getApplication().isHideOfflineDevice = true;
				mOffLineDevicesLayout.setVisibility(View.GONE);
			}
		});
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		resources = getResources();
		// Must follow the resources assignment above, because getListGroupData reads resources.
		mCategoryModulEntities = getListGroupData();
		mExpandableDeviceControlAdapter = new ExpandableDeviceControlAdapter(getActivity(), mCategoryModulEntities, null);
		setListAdapter(mExpandableDeviceControlAdapter);
		// The list stays hidden until the first onLoadFinished calls setListShown(true).
		setListShown(false);
		if(mUseDualPanel){
			getListView().setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume shows device state changes made while the fragment was in the
		// background.
		reloadData(LOADER_ID_DEVICE, mDeviceControlLoaderCallbacks);
	}
	
	/**
	 * The order of the adds fixes the group positions: light 0, control 1, security 2, environment
	 * 3, health 4, other 5.
	 */
	private List<DeviceCategoryModulEntity> getListGroupData(){
		List<DeviceCategoryModulEntity> group = Lists.newArrayList();
		DeviceCategoryModulEntity light = new DeviceCategoryModulEntity(resources.getString(R.string.device_light_management), Category.C_LIGHT);
		DeviceCategoryModulEntity control = new DeviceCategoryModulEntity(resources.getString(R.string.device_electrical_control), Category.C_CONTROL);
		DeviceCategoryModulEntity security = new DeviceCategoryModulEntity(resources.getString(R.string.device_security_protection), Category.C_SECURITY);
		DeviceCategoryModulEntity env = new DeviceCategoryModulEntity(resources.getString(R.string.device_environment_adjust), Category.C_ENVIRONMENT);
		DeviceCategoryModulEntity health = new DeviceCategoryModulEntity(resources.getString(R.string.device_health_report), Category.C_HEALTH);
		DeviceCategoryModulEntity other = new DeviceCategoryModulEntity(resources.getString(R.string.device_integrated_service), Category.C_OTHER);
		group.add(light);
		group.add(control);
		group.add(security);
		group.add(env);
		group.add(health);
		group.add(other);
		return group;
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		 // The list view's state is stored under the TAG key, which onViewStateRestored reads
		 // back.
		 outState.putParcelable(TAG, getListView().onSaveInstanceState());
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState){
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			Parcelable state = savedInstanceState.getParcelable(TAG);
			getListView().onRestoreInstanceState(state);
		}
	}
	
	/**
	 * Returns true only when the device can build a control view and its details are shown.
	 * Otherwise a dialog with the device name appears and false is returned, so the child click
	 * counts as not handled.
	 */
	public boolean showDetails(int groupPos, int childPos){
		boolean handle = false;
		TalletroDevice device = mExpandableDeviceControlAdapter.getChild(groupPos, childPos);
        if(!device.createdDeviceViewResource()){
        	new CustomDialog.Builder(mActivity).setTitle(device.getDeviceName()).setMessage(R.string.device_not_controllable).setPositiveButton(android.R.string.ok, null).setAutoDismiss(true).create(true, false).show();
        }else{
			if(mUseDualPanel) {
				CheckedExpanableListView expandableListView = (CheckedExpanableListView) getListView();
				// Marks the clicked child as checked so the highlighted row matches the device
				// shown in the side pane.
				expandableListView.setChildItemChecked(groupPos, childPos);
				DeviceDetailsFragment fragment = new DeviceDetailsFragment();
				fragment.attachTalletroDevice(device);
				startFragment(DisplayUtil.getModulContentDetailsViewID(), fragment, false, true, DeviceDetailsFragment.TAG);
			} else {
				Bundle args = new Bundle();
				// The details activity receives the device through its gateway ID and device ID
				// extras, not the object itself.
				args.putString("extra_dev_gwID", device.getDeviceGwID());
				args.putString("extra_dev_ID", device.getDeviceID());
				mActivity.JumpTo(DeviceDetailsActivity.class, args);
			}
        	handle = true;
        }
        return handle;
	}
	
	@Override
	public boolean onListChildItemClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		return showDetails(groupPosition, childPosition);
	}
	
	private final LoaderManager.LoaderCallbacks<List<List<TalletroDevice>>> mDeviceControlLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<List<TalletroDevice>>>() {
		
		@Override
		public Loader<List<List<TalletroDevice>>> onCreateLoader(int id, Bundle args) {
			GatewayInfo current = getAccountManger().mCurrentInfo;
			TalletroDeviceCategoryLoader loader = new TalletroDeviceCategoryLoader(getActivity(), current.getGwID(), mCategoryModulEntities);
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<List<TalletroDevice>>> loader,
				List<List<TalletroDevice>> data) {
			// The adapter is updated before the offline scan, so the list reflects the new data
			// even when the banner does not change.
			mExpandableDeviceControlAdapter.swapChildData(data);
			if(mOffLineDevices != null && mOffLineDevices.size()>0){
				// Clearing first keeps devices from the previous load from being counted twice.
				mOffLineDevices.clear();
			}
			if(data != null && data.size()>0){
				for(int i=0;i<data.size();i++){
					List<TalletroDevice> tempList = data.get(i);
					for(int j=0;j<tempList.size();j++){
						// Every child list of every group is scanned, so offline devices from all
						// categories end up in one list.
						if(!tempList.get(j).isDeviceOnLine()){
							mOffLineDevices.add(tempList.get(j));
						}
					}
				}
			}
			if(mOffLineDevices != null && mOffLineDevices.size() > 0 && !getApplication().isHideOfflineDevice){
				mOffLineDevicesLayout.setVisibility(View.VISIBLE);
				// For example, offline devices named A, B and C give a count of "3" and a name
				// line of "(A,B,C)".
				mOffLineDevicesAccountTv.setText(""+mOffLineDevices.size());
				mOffLineDevicesAccountTv.setTextSize(30);
				StringBuilder sBuilder = new StringBuilder();
				sBuilder.append("(");
				for(TalletroDevice device : mOffLineDevices){
					sBuilder.append(device.getDeviceName()).append(",");
				}
				// Drops the trailing comma; the guard above ensures at least one name was
				// appended.
				sBuilder.deleteCharAt(sBuilder.length() - 1);
				sBuilder.append(")");
				mOffLineDevicesNamesTv.setText(sBuilder.toString());
			}else{
				// Reached when nothing is offline or the user has hidden the banner.
				if(mOffLineDevicesLayout.getVisibility() != View.GONE){
					mOffLineDevicesLayout.setVisibility(View.GONE);
				}
			}
			// The list animates into view only while the fragment is resumed; otherwise it appears
			// without animation.
			if(isResumed()){
				setListShown(true);
			}else{
				setListShownNoAnimation(true);
			}
		}

		@Override
		public void onLoaderReset(Loader<List<List<TalletroDevice>>> loader) {
			// Clears the child lists so the adapter holds no data from a loader that has been
			// reset.
			mExpandableDeviceControlAdapter.swapChildData(null);
		}
	};
	
	public void onEventMainThread(DevRefreshEvent event){
		reloadData(LOADER_ID_DEVICE, mDeviceControlLoaderCallbacks);
	}

	public void onEventMainThread(SigninEvent event){
		// Only sign-in results count. After a successful sign-in to an account different from the
		// last one, the dual-panel check is cleared so a row from the previous account does not
		// stay highlighted.
		if(SigninEvent.ACTION_SIGNIN_RESULT.equals(event.action)){
			if(event.isSigninSuccess && !getAccountManger().isLastSigninSameAsThis()){
				if(mUseDualPanel){
					((CheckedExpanableListView)getListView()).clearCheckedState();
				}
			}
		}
	}
}
