/*
 * Renders one device row in the add-to-scene list and builds the two scene tasks for that device
 * endpoint. setDeviceInfo looks the device up in DeviceCache and sets its capability flags. It
 * then picks the setup/open and unsetup/close protocol strings, builds an ON task, an OFF task and
 * a TaskEntity, and draws the icon, name and switch. The adapter's checked BitSet holds each row's
 * switch position by list index, so setAdapter and setCurrentPos must run before setDeviceInfo.
 * Toggling the switch swaps the two tasks' available flags, flips the row's bit and asks the
 * adapter to rebind.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.alarmable.Defenseable;
import cc.talletro.app.model.device.impls.controlable.Controlable;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.AddDeviceToSceneAdapter;
import cc.talletro.ihome.hd.entity.TaskEntity;
import cc.talletro.ihome.hd.utils.DisplayUtil;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.TaskInfo;

import com.ixlerio.customview.ui.Switch;

import java.util.BitSet;

public class AddDeviceToSceneView extends LinearLayout {

	protected static final String CONSTANT_COLOR_START = "<font color=#f31961>";
	protected static final String UNIT_MORE = "[";
	protected static final String UNIT_LESS = "]";
	protected static final String CONSTANT_COLOR_END = "</font>";
	private Switch mControlSwitch;
	private ImageView mIconView;
	private TextView mNameView;
	private String mEp;
	private CheckBox mCheckBox;
	private boolean isDevDenfense;
	private boolean isDevControl;
	private boolean isDevConfigure;
	/**
	 * Index 0 feeds the ON task (setup or open protocol) and index 1 the OFF task (unsetup or
	 * close); both stay empty for devices that are neither defense- nor control-capable.
	 */
	private String[] mEpDatas = { "", "" };
	private boolean isDevAdjust;
	private int mCurrentPos;
	/**
	 * Set returned by the adapter's getBitSetChecked when setAdapter ran, indexed by mCurrentPos;
	 * a set bit means the switch is on and the ON task is the available one.
	 */
	private BitSet mCheckedBitSet;
	private TalletroDevice mDevice;
	private TaskInfo mONTaskInfo;
	private TaskInfo mOFFTaskInfo;
	private DeviceCache mDeviceCache = DeviceCache.getInstance(getContext());
	private AddDeviceToSceneAdapter mAddDeviceToSceneAdapter;
	private DeviceInfo mDeviceInfo;

	private final Resources mResources;
	private TaskEntity mTaskEntity;

	public AddDeviceToSceneView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs);
		mResources = context.getResources();

		LayoutInflater.from(context).inflate(R.layout.item_add_device_to_scene,
				this);

	}

	public AddDeviceToSceneView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AddDeviceToSceneView(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mCheckBox = (CheckBox) findViewById(R.id.device_select);
		mControlSwitch = (Switch) findViewById(R.id.control_switch);
		mIconView = (ImageView) findViewById(R.id.device_icon);
		mNameView = (TextView) findViewById(R.id.device_name);

	}

	public CheckBox getCheckBox() {
		return mCheckBox;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		mDeviceInfo = deviceInfo;
		mDevice = mDeviceCache.getDeviceByID(getContext(),
				deviceInfo.getGwID(), deviceInfo.getDevID());
		// Order matters: the flags from syncDeviceType drive both makeDefaultEpData and
		// initDevControlUI, and the protocol strings must exist before initTaskInfoAndTaskEntity
		// copies them into the tasks.
		syncDeviceType();
		mEp = deviceInfo.getDevEPInfo().getEp();

		makeDefaultEpData(mDevice);
		initTaskInfoAndTaskEntity();
		initDevControlUI(mDevice);

	}

	public void setAdapter(AddDeviceToSceneAdapter addDeviceToSceneAdapter) {
		this.mAddDeviceToSceneAdapter = addDeviceToSceneAdapter;
		mCheckedBitSet = addDeviceToSceneAdapter.getBitSetChecked();
	}

	public void setCurrentPos(int pos) {

		this.mCurrentPos = pos;

	}

	/**
	 * The later branches test the defense flag before the control flag, so a device with both
	 * capabilities is handled as defense-capable.
	 */
	private void syncDeviceType() {
		TalletroDevice talletroDevice = mDevice;
		isDevDenfense = DeviceUtil.isDeviceDefenseable(talletroDevice);
		isDevControl = DeviceUtil.isDeviceControlable(talletroDevice);
		isDevAdjust = DeviceUtil.isDeviceAdjustable(talletroDevice);
		isDevConfigure = DeviceUtil.isDeviceConfigable(talletroDevice);
	}

	protected void refreshDeviceState(TalletroDevice talletroDevice) {

		// Falls back to the device_unknow icon and string when the device supplies none.
		setDeviceIcon((talletroDevice.getDefaultStateSmallIcon() != null) ? talletroDevice
				.getDefaultStateSmallIcon() : getResources().getDrawable(
				R.drawable.device_unknow));
		setDeviceName((talletroDevice.getDeviceName() != null) ? talletroDevice
				.getDeviceName() : getResources().getString(
				R.string.device_unknow));
	}

	protected void setDeviceIcon(Drawable icon) {
		// An offline device gets a grayscale copy at alpha 150 of 255, roughly 59 percent opacity.
		if (!mDevice.isDeviceOnLine()) {
			icon = DisplayUtil.toGrayscaleDrawable(getContext(), icon);
			icon.setAlpha(150);
		}
		if (mIconView != null) {
			mIconView.setImageDrawable(icon);
		}
	}

	// 设置设备名称
	protected void setDeviceName(CharSequence name) {

		// Offline names get a bracketed, colored device_offline label in front and are parsed with
		// Html.fromHtml so the font tag renders; online names are set as the raw string. Compound
		// devices also get " - " and the index text for mEp appended, so an offline compound
		// device named Lamp shows the colored label in brackets, then Lamp, then " - " and its
		// index.
		Resources resources = getResources();
		StringBuilder sb = new StringBuilder();
		if (!mDevice.isDeviceOnLine()) {
			sb.append(UNIT_MORE);
			sb.append(CONSTANT_COLOR_START);
			sb.append(resources.getString(R.string.device_offline));
			sb.append(CONSTANT_COLOR_END);
			sb.append(UNIT_LESS);
		}
		sb.append(name);
		boolean compoundable = DeviceUtil.isDeviceCompound(mDevice);
		if (compoundable) {
			sb.append(" - ");
			sb.append(DeviceUtil.ep2IndexString(mEp));
		}
		if (mNameView != null)
			mNameView.setText(mDevice.isDeviceOnLine() ? sb.toString() : Html
					.fromHtml(sb.toString()));

	}

	private void initDevControlUI(TalletroDevice device) {
		refreshDeviceState(device);

		if (isDevDenfense) {
			mControlSwitch.setVisibility(View.VISIBLE);
			mControlSwitch.setTextOn(mResources
					.getString(R.string.device_setup));
			mControlSwitch.setTextOff(mResources
					.getString(R.string.device_unsetup));
			// The listener is removed before setChecked so that restoring the stored state during
			// a rebind does not run the toggle logic and flip the bit again.
			boolean isSetup = mCheckedBitSet.get(mCurrentPos);
			mControlSwitch.setOnCheckedChangeListener(null);
			mControlSwitch.setChecked(isSetup);
			mControlSwitch
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							// Swapping keeps the tasks in step with the bit: with the bit set (ON
							// "1", OFF "0"), a toggle gives ON "0", OFF "1" and clears the bit.
							changTasksAvailable();

							// The new bit is the negation of the old one read through
							// mCheckedBitSet, not isChecked; notifyDataSetChanged then rebinds the
							// rows from the updated set.
							mAddDeviceToSceneAdapter.getBitSetChecked()
									.set(mCurrentPos,
											!mCheckedBitSet
													.get(mCurrentPos));
							mAddDeviceToSceneAdapter.notifyDataSetChanged();
						}
					});

		} else if (isDevControl) {
			mControlSwitch.setTextOn(mResources
					.getString(R.string.switch_on));
			mControlSwitch.setTextOff(mResources
					.getString(R.string.switch_off));
			mControlSwitch.setVisibility(View.VISIBLE);
			boolean isOn = mCheckedBitSet.get(mCurrentPos);
			mControlSwitch.setOnCheckedChangeListener(null);
			mControlSwitch.setChecked(isOn);
			mControlSwitch
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							changTasksAvailable();
							mAddDeviceToSceneAdapter.getBitSetChecked()
									.set(mCurrentPos,
											!mCheckedBitSet
													.get(mCurrentPos));
							mAddDeviceToSceneAdapter.notifyDataSetChanged();

						}
					});

		} else {
			// INVISIBLE, unlike GONE, keeps the switch's space in the row.
			mControlSwitch.setVisibility(View.INVISIBLE);
			mControlSwitch.setTextOn("");
			mControlSwitch.setTextOff("");
			mControlSwitch.setOnCheckedChangeListener(null);
		}
	}

	private void makeDefaultEpData(TalletroDevice device) {
		if (isDevDenfense) {
			Defenseable defense = (Defenseable) device;
			mEpDatas[0] = defense.getDefenseSetupProtocol();
			mEpDatas[1] = defense.getDefenseUnSetupProtocol();
		} else if (isDevControl) {
			Controlable control = (Controlable) device;
			mEpDatas[0] = control.getOpenProtocol();
			mEpDatas[1] = control.getCloseProtocol();

		} else {
			mEpDatas[0] = "";
			mEpDatas[1] = "";
		}
	}

	/**
	 * Builds fresh ON and OFF tasks on every call, so flags changed on earlier objects are
	 * dropped. Configurable devices get "0" for both. Otherwise the bit at mCurrentPos makes
	 * exactly one task available: a set bit gives ON "1" and OFF "0", and a clear bit gives ON "0"
	 * and OFF "1". For non-configurable devices the adapter must already be set.
	 */
	public void initTaskInfoAndTaskEntity() {

		mONTaskInfo = new TaskInfo();
		mOFFTaskInfo = new TaskInfo();
		mTaskEntity = new TaskEntity();
		DeviceEPInfo deviceEPInfo = mDeviceInfo.getDevEPInfo();
		mTaskEntity.gwID = mDeviceInfo.getGwID();
		mTaskEntity.devID = mDeviceInfo.getDevID();
		mTaskEntity.type = mDeviceInfo.getType();

		mTaskEntity.ep = deviceEPInfo.getEp();
		mTaskEntity.epType = deviceEPInfo.getEpType();
		mONTaskInfo.setDevID(mDeviceInfo.getDevID());
		mONTaskInfo.setEp(deviceEPInfo.getEp());
		mONTaskInfo.setEpType(deviceEPInfo.getEpType());
		mONTaskInfo.setEpData(mEpDatas[0]);
		mONTaskInfo.setContentID("2");
		mONTaskInfo.setSensorID("-1");
		if (isDevConfigure) {

			mONTaskInfo.setAvailable("0");
		} else {
			if (mAddDeviceToSceneAdapter.getBitSetChecked().get(mCurrentPos)) {
				mONTaskInfo.setAvailable("1");
			} else {
				mONTaskInfo.setAvailable("0");
			}

		}

		mOFFTaskInfo.setDevID(mDeviceInfo.getDevID());
		mOFFTaskInfo.setEp(deviceEPInfo.getEp());
		mOFFTaskInfo.setEpType(deviceEPInfo.getEpType());
		mOFFTaskInfo.setEpData(mEpDatas[1]);
		mOFFTaskInfo.setContentID("3");
		mOFFTaskInfo.setSensorID("-1");
		if (isDevConfigure) {

			mOFFTaskInfo.setAvailable("0");
		} else {
			if (mAddDeviceToSceneAdapter.getBitSetChecked().get(mCurrentPos)) {
				mOFFTaskInfo.setAvailable("0");
			} else {
				mOFFTaskInfo.setAvailable("1");
			}

		}

	}

	public TaskEntity getTaskEntity() {
		return mTaskEntity;
	}

	/**
	 * Exchanges the two available flags, so one enabled and one disabled task stay that way with
	 * roles reversed, and two "0" flags stay "0".
	 */
	private void changTasksAvailable() {
		String tempAva = mONTaskInfo.getAvailable();

		mONTaskInfo.setAvailable(mOFFTaskInfo.getAvailable());
		mOFFTaskInfo.setAvailable(tempAva);
	}

	public TaskInfo getONTaskInfo() {

		return mONTaskInfo;
	}

	public TaskInfo getOFFTaskInfo() {

		return mOFFTaskInfo;
	}
}
