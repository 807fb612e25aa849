package cc.talletro.ihome.hd.fragment.device.toc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.fragment.internal.TalletroFragment;
import cc.talletro.ihome.hd.tools.SendMessage;

/**
 * The two outputs of the two-output module (A2), endpoints 14 and 15, each switched on ("1") or
 * off ("0") by its own switch.
 */
public class TwoOutputAddFragment extends TalletroFragment {
	private static final String[] OUTPUT_ENDPOINTS = { "14", "15" };

	private final TalletroDevice mDevice;

	/**
	 * Retained, so a configuration change keeps this instance and its device instead of building
	 * a new one, which this constructor could not do.
	 */
	public TwoOutputAddFragment(TalletroDevice device) {
		mDevice = device;
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout outputsView = new LinearLayout(getActivity());
		outputsView.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < OUTPUT_ENDPOINTS.length; i++) {
			final String ep = OUTPUT_ENDPOINTS[i];
			Switch outputSwitch = new Switch(getActivity());
			outputSwitch.setText(getString(R.string.two_output_add_output, i + 1));
			outputSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					SendMessage.sendControlDevMsg(getActivity(), mDevice.getDeviceGwID(), mDevice.getDeviceID(), ep,
							mDevice.getDeviceType(), isChecked ? "1" : "0", true, null);
				}
			});
			outputsView.addView(outputSwitch);
		}
		return outputsView;
	}
}
