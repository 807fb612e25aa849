/*
 * Air-conditioner page of the infrared pager. Each button steps an index into one of the ACCommand
 * tables, updates the mode, fan or set-temperature display, and passes a string built from the
 * first loaded air-conditioner record plus the command to the parent's send-or-choose path. A
 * background task looks for a temperature sensor in the same room to show the current temperature.
 * DeviceAllIREvent messages with action "2" are decoded back into a command, so the display
 * follows the state the device reports.
 */
package cc.talletro.ihome.hd.fragment.device.ir;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.sensorable.WL_17_Temhum;
import cc.talletro.app.model.device.interfaces.CreateDeviceInterface;
import cc.talletro.app.model.device.interfaces.IMultiEpDevice;
import cc.talletro.app.model.device.uirc.ACCommand;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.app.model.device.view.AnimationUtil;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.entity.IRTypeEntity;
import cc.talletro.ihome.hd.event.DeviceAllIREvent;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomToast;

import java.util.Iterator;
import java.util.List;

/**
 * 全局红外设备 -> 空调控制
 */
public class IRAirControlFragment extends AbstractAllIRFragment {
	private View mModeControlView, mFanSetView, mPowerSetView, mPlusTempView, mSubTempView;
	private TextView mCurrentTempView;
	private TextView mSetTempView;
	private ImageView mModeShowView, mFanSpeedView;

	/**
	 * mAllIRType = true limits the loader to air-conditioner records, and editMode becomes
	 * choose-code mode.
	 */
	public static IRAirControlFragment newInstance(TalletroDevice device, boolean editMode) {
		IRAirControlFragment fragment = new IRAirControlFragment();
		fragment.attachTalletroDevice(device);
		fragment.mChooseCodeMode = editMode;
		fragment.mAllIRType = true;
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setContentView(R.layout.common_ir_frame_air);
		// Content stays hidden until onLoadIRInfoFinished shows it.
		setContentShown(false);
		mModeControlView = view.findViewById(R.id.imageView_mode_set);
		mModeControlView.setOnClickListener(mClickListener);
		mFanSetView = view.findViewById(R.id.imageView_fan_set);
		mFanSetView.setOnClickListener(mClickListener);
		mPowerSetView = view.findViewById(R.id.imageView_power);
		mPowerSetView.setOnClickListener(mClickListener);
		mPlusTempView = view.findViewById(R.id.imageView_temp_plus);
		mPlusTempView.setOnClickListener(mClickListener);
		mSubTempView = view.findViewById(R.id.imageView_temp_sub);
		mSubTempView.setOnClickListener(mClickListener);
		mCurrentTempView = (TextView) view.findViewById(R.id.textView_current_temp);
		mSetTempView = (TextView) view.findViewById(R.id.textView_set_temp);
		mModeShowView = (ImageView) view.findViewById(R.id.imageView_current_mode);
		mModeShowView.setImageDrawable(getResources().getDrawable(R.drawable.common_mode_auto));  //初始化把模式图标写成自动
		mFanSpeedView = (ImageView) view.findViewById(R.id.imageView_fan_speed);

	}

