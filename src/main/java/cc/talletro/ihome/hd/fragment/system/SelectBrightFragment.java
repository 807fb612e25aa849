/*
 * Shows a non-cancelable dialog with a brightness slider and hands the chosen brightness to a
 * caller-supplied listener. ShowSelectLightDialog parses the caller's data string through disData
 * into static fields, resets the static result state and shows a new instance. onCreateView seeds
 * the slider from those fields, and releasing the slider builds the result code. The confirm
 * button in onViewCreated passes that code, the change type and the last progress to the listener.
 */
package cc.talletro.ihome.hd.fragment.system;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.interfaces.AttchTalletroDevice;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomToast;

public class SelectBrightFragment extends DialogFragment implements AttchTalletroDevice{

	private static final String TAG = SelectBrightFragment.class.getSimpleName();

	private Context context;

	private OnLightChoosedListener mChoosedLightListener;

	private LinearLayout mColorLayout;
	private TextView mLightTextView;

	private TextView percentLight;
	private SeekBar mSeekBarLight;

	/**
	 * Raw values parsed by disData. They are static, so they persist between dialogs and seed the
	 * next one's slider. The percentage formulas treat brightness as a 0–255 scale.
	 */
	public static int ColorPercentage = 0;
	public static int luminancePercentage = 0;
	/**
	 * Stays 0 until the slider's progress changes, then becomes 1. It reaches the listener as
	 * colorType.
	 */
	private int isColor = 0 ;
	/**
	 * Holds the code of the slider released in this dialog; reset each time a dialog is shown.
	 */
	private static String code = null;
	/**
	 * Last progress seen by onProgressChanged, after any snap to 0. It is static and reset on each
	 * show.
	 */
	private static int mdata = 0;

	public static void ShowSelectLightDialog(FragmentManager fm, FragmentTransaction ft, TalletroDevice device,
			OnLightChoosedListener l ,String epData) {
		// An existing dialog that is still showing blocks a second one. A leftover one is removed
		// within the same transaction.
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		if (df != null) {
			if (df.getDialog().isShowing())
				return;
			ft.remove(df);
		}
		// Runs before the instance is built so that onCreateView reads the new values. Clearing
		// code keeps a release from an earlier dialog from enabling confirm.
		disData(epData);
		code = null;
		mdata = 0;
		SelectBrightFragment selectLightFragment = new SelectBrightFragment();
		selectLightFragment.mChoosedLightListener = l;
		selectLightFragment.attachTalletroDevice(device);
		// Not cancelable, so only the two buttons close the dialog.
		selectLightFragment.setCancelable(false);
		selectLightFragment.show(ft.addToBackStack(TAG), TAG);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setStyle(STYLE_NO_TITLE, 0);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layoutView = inflater.inflate(R.layout.fragment_pick_ir_key_framework, container, false);
		View colorView = inflater.inflate(R.layout.device_with_light, container, false);

		mColorLayout = (LinearLayout) colorView.findViewById(R.id.device_color);
		mLightTextView = (TextView) colorView.findViewById(R.id.device_light_text);
		// Hides these two views of the shared layout. Only the first slider and its label are
		// wired up here.
		mColorLayout.setVisibility(View.GONE);
		mLightTextView.setVisibility(View.GONE);

		percentLight = (TextView) colorView.findViewById(R.id.dev_state_textview_0);
		mSeekBarLight = (SeekBar) colorView.findViewById(R.id.dev_state_seekbar_0);

		// For example, a stored value of 128 gives floor(50.19) = 50, shown as "50%".
		int initDataLight = (int)Math.floor(luminancePercentage/255f*100);
		// Set before the listener is attached, so seeding does not change isColor, mdata or code.
		mSeekBarLight.setProgress(luminancePercentage);
		percentLight.setText(initDataLight+"%");

		mSeekBarLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int mSeek = seekBar.getProgress();
				// On release the snap tests the raw progress (below 5). onProgressChanged tests
				// the percentage instead.
				if(mSeek < 5){
					mSeek = 0;
					seekBar.setProgress(mSeek);
				}
				// For example, progress 128 gives "2128" and progress 45 gives "2045", the same
				// layout disData reads.
				code = "2"+ add0(mSeek);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				int mProgress = (int) Math.floor(progress/255f*100);
				// A percentage below 5 means raw progress 0–12, since 12 gives 4% and 13 gives 5%.
				// Such progress is pulled to 0.
				if(mProgress < 5){
					mProgress = 0;
					progress = 0;
					seekBar.setProgress(progress);
				}
				percentLight.setText(mProgress+"%");
				isColor = 1;
				mdata = progress;
			}
		});

		FrameLayout frameLayout = (FrameLayout) layoutView.findViewById(R.id.infrare_framework);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params1.gravity = Gravity.CENTER;
		frameLayout.addView(colorView, params1);

		return layoutView;
	}
	
	/**
	 * Left-pads to three digits: 7 becomes "007" and 128 stays "128". The value must have at most
	 * three characters, or the substring end goes negative.
	 */
	private String add0(int color) {
		String str_m = String.valueOf(color);
		String str = "000";
		return str.substring(0, 3 - str_m.length()) + str_m;
	}

	public static void disData(String epData) {
		if(null == epData)
			return;
		// Only the three characters after the prefix are read. With a null string, another prefix
		// or a shorter string, the earlier static values stay as they were.
		if (epData .startsWith("1") && epData.length() >= 4) {//场景联动的色彩数据
			ColorPercentage = StringUtil.toInteger(epData.substring(1,4));
		}
		if (epData.startsWith("2") && epData.length() >= 4) {//亮度
			luminancePercentage = StringUtil.toInteger(epData.substring(1,4));
		}
	}

	public static String getLight() {
		// The same floor formula as the slider label, so 255 gives "100%".
		int mluminancePercentage = (int) Math.floor(luminancePercentage/255f*100);
		return mluminancePercentage+"%";
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView title = (TextView) view.findViewById(R.id.alertTitle);
		title.setText(R.string.led_color_and_lights);
		view.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No code until the slider has been released in this dialog.
				if (code == null){
					CustomToast.showToast(getActivity(), getString(R.string.no_light_can_be_selected),Toast.LENGTH_SHORT, false);
				}else{
					// With no listener the dialog still closes, and the choice is dropped.
					if (mChoosedLightListener != null)
						mChoosedLightListener.onIColorChoosed(code, isColor, mdata);
					dismiss();
				}
			}
		});
	}

	@Override
	public void onDeviceOnLineStateChange(boolean onLine) {
	}

	@Override
	public void attachTalletroDevice(TalletroDevice device) {
		mDevice = device;
	}

	private TalletroDevice mDevice;

	/**
	 * Receives the code string, the change type (1 for brightness) and the last raw progress.
	 */
	public interface OnLightChoosedListener {
		public void onIColorChoosed(String code,int colorType,int mdata);
	}
}
