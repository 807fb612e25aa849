/*
 * Base class for properties plugins tied to a TalletroDevice. The constructor attaches the
 * device's local properties proxy, when one exists, as the wrapped base, and subclasses override
 * the IProperties methods they change. The final accessors pass device details straight through to
 * the wrapped device.
 */
package cc.talletro.app.model.device.plugins;

import android.content.Context;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IPropertiesWrapper;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import java.util.List;

public abstract class IPropertiesPlugin extends IPropertiesWrapper {

	/**
	 * MODE_MODIFY needs a local proxy to alter; MODE_REPLACE, the default, needs none.
	 */
	public static final int MODE_MODIFY = 0X00;
	public static final int MODE_REPLACE = 0X01;

	private final TalletroDevice mDevice;
	private final int mMode;
	private boolean mOriginalInterface;

	public IPropertiesPlugin(TalletroDevice device) {
		this(device, MODE_REPLACE);
	}

	public IPropertiesPlugin(TalletroDevice device, int modifyOrReplace) {
		super(null);
		mDevice = device;
		mMode = modifyOrReplace;

		// Only an AbstractDevice can supply a local proxy. For any other device, or a null proxy,
		// the base stays null and methods that are not overridden return null.
		if (device instanceof AbstractDevice) {
			AbstractDevice abstractDevice = (AbstractDevice) device;
			IProperties localImpl = abstractDevice.getLocalPropertiesProxy();
			if (localImpl != null) {
				mOriginalInterface = true;
				attachProperties(localImpl);
			}
		}
	}

	/**
	 * For example, MODE_MODIFY on a device without a local proxy gives false, while MODE_REPLACE
	 * always gives true.
	 */
	public final boolean createPluginSuccess() {
		return MODE_REPLACE == mMode || mOriginalInterface;
	}

	public final TalletroDevice getDevice() {
		return mDevice;
	}

	public final Context getContext() {
		return mDevice.getContext();
	}

	public final DeviceInfo getDeviceInfo() {
		return mDevice.getDeviceInfo();
	}

	public final String getDefaultEndPoint() {
		return mDevice.getDefaultEndPoint();
	}

	public final String getDeviceGwID() {
		return mDevice.getDeviceGwID();
	}

	public final String getDeviceID() {
		return mDevice.getDeviceID();
	}

	public final String getDeviceType() {
		return mDevice.getDeviceType();
	}

	public final String getDeviceName() {
		return mDevice.getDeviceName();
	}

	public final String getDeviceRoomID() {
		return mDevice.getDeviceRoomID();
	}

	public final boolean isDeviceOnLine() {
		return mDevice.isDeviceOnLine();
	}

	public final boolean isDeviceCreated() {
		return mDevice.isDeviceCreated();
	}

	public final TalletroDevice getDeviceParent() {
		return mDevice.getDeviceParent();
	}

	public final List<TalletroDevice> getChildDevices() {
		return mDevice.getChildDevices();
	}

}
