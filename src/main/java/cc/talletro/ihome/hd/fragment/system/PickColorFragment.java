/*
 * A dialog that sets a colour LED and hands the result back as one command string. The static
 * fields hold the device state that disData parses before the dialog opens, and the sliders and
 * the colour button then edit them in place, so every instance and the static getters see the same
 * values. Each control records a command through choose when it is released or clicked. OK passes
 * the last recorded command to the listener, or, with nothing recorded, shows a toast and leaves
 * the dialog open.
 */
package cc.talletro.ihome.hd.fragment.system;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomToast;

/**
 * Dialog for the colour LED (90): a hue slider ("1" + red, green, blue and brightness, three
 * digits each), a brightness slider ("2" + percent) and the colour button, which switches the
 * automatic colour change ("9" + 1 or 0).
 */
public class PickColorFragment extends DialogFragment {

	/**
	 * Serves both as the fragment tag and as the back-stack entry name, so a lookup by it finds
	 * the earlier instance.
	 */
	private static final String TAG = PickColorFragment.class.getSimpleName();

	/** The values disData read last, shared by every caller. */
	private static int sColor = Color.WHITE;
	private static int sLight = 100;
	private static boolean sAuto = false;

	/**
	 * Set straight on the instance by showPickKeyDialog; with no listener, OK just dismisses.
	 */
	private OnColorChoosedListener mColorChoosedListener;
	/**
	 * Null until a control is used; choose fills the three fields together.
	 */
	private String mCode;
	private int mIsAuto;
	private int mData;

	public interface OnColorChoosedListener {
		/**
		 * isAuto 0: data is the colour; 1: data is the brightness percent; 2: data is 1 for the
		 * automatic colour change, 0 for none.
		 */
		void onIColorChoosed(String code, int isAuto, int data);
	}

	public static void showPickKeyDialog(FragmentManager fm, FragmentTransaction ft, TalletroDevice device,
			OnColorChoosedListener l, String epData) {
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		if (df != null) {
			// An open dialog is left alone, so a second call while it shows does nothing; a closed
			// leftover is removed in the same transaction.
			if (df.getDialog().isShowing())
				return;
			ft.remove(df);
		}
		// The sliders start from the values held in epData.
		disData(epData);
		PickColorFragment fragment = new PickColorFragment();
		fragment.mColorChoosedListener = l;
		fragment.setCancelable(false);
		// addToBackStack returns the same transaction, and show commits it.
		fragment.show(ft.addToBackStack(TAG), TAG);
	}

	/**
	 * Reads the value the prefix names: "1" colour and brightness, "2" brightness, "9" automatic
	 * colour change.
	 */
	public static void disData(String epData) {
		if (epData == null)
			return;
		// The length checks keep every substring in range; shorter or unknown strings leave the
		// stored values unchanged. The digit groups at 1 to 3, 4 to 6, 7 to 9 and 10 to 12 are
		// red, green, blue and brightness, so in "1255000000080" they are "255", "000", "000" and
		// "080".
		if (epData.startsWith("1") && epData.length() >= 13) {
			sColor = Color.rgb(StringUtil.toInteger(epData.substring(1, 4)), StringUtil.toInteger(epData.substring(4, 7)),
					StringUtil.toInteger(epData.substring(7, 10)));
			sLight = StringUtil.toInteger(epData.substring(10, 13));
		} else if (epData.startsWith("2") && epData.length() >= 4) {
			sLight = StringUtil.toInteger(epData.substring(1, 4));
		} else if (epData.startsWith("9") && epData.length() >= 2) {
			// Only a '1' after the prefix turns it on; any other character turns it off.
			sAuto = epData.charAt(1) == '1';
		}
	}

	public static int getColor() {
		return sColor;
	}

	public static String getLight() {
		// For example, 80 becomes "80%".
		return sLight + "%";
	}

	public static boolean getAuto() {
		return sAuto;
	}

	/**
	 * The warm light's percent from "D" and three digits.
	 */
	public static String getWarm(String epData) {
		// Drops the first character and reads the rest as a number; epData must be non-null and
		// non-empty.
		return StringUtil.toInteger(epData.substring(1)) + "%";
	}

	private static String add0(int value) {
		// Zero-pads to three digits, so 7 becomes "007", matching the fixed-width fields that
		// disData reads.
		return String.format("%03d", value);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set here because the style must be chosen before the dialog is created.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layoutView = inflater.inflate(R.layout.fragment_pick_ir_key_framework, container, false);
		View colorView = inflater.inflate(R.layout.device_with_light, container, false);
		final TextView colorButton = (TextView) colorView.findViewById(R.id.scene_link_adjust_color);
		final TextView lightText = (TextView) colorView.findViewById(R.id.dev_state_textview_0);
		SeekBar hueBar = (SeekBar) colorView.findViewById(R.id.dev_state_seekbar_1);
		SeekBar lightBar = (SeekBar) colorView.findViewById(R.id.dev_state_seekbar_0);

		float[] hsv = new float[3];
		// Only the hue is carried over to the slider; saturation and value are dropped, since the
		// slider always writes full ones.
		Color.colorToHSV(sColor, hsv);
		hueBar.setMax(359);
		// The range 0 to 359 matches the degrees of hue.
		hueBar.setProgress((int) hsv[0]);
		colorButton.setBackgroundColor(sColor);
		lightBar.setMax(100);
		lightBar.setProgress(sLight);
		lightText.setText(getLight());

		colorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sAuto = !sAuto;
				// The button's colour fill is replaced by one of two drawables that show the
				// automatic state.
				colorButton.setBackgroundResource(sAuto ? R.drawable.device_light_led_auto : R.drawable.device_light_led_comman);
				choose("9" + (sAuto ? 1 : 0), 2, sAuto ? 1 : 0);
			}
		});
		hueBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Uses full saturation and value, so progress 120 gives pure green, and the code
				// later sent is "1000255000" followed by the brightness.
				sColor = Color.HSVToColor(new float[] { progress, 1f, 1f });
				colorButton.setBackgroundColor(sColor);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Sent only when the drag ends, not at each step, and it carries the current
				// brightness; brightness 45 appends "045".
				choose("1" + add0(Color.red(sColor)) + add0(Color.green(sColor)) + add0(Color.blue(sColor)) + add0(sLight),
						0, sColor);
			}
		});
		lightBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The label follows the slider live, while the command waits for release.
				sLight = progress;
				lightText.setText(getLight());
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// For example, 45 gives "2045" with data 45.
				choose("2" + add0(sLight), 1, sLight);
			}
		});

		FrameLayout frameLayout = (FrameLayout) layoutView.findViewById(R.id.infrare_framework);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		frameLayout.addView(colorView, params);
		return layoutView;
	}

	/** The last control touched decides what OK sends. */
	private void choose(String code, int isAuto, int data) {
		mCode = code;
		mIsAuto = isAuto;
		mData = data;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((TextView) view.findViewById(R.id.alertTitle)).setText(R.string.led_color_set);
		view.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When no control has been touched, the dialog stays open after the toast.
				if (mCode == null) {
					CustomToast.showToast(getActivity(), getString(R.string.no_color_can_be_selected), Toast.LENGTH_SHORT,
							false);
				} else {
					if (mColorChoosedListener != null)
						mColorChoosedListener.onIColorChoosed(mCode, mIsAuto, mData);
					dismiss();
				}
			}
		});
	}

	/**
	 * Leaves the start-of-drag callback empty so each listener writes only onProgressChanged and
	 * onStopTrackingTouch.
	 */
	private abstract static class SimpleSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
	}
}
