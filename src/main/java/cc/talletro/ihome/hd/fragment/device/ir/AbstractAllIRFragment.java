/*
 * Base class for the per-type infrared control pages. Once the activity exists it loads the
 * attached device's active infrared key records through a loader, keeps them, and notifies the
 * subclass when they arrive. When a key is pressed it either sends that key's code to the device
 * or, in choose-code mode, records the pressed view and code so a host can read them back.
 * Subclasses supply the type filter, the redraw of the chosen view and the handling of a finished
 * load. A DeviceIREvent for the same gateway and device reloads the records. attachTalletroDevice
 * must run before the loader is created, because the query reads the device's IDs.
 */
package cc.talletro.ihome.hd.fragment.device.ir;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.database.DatabaseUtilsCompat;
import android.view.View;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.databases.entitys.DeviceIR;
import cc.talletro.ihome.hd.event.DeviceIREvent;
import cc.talletro.ihome.hd.fragment.internal.TalletroProgressFragment;
import cc.talletro.ihome.hd.interfaces.AttchTalletroDevice;
import cc.talletro.ihome.hd.loader.IRDeviceKeysLoader;
import cc.talletro.ihome.hd.tools.DeviceTool;
import cc.talletro.ihome.hd.tools.SendMessage;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;

import java.util.List;

/**
 * 全局红外设备界面的Fragment父类.
 */
public abstract class AbstractAllIRFragment extends TalletroProgressFragment implements AttchTalletroDevice {
	/**
	 * Set by attachTalletroDevice. The query and the control message both dereference it, so it
	 * must be attached before onActivityCreated.
	 */
	private TalletroDevice mTalletroDevice;
	/**
	 * When true, key presses are recorded as a selection instead of being sent as control
	 * messages.
	 */
	protected boolean mChooseCodeMode;
	/**
	 * Latest loader result. It is null before the first load and after a reset; read it through
	 * getDeviceIRInfos.
	 */
	private List<DeviceIRInfo> mIrInfos;

	/**
	 * When true, the query gains an extra filter on the subclass's getAllIrType value.
	 */
	protected boolean mAllIRType;
	/**
	 * Holds the view that was current before the most recent choice, shifted in
	 * sendControlOrStudyInfo.
	 */
	protected View mLastChoosedView;
	protected View mCurrentChoosedView;

	/**
	 * Code data of the last key chosen in choose-code mode; null until one is pressed.
	 */
	protected String mChoosedViewCode;

	@Override
	public void onDeviceOnLineStateChange(boolean isOnLine) {
	}

	@Override
	public void attachTalletroDevice(TalletroDevice device) {
		this.mTalletroDevice = device;
		// Registers this fragment for the device's state changes, which arrive in
		// onDeviceOnLineStateChange.
		this.mTalletroDevice.registerStateChangeListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the first load as soon as the activity exists, so the device must already be
		// attached.
		reloadIRInfo();
	}

	protected void reloadIRInfo() {
		// Passes loader id 0 on every call, so each reload targets the same loader and the
		// callbacks below.
		reloadData(0, mIRLoaderCallbacks);
	}

	protected TalletroDevice getTalletroDevice() {
		return mTalletroDevice;
	}

	protected List<DeviceIRInfo> getDeviceIRInfos() {
		// Gives callers an empty list instead of null before the first load or after a reset.
		if (mIrInfos == null)
			mIrInfos = Lists.newArrayList();
		return mIrInfos;
	}

	public String getChoosedViewCodeData() {
		return mChoosedViewCode;
	}

	private final LoaderManager.LoaderCallbacks<List<DeviceIRInfo>> mIRLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<DeviceIRInfo>>() {

		@Override
		public Loader<List<DeviceIRInfo>> onCreateLoader(int id, Bundle args) {
			IRDeviceKeysLoader loader = new IRDeviceKeysLoader(getActivity());
			loader.setDistinct(true);
			loader.setProjection(DeviceIR.PROJECTION);
			List<String> clauseArgs = Lists.newArrayList();
			// Example: gateway "G1" and device "D1" give the args ["G1", "D1", "1"], one for each
			// placeholder in order.
			String whereClause = "T_DEVICE_IR_GW_ID=? AND T_DEVICE_IR_ID=? AND T_DEVICE_IR_STATUS=?";
			clauseArgs.add(mTalletroDevice.getDeviceGwID());
			clauseArgs.add(mTalletroDevice.getDeviceID());
			clauseArgs.add("1");
			// mAllIRType 为真时只加载当前红外类型
			if (mAllIRType) {
				// concatenateWhere joins the two parts as "(a) AND (b)". The type value is
				// appended below as a fourth arg, so it lines up with the new placeholder.
				whereClause = DatabaseUtilsCompat.concatenateWhere(whereClause, "T_DEVICE_IR_TYPE=?");
				clauseArgs.add(getAllIrType());
			}
			loader.setSelection(whereClause);
			// Sized to 3 or 4 entries to match the placeholder count.
			String[] selectionArgs = new String[clauseArgs.size()];
			clauseArgs.toArray(selectionArgs);
			loader.setSelectionArgs(selectionArgs);
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<DeviceIRInfo>> loader, List<DeviceIRInfo> data) {
			// Stored before the subclass hook runs, so onLoadIRInfoFinished already sees the new
			// list.
			mIrInfos = data;
			onLoadIRInfoFinished();
		}

		@Override
		public void onLoaderReset(Loader<List<DeviceIRInfo>> loader) {
			// Drops the list because the loader's data is no longer valid.
			mIrInfos = null;
		}

	};

	protected void sendControlOrStudyInfo(View view, String codeData) {
		if (mChooseCodeMode) {
			// Moves the previous current view into mLastChoosedView before overwriting it.
			// Pressing A then B leaves last = A and current = B.
			if (mLastChoosedView != mCurrentChoosedView) {
				mLastChoosedView = mCurrentChoosedView;
			}
			mCurrentChoosedView = view;
			mChoosedViewCode = codeData;
			updateChoosedViewState();
		} else {
			// 这是发送控制消息
			SendMessage.sendControlDevMsg(getActivity(), getTalletroDevice().getDeviceGwID(), getTalletroDevice()
					.getDeviceID(), getTalletroDevice().getDefaultEndPoint(), getTalletroDevice().getDeviceType(),
					codeData, false, null);
		}
	}

	/**
	 * Value for the T_DEVICE_IR_TYPE filter; used only when mAllIRType is true.
	 */
	protected abstract String getAllIrType();

	/**
	 * Called after each choice in choose-code mode so the subclass can redraw its selection.
	 */
	protected abstract void updateChoosedViewState();

	/**
	 * Called on every finished load, after mIrInfos has been replaced.
	 */
	protected abstract void onLoadIRInfoFinished();

	public void onEventMainThread(DeviceIREvent event) {
		// Ignores events for other devices, so only this device's key changes trigger a reload.
		if (DeviceTool.isSameDeviceInstance(getTalletroDevice(), event.gwID, event.devID)) {
			reloadIRInfo();
		}
	}

}
