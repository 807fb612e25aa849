/*
 * Models a two-endpoint dimmable light of device type "13" as a parent whose per-endpoint children
 * are built and held by a MultiEpDeviceCreateUtil. Each lifecycle and listener callback runs the
 * inherited handling first and then forwards the same arguments to the util, so parent and
 * children see the same events. Open state, percent limits, icon, text and view are all derived
 * from the children. The inner proxies merge the children's icons, parsed text and views into one
 * combined presentation.
 */
package cc.talletro.app.model.device.impls.controlable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.interfaces.CreateDeviceInterface;
import cc.talletro.app.model.device.interfaces.IAdjustable;
import cc.talletro.app.model.device.interfaces.IMultiEpDevice;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceRequestListener;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceStateChangeListener;
import cc.talletro.app.model.device.utils.MultiEpDeviceCreateUtil;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import java.util.List;
import java.util.Map;

@DeviceClassify(category = Category.C_LIGHT, devTypes = { "13" })
public class WL_13_Dual_D_Light extends ControlableDeviceImpl implements IAdjustable, IMultiEpDevice {

	// Closed-state small icon, used for both slots of the merged small icon.
	private static final int SMALL_CLOSE_D = R.drawable.device_d_light_close;

	// Control payload for off; it is both the close protocol and the close command, and the
	// minimum-limit fallback.
	private static final String DATA_CTRL_STATE_CLOSE_000 = "000";
	
	// Control payload for fully on; it is both the open protocol and the open command, and the
	// maximum-limit fallback.
	private static final String DATA_CTRL_STATE_OPEN_100 = "100";

	// Holds the child devices and is iterated directly by isOpened and the limit methods.
	private final MultiEpDeviceCreateUtil mMultiEpCreateUtil;

	public WL_13_Dual_D_Light(Context context, String type) {
		super(context, type);
		// This device is passed to the util twice, filling both of its owner parameters.
		mMultiEpCreateUtil = new MultiEpDeviceCreateUtil(context, this, this);
	}

	@Override
	public void onDeviceUp(DeviceInfo devInfo) {
		super.onDeviceUp(devInfo);
		// The inherited handling runs first, so the parent's own state is updated before the util
		// reacts to the same DeviceInfo.
		mMultiEpCreateUtil.onDeviceUp(devInfo, true);
	}

	@Override
	public TalletroDevice createDeviceByEp(Context context, DeviceEPInfo deviceEPInfo,
			Map<String, TalletroDevice> dualEpMap) {
		return mMultiEpCreateUtil.createDeviceByEp(context, deviceEPInfo, dualEpMap);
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
		mMultiEpCreateUtil.onDeviceData(gwID, devID, devEPInfo);
	}

	@Override
	public void onDeviceSet(DeviceInfo devInfo, DeviceEPInfo devEPInfo) {
		super.onDeviceSet(devInfo, devEPInfo);
		mMultiEpCreateUtil.onDeviceSet(devInfo, devEPInfo);
	}

	@Override
	public void onDeviceDestory(String gwID, String devID) {
		super.onDeviceDestory(gwID, devID);
		mMultiEpCreateUtil.onDeviceDestory(gwID, devID);
	}

	@Override
	public void refreshDevice() {
		// Unlike the other callbacks this skips super, so a refresh goes only through the util.
		mMultiEpCreateUtil.refreshDevice();
	}

	@Override
	public void registerStateChangeListener(OnTalletroDeviceStateChangeListener listener) {
		super.registerStateChangeListener(listener);
		mMultiEpCreateUtil.registerStateChangeListener(listener);
	}

	@Override
	public void unregisterStateChangeListener(OnTalletroDeviceStateChangeListener listener) {
		super.unregisterStateChangeListener(listener);
		mMultiEpCreateUtil.unregisterStateChangeListener(listener);
	}

	@Override
	public void registerControlRequestListener(OnTalletroDeviceRequestListener listener) {
		super.registerControlRequestListener(listener);
		mMultiEpCreateUtil.registerControlRequestListener(listener);
	}

	@Override
	public void unregisterControlRequestListener(OnTalletroDeviceRequestListener listener) {
		super.unregisterControlRequestListener(listener);
		mMultiEpCreateUtil.unregisterControlRequestListener(listener);
	}

	@Override
	public List<TalletroDevice> getChildDevices() {
		return mMultiEpCreateUtil.getChildDevices();
	}

	@Override
	public void setDeviceOnLineState(boolean onLine) {
		super.setDeviceOnLineState(onLine);
		mMultiEpCreateUtil.setDeviceOnLineState(onLine);
	}

