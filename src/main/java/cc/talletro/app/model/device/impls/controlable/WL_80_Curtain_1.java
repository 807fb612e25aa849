/*
 * Models the type-80 curtain as a controllable device whose state is read from the endpoint data
 * string epData: the character at index 1 is a mode flag and the text from index 2 is parsed as a
 * hexadecimal position, where 0 means closed, 255 means stopped and any other value counts as
 * open. Open, stop and close commands are built by copying that mode flag in front of a
 * three-digit code. controlDevice turns plain numbers into padded position commands. The two inner
 * proxies read the same epData to pick the icon, the coloured status text and the detail view's
 * slider, blind and buttons.
 */
package cc.talletro.app.model.device.impls.controlable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.interfaces.IAdjustable;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;
import cc.talletro.app.model.device.utils.SpannableUtil;
import cc.talletro.app.model.device.view.CurtainBlind;
import cc.talletro.ihome.wan.util.StringUtil;

@DeviceClassify(category = Category.C_CONTROL, devTypes = { "80" })
public class WL_80_Curtain_1 extends ControlableDeviceImpl implements Stopable,
		IAdjustable {

	private static final String DATA_CTRL_STATE_PREFIX_0 = "0";
	private static final String DATA_CTRL_STATE_PREFIX_1 = "1";
	// Command codes are three decimal digits that follow a one-character prefix, so "255" asks the
	// device to stop and "100" and "000" move it to the two ends.
	private static final String DATA_CTRL_STATE_STOP_255 = "255";
	private static final String DATA_CTRL_STATE_OPEN_100 = "100";
	private static final String DATA_CTRL_STATE_CLOSE_000 = "000";

	// Values compared against the hexadecimal state parsed from index 2 of epData.
	private static final int DEVICE_STATE_OPEN_64 = 100;
	private static final int DEVICE_STATE_STOP_FF = 255;

	private static final int DEVICE_STATE_CLOSE_00 = 0;

	// Small state icons; a stopped curtain uses the half-drawn shade.
	private static final int SMALL_OPEN_D = R.drawable.device_shade_open;
	private static final int SMALL_STOP_D = R.drawable.device_shade_mid;
	private static final int SMALL_CLOSE_D = R.drawable.device_shade_close;

	public WL_80_Curtain_1(Context context, String gwID) {
		super(context, gwID);
	}

	@Override
	public String getOpenSendCmd() {
		// Reuses the mode flag at index 1 of epData, so data "01FF" gives "1100"; with no usable
		// data the prefix falls back to "0", giving "0100".
		return isNull(epData) || epData.length() <= 1 ? "0"
				+ DATA_CTRL_STATE_OPEN_100 : epData.substring(1, 2)
				+ DATA_CTRL_STATE_OPEN_100;
	}

	@Override
	public String getCloseSendCmd() {
		return isNull(epData) || epData.length() <= 1 ? "0"
				+ DATA_CTRL_STATE_CLOSE_000 : epData.substring(1, 2)
				+ DATA_CTRL_STATE_CLOSE_000;// 000
	}

	@Override
	public boolean isOpened() {
		// Opened is defined only as neither closed nor stopped, so every position from 1 to 254
		// counts as open, and missing data (stopped) is never open.
		return !isClosed() & !isStoped();
	}

	@Override
	public boolean isClosed() {
		boolean close = false;
		if (!isNull(epData)) {
			int state = -1;
			if (epData.length() >= 2) {
				// For data "0100" the text "00" parses to 0 and the curtain is closed; "01FF"
				// parses to 255.
				state = StringUtil.toInteger(epData.substring(2), 16);
			}
			if (state == DEVICE_STATE_CLOSE_00) {
				close = true;
			}
		}
		return close;
	}

	@Override
	public boolean isStoped() {
		// without data the device counts as stopped
		boolean stop = true;
		if (!isNull(epData)) {
			int state = -1;
			if (epData.length() >= 2) {
				state = StringUtil.toInteger(epData.substring(2), 16);
			}
			// Any parsed value other than 255 clears the stop flag, including the -1 kept when
			// epData is shorter than two characters.
			if (DEVICE_STATE_STOP_FF != state) {
				stop = false;
			}
		}
		return stop;
	}

	@Override
	public String getStopSendCmd() {
		return isNull(epData) || epData.length() <= 1 ? "0"
				+ DATA_CTRL_STATE_STOP_255 : epData.substring(1, 2)
				+ DATA_CTRL_STATE_STOP_255;
	}

	@Override
	public String getStopProtocol() {
		// The stop protocol is the same string as the stop command, so both change together.
		return getStopSendCmd();
	}

	@Override
	public int getCurrentPercent(String status) {
		// A null status means the current epData is read, with its position in hexadecimal from
		// index 2. A given status is read as decimal instead.
		boolean query = isNull(status);
		String eqData = query ? epData : status;
		int result;
		if (isNull(eqData))
			return 0;
		if (!query && isStoped())
			;
		if (eqData.length() <= 1)
			result = 0;
		else {
			// A status such as "1045" has its leading flag dropped, leaving "045", which parses to
			// 45. Shorter statuses are parsed whole.
			if (!query && eqData.length() >= 4)
				eqData = eqData.substring(1, 4);
			String range = eqData.substring((query ? 2 : 0));
			result = StringUtil.toInteger(range, (query ? 16 : 10));
		}
		return result;

	}

	@Override
	public int getMaxLimit() {
		// The limits come from the command codes, giving 100 and 0.
		return StringUtil.toInteger(DATA_CTRL_STATE_OPEN_100);
	}

	@Override
	public int getMinLimit() {
		return StringUtil.toInteger(DATA_CTRL_STATE_CLOSE_000);
	}

	@Override
	public String controlDevice(String controlData) {
		// Anything that is not one of the three fixed commands is taken as a position. With
		// adjustable data "45" becomes "1045"; otherwise it becomes "0045".
		if (!isNull(controlData)
				&& !(isSameAs(getOpenSendCmd(), controlData)
						|| isSameAs(getStopSendCmd(), controlData) || isSameAs(
							getCloseSendCmd(), controlData))) {
			String force = canAdjustPercent() ? "1" : "0";
			int position = StringUtil.toInteger(controlData);
			controlData = force + String.format("%03d", position);
		}
		return super.controlDevice(controlData);
	}

	public boolean canAdjustPercent() {
		// Adjustment needs data that begins with "01"; the detail view shows its slider only in
		// that case.
		return !isNull(epData) && epData.startsWith("01");
	}

	@Override
	protected IProperties createPropertiesProxy() {
		return new PropertiesProxy();
	}

	private class PropertiesProxy extends AbstractDevice.SimplePropeties {

		@Override
		public Drawable getStateSmallIcon() {
			// Stopped takes precedence over opened. Every remaining case shows the closed icon.
			return isStoped()
					? getDrawable(SMALL_STOP_D)
					: isOpened()
					? getDrawable(SMALL_OPEN_D)
							: isClosed() ? getDrawable(SMALL_CLOSE_D)
									: getDrawable(SMALL_CLOSE_D);
		}

		@Override
		public CharSequence parseDataWithProtocol(boolean isControl) {
			String state = "";
			int stateColorId = R.color.orange;
			if (isStoped()) {
				state = getString(R.string.device_state_stop);
				stateColorId = R.color.orange;
			} else if (isOpened()) {
				int f = -1;
				if (epData.length() >= 2) {
					f = StringUtil.toInteger(epData.substring(2), 16);
				}
				// Only a position of exactly 100 is shown as a percentage ("100 %"). Other open
				// positions show the generic open text.
				if (DEVICE_STATE_OPEN_64 == f) {
					state = f + " %";
				} else {
					state = getString(R.string.device_state_open);
				}
				stateColorId = R.color.green;
			} else if (isClosed()) {
				state = getString(R.string.device_state_close);
				stateColorId = R.color.orange;
			}
			return SpannableUtil.makeSpannable(state, new ForegroundColorSpan(
					getColor(stateColorId)));
		};

	}

	@Override
	protected IViewResource createViewResourceProxy() {
		return new ViewResourceProxy();
	}

	private class ViewResourceProxy extends AbstractDevice.SimpleViewResource implements
			View.OnClickListener {

		private View mControlLayout;
		private View mOpenView;
		private View mStopView;
		private View mCloseView;
		private TextView mPercentView;
		private CurtainBlind mCurtainBlind;
		private SeekBar mSeekBar;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The detail view comes from the shared blind layout. onViewCreated must then find
			// every widget before initViewStatus uses them.
			return inflater.inflate(R.layout.device_blind, container, false);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			mControlLayout = view.findViewById(R.id.control_linearLayout);
			mSeekBar = (SeekBar) view.findViewById(R.id.control_seekBar);
			mCurtainBlind = (CurtainBlind) view
					.findViewById(R.id.dev_state_blind_0);
			// The blind drawing only mirrors the state; the user cannot drag it.
			mCurtainBlind.setBlindCanScroll(false);
			mPercentView = (TextView) view
					.findViewById(R.id.dev_state_textview_0);
			mOpenView = view.findViewById(R.id.dev_state_button_0);
			mStopView = view.findViewById(R.id.dev_state_button_1);
			mCloseView = view.findViewById(R.id.dev_state_button_2);

			mOpenView.setOnClickListener(this);
			mStopView.setOnClickListener(this);
			mCloseView.setOnClickListener(this);

			mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					int progress = seekBar.getProgress();
					// snap near the ends to fully open or closed
					if (progress > 95)
						progress = 100;
					else if (progress < 5)
						progress = 0;
					// A command is sent only when the drag ends. Intermediate values only update
					// the preview.
					createControlOrSetDeviceSendData(1,
							String.valueOf(progress), true);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Programmatic setProgress calls from initViewStatus are ignored, so the label
					// set there is not overwritten.
					if (fromUser) {
						mPercentView.setText(String.format("%s%%",
								String.valueOf(progress)));
						mCurtainBlind.setCurrentPercent(progress);
					}
				}
			});

		}

		@Override
		public void initViewStatus() {
			super.initViewStatus();
			int percent = 0;

			if (!isNull(epData) && epData.length() >= 2) {
				// Reads the same hexadecimal position as isClosed, so "0132" gives 50.
				percent = StringUtil.toInteger(
						substring(epData, 2), 16);

			}
			mCurtainBlind.setCurrentPercent(percent);

			mSeekBar.setProgress(percent);

			// A parsed 255 means stopped, so the label shows the stop text and the blind is drawn
			// half open instead of at that value.
			if (percent == StringUtil.toInteger(DATA_CTRL_STATE_STOP_255).intValue()) {
				mPercentView.setText(getResources().getString(
						R.string.device_state_stop));
				mCurtainBlind.setCurrentPercent(50.0F);
			} else {
				mPercentView.setText(percent + "%");
			}

			if (canAdjustPercent())
				mControlLayout.setVisibility(View.VISIBLE);
			else
				mControlLayout.setVisibility(View.GONE);
		}

		@Override
		public void onClick(View v) {
			String data = null;
			// Each button sends its command with the current mode flag copied from epData.
			if (v == mOpenView) {
				data = getOpenSendCmd();
			} else if (v == mStopView) {
				data = getStopSendCmd();
			} else if (v == mCloseView) {
				data = getCloseSendCmd();
			}
			createControlOrSetDeviceSendData(1, data, true);

		}

	}
}
