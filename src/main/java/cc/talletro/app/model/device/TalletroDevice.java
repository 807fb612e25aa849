/*
 * Declares what the app needs of one gateway device. Gateway traffic drives the callbacks (up,
 * data, set, destroy), and identity and online state are read back from the device. A parent/child
 * link serves devices split by endpoint, and listeners can register for state changes and for the
 * control requests the device's view sends. Display and control-view calls come from IProperties
 * and IViewResource, and Comparable lets devices be sorted.
 */
package cc.talletro.app.model.device;

import android.content.Context;

import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceRequestListener;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceStateChangeListener;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import java.util.List;

/**
 * A device of the gateway as the app sees it: its identity and state, its display properties and
 * its own control view.
 */
public interface TalletroDevice extends IProperties, IViewResource, Comparable<TalletroDevice> {

	/**
	 * Called when the gateway reports the whole device; in AbstractDevice this is the only
	 * callback that sets the gateway and device IDs and marks the device created.
	 */
	void onDeviceUp(DeviceInfo devInfo);

	void onDeviceData(String gwID, String devID, DeviceEPInfo devEPInfo);

	void onDeviceSet(DeviceInfo devInfo, DeviceEPInfo devEPInfo);

	void onDeviceDestory(String gwID, String devID);

	/**
	 * Re-reads the stored endpoint data into the device's own state.
	 */
	void refreshDevice();

	Context getContext();

	DeviceInfo getDeviceInfo();

	/**
	 * The endpoint key the device reads its state from and sends its requests to; null while no
	 * endpoint is known.
	 */
	String getDefaultEndPoint();

	String getDeviceGwID();

	String getDeviceID();

	String getDeviceType();

	String getDeviceName();

	String getDeviceRoomID();

	boolean isDeviceOnLine();

	void setDeviceOnLineState(boolean isOnLine);

	/**
	 * True when the device has its own control view.
	 */
	boolean createdDeviceViewResource();

	/**
	 * True once the gateway has reported the device.
	 */
	boolean isDeviceCreated();

	void setDeviceParent(TalletroDevice parent);

	TalletroDevice getDeviceParent();

	List<TalletroDevice> getChildDevices();

	void registerStateChangeListener(OnTalletroDeviceStateChangeListener listener);

	void unregisterStateChangeListener(OnTalletroDeviceStateChangeListener listener);

	void registerControlRequestListener(OnTalletroDeviceRequestListener listener);

	void unregisterControlRequestListener(OnTalletroDeviceRequestListener listener);

	/**
	 * Picks the icons of the category index chosen by the user (the last digit of the category).
	 */
	void setResourceByCategory(int category);

	String getDeviceDefaultCategory();
}
