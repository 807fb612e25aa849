/*
 * A music box whose epData carries play state and volume. refreshDevice keeps the play flag and
 * volume from the reports, and isOpened follows the flag, so a tap toggles between play and stop.
 * Volume changes are sent as "4" plus two digits, from the up and down methods or the settings
 * dialog.
 */
package cc.talletro.app.model.device.impls.controlable;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;

/**
 * 音乐盒: play "20" / stop "21", volume "4" + two digits (00-31), reported back the same way.
 */
@DeviceClassify(category = Category.C_OTHER, devTypes = { "E4" })
public class WL_E4_MusicBox extends AbstractSwitchDevice {

	private static final String DATA_CTRL_STATE_OPEN_20 = "20";
	private static final String DATA_CTRL_STATE_CLOSE_21 = "21";
	private static final String DATA_VOLUME_PREFIX = "4";
	private static final int VOLUME_MAX = 31;

	// Starts at 15 (31 / 2) until a volume report arrives; the dialog opens at this value.
	private int mVolume = VOLUME_MAX / 2;
	// False until "20" is reported, so the box shows as stopped at first.
	private boolean mPlaying;

	public WL_E4_MusicBox(Context context, String type) {
		super(context, type);
	}

	@Override
	public void refreshDevice() {
		super.refreshDevice();
		// Other data, such as a volume report, leaves the play flag as it was.
		if (isSameAs(DATA_CTRL_STATE_OPEN_20, epData)) {
			mPlaying = true;
		} else if (isSameAs(DATA_CTRL_STATE_CLOSE_21, epData)) {
			mPlaying = false;
		}
		// Only three-character data is read as volume: "417" gives 17, and Integer.parseInt throws
		// on non-digit text such as "4ab".
		if (!isNull(epData) && epData.startsWith(DATA_VOLUME_PREFIX) && epData.length() == 3) {
			mVolume = Integer.parseInt(epData.substring(1));
		}
	}

	public void upVolume() {
		// At the top the same value is sent again: at 31 this sends "431".
		setVolume(Math.min(mVolume + 1, VOLUME_MAX));
	}

	public void downVolume() {
		setVolume(Math.max(mVolume - 1, 0));
	}

	private void setVolume(int volume) {
		// The local volume changes at once, not on the report, and no response is expected.
		mVolume = volume;
		// %02d pads to two digits, so 5 is sent as "405".
		createControlOrSetDeviceSendData(1, DATA_VOLUME_PREFIX + String.format("%02d", volume), false);
	}

	/** Open while playing, whatever the volume reports say. */
	@Override
	public boolean isOpened() {
		return mPlaying;
	}

	@Override
	public String getOpenSendCmd() {
		return DATA_CTRL_STATE_OPEN_20;
	}

	@Override
	public String getCloseSendCmd() {
		return DATA_CTRL_STATE_CLOSE_21;
	}

	@Override
	public int getOpenSmallIcon() {
		return R.drawable.device_music_box_open;
	}

	@Override
	public int getCloseSmallIcon() {
		return R.drawable.device_music_box_close;
	}

	@Override
	public int getOpenBigPic() {
		return R.drawable.device_music_box_open_big;
	}

	@Override
	public int getCloseBigPic() {
		return R.drawable.device_music_box_close_big;
	}

	/**
	 * Settings dialog: the volume on a seek bar, sent on OK.
	 */
	public static class DeviceMusicBoxFragment extends DialogFragment {
		private static final String TAG = DeviceMusicBoxFragment.class.getSimpleName();

		private WL_E4_MusicBox mDevice;

		public static void showSettingDialog(FragmentManager fm, FragmentTransaction ft, TalletroDevice device) {
			if (fm.findFragmentByTag(TAG) != null) {
				return;
			}
			DeviceMusicBoxFragment fragment = new DeviceMusicBoxFragment();
			fragment.mDevice = (WL_E4_MusicBox) device;
			fragment.setRetainInstance(true);
			fragment.show(ft.addToBackStack(TAG), TAG);
		}

		@Override
		public void onDestroyView() {
			if (getDialog() != null && getRetainInstance()) {
				getDialog().setDismissMessage(null);
			}
			super.onDestroyView();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.device_musicbox_setting_fragment, container, false);
			final SeekBar volumeBar = (SeekBar) view.findViewById(R.id.device_musicbox_volume_seekBar);
			// The seek bar's range of 0 to 31 matches the volume range.
			volumeBar.setMax(VOLUME_MAX);
			volumeBar.setProgress(mDevice.mVolume);
			view.findViewById(R.id.device_musicbox_negative_Button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			view.findViewById(R.id.device_musicbox_positive_Button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sent on OK even when the value is unchanged.
					mDevice.setVolume(volumeBar.getProgress());
					dismiss();
				}
			});
			return view;
		}
	}
}
