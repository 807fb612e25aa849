/*
 * Lets a subclass change selected device behaviour while the identity getters, view lifecycle,
 * incoming device data callbacks and listener registration all keep working through the wrapped
 * device. Each call passes from the caller to the wrapper and then to mBase, whose result is
 * returned as is. The only state held here is the mBase reference. Construction with a non-null
 * base, or one successful attachTalletroDevice after construction with null, must come before any
 * interface call.
 */
package cc.talletro.app.model.device;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.talletro.app.model.device.interfaces.OnTalletroDeviceRequestListener;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceStateChangeListener;
import cc.talletro.app.model.device.utils.DeviceException;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import java.util.List;

/**
 * Decorator over another TalletroDevice: every interface method forwards unchanged to mBase, so a
 * subclass overrides only the calls it needs to change. Until a base is set, every forwarding call
 * fails with a NullPointerException.
 */
public abstract class TalletroDeviceWrapper implements TalletroDevice {

	/**
	 * Package-private, so other classes in this package can read or replace the wrapped device
	 * directly without going through attachTalletroDevice.
	 */
	TalletroDevice mBase;

	/**
	 * A null base here leaves the wrapper open for a single later attachTalletroDevice call.
	 */
	public TalletroDeviceWrapper(TalletroDevice base) {
		mBase = base;
	}

	protected void attachTalletroDevice(TalletroDevice base) {
		// The only guard is a non-null check, so attaching null leaves the wrapper unset and a
		// later attach still succeeds.
		if (mBase != null)
			throw new DeviceException("Base Device already set");
		mBase = base;
	}

	/**
	 * Returns null before a base is attached. The result may itself be a wrapper, so reaching the
	 * innermost device takes repeated calls.
	 */
	public TalletroDevice getBaseTalletroDevice() {
		return mBase;
	}

	@Override
	public Drawable getDefaultStateSmallIcon() {
		return mBase.getDefaultStateSmallIcon();
	}

	@Override
	public Drawable getStateSmallIcon() {
		return mBase.getStateSmallIcon();
	}

	@Override
	public Drawable[] getStateBigPictureArray() {
		return mBase.getStateBigPictureArray();
	}

	@Override
	public CharSequence parseDataWithProtocol(boolean isSimpleShow) {
		// The formatted text comes entirely from the base, so a subclass that changes how device
		// data is shown must override this method.
		return mBase.parseDataWithProtocol(isSimpleShow);
	}

	@Override
	public void onAttachView(Context context) {
		// All view lifecycle steps (attach, create, created, init, detach) reach the base in
		// whatever order the caller uses, since the wrapper neither enforces nor records that
		// order.
		mBase.onAttachView(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saveState) {
		return mBase.onCreateView(inflater, container, saveState);
	}

	@Override
	public void onViewCreated(View view, Bundle saveState) {
		mBase.onViewCreated(view, saveState);
	}

	@Override
	public void initViewStatus() {
		mBase.initViewStatus();
	}

	@Override
	public void onDetachView() {
		mBase.onDetachView();
	}

	@Override
	public int compareTo(TalletroDevice another) {
		// Ordering is decided by the base, so a wrapper and its base compare the same way against
		// any other device.
		return mBase.compareTo(another);
	}

	@Override
	public void onDeviceUp(DeviceInfo devInfo) {
		// Incoming device events go straight to the base, so state changes they cause are visible
		// through the getters below only as far as the base reflects them.
		mBase.onDeviceUp(devInfo);
	}

	@Override
	public void onDeviceData(String gwID, String devID, DeviceEPInfo devEPInfo) {
		mBase.onDeviceData(gwID, devID, devEPInfo);
	}

	@Override
	public void onDeviceSet(DeviceInfo devInfo, DeviceEPInfo devEPInfo) {
		mBase.onDeviceSet(devInfo, devEPInfo);
	}

	@Override
	public void onDeviceDestory(String gwID, String devID) {
		mBase.onDeviceDestory(gwID, devID);
	}

	@Override
	public void refreshDevice() {
		mBase.refreshDevice();
	}

	@Override
	public Context getContext() {
		return mBase.getContext();
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		return mBase.getDeviceInfo();
	}
	
	@Override
	public String getDefaultEndPoint() {
		return mBase.getDefaultEndPoint();
	}
	
	@Override
	public String getDeviceGwID() {
		return mBase.getDeviceGwID();
	}
	
	@Override
	public String getDeviceID() {
		return mBase.getDeviceID();
	}

	@Override
	public String getDeviceType() {
		return mBase.getDeviceType();
	}

	@Override
	public String getDeviceName() {
		return mBase.getDeviceName();
	}

	@Override
	public String getDeviceRoomID() {
		return mBase.getDeviceRoomID();
	}

	@Override
	public boolean isDeviceOnLine() {
		return mBase.isDeviceOnLine();
	}

	@Override
	public void setDeviceOnLineState(boolean isOnLine) {
		mBase.setDeviceOnLineState(isOnLine);
	}

	@Override
	public boolean createdDeviceViewResource() {
		return mBase.createdDeviceViewResource();
	}

	@Override
	public boolean isDeviceCreated() {
		return mBase.isDeviceCreated();
	}
	
	@Override
	public void setDeviceParent(TalletroDevice parent) {
		// The parent is handed to the base rather than kept here, so getDeviceParent returns
		// whatever the base reports, including a parent set on the base directly.
		mBase.setDeviceParent(parent);
	}
	
	@Override
	public TalletroDevice getDeviceParent() {
		return mBase.getDeviceParent();
	}

	@Override
	public void registerStateChangeListener(
			OnTalletroDeviceStateChangeListener listener) {
		// Listeners are registered on the base, not on the wrapper, so they can be removed through
		// either one.
		mBase.registerStateChangeListener(listener);
	}

	@Override
	public void unregisterStateChangeListener(
			OnTalletroDeviceStateChangeListener listener) {
		mBase.unregisterStateChangeListener(listener);
	}

	@Override
	public void registerControlRequestListener(
			OnTalletroDeviceRequestListener listener) {
		mBase.registerControlRequestListener(listener);
	}

	@Override
	public void unregisterControlRequestListener(
			OnTalletroDeviceRequestListener listener) {
		mBase.unregisterControlRequestListener(listener);
	}

	@Override
	public List<TalletroDevice> getChildDevices() {
		return mBase.getChildDevices();
	}

}
