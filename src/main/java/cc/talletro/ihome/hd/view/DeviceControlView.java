/*
 * Extends the device thumbnail cell with either a row of three command buttons or a sensor reading
 * line, chosen by the bound device's capabilities. attachAdapter first lets the base class attach
 * the device and paint icon and name, then createMenuViewWithType fills the buttons. Each button
 * carries its command in its view tag. One shared click listener sends that tag for the current
 * device when it is online and shows the offline toast otherwise.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.alarmable.Defenseable;
import cc.talletro.app.model.device.impls.configureable.Configureable;
import cc.talletro.app.model.device.impls.controlable.Controlable;
import cc.talletro.app.model.device.impls.controlable.Stopable;
import cc.talletro.app.model.device.impls.sensorable.SensorableDeviceImpl;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.AdapterWrapper;
import cc.talletro.ihome.hd.moduls.DeviceManager;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomToast;

public class DeviceControlView extends DeviceThumbnailView {

	private LinearLayout mNotSensorDeviceLayout;
	private TextView mSensorDeviceInfo;

	private ImageView mLeftMenu;
	private ImageView mMidMenu;
	private ImageView mRightMenu;

	public DeviceControlView(Context context) {
		super(context);
	}

	public DeviceControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeviceControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mNotSensorDeviceLayout = (LinearLayout) findViewById(R.id.device_not_sensor_info);
		mLeftMenu = (ImageView) findViewById(R.id.device_btn_left);
		mMidMenu = (ImageView) findViewById(R.id.device_btn_mid);
		mRightMenu = (ImageView) findViewById(R.id.device_btn_right);
		mSensorDeviceInfo = (TextView) findViewById(R.id.device_sensor_info);

		// All three buttons share one listener, which tells them apart only by the tags
		// createMenuViewWithType sets.
		mLeftMenu.setOnClickListener(mOnClickListener);
		mMidMenu.setOnClickListener(mOnClickListener);
		mRightMenu.setOnClickListener(mOnClickListener);
	}

	@Override
	public void attachAdapter(TalletroDevice device, AdapterWrapper adapter) {
		super.attachAdapter(device, adapter);
		createMenuViewWithType();
	}

	/**
	 * Branches are tested in order: control or defense buttons, then a configurable device whose
	 * configure type is 0, then sensor text, else a cleared button row. A device that is both
	 * defense- and control-capable gets the setup/unsetup pair.
	 */
	public void createMenuViewWithType() {
		TalletroDevice device = mTalletroDevice;
		Resources res = getResources();
		boolean isControlable = DeviceUtil.isDeviceControlable(device);
		boolean isDefenseable = DeviceUtil.isDeviceDefenseable(device);
		boolean isStopable = DeviceUtil.isDeviceStopable(device);
		boolean isConfigureable = DeviceUtil.isDeviceConfigable(device);

		boolean isSensorable = DeviceUtil.isDeviceSensorable(device);
		boolean isColorLight = StringUtil.equals(device.getDeviceType(), "90");

		boolean isPanelSpeaker = StringUtil
				.equals(device.getDeviceType(), "29");// 控制麦
		boolean isDoorLock70 = StringUtil
				.equals(device.getDeviceType(), "70");// 4键门锁
		boolean isDoorLock69 = StringUtil
				.equals(device.getDeviceType(), "69");// 门锁
		boolean isDoorLock68 = StringUtil
				.equals(device.getDeviceType(), "68");// 门锁
		boolean isDoorLock67 = StringUtil
				.equals(device.getDeviceType(), "67");// 门锁

		if (isControlable || isDefenseable) {
			mNotSensorDeviceLayout.setVisibility(View.VISIBLE);
			mSensorDeviceInfo.setVisibility(View.INVISIBLE);
			if (isDefenseable) { // 此处获取设备的设防状态
				Defenseable defense = (Defenseable) device;
				// Type "A6" hides the setup and unsetup buttons but keeps the layout visible. The
				// tags on the left and right buttons are not cleared here.
				if (StringUtil.equals(device.getDeviceType(), "A6")) {
					mLeftMenu.setVisibility(View.INVISIBLE);
					mRightMenu.setVisibility(View.INVISIBLE);
				} else {
					mLeftMenu.setVisibility(View.VISIBLE);
					mRightMenu.setVisibility(View.VISIBLE);
					mLeftMenu.setImageDrawable(res
							.getDrawable(R.drawable.device_ctrl_setup_selector));
					mRightMenu.setImageDrawable(getResources().getDrawable(
							R.drawable.device_ctrl_unsetup_selector));
					mLeftMenu.setTag(defense.getDefenseSetupCmd());
					mRightMenu.setTag(defense.getDefenseUnSetupCmd());
					// The selected flags mirror the device's current defense state so the selector
					// drawables highlight the active command.
					mLeftMenu.setSelected(defense.isDefenseSetup());
					mRightMenu.setSelected(defense.isDefenseUnSetup());
				}

			} else {
				// The listed type codes keep the button layout but hide the open and close
				// buttons; their tags are left as they were.
				if (isColorLight || isPanelSpeaker || isDoorLock70
						|| isDoorLock69 || isDoorLock68 || isDoorLock67) {
					mLeftMenu.setVisibility(View.INVISIBLE);
					mRightMenu.setVisibility(View.INVISIBLE);
				} else {
					// Reaching this cast means the device is controllable, since it is not
					// defenseable and the outer condition required one of the two.
					Controlable control = (Controlable) device;
					mLeftMenu.setVisibility(View.VISIBLE);
					mRightMenu.setVisibility(View.VISIBLE);
					mLeftMenu.setImageDrawable(res
							.getDrawable(R.drawable.device_ctrl_open_selector));
					mRightMenu.setImageDrawable(res
							.getDrawable(R.drawable.device_ctrl_close_selector));
					mLeftMenu.setTag(control.getOpenSendCmd());
					mRightMenu.setTag(control.getCloseSendCmd());
					mLeftMenu.setSelected(control.isOpened());
					mRightMenu.setSelected(control.isClosed());
				}

			}
			// The stop button is set independently of the branch above: shown with its command
			// only for stoppable devices, otherwise emptied and hidden.
			if (isStopable) { // 此处获取设备的停止状态
				Stopable stop = (Stopable) device;
				mMidMenu.setImageDrawable(res
						.getDrawable(R.drawable.device_ctrl_stop_selector));
				mMidMenu.setTag(stop.getStopSendCmd());
				mMidMenu.setVisibility(View.VISIBLE);
				mMidMenu.setSelected(stop.isStoped());
			} else {
				mMidMenu.setImageDrawable(null);
				mMidMenu.setTag(null);
				mMidMenu.setVisibility(View.INVISIBLE);
				mMidMenu.setSelected(false);
			}

		} else if (isConfigureable
				&& ((Configureable) device).getConfigureType() == 0) {
			// Configure type 0 hides both the button row and the sensor text, leaving only icon
			// and name.
			mNotSensorDeviceLayout.setVisibility(View.INVISIBLE);
			mSensorDeviceInfo.setVisibility(View.INVISIBLE);
		}

		else if (isSensorable) { // 此处获取传感器的状态
			mNotSensorDeviceLayout.setVisibility(View.INVISIBLE);
			mSensorDeviceInfo.setVisibility(View.VISIBLE);
			// The cast relies on isSensorable; parseSensorData(true) is shown as returned.
			mSensorDeviceInfo
					.setText(((SensorableDeviceImpl) device)
							.parseSensorData(true));
		} else {
			// Here the layout stays visible, but the buttons are cleared. The left and right
			// buttons keep their earlier visibility, and only their drawables are removed.
			resetMenu2Default(mLeftMenu, mMidMenu, mRightMenu);
		}
	}

	/**
	 * Clears image, tag and selected state on all three buttons and hides the middle one.
	 */
	private void resetMenu2Default(ImageView left, ImageView mid, ImageView right) {
		mNotSensorDeviceLayout.setVisibility(View.VISIBLE);
		mSensorDeviceInfo.setVisibility(View.INVISIBLE);
		mid.setVisibility(View.INVISIBLE);
		left.setImageDrawable(null);
		mid.setImageDrawable(null);
		right.setImageDrawable(null);
		left.setTag(null);
		mid.setTag(null);
		right.setTag(null);
		left.setSelected(false);
		mid.setSelected(false);
		right.setSelected(false);
	}

	private final OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			TalletroDevice device = mTalletroDevice;
			// Endpoint and endpoint type are passed as null; the command text comes from the tag
			// of whichever button was clicked.
			if (device.isDeviceOnLine()) {
				String ep = null;
				String epType = null;
				String cmdType = String.valueOf(v.getTag());

				DeviceManager.controlDevice(getContext(), device, ep, epType,
						cmdType);

			} else {
				CustomToast.showToast(
						getContext(),
						getResources().getString(R.string.device_offline), Toast.LENGTH_SHORT,
						false);
			}
		}
	};
}