	@Override
	protected void updateChoosedViewState() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs the room search off the main thread and writes the result into the
		// current-temperature view.
		new CheckSameRoomIDDeviceTask(mCurrentTempView, getTalletroDevice().getDeviceRoomID()).execute();
	}

	@Override
	protected String getAllIrType() {
		return IRTypeEntity.TYPE_AIR_CONDITION;
	}

	@Override
	protected void onLoadIRInfoFinished() {
		// Animates the reveal only while the page is resumed, and switches instantly otherwise.
		if (isResumed()) {
			setContentShown(true);
		} else {
			setContentShownNoAnimation(true);
		}
	}

	/**
	 * Each index starts at -1. For mode, fan and power the index is checked and used before it is
	 * incremented. For temperature it is moved first and then checked.
	 */
	private int mCurrentModeIndex = -1;
	private int mCurrentFanIndex = -1;
	private int mCurrentPowerIndex = -1;
	private int mCurrentTempIndex = -1;

	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The offline check comes first, so nothing is looked up or sent for an offline
			// device.
			if (!getTalletroDevice().isDeviceOnLine()) {
				CustomToast.showToast(getActivity(), getString(R.string.device_offline), Toast.LENGTH_SHORT, false);
				return;
			}
			List<DeviceIRInfo> deviceIRs = getDeviceIRInfos();
			if (deviceIRs == null || deviceIRs.isEmpty()) { // 根据对应的设备类型，加载对应的红外配置，如果
															// 为空，就提示没有配置红外码
				CustomToast.showToast(
						getActivity(),
						getString(R.string.ir_no_conf_prefix,
								getString(R.string.ir_type_air_condition)),
						Toast.LENGTH_SHORT, false);
				return;
			}
			ACCommand command = null;
			if (v == mModeControlView) {
				// Cycles through the mode table. An out-of-range index wraps to 0, and the
				// incremented value is what the next press sends.
				boolean overRange =  ACCommand.Mode.checkOverRange(mCurrentModeIndex);
				if(overRange)mCurrentModeIndex = 0; // reset index
				command =  ACCommand.Mode.getCommand(mCurrentModeIndex);
				updateMode(command);
				mCurrentModeIndex++;
			} else if (v == mFanSetView) {
				boolean overRange =  ACCommand.FanSpeed.checkOverRange(mCurrentFanIndex);
				if(overRange)mCurrentFanIndex = 0; // reset index
				command =  ACCommand.FanSpeed.getCommand(mCurrentFanIndex);
				updateFanSet(command);
				mCurrentFanIndex ++;
			} else if (v == mPowerSetView) {
				boolean overRange = ACCommand.Power.checkOverRange(mCurrentPowerIndex);
				if(overRange)mCurrentPowerIndex = 0; // reset index
				command =  ACCommand.Power.getCommand(mCurrentPowerIndex);
				updatePower(command);
				mCurrentPowerIndex ++;
			} else if (v == mPlusTempView) {
				// Plus and minus share one index. Stepping past either end snaps back to index 0
				// instead of stopping at the end.
				mCurrentTempIndex ++;
				boolean overRange = ACCommand.Temp.checkOverRange(mCurrentTempIndex);
				if(overRange)mCurrentTempIndex = 0;
				command =  ACCommand.Temp.getCommand(mCurrentTempIndex);
				updateTemp(command);
			} else if (v == mSubTempView) {
				mCurrentTempIndex --;
				boolean overRange = ACCommand.Temp.checkOverRange(mCurrentTempIndex);
				if(overRange)mCurrentTempIndex = 0;
				command =  ACCommand.Temp.getCommand(mCurrentTempIndex);
				updateTemp(command);
			}
			if( command != null){
				// Only the first loaded record's code is used, even when the loader returns
				// several.
				DeviceIRInfo info = deviceIRs.get(0);
				String code = info.getCode();
				// Layout: "2", then the infrared type, the record's code and the command digits.
				String sendData = "2" + getAllIrType() + code + command.getCmd();
				sendControlOrStudyInfo(v, sendData);
			}
		}
	};
	
	private void updateMode(ACCommand command) {
		String cmd = command.getCmd();
		// At least two characters are needed, because the first one is dropped below.
		if (cmd == null || cmd.length() < 2) {
			return;
		}
		// Example: cmd "101" gives mode "01" and the cool icon.
		String mode = cmd.substring(1);//data 的bit[0] 不需要
		// Any mode string not listed below keeps the auto icon.
		Drawable modeDrawable = getResources().getDrawable(R.drawable.common_mode_auto);
		if ("00".equals(mode)) {
			modeDrawable = getResources().getDrawable(R.drawable.common_mode_auto);
		} else if ("01".equals(mode)) {
			modeDrawable = getResources().getDrawable(R.drawable.common_mode_cool);
		} else if ("02".equals(mode)) {
			modeDrawable = getResources().getDrawable(R.drawable.common_mode_deh);
		} else if ("03".equals(mode)) {
			modeDrawable = getResources().getDrawable(R.drawable.common_mode_air_supply);
		} else if ("04".equals(mode)) {
			modeDrawable = getResources().getDrawable(R.drawable.common_mode_hot);
		}
		mModeShowView.setImageDrawable(modeDrawable);
		
	}
	
	private void updateFanSet(ACCommand command) {
		String cmd = command.getCmd();
		if (cmd == null || cmd.length() < 2) {
			return;
		}
		String speed = cmd.substring(1);
		int speedIcon = R.drawable.common_mode_fan_speed;
		if("00".equals(speed)){
			speedIcon = R.drawable.common_mode_auto;
		}
		mFanSpeedView.setImageResource(speedIcon);
		// Speed "02" gives an argument of 1600; speed "00" gives 0.
		Animation animation = AnimationUtil.getRotateAnimation(StringUtil.toInteger(speed)*800);  // 数值越大，旋转越慢
		mFanSpeedView.setAnimation(animation);
	}

	/**
	 * Power commands change nothing on screen.
	 */
	private void updatePower(ACCommand command) {
	}

	private void updateTemp(ACCommand command) {
		// The set-temperature text comes from the command's description, not its digits.
		mSetTempView.setText(command.getCmdDescription());
	}
	

	private static class CheckSameRoomIDDeviceTask extends AsyncTask<Void, Void, String> {
		private final TextView mTextView;
		private final String mTargetRoomID;

		public CheckSameRoomIDDeviceTask(TextView textView, String targetRoomID) {
			this.mTextView = textView;
			this.mTargetRoomID = targetRoomID;
		}

		@Override
		protected String doInBackground(Void... params) {
			// The device cache is read on the background thread.
			DeviceCache cache = DeviceCache.getInstance(mTextView.getContext());
			Iterator<TalletroDevice> iterator = cache.getAllDevice().iterator();
			return findTempDevice(iterator, mTargetRoomID);
		}

		@Override
		protected void onPostExecute(String tempValue) {
			super.onPostExecute(tempValue);
			// Shows nothing when no sensor was found, otherwise the value followed by °C.
			mTextView.setText(StringUtil.isNullOrEmpty(tempValue) ? "" : tempValue + "°C");
		}
	}

	/**
	 * Searches recursively for a temperature in the target room and stops at the first type "17"
	 * sensor found. Type "42" compound devices have their children searched with the same room
	 * rule, and a non-empty result from them also stops the search.
	 */
	private static String findTempDevice(Iterator<TalletroDevice> iterator, String targetRoomID) {
		String data = null;
		while (iterator.hasNext()) {
			TalletroDevice talletroDevice = iterator.next();
			if (DeviceUtil.isDeviceSensorable(talletroDevice)
					&& StringUtil.equals(talletroDevice.getDeviceRoomID(), targetRoomID)) {
				if ("17".equals(talletroDevice.getDeviceType())) {
					WL_17_Temhum temp = (WL_17_Temhum) talletroDevice;
					data = temp.getTempValue();
					break;
				} else if ("42".equals(talletroDevice.getDeviceType()) && DeviceUtil.isDeviceCompound(talletroDevice)) {
					IMultiEpDevice multiEpDev = (IMultiEpDevice) talletroDevice;
					CreateDeviceInterface deviceInterface = multiEpDev.getCreateDeviceInterface();
					List<TalletroDevice> devList = deviceInterface.getChildDevices();
					Iterator<TalletroDevice> devListIterator = devList.iterator();
					data = findTempDevice(devListIterator, targetRoomID);
					if (!StringUtil.isNullOrEmpty(data)) {
						break;
					}
				}
			}
		}
		return data;
	}
	
	/**
	 * Tries the power, mode, temperature and fan tables in that order. A code that appears in more
	 * than one table is handled by the first table that matches.
	 */
	private void getACCommand(String cmd) {
		ACCommand command;
		if ((command = ACCommand.Power.getCommand(cmd)) != null) {
			updatePower(command);
		} else if ((command = ACCommand.Mode.getCommand(cmd)) != null) {
			updateMode(command);
		} else if ((command = ACCommand.Temp.getCommand(cmd)) != null) {
			updateTemp(command);
		} else if ((command = ACCommand.FanSpeed.getCommand(cmd)) != null) {
			updateFanSet(command);
		}
	}
	
	public void onEventMainThread(DeviceAllIREvent event) {
		if ("2".equals(event.action)) {
			String epData = event.epData;
			// Only 12-character payloads are decoded; others are ignored.
			if (epData.length() == 12) {
				// Parses the characters from index 8 onward as hex and pads the result to three
				// decimal digits. A tail of "0065" gives 101, so "101", which would match the cool
				// mode entry.
				String cmd = String.format("%03d", StringUtil.toInteger(epData.substring(8), 16));
				getACCommand(cmd);
			}
		}
	}
}
