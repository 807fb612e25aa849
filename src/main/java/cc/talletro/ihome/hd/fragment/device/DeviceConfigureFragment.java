/*
 * Lists the devices of the signed-in gateway and lets a pull-to-refresh gesture ask each of them
 * for its signal strength. A loader, started in onActivityCreated, queries distinct devices of the
 * current gateway sorted by type then name and swaps them into the adapter and mDevices. The first
 * pull sends one signal query per loaded device, and device-change and signal events then reload
 * the list through the same loader. When the loaded list or a new sign-in belongs to another
 * gateway, the fragment removes itself.
 */
package cc.talletro.ihome.hd.fragment.device;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.DeviceConfigureInfoAdapter;
import cc.talletro.ihome.hd.databases.entitys.Device;
import cc.talletro.ihome.hd.entity.MoreSettingModulEntity;
import cc.talletro.ihome.hd.event.DevRefreshEvent;
import cc.talletro.ihome.hd.event.DeviceRssiEvent;
import cc.talletro.ihome.hd.event.SigninEvent;
import cc.talletro.ihome.hd.fragment.internal.TalletroFragment;
import cc.talletro.ihome.hd.loader.TalletroDeviceLoader;
import cc.talletro.ihome.hd.tools.SendMessage;
import cc.talletro.ihome.hd.view.PullToRefreshListView;
import cc.talletro.ihome.wan.entity.GatewayInfo;

import java.util.List;

public class DeviceConfigureFragment extends TalletroFragment {

	private DeviceConfigureInfoAdapter mDeviceConfigureInfoAdapter;

	private List<TalletroDevice> mDevices;
	private static final int LOADER_ID_DEVICE = 1;
	private PullToRefreshListView mRefreshListView;

	/**
	 * Set after the first round of signal queries and never cleared in this class, so each
	 * instance sends only one round.
	 */
	private boolean mHadRefreshRssi = false;
	/**
	 * Keeps the event handlers from reloading while a query round is being sent; onRefresh sets
	 * and clears it within the same call.
	 */
	private boolean mIsRefreshing = false;

	public DeviceConfigureFragment() {
		super();
	}

	private final LoaderManager.LoaderCallbacks<List<TalletroDevice>> mDeviceInfoLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<TalletroDevice>>() {

		@Override
		public Loader<List<TalletroDevice>> onCreateLoader(int id, Bundle args) {
			// The gateway filter is fixed when the loader is created, and the sort groups devices
			// by type and orders them by name within each type.
			GatewayInfo current = getAccountManger().mCurrentInfo;
			TalletroDeviceLoader loader = new TalletroDeviceLoader(getActivity());
			loader.setDistinct(true);
			loader.setProjection(Device.PROJECTION);
			loader.setSelection("T_DEVICE_GW_ID=?");
			loader.setSelectionArgs(new String[] { current.getGwID() });
			loader.setSortOrder("T_DEVICE_TYPE ASC , T_DEVICE_NAME ASC");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<TalletroDevice>> loader, List<TalletroDevice> data) {
			mDeviceConfigureInfoAdapter.swapData(data);
			mDevices = data;
		}

		@Override
		public void onLoaderReset(Loader<List<TalletroDevice>> loader) {
			// Dropping the data also makes onRefresh and onResume treat the list as not loaded.
			mDeviceConfigureInfoAdapter.swapData(null);
			mDevices = null;
		}
	};

	private final PullToRefreshListView.OnRefreshListener mOnRefreshListener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Once a round has been sent, a pull only closes the indicator.
			if (mHadRefreshRssi == true) {
				mRefreshListView.onRefreshComplete();
			} else {
				mIsRefreshing = true;
				final List<TalletroDevice> data = mDevices;
				// With no loaded list yet, the pull only closes the indicator and the flag for a
				// finished signal round stays clear, so a later pull can query once data exists.
				if (data != null) {
					for (TalletroDevice device : data) {
						SendMessage.sendQueryDevRssiMsg(device.getDeviceGwID(), device.getDeviceID(), true);
					}
					// The indicator stays open here until a DeviceRssiEvent closes it.
					mHadRefreshRssi = true;
					mIsRefreshing = false;
				} else {
					mIsRefreshing = false;
					mRefreshListView.onRefreshComplete();
				}
			}
		}
	};

	/**
	 * Builds the menu entry that refers to this fragment by class name, with its icon and title.
	 */
	public static MoreSettingModulEntity getModulEntity(Context context, TalletroFragment parent) {
		MoreSettingModulEntity entity = new MoreSettingModulEntity(DeviceConfigureFragment.class.getName(), context,
				R.drawable.more_dev_config_icon_selector, R.string.device_configuration);
		return entity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_device_configure, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listViewShowDeviceConfig);
		mRefreshListView.setOnRefreshListener(mOnRefreshListener);
		// The adapter starts with no data, and the loader fills it.
		mDeviceConfigureInfoAdapter = new DeviceConfigureInfoAdapter(getActivity(), null);
		mRefreshListView.setAdapter(mDeviceConfigureInfoAdapter);
		mRefreshListView.setEmptyView(view.findViewById(android.R.id.empty));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Since the loader filters by one gateway, the first device's gateway stands for the whole
		// list, and if the account has switched gateways the fragment leaves.
		if (mDevices != null && !mDevices.isEmpty()) {
			if (!getAccountManger().checkSameGWInfo(mDevices.get(0).getDeviceGwID())) {
				removeOrFinishSelf();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		reloadData(LOADER_ID_DEVICE, mDeviceInfoLoaderCallbacks);
	}

	/**
	 * Reloads on any device change unless a query round is in progress.
	 */
	public void onEventBackgroundThread(DevRefreshEvent event) {
		if (!mIsRefreshing) {
			reloadData(LOADER_ID_DEVICE, mDeviceInfoLoaderCallbacks);
		}
	}

	public void onEventMainThread(DeviceRssiEvent event) {
		// A signal reply closes the pull indicator and reloads the list.
		if (!mIsRefreshing) {
			mRefreshListView.onRefreshComplete();
			reloadData(LOADER_ID_DEVICE, mDeviceInfoLoaderCallbacks);
		}
	}

	public void onEventMainThread(SigninEvent event) {
		// Only a successful sign-in result counts, and signing in to a gateway other than this one
		// removes the fragment.
		if (SigninEvent.ACTION_SIGNIN_RESULT.equals(event.action) && event.isSigninSuccess) {
			boolean isSame = getAccountManger().isLastSigninSameAsThis();
			if (!isSame) {
				removeOrFinishSelf();
			}
		}
	}

}
