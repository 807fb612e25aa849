/*
 * Shows the details of one device task as two tabbed panes, auto and timer, each a child fragment
 * built from this fragment's own arguments. onViewCreated reads the TaskEntity from the arguments,
 * looks up its device in DeviceCache by gateway ID and device ID, and stores both for
 * onActivityCreated, which builds the action bar title and logo from that device, so it must run
 * after onViewCreated. Both tab buttons share one listener that shows one pane and hides the other
 * in a single fragment transaction. Devices that DeviceUtil reports as defenseable get no timer
 * pane, and their timer tab is hidden. A successful sign-in for which isLastSigninSameAsThis is
 * false removes or finishes the fragment.
 */
package cc.talletro.ihome.hd.fragment.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.entity.TaskEntity;
import cc.talletro.ihome.hd.event.SigninEvent;
import cc.talletro.ihome.hd.fragment.internal.TalletroFragment;

public class TaskDetailsFragment extends TalletroFragment {
	public static final String TAG = TaskDetailsFragment.class.getSimpleName();
	/**
	 * onViewCreated and both child fragments read the TaskEntity from this key, since the same
	 * bundle is handed to each child.
	 */
	public static final String EXTRA_TASK_ENTITY = "EXTRA_TASK_ENTITY";// Parcelable

	private CompoundButton mAutoTab;
	private CompoundButton mTimerTab;
	private AutoTaskFragment mAutoFragment;
	private TimerTaskFragment mTimerFragment;

	private TalletroDevice mTaskDevice;
	private TaskEntity mTaskEntity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_task_details, container, false);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TaskEntity taskEntity = getArguments().getParcelable(EXTRA_TASK_ENTITY);
		DeviceCache mCache = DeviceCache.getInstance(getActivity());
		// The device found here becomes mTaskDevice, which onActivityCreated reads for the title
		// and logo.
		TalletroDevice device = mCache.getDeviceByID(getActivity(), taskEntity.gwID, taskEntity.devID);
		mTaskEntity = taskEntity;
		mTaskDevice = device;

		mAutoTab = (CompoundButton) view.findViewById(R.id.radio_tab_auto);
		mTimerTab = (CompoundButton) view.findViewById(R.id.radio_tab_timer);

		// The listener is attached only when both tabs exist in the inflated layout; otherwise
		// neither tab switches panes.
		if (mAutoTab != null && mTimerTab != null) {
			mAutoTab.setOnCheckedChangeListener(mTabChangeListener);
			mTimerTab.setOnCheckedChangeListener(mTabChangeListener);
		}

		// no matter gateway have no corresponding device,load the fragment
		// always ,but now may not be available(enabled)
		mAutoFragment = new AutoTaskFragment();
		mAutoFragment.setArguments(getArguments());// reload the most up-to-date
													// arguments
		startFragment(R.id.fragment_auto, mAutoFragment, false, false, null);

		// For a defenseable device mTimerFragment stays null, so the auto tab passes null as the
		// pane to hide, and changeFragmentState skips it.
		if (DeviceUtil.isDeviceDefenseable(device)) {
			if (mTimerTab != null) {
				mTimerTab.setVisibility(View.GONE);
			}
		} else {
			mTimerFragment = new TimerTaskFragment();
			mTimerFragment.setArguments(getArguments());// reload the most
														// up-to-date arguments
			startFragment(R.id.fragment_timer, mTimerFragment, false, false, null);
		}

		// for in simple style,focus on the auto task tab
		if (mAutoTab != null) {
			// If the tab was not already checked, this fires mTabChangeListener, which shows the
			// auto pane and hides the timer pane when there is one.
			mAutoTab.setChecked(true);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The title joins the device module string and the device name with "--", so a label M and
		// a device name N give "M--N".
		getSupportActionBar().setTitle(getResources().getString(R.string.modul_device) + "--" + mTaskDevice.getDeviceName());
		getSupportActionBar().setLogo(mTaskDevice.getStateSmallIcon());
	}

	/**
	 * Does nothing when show is already visible, so re-selecting the active tab commits no
	 * transaction; hide may be null when only the auto pane exists.
	 */
	private void changeFragmentState(Fragment show, Fragment hide) {
		if (!show.isVisible()) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.show(show);
			if (hide != null)
				ft.hide(hide);
			ft.commit();
		}
	}

	private final CompoundButton.OnCheckedChangeListener mTabChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// isChecked is ignored; the pane is chosen only by which button fired.
			if (buttonView == mAutoTab) {
				changeFragmentState(mAutoFragment, mTimerFragment);
			} else if (buttonView == mTimerTab) {
				changeFragmentState(mTimerFragment, mAutoFragment);
			}
		}
	};

	/**
	 * Acts only on a successful sign-in result for an account other than the last one.
	 */
	public void onEventMainThread(SigninEvent event) {
		if (SigninEvent.ACTION_SIGNIN_RESULT.equals(event.action)) {
			if (event.isSigninSuccess && !getAccountManger().isLastSigninSameAsThis()) {
				removeOrFinishSelf();
			}
		}
	}

}
