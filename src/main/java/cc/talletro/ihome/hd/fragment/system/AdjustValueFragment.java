/*
 * Shows a non-cancelable dialog with a seek bar for editing a percentage held either in a
 * ShakeEntity's epData or in a MifareSectorInfo's begin data. The static entry point stores the
 * target object and sets the flag for its type. createView seeds the bar and its label from that
 * object. The OK handler writes the bar position back as a string and posts an event on the
 * default EventBus only when the value changed. The passed object is edited in place, so the
 * caller sees the new value through its own reference.
 */
package cc.talletro.ihome.hd.fragment.system;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.entity.ShakeEntity;
import cc.talletro.ihome.hd.event.NFCEvent;
import cc.talletro.ihome.hd.event.ShakeEvent;
import cc.talletro.ihome.hd.nfc.MifareSectorInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomDialog;

import de.greenrobot.event.EventBus;

public class AdjustValueFragment extends DialogFragment {

	private static final String TAG = AdjustValueFragment.class.getSimpleName();
	private TextView mTextView;
	private SeekBar mSeekBar;

	private ShakeEntity mShakeEntity;
	private MifareSectorInfo mMifareSectorInfo;

	/**
	 * Both flags stay false when the passed object is neither type; the dialog then opens with the
	 * seek bar at its layout default, and OK writes nothing.
	 */
	private boolean isShake;
	private boolean isNFC;

	public static void showAdjustValueDialog(FragmentManager fm, FragmentTransaction ft, Object object) {
		// A fragment already under this tag whose dialog is visible blocks a second one; a
		// leftover whose dialog is hidden is removed in the same transaction that shows the new
		// dialog.
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		if (df != null) {
			if (df.getDialog().isShowing()) {
				return;
			} else {
				ft.remove(df);
			}
		}

		AdjustValueFragment fragment = new AdjustValueFragment();

		if (object instanceof ShakeEntity) {
			fragment.isShake = true;
			fragment.mShakeEntity = (ShakeEntity) object;
		}

		if (object instanceof MifareSectorInfo) {
			fragment.isNFC = true;
			fragment.mMifareSectorInfo = (MifareSectorInfo) object;
		}

		// Back presses and outside taps cannot close it, so the user must choose OK or Cancel.
		fragment.setCancelable(false);
		fragment.show(ft.addToBackStack(TAG), TAG);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setContentView(createView());
		builder.setTitle(R.string.hint_choose_process);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int progress = mSeekBar.getProgress();
				if (isShake) {
					// Comparing against the stored value keeps an unchanged position from posting
					// an event; for example, stored "40" with the bar at 40 does nothing, while
					// the bar at 55 stores "55" and posts.
					if (StringUtil.toInteger(mShakeEntity.epData) != progress) {
						mShakeEntity.epData = progress + "";
						EventBus.getDefault().post(new ShakeEvent("2", null, null, false));
					}
				}
				if (isNFC) {
					if (StringUtil.toInteger(mMifareSectorInfo.getBeginData()) != progress) {
						mMifareSectorInfo.setBeginData(progress + "");
						EventBus.getDefault().post(new NFCEvent(StringUtil.toInteger("2"), false, null, null));
					}
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create(true, false);
	}

	public View createView() {
		View view =LayoutInflater.from(getActivity()).inflate(R.layout.item_adjust_value, null);
		mTextView = (TextView) view.findViewById(R.id.value_prompt);
		mSeekBar = (SeekBar) view.findViewById(R.id.adjust_value);
		if (isShake) {
			// The label is set here because the change listener is attached only after these
			// setProgress calls, so it would not fire for the starting value.
			int m = StringUtil.toInteger(mShakeEntity.epData);
			mSeekBar.setProgress(m);
			mTextView.setText(m+"%");
		}
		if (isNFC) {
			int m = StringUtil.toInteger(mMifareSectorInfo.getBeginData());
			mSeekBar.setProgress(m);
			mTextView.setText(m+"%");
		}
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Keeps the percent label in step with the bar while it is dragged.
				mTextView.setText(progress+"%");
			}
		});
		
		return view;
	}

}
