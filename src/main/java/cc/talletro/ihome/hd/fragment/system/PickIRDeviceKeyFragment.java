/*
 * A dialog that lets the user pick one infrared key of a device and passes its code to a listener.
 * showPickKeyDialog sets up a new instance before showing it, giving it the device, the listener
 * and whether the device is a general IR adapter. onViewCreated then hosts either
 * IRGeneralControlFragment or AllInfraredDeviceFragment in a child container, and the confirm
 * button asks that child for its chosen code. The instance is retained across configuration
 * changes and is not cancelable, so only the two buttons close it.
 */
package cc.talletro.ihome.hd.fragment.system;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.configureable.Configureable;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.fragment.device.ir.AllInfraredDeviceFragment;
import cc.talletro.ihome.hd.fragment.device.ir.IRGeneralControlFragment;
import cc.talletro.ihome.hd.interfaces.AttchTalletroDevice;

import com.ixlerio.customview.ui.CustomToast;

public class PickIRDeviceKeyFragment extends DialogFragment implements
		AttchTalletroDevice {
	private static final String TAG = PickIRDeviceKeyFragment.class
			.getSimpleName();

	private OnIRDeviceKeyChoosedListener mChoosedListener;
	private TalletroDevice mDevice;
	/**
	 * True only for configurable devices whose configure type is 0; it decides which child
	 * fragment is shown.
	 */
	private boolean mIsGeneralIR;

	public static void showPickKeyDialog(FragmentManager fm,
			FragmentTransaction ft, TalletroDevice device,
			OnIRDeviceKeyChoosedListener listener) {
		// Only one picker exists at a time. A picker that is already showing blocks a new one, and
		// a hidden one is removed in the same transaction that adds the new one.
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		if (df != null) {
			if (df.getDialog().isShowing())
				return;
			else {
				ft.remove(df);
			}
		}
		PickIRDeviceKeyFragment pickKeyFragment = new PickIRDeviceKeyFragment();
		// Devices that are not configurable keep mIsGeneralIR false and get
		// AllInfraredDeviceFragment.
		if (DeviceUtil.isDeviceConfigable(device)) {
			Configureable configureable = (Configureable) device;
			// configure type 0 is the general IR adapter
			pickKeyFragment.mIsGeneralIR = configureable.getConfigureType() == 0;
		}
		pickKeyFragment.mChoosedListener = listener;
		pickKeyFragment.attachTalletroDevice(device);
		// The fields are set directly rather than through arguments, and retaining the instance
		// keeps them across configuration changes.
		pickKeyFragment.setRetainInstance(true);
		pickKeyFragment.setCancelable(false);
		// The same TAG is used for the back-stack entry and for the lookup at the top of this
		// method.
		pickKeyFragment.show(ft.addToBackStack(TAG), TAG);
	}

	@Override
	public void attachTalletroDevice(TalletroDevice device) {
		this.mDevice = device;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set in onAttach so the style is in place before the dialog is created.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pick_ir_key_framework,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentManager childFragmentManager = getChildFragmentManager();
		Fragment currentFragment;
		if (mIsGeneralIR)
			currentFragment = IRGeneralControlFragment.newInstance(mDevice,
					true, false);
		else
			currentFragment = AllInfraredDeviceFragment.newInstance(mDevice,
					true);
		childFragmentManager.beginTransaction()
				.replace(R.id.infrare_framework, currentFragment).commit();
		((TextView) view.findViewById(R.id.alertTitle))
				.setText(R.string.ir_key_set);
		view.findViewById(R.id.negativeButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		// A final copy, so that the anonymous listener can capture the chosen child.
		final Fragment currentFragment1 = currentFragment;
		view.findViewById(R.id.positiveButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String code = null;
						if (currentFragment1 instanceof IRGeneralControlFragment) {
							IRGeneralControlFragment generalFragment = (IRGeneralControlFragment) currentFragment1;
							code = generalFragment.getChoosedViewCodeData();
						} else if (currentFragment1 instanceof AllInfraredDeviceFragment) {
							AllInfraredDeviceFragment allInfraredDeviceFragment = (AllInfraredDeviceFragment) currentFragment1;
							code = allInfraredDeviceFragment
									.getChoosedViewCodeData();
						}
						// A null code means the child had no key selected; a toast is shown and
						// the dialog stays open.
						if (code == null)
							CustomToast.showToast(getActivity(),
									getString(R.string.no_key_can_be_selected),
									Toast.LENGTH_SHORT, false);
						else {
							if (mChoosedListener != null)
								mChoosedListener.onIRDeviceKeyChoosed(code);
							dismiss();
						}
					}
				});

	}

	@Override
	public void onDestroyView() {
		// For a retained instance the dismiss message is cleared, so destroying the view on
		// rotation does not dismiss the fragment.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	/**
	 * The picker does not react to online-state changes.
	 */
	@Override
	public void onDeviceOnLineStateChange(boolean isOnLine) {
	}

	public interface OnIRDeviceKeyChoosedListener {

		void onIRDeviceKeyChoosed(String ircode);

	}

}