	@Override
	protected IProperties createPropertiesProxy() {
		return new PropertiesProxy();
	}

	@Override
	protected IViewResource createViewResourceProxy() {
		return new ViewResourceProxy();
	}

	@Override
	public String getOpenProtocol() {
		return DATA_CTRL_STATE_OPEN_100;
	}

	@Override
	public String getCloseProtocol() {
		return DATA_CTRL_STATE_CLOSE_000;
	}

	@Override
	public String getOpenSendCmd() {
		return DATA_CTRL_STATE_OPEN_100;
	}

	@Override
	public String getCloseSendCmd() {
		return DATA_CTRL_STATE_CLOSE_000;
	}

	// Reports open as soon as any child is open, and closed only when every child is closed or
	// there are no children. Each child must be a Controlable, or the cast throws
	// ClassCastException.
	@Override
	public boolean isOpened() {
		boolean isOpened = false; 
		for (TalletroDevice talletroDevice : mMultiEpCreateUtil) {
			Controlable controlableDevice = (Controlable) talletroDevice;
			if (controlableDevice.isOpened()) {
				isOpened = true;
				break;
			}
		}
		return isOpened;
	}

	@Override
	public boolean isClosed() {
		// This is the exact negation of isOpened, so a mixed state with one child on and one off
		// counts as open, not closed.
		return !isOpened();
	}

	@Override
	public int getCurrentPercent(String epData) {
		// A null payload falls back to this device's last stored epData before
		// StringUtil.toInteger parses it.
		return StringUtil.toInteger(isNull(epData) ? this.epData : epData, 10);
	}

	// Takes the open command of the first child only, since the loop breaks after one pass. With
	// no children, or a null command, it uses "100".
	@Override
	public int getMaxLimit() {
		String cmd = null;
		for (TalletroDevice talletroDevice : mMultiEpCreateUtil) {
			Controlable controlableDevice = (Controlable) talletroDevice;
			cmd = controlableDevice.getOpenSendCmd();
			break;
		}
		if (isNull(cmd))
			cmd = DATA_CTRL_STATE_OPEN_100;
		int limit = StringUtil.toInteger(cmd);
		return limit;
	}

	@Override
	public int getMinLimit() {
		String cmd = null;
		for (TalletroDevice talletroDevice : mMultiEpCreateUtil) {
			Controlable controlableDevice = (Controlable) talletroDevice;
			cmd = controlableDevice.getCloseSendCmd();
			break;
		}
		if (isNull(cmd))
			cmd = DATA_CTRL_STATE_CLOSE_000;
		int limit = StringUtil.toInteger(cmd);
		return limit;
	}

	private class PropertiesProxy extends AbstractDevice.SimplePropeties {

		@Override
		public Drawable getStateSmallIcon() {
			// Two copies of the closed icon are passed as base images for the util to merge into
			// one icon, with null as the second argument.
			final Drawable[] drawables = { getDrawable(SMALL_CLOSE_D), getDrawable(SMALL_CLOSE_D) };
			return mMultiEpCreateUtil.getMergeWrappedStateSmallIcon(drawables, null);
		}

		@Override
		public Drawable[] getStateBigPictureArray() {
			// No big-picture state images are supplied for this combined device.
			return null;
		}

		@Override
		public CharSequence parseDataWithProtocol(boolean isSimple) {
			// The status text comes from the util's merge of the children's parsed data.
			return mMultiEpCreateUtil.getMergeWrappedParseDataWithProtocol(isSimple);
		}
	}

	private class ViewResourceProxy extends AbstractDevice.SimpleViewResource {

		/**
		 * Kept from onCreateView so that onViewCreated can hand the same container to the util.
		 * onCreateView must therefore run first, or a null group is passed on.
		 */
		private ViewGroup mMergeGroup;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			final LinearLayout mergeGroup = new LinearLayout(getContext());
			final android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mergeGroup.setLayoutParams(params);

			final List<View> viewList = mMultiEpCreateUtil.onCreateMergeWrappedView(inflater, mergeGroup);
			for (int i = 0, size = viewList.size(); i < size; i++) {
				// Width 0 with weight 1 gives each child view an equal share of the row, so with
				// two children each takes half the width.
				final LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
				mergeGroup.addView(viewList.get(i), i, wrapParams);
			}
			mMergeGroup = mergeGroup;
			return mergeGroup;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			mMultiEpCreateUtil.onMergeWrappedViewCreated(mMergeGroup, savedInstanceState);
		}

		@Override
		public void initViewStatus() {
			super.initViewStatus();
			// Child views are initialised after the inherited status setup has run.
			mMultiEpCreateUtil.initMergeWrappedView();
		}
	}
}
