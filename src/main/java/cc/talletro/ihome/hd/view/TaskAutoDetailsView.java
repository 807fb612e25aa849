/*
 * Edits the trigger side of an automatic task: the user picks a linkage sensor device, a
 * comparison condition, and either an alarm/normal value or a typed sensor value, plus a forward
 * flag. Choices come in through the drop lists, the checkbox, the alarm text view and the sensor
 * edit box. All of them go through updateTaskValue, which writes into the shared TaskInfo and then
 * calls updateViewStateWithTask to refresh the widgets. Integer type codes identify fields: 1
 * available, 4 forward, 5 device, 6 condition, 7 alarm data, 8 sensor data. Two optional peer
 * listeners let a sibling view hold the opposite alarm value and the opposite available state.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.database.DatabaseUtilsCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.alarmable.Alarmable;
import cc.talletro.app.model.device.interfaces.IMultiEpDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.SimpleDeviceInfoListAdapter;
import cc.talletro.ihome.hd.adapter.WLBaseAdapter;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.databases.entitys.Device;
import cc.talletro.ihome.hd.moduls.DeviceManager;
import cc.talletro.ihome.hd.moduls.OnTaskAvailableDataReversalListener;
import cc.talletro.ihome.hd.moduls.OnTaskLinkageDataReversalListener;
import cc.talletro.ihome.hd.utils.SqlUtil;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import java.util.List;

public class TaskAutoDetailsView extends AbstractTaskDetailsView implements
		OnTaskLinkageDataReversalListener, OnTaskAvailableDataReversalListener {

	// view
	private TaskDropChooseView mLinkageChooseView;
	private TaskDropChooseView mLinkageConditionChooseView;
	private TextView mLinkageConditionDataAlarmView;
	private EditText mLinkageConditionDataSensorView;
	private CheckBox mActionForwardBox;

	// data and util
	private DeviceCache mCache;
	private SimpleDeviceInfoListAdapter mLinkageSensorAdapter;
	private ArrayAdapter<String> mConditionAdapter;
	/**
	 * Peer view whose alarm data is flipped or swapped when both views link to the same alarmable
	 * device.
	 */
	private OnTaskLinkageDataReversalListener mLinkageReversalListener;
	/**
	 * Peer view whose available state is flipped when neither view has a linkage device.
	 */
	private OnTaskAvailableDataReversalListener mAvailableReversalListener;
	/**
	 * Device resolved by syncLinkDevType; for a compound device this is the child matching the
	 * endpoint.
	 */
	private TalletroDevice mCurrentLinkageDevice;
	/**
	 * Set when the gateway/device lookup in syncLinkDevType finds nothing; this forces
	 * mLinkageType back to 0.
	 */
	private boolean nullDevice;
	private boolean isLinkDevAlarm;
	private boolean isLinkDevSensor;
	// 0: no linkage device, 1: alarmable device, 2: sensorable device
	private int mLinkageType = 0;
	/**
	 * Written by syncLinkDevType and the name display code when a compound device's child is used.
	 */
	private String deviceNameSuffix = "";

	public TaskAutoDetailsView(Context context) {
		super(context);
	}

	public TaskAutoDetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TaskAutoDetailsView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs);
	}

	@Override
	protected void inflateContentView(LayoutInflater inflater) {
		inflater.inflate(R.layout.task_auto_view_layout, this);
	}

	@Override
	protected void initUtil() {
		super.initUtil();
		// No data yet; SensorLoaderTask fills this adapter after a task is attached.
		mLinkageSensorAdapter = new SimpleDeviceInfoListAdapter(getContext(),
				null);
		// Each condition code is stored as its index here minus one, so index 0 is "-1", 1 is "0"
		// and 2 is "1".
		mConditionAdapter = new ArrayAdapter<String>(getContext(),
				R.layout.common_task_drop_item, CONDITION_ARRAYS);
	}

	public void setOnTaskLinkageDataReversalListener(
			OnTaskLinkageDataReversalListener l) {
		mLinkageReversalListener = l;
	}
	
	public void setOnTaskAvailableDataReversalListener(
			OnTaskAvailableDataReversalListener l) {
		mAvailableReversalListener = l;
	}

	/**
	 * Relies on initUtil having already created both adapters, because they are handed to the drop
	 * views here.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// find view
		mLinkageChooseView = (TaskDropChooseView) findViewById(R.id.task_details_linkage);
		mLinkageChooseView.setAdapter(mLinkageSensorAdapter);
		mLinkageChooseView
				.setOnDropItemSelectedListener(mItemSelectedListener);
		mLinkageChooseView.setDefaultValueShow(R.string.scene_linkage_choose);
		mLinkageConditionChooseView = (TaskDropChooseView) findViewById(R.id.task_details_linkage_condition);
		mLinkageConditionChooseView.setAdapter(mConditionAdapter);
		mLinkageConditionChooseView
				.setOnDropItemSelectedListener(mItemSelectedListener);
		// Index 1 maps to condition code "0", the same default that updateTaskValue assigns on a
		// new device choice.
		mLinkageConditionChooseView.setDefaultValueShow(CONDITION_ARRAYS[1]);
		mLinkageConditionChooseView.setIndicatorResource(null);
		mLinkageConditionDataAlarmView = (TextView) findViewById(R.id.task_details_linkage_condition_data_alarm);
		mLinkageConditionDataAlarmView.setOnClickListener(mOnClickListener);
		mLinkageConditionDataSensorView = (EditText) findViewById(R.id.task_details_linkage_condition_data_sensor);
		mLinkageConditionDataSensorView.addTextChangedListener(mSensorDataEditWatcher);
		mActionForwardBox = (CheckBox) findViewById(R.id.task_details_action_forward);
		mActionForwardBox.setOnCheckedChangeListener(mCheckedChangeListener);
	}

	@Override
	public void attachTalletroDevice(TalletroDevice device) {
		super.attachTalletroDevice(device);
		// The cache must be set before any device selection, because syncLinkDevType and the name
		// display read it.
		mCache = DeviceCache.getInstance(getContext());
	}

	@Override
	protected void onAttachedTask() {
		// 加载情景联动数据
		new SensorLoaderTask(mLinkageSensorAdapter).execute();
	}

	@Override
	protected void initCustomDetailsView(TaskInfo taskInfo) {
		initLinkageSensor(taskInfo);
	}

	/**
	 * Rebuilds a DeviceInfo from the saved task fields and replays it through the view updates.
	 * Device comes first so that the later steps know the linkage type.
	 */
	private void initLinkageSensor(TaskInfo taskInfo) {
		String sensorID = taskInfo.getSensorID();
		String sensorName = taskInfo.getSensorName();
		String sensorEp = taskInfo.getSensorEp();
		String sensorEpType = taskInfo.getSensorType();
		String sensorCondition = taskInfo.getSensorCond();
		String sensorData = taskInfo.getSensorData();
		String forward = taskInfo.getForward();

		DeviceInfo info = new DeviceInfo();
		info.setGwID(taskInfo.getGwID());
		info.setDevID(sensorID);
		info.setName(sensorName);
		DeviceEPInfo epInfo = new DeviceEPInfo();
		if (StringUtil.isNullOrEmpty(sensorEp)) {
			// Falls back to the same endpoint that the placeholder list entry uses.
			sensorEp = "14";
		}
		epInfo.setEp(sensorEp);
		epInfo.setEpType(sensorEpType);
		info.setDevEPInfo(epInfo);
		updateViewStateWithTask(5, info);
		updateViewStateWithTask(6, sensorCondition);
		updateSensorDataView(sensorData);
		updateViewStateWithTask(4, forward);
	}
	
	/**
	 * Shows the stored value for the current device. A sensor device shows the raw text (type 8).
	 * An alarmable device shows a localized alarm or normal label (type 7), chosen by comparing
	 * the value with the device's alarm protocol. Does nothing when no device is resolved.
	 */
	private void updateSensorDataView(String sensorData) {
		TalletroDevice sensorDevice = mCurrentLinkageDevice;
		if (sensorDevice != null) {
			int type;
			if (isLinkDevSensor) {
				type = 8;
			} else {
				// The cast assumes that any resolved device that is not sensorable is alarmable.
				Alarmable alarmable = (Alarmable) sensorDevice;
				boolean isAlarm = TextUtils.equals(sensorData,
						alarmable.getAlarmProtocol());
				if (isAlarm) {
					sensorData = getResources().getString(R.string.scene_alarm);
				} else {
					sensorData = getResources()
							.getString(R.string.scene_normal);

				}
				type = 7;
			}
			updateViewStateWithTask(type, sensorData);
		}
	}
	
	/**
	 * Called by the peer view; acts only on type 7 when both views point at the same device
	 * instance, and otherwise returns null. It swaps values with the caller: this view takes the
	 * caller's value, and the caller's TaskInfo gets this view's old value. When the two values
	 * are equal, this view flips instead. Example: ours ALARM and caller ALARM gives ours NORMAL
	 * and the caller keeps ALARM. Ours NORMAL and caller ALARM gives ours ALARM and the caller
	 * NORMAL.
	 */
	@Override
	public TaskInfo onLinkageDataReversal(TalletroDevice linkageDevice, int type, TaskInfo linkageTaskInfo) {
		TaskInfo targetTaskInfo = null;
		switch (type) {
		case 7:
			if (mCurrentLinkageDevice == linkageDevice) {
				// Captured before updateTaskValue changes it, so that the caller receives this
				// view's previous value.
				String currentSensorData = getDetailsTask().getSensorData();
				String sensorData = linkageTaskInfo.getSensorData();
				if (TextUtils.equals(sensorData, currentSensorData)) {
					Alarmable alarmable = (Alarmable) mCurrentLinkageDevice;
					sensorData = reversalAlarmSensorData(alarmable, sensorData);
				}
				updateTaskValue(type, sensorData);
				updateSensorDataView(sensorData);
				targetTaskInfo = linkageTaskInfo;
				targetTaskInfo.setSensorData(currentSensorData);
			}
			break;
		}
		return targetTaskInfo;
	}

	/**
	 * Loads the gateway's sensor-type devices for the linkage drop list. The adapter is emptied on
	 * the UI thread first, then filled with the result.
	 */
	private class SensorLoaderTask extends AsyncTask<Void, Void, List<DeviceInfo>> {
		private final WLBaseAdapter<DeviceInfo> mAdapter;

		public SensorLoaderTask(WLBaseAdapter<DeviceInfo> adapter) {
			mAdapter = adapter;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mAdapter.swapData(null);
		}

		@Override
		protected List<DeviceInfo> doInBackground(Void... params) {
			// If the query throws, the list already built is still returned, so the placeholder
			// entry always remains available.
			List<DeviceInfo> deviceInfos = Lists.newArrayList();
			Cursor cursor = null;
			try {
				String gwID = getDetailsTask().getGwID();
				// Only devices on the task's gateway whose type is in the sensor type list are
				// selected.
				String where = "T_DEVICE_GW_ID=?";
				where = DatabaseUtilsCompat.concatenateWhere(where,
						"T_DEVICE_TYPE IN( "
								+ SqlUtil.convertArr2SqlArr(DeviceManager.DEVICE_SENSOR_TYPES) + ")");
				// 先默认添加一个提示信息
				DeviceInfo cancelInfo = new DeviceInfo();
				cancelInfo.setGwID(gwID);
				cancelInfo.setDevID("-1");
				cancelInfo.setName(getResources().getString(
						R.string.scene_linkage_choose));
				DeviceEPInfo cancelEpInfo = new DeviceEPInfo();
				cancelEpInfo.setEp("14");
				cancelInfo.setDevEPInfo(cancelEpInfo);
				deviceInfos.add(cancelInfo);
				// Distinct query; the column indexes read below follow Device.PROJECTION_SINGLE
				// (index 5 is not used).
				cursor = mApplication.mDataBaseHelper.getReadableDatabase().query(true,
						"T_DEVICE", Device.PROJECTION_SINGLE,
						where, new String[] { gwID }, null, null, null, null);
				while (cursor.moveToNext()) {
					DeviceInfo info = new DeviceInfo();
					info.setGwID(cursor.getString(1));
					info.setDevID(cursor.getString(0));
					info.setType(cursor.getString(2));
					info.setName(cursor.getString(3));
					info.setRoomID(cursor.getString(4));
					DeviceEPInfo epInfo = new DeviceEPInfo();
					epInfo.setEp(cursor.getString(6));
					epInfo.setEpType(cursor.getString(7));
					epInfo.setEpName(cursor.getString(8));
					epInfo.setEpData(cursor.getString(9));
					epInfo.setEpStatus(cursor.getString(10));
					info.setDevEPInfo(epInfo);
					deviceInfos.add(info);
				}
				return deviceInfos;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return deviceInfos;
		}

		@Override
		protected void onPostExecute(List<DeviceInfo> result) {
			super.onPostExecute(result);
			mAdapter.swapData(result);
		}
	}

	@Override
	public TalletroDevice getCurrentLinkageDevice() {
		return mCurrentLinkageDevice;
	}

	@Override
	public TaskInfo getCurrentTaskInfo() {
		return getDetailsTask();
	}

	@Override
	public String getTargetAvailableState() {
		return getDetailsTask().getAvailable();
	}
	
	@Override
	public int getTargetLinkageMode() {
		return mLinkageType;
	}

	@Override
	public void setAvailableDataResult(String newAvailable) {
		updateTaskValue(1, newAvailable);
	}

	/**
	 * Returns the normal protocol if the data equals the alarm protocol, otherwise the alarm
	 * protocol. Null or unknown data therefore becomes the alarm protocol.
	 */
	private String reversalAlarmSensorData(Alarmable alarmable, String sensorData) {
		String newSensorData;
		if (TextUtils.equals(sensorData, alarmable.getAlarmProtocol())) {
			newSensorData = alarmable.getNormalProtocol();
		} else {
			newSensorData = alarmable.getAlarmProtocol();
		}
		return newSensorData;
	}
	
	/**
	 * "1" becomes "0"; anything else, including null, becomes "1".
	 */
	private String reversalAvailableData(String currentAvailableData) {
		String targetAvailable;
		if ("1".equals(currentAvailableData)) {
			targetAvailable = "0";
		} else {
			targetAvailable = "1";
		}
		return targetAvailable;
	}

	/**
	 * Resolves the cached device for the selection. For a compound device it uses the child on the
	 * given endpoint, and it then records whether the result is alarmable or sensorable.
	 * nullDevice reflects only the top-level lookup.
	 */
	private void syncLinkDevType(String gwID, String devID, String ep) {
		TalletroDevice device = mCache.getDeviceByID(getContext(), gwID, devID);
		nullDevice = device == null;
		boolean isCompound = DeviceUtil.isDeviceCompound(device);
		if (isCompound) {
			IMultiEpDevice compoundTalletroDevice = (IMultiEpDevice) device;
			TalletroDevice childDevice = compoundTalletroDevice
					.getChildDeviceByEp(ep);
			if (childDevice != null) {
				device = childDevice;
				deviceNameSuffix = "-" + device.getDeviceName();
			}
		}
		isLinkDevAlarm = DeviceUtil.isDeviceAlarmable(device);
		isLinkDevSensor = DeviceUtil.isDeviceSensorable(device);
		mCurrentLinkageDevice = device;

	}

	/**
	 * Writes the value into the TaskInfo and returns whether the widgets were refreshed from it.
	 * syncTaskValueChange runs in every case.
	 */
	@Override
	protected boolean updateTaskValue(int type, Object newValue) {
		super.updateTaskValue(type, newValue);
		boolean success = true;
		TaskInfo taskInfo = getDetailsTask();
		switch (type) {
		case 1:
			String currentAvailable = (String) newValue;
			// Runs only when this task is not disabled, has no linkage device, is not in IR config
			// and has a peer. If the peer also has no linkage and the same available value, the
			// peer is flipped, so the two never match.
			if (!"0".equals(currentAvailable) &&
					mLinkageType == 0 &&
					!isSetIrDevConfig &&
					mAvailableReversalListener != null) {
				int targetLinkageMode = mAvailableReversalListener.getTargetLinkageMode();
				if (targetLinkageMode == 0) {
					String targetAvailable = mAvailableReversalListener.getTargetAvailableState();
					
					if (StringUtil.equals(currentAvailable, targetAvailable)) {
						String finalTargetAvailable = reversalAvailableData(currentAvailable);
						mAvailableReversalListener.setAvailableDataResult(finalTargetAvailable);
					}
				}
			}
			break;
		case 4:
			taskInfo.setForward((String) newValue);
			break;
		case 5:
			// A new device selection resets the condition and data to defaults derived from
			// isContentON and the device kind.
			DeviceInfo info = (DeviceInfo) newValue;
			taskInfo.setSensorID(info.getDevID());
			taskInfo.setSensorName(info.getName());

			// default
			String ep;
			String condition;
			String sensorData = null;
			
			TextView sensorDataTextView = mLinkageConditionDataSensorView;

			// device select changed.
			ep = info.getDevEPInfo().getEp();
			syncLinkDevType(info.getGwID(), info.getDevID(), ep);
			TalletroDevice device = mCurrentLinkageDevice;
			condition = "0";
			// Alarm devices store the alarm protocol when isContentON, otherwise the normal
			// protocol, always with condition "0".
			if (isLinkDevAlarm) {
				Alarmable alarmable = (Alarmable) device;
				if (isContentON) {
					sensorData = alarmable.getAlarmProtocol();
				} else {
					sensorData = alarmable.getNormalProtocol();
				}
				condition = "0";
			}
			// Sensor devices take the typed text with condition "1" or "-1". Because this check
			// comes after the alarm branch, a device that is both alarmable and sensorable ends up
			// using the sensor values.
			if (isLinkDevSensor) {
				sensorData = sensorDataTextView.getText().toString().trim();
				if (isContentON) {
					condition = "1";
				} else {
					condition = "-1";
				}
			}
			taskInfo.setSensorData(sensorData);
			
			// If the peer already holds the same value on the same device, the peer is asked to
			// flip, so the two tasks keep opposite alarm values.
			if (isLinkDevAlarm && mLinkageReversalListener != null) {
				TalletroDevice targetDevice = mLinkageReversalListener.getCurrentLinkageDevice();
				TaskInfo targetTaskInfo = mLinkageReversalListener.getCurrentTaskInfo();
				if (TextUtils.equals(sensorData, targetTaskInfo.getSensorData())
						&& targetDevice == device
						&& targetDevice != null
						&& device != null) {
					mLinkageReversalListener.onLinkageDataReversal(device, 7, taskInfo);
				}
			}

			if (nullDevice) {
				mLinkageType = 0;
			} else {
				if (isLinkDevAlarm) {
					mLinkageType = 1;
				}
				if (isLinkDevSensor) {
					mLinkageType = 2;
				}
			}
			if (!nullDevice) {
				taskInfo.setSensorEp(info.getDevEPInfo().getEp());
				taskInfo.setSensorType(info.getDevEPInfo().getEpType());
				updateSensorDataView(sensorData);
				// Recursive call so that the condition is stored and its drop view refreshed
				// through case 6.
				updateTaskValue(6, condition);
			}
			break;
		case 6:
			taskInfo.setSensorCond(String.valueOf(newValue));
			break;
		// Cases 7 and 8 return false so that the view is not written back. The text watcher calls
		// this method for type 8, so a setText here would cause the watcher to call it again.
		case 7:
			taskInfo.setSensorData((String) newValue);
			success = false;
			break;
		case 8:
			taskInfo.setSensorData((String) newValue);
			success = false;
			break;
		default:
			success = false;
			break;
		}
		if (success) {
			updateViewStateWithTask(type, newValue);
		}
		syncTaskValueChange();
		return success;
	}

	@Override
	protected void updateViewStateWithTask(int type, Object newValue) {
		super.updateViewStateWithTask(type, newValue);
		String ep;
		switch (type) {
		case 4:
			mActionForwardBox.setChecked("1".equals(newValue));
			break;
		case 5:
			DeviceInfo info = (DeviceInfo) newValue;
			ep = info.getDevEPInfo().getEp();
			// device select changed.
			syncLinkDevType(info.getGwID(), info.getDevID(), ep);
			TalletroDevice device = mCurrentLinkageDevice;
			if (nullDevice) {
				mLinkageType = 0;
			} else {
				if (isLinkDevAlarm) {
					mLinkageType = 1;
				}
				if (isLinkDevSensor) {
					mLinkageType = 2;
				}
			}

			// Type 0 hides the condition controls; type 1 shows the alarm toggle and the forward
			// box; type 2 shows the sensor edit box.
			mLinkageConditionChooseView
					.setVisibility(mLinkageType == 0 ? View.INVISIBLE
							: View.VISIBLE);
			mLinkageConditionDataAlarmView.setVisibility(1 != mLinkageType ? View.INVISIBLE
					: View.VISIBLE);
			mLinkageConditionDataSensorView.setVisibility(2 != mLinkageType ? View.INVISIBLE
					: View.VISIBLE);

			mActionForwardBox
					.setVisibility(1 != mLinkageType ? View.INVISIBLE
							: View.VISIBLE);

			// The device choice is locked when mTaskType is 1.
			mLinkageChooseView.setClickable(1 != mTaskType);

			// Only sensor linkages can change the condition; alarm linkages stay at "0".
			mLinkageConditionChooseView.setClickable(isLinkDevSensor);

			int infoIndex = mLinkageSensorAdapter.getPosition(info);
			mLinkageChooseView.setSelection(infoIndex);
			// Display name: a nameless entry shows the cached device name or the default prompt. A
			// named entry gets the endpoint name appended, or, for a compound device, a name
			// derived from the child device.
			if (StringUtil.isNullOrEmpty(info.getName())) {
				if (nullDevice) {
					mLinkageChooseView.reset2DefaultValue();
				} else {
					mLinkageChooseView.setSelectedValueShow(device
							.getDeviceName());
				}
			} else {
				String showName = info.getName();
				DeviceEPInfo deviceEPInfo = info.getDevEPInfo();
				if (deviceEPInfo != null) {
					if (deviceEPInfo.getEpName() != null
							&& !"".equals(deviceEPInfo.getEpName())) {
						showName += "-" + deviceEPInfo.getEpName();
					} else {
						TalletroDevice wdevice = mCache.getDeviceByID(
								getContext(), info.getGwID(), info.getDevID());
						boolean isCompound = DeviceUtil
								.isDeviceCompound(wdevice);
						if (isCompound) {
							IMultiEpDevice compoundTalletroDevice = (IMultiEpDevice) wdevice;
							TalletroDevice childDevice = compoundTalletroDevice
									.getChildDeviceByEp(ep);
							if (childDevice != null) {
								wdevice = childDevice;
								deviceNameSuffix = "-"
										+ wdevice.getDeviceName();
								showName += "-" + deviceNameSuffix;
							}
						}

					}

				}

				mLinkageChooseView.setSelectedValueShow(showName);
			}

			if (nullDevice) {
				TaskInfo taskInfo = getDetailsTask();
				String currentAvailable = taskInfo.getAvailable();
				updateTaskValue(1, currentAvailable);
			}

			break;
		case 6:
			// Condition code plus one gives the array index, for example "-1" gives 0.
			// Out-of-range codes leave the view unchanged.
			int selection = StringUtil.toInteger(newValue).intValue() + 1;
			if (selection < CONDITION_ARRAYS.length) {
				String conditionText = CONDITION_ARRAYS[selection];
				mLinkageConditionChooseView.setSelection(selection);
				mLinkageConditionChooseView
						.setSelectedValueShow(conditionText);
			}
			break;
		case 7:
			mLinkageConditionDataAlarmView.setText((CharSequence) newValue);
			break;
		case 8:
			mLinkageConditionDataSensorView.setText((CharSequence) newValue);
			break;
		}
	}

	/**
	 * Tapping the alarm value first asks the peer to reconcile. When the peer declines (null),
	 * this view flips its own value; otherwise it uses the value written back into this view's
	 * TaskInfo by the peer.
	 */
	private final OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mLinkageConditionDataAlarmView) {
				if (mLinkageReversalListener != null) {
					int type = 7;
					TaskInfo currentTaskInfo = getDetailsTask();
					TalletroDevice linkageDevice = mCurrentLinkageDevice;
					TaskInfo otherTaskInfo = mLinkageReversalListener
							.onLinkageDataReversal(linkageDevice, type,
									currentTaskInfo);
					
					String sensorData;
					if (otherTaskInfo == null) {
						Alarmable alarmable = (Alarmable) linkageDevice;
						sensorData = currentTaskInfo.getSensorData();
						sensorData = reversalAlarmSensorData(alarmable, sensorData);
						currentTaskInfo.setSensorData(sensorData);
					} else {
						sensorData = otherTaskInfo.getSensorData();
					}
					
					updateSensorDataView(sensorData);
				}
			}
		}
	};

	/**
	 * Stores "1" or "0" as the forward flag; any other button falls through as type 0, which
	 * updateTaskValue ignores.
	 */
	private final CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int updateType = 0;
			String data = null;
			if (buttonView == mActionForwardBox) {
				updateType = 4;
				if (isChecked) {
					data = "1";
				} else {
					data = "0";
				}
			}
			updateTaskValue(updateType, data);
		}
	};

	/**
	 * Device choice clears the condition and data widgets before applying the new device. A
	 * condition choice stores pos - 1 as the condition code.
	 */
	private final TaskDropChooseView.OnDropItemSelectedListener mItemSelectedListener = new TaskDropChooseView.OnDropItemSelectedListener() {

		@Override
		public void onDropItemSelected(TaskDropChooseView dropView, int pos) {
			int viewID = dropView.getId();
			if (R.id.task_details_linkage == viewID) {
				DeviceInfo info = mLinkageSensorAdapter.getItem(pos);
				updateViewStateWithTask(6, null);
				updateViewStateWithTask(7, null);
				updateViewStateWithTask(8, null);
				updateTaskValue(5, info);
			} else if (R.id.task_details_linkage_condition == viewID) {
				updateTaskValue(6, pos - 1);
			}
		}
	};

	/**
	 * Every edit of the sensor value is stored as type 8 data, with no trimming here.
	 */
	private final TextWatcher mSensorDataEditWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateTaskValue(8, s.toString());
		}
	};

}
