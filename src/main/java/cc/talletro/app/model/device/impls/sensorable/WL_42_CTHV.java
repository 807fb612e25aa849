/*
 * Models a type "42" environment device made of several endpoint child devices. Lifecycle events
 * (device up, data, destroy, online state) and listener registrations go to the superclass first,
 * then to one shared MultiEpDeviceCreateUtil, which creates, looks up and refreshes the children.
 * Display text is merged from the children by that util. The alarm level is the highest one
 * reported by any scanable child; it picks the small icon, while fixed large drawables serve the
 * scan animation states.
 */
package cc.talletro.app.model.device.impls.sensorable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.interfaces.CreateDeviceInterface;
import cc.talletro.app.model.device.interfaces.IMultiEpDevice;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceRequestListener;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceStateChangeListener;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.app.model.device.utils.MultiEpDeviceCreateUtil;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import java.util.List;
import java.util.Map;

@DeviceClassify(devTypes = { "42" }, category = Category.C_ENVIRONMENT)
public class WL_42_CTHV extends AbstractScanAnimSensorDevice implements
		IMultiEpDevice {

	// Created once in the constructor and never replaced, so every delegating override below works
	// on the same set of children.
	private final MultiEpDeviceCreateUtil mMultiEpCreateUtil;

	private static final int SMALL_NORMAL_D = R.drawable.device_cthv_normal;
	private static final int SMALL_MID_D = R.drawable.device_cthv_mid;
	private static final int SMALL_ALARM_D = R.drawable.device_cthv_alarm;

	private static final int BIG_NORMAL_D = R.drawable.device_cthv_normal_big;
	private static final int BIG_MEDIUM_D = R.drawable.device_cthv_mid_big;
	private static final int BIG_ALARM_D = R.drawable.device_cthv_alarm_big;

	public WL_42_CTHV(Context context, String devType) {
		super(context, devType);
		mMultiEpCreateUtil = new MultiEpDeviceCreateUtil(context, this, this);
	}

	@Override
	public void onDeviceUp(DeviceInfo devInfo) {
		super.onDeviceUp(devInfo);
		// The superclass handles the parent's own state first; only then are the child endpoints
		// built or updated from the same DeviceInfo.
		mMultiEpCreateUtil.onDeviceUp(devInfo, true);
	}

	@Override
	public TalletroDevice createDeviceByEp(Context context,
			DeviceEPInfo deviceEPInfo, Map<String, TalletroDevice> dualEpMap) {
		return mMultiEpCreateUtil.createDeviceByEp(context, deviceEPInfo,
				dualEpMap);
	}

	@Override
	public TalletroDevice getChildDeviceByEp(CharSequence ep) {
		return mMultiEpCreateUtil.getChildDeviceByEp(ep);
	}

	@Override
	public CreateDeviceInterface getCreateDeviceInterface() {
		return mMultiEpCreateUtil;
	}

	@Override
	public void onDeviceData(String gwID, String devID, DeviceEPInfo devEPInfo) {
		super.onDeviceData(gwID, devID, devEPInfo);
		// The same order as onDeviceUp is kept: parent state first, then the util passes the
		// endpoint data on to the matching child.
		mMultiEpCreateUtil.onDeviceData(gwID, devID, devEPInfo);
	}

	@Override
	public void onDeviceDestory(String gwID, String devID) {
		super.onDeviceDestory(gwID, devID);
		mMultiEpCreateUtil.onDeviceDestory(gwID, devID);
	}

	@Override
	public void refreshDevice() {
		// Unlike the other lifecycle overrides, this does not call super, so refreshing is done
		// entirely through the util.
		mMultiEpCreateUtil.refreshDevice();
	}

	@Override
	public void registerStateChangeListener(OnTalletroDeviceStateChangeListener l) {
		super.registerStateChangeListener(l);
		// Listeners are registered on both the parent and the util, so a listener gets state
		// changes from the parent and from the children; unregistering below removes it from both.
		this.mMultiEpCreateUtil.registerStateChangeListener(l);
	}

	@Override
	public void unregisterStateChangeListener(
			OnTalletroDeviceStateChangeListener l) {
		super.unregisterStateChangeListener(l);
		this.mMultiEpCreateUtil.unregisterStateChangeListener(l);
	}

	@Override
	public void registerControlRequestListener(OnTalletroDeviceRequestListener l) {
		super.registerControlRequestListener(l);
		this.mMultiEpCreateUtil.registerControlRequestListener(l);
	}

	@Override
	public void unregisterControlRequestListener(
			OnTalletroDeviceRequestListener l) {
		super.unregisterControlRequestListener(l);
		this.mMultiEpCreateUtil.unregisterControlRequestListener(l);
	}

	@Override
	public List<TalletroDevice> getChildDevices() {
		return mMultiEpCreateUtil.getChildDevices();
	}

	@Override
	public void setDeviceOnLineState(boolean isOnline) {
		super.setDeviceOnLineState(isOnline);
		mMultiEpCreateUtil.setDeviceOnLineState(isOnline);
	}

	@Override
	public CharSequence parseSensorData(boolean isSimpleShow) {
		// The text comes wholly from the children's merged data, not from this device's own
		// epData.
		return mMultiEpCreateUtil
				.getMergeWrappedParseDataWithProtocol(isSimpleShow);
	}

	@Override
	public Drawable getSensorStateSmallIcon() {
		// A flag outside 0..2 leaves resID at the normal icon, because of the default set on the
		// next line.
		int flag = checkDataRatioFlag();
		int resID = SMALL_NORMAL_D;
		if (flag == 0) {
			resID = SMALL_NORMAL_D;
		} else if (1 == flag) {
			resID = SMALL_MID_D;
		} else if (2 == flag) {
			resID = SMALL_ALARM_D;
		}
		return getDrawable(resID);
	}

	@Override
	public int checkDataRatioFlag() {
		int alarmFalg = 0;
		// Iterates the util directly as a collection of child devices; the result is the maximum
		// child flag, e.g. children reporting 0, 2 and 1 give 2, and no scanable children give 0.
		for (TalletroDevice device : mMultiEpCreateUtil) {
			if (DeviceUtil.isDeviceScanable(device)) {
				// The cast is only attempted for children that DeviceUtil.isDeviceScanable
				// accepts.
				int childFalg = ((Scanable) device).checkDataRatioFlag();
				if (childFalg > alarmFalg) {
					alarmFalg = childFalg;
				}
			}
		}
		return alarmFalg;
	}

	@Override
	public int getScanStateNormalRes() {
		return BIG_NORMAL_D;
	}

	@Override
	public int getScanStateAlarmRes() {
		return BIG_ALARM_D;
	}

	@Override
	public int getScanStateMediumRes() {
		return BIG_MEDIUM_D;
	}

	@Override
	public void onInitViewState(TextView top, TextView mid, TextView bot) {
		// Only the top view gets text, the full labelled form; mid and bot are left untouched.
		top.setText(parseSensorData(false));
	}
}
