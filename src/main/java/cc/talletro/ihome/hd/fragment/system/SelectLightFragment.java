/*
 * Shows a non-cancelable dialog with a brightness slider and a color-temperature slider, and hands
 * the chosen setting to a listener. ShowSelectLightDialog parses the caller's data string through
 * disData into static fields, resets the static result state and shows a new instance.
 * onCreateView seeds both sliders and tints the color button through changeLightColor. Releasing
 * either slider overwrites the shared code, so confirm sends whichever slider was released last.
 * The change type and raw value sent with it come from the slider whose progress changed last.
 */
package cc.talletro.ihome.hd.fragment.system;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.interfaces.AttchTalletroDevice;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomToast;

public class SelectLightFragment extends DialogFragment implements AttchTalletroDevice {

	private static final String TAG = SelectLightFragment.class.getSimpleName();

	private Context context;

	private OnColorLightChoosedListener mChoosedLightListener;

	private Button percentColor;
	private TextView percentLight;
	private SeekBar mSeekBarColor;
	private SeekBar mSeekBarLight;

	/**
	 * Static raw values from disData that seed the next dialog. Color is divided by 510 and
	 * brightness by 255 when shown as percentages.
	 */
	public static int ColorPercentage = 0;
	public static int luminancePercentage = 0;
	/**
	 * 1 after the brightness slider changes, 2 after the color slider changes. It reaches the
	 * listener as colorType.
	 */
	private int isColor = 0 ;
	private static String code = null;
	/**
	 * Last raw progress from either slider, static and reset on each show.
	 */
	private static int mdata = 0;

	public static void ShowSelectLightDialog(FragmentManager fm, FragmentTransaction ft, TalletroDevice device,
			OnColorLightChoosedListener l ,String epData) {
		// A dialog that is still showing blocks a new one. A leftover one is removed in the same
		// transaction.
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		if (df != null) {
			if (df.getDialog().isShowing())
				return;
			ft.remove(df);
		}
		// Parsing precedes creation so onCreateView sees the new values. Resetting code requires a
		// slider release before confirm works.
		disData(epData);
		code = null;
		mdata = 0;
		SelectLightFragment selectLightFragment = new SelectLightFragment();
		selectLightFragment.mChoosedLightListener = l;
		selectLightFragment.attachTalletroDevice(device);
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


		percentLight = (TextView) colorView.findViewById(R.id.dev_state_textview_0);
		mSeekBarLight = (SeekBar) colorView.findViewById(R.id.dev_state_seekbar_0);

		// The background is cast to GradientDrawable in changeLightColor, so this button's
		// background must be one.
		percentColor = (Button) colorView.findViewById(R.id.scene_link_adjust_color);
		mSeekBarColor = (SeekBar) colorView.findViewById(R.id.dev_state_seekbar_1);
	 
		
		int initDataLight = (int)Math.floor(luminancePercentage/255f*100);
		// For example, a stored color of 255 gives floor(50.0) = 50%, which changeLightColor maps
		// to the neutral white bucket.
		int initDataColor = (int)Math.floor(ColorPercentage/510f*100);
		// Progress is set before the listeners are attached, so seeding leaves code, isColor and
		// mdata untouched.
		mSeekBarLight.setProgress(luminancePercentage);
		mSeekBarColor.setProgress(ColorPercentage);
		percentLight.setText(initDataLight+"%");
		changeLightColor(initDataColor);
		percentColor.setText(initDataColor+"%");
	

		mSeekBarLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int mSeek = seekBar.getProgress();
				// The release snap tests raw progress below 5, while onProgressChanged tests the
				// percentage.
				if(mSeek < 5){
					mSeek = 0;
					seekBar.setProgress(mSeek);
				}
				// A brightness code such as "2128" for progress 128.
				code = "2"+ add0(mSeek);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				int mProgress = (int) Math.floor(progress/255f*100);
				// Progress 0–12 gives under 5% and is pulled to 0.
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
		mSeekBarColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				 // No snap applies to color: progress 400 gives "1400", which disData reads back
				 // as 400.
				 code =  "1"+ add0(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// For example, progress 400 gives floor(78.43) = 78%, shown on the button and
				// tinted with the warm yellow 1 color.
				int initLightColor = (int)Math.floor(progress/510f*100);
				percentColor.setText(initLightColor+"%");
				changeLightColor(initLightColor);
				isColor = 2 ;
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

	//添前面的0
	private String add0(int color) {
		// The value must have at most three characters. For example, 45 becomes "045".
		String str_m = String.valueOf(color);
		String str = "000";
		return str.substring(0, 3 - str_m.length()) + str_m;
	}

	public static void disData(String epData) {
		if(null == epData)
			return;
		// Each prefix updates only its own field. A null string, a short string or an unknown
		// prefix leaves both values unchanged.
		if (epData .startsWith("1") && epData.length() >= 4) {//场景联动的色彩数据
			ColorPercentage = StringUtil.toInteger(epData.substring(1,4));
		}
		if (epData.startsWith("2") && epData.length() >= 4) {//亮度
			luminancePercentage = StringUtil.toInteger(epData.substring(1,4));
		}
	}

	public static String getLight() {
		int mluminancePercentage = (int) Math.floor(luminancePercentage/255f*100);
		return mluminancePercentage+"%";
	}

	public static int getColor() {
		// Color as a whole percentage of 510, the scale the slider label uses.
		return (int) Math.floor(ColorPercentage/510f*100);
	}

	private void changeLightColor(int seekLight) {
		GradientDrawable  bgShape =  (GradientDrawable)percentColor.getBackground();
		// Six buckets by percentage: 0–15, 16–30, 31–50, 51–70, 71–85 and 86–100. A value outside
		// 0–100 leaves the tint unchanged.
		if (seekLight >= 0 && seekLight <= 15 ) {
			bgShape.setColor(getResources().getColor(R.color.coldwhite1));
		} else if (seekLight > 15 && seekLight <= 30 ) {
			bgShape.setColor(getResources().getColor(R.color.coldwhite2));
		} else if (seekLight > 30 && seekLight <= 50 ) {
			bgShape.setColor(getResources().getColor(R.color.neutralwhite1));
		} else if (seekLight > 50 && seekLight <= 70) {
			bgShape.setColor(getResources().getColor(R.color.neutralyellow));
		} else if (seekLight > 70 && seekLight <= 85) {
			bgShape.setColor(getResources().getColor(R.color.warmyellow1));
		} else if (seekLight > 85 && seekLight <= 100 ) {
			bgShape.setColor(getResources().getColor(R.color.warmyellow2));
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView title = (TextView) view.findViewById(R.id.alertTitle);
		title.setText(R.string.led_color_and_light);
		view.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No code until a slider has been released in this dialog.
				if (code == null){
					CustomToast.showToast(getActivity(), getString(R.string.no_color_can_be_selected),Toast.LENGTH_SHORT, false);
				}else{
					// A null listener still lets the dialog close, and the choice goes unreported.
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

	public interface OnColorLightChoosedListener {
		/**
		 * Receives the code string, the type (1 brightness, 2 color) and the last raw progress.
		 */
		public void onIColorChoosed(String code,int colorType,int mdata);
	}
}
