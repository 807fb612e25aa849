/*
 * Global registry that maps device type strings to IDevicePlugin instances. The static accessor
 * creates a DevicePluginManagerImpl on first use and returns that same instance afterwards.
 */
package cc.talletro.app.model.device.plugins;

import cc.talletro.app.model.device.TalletroDevice;

public abstract class DevicePluginManager {

	private static DevicePluginManager mInstance = null;

	public static DevicePluginManager getInstance() {
		if (mInstance == null) {
			mInstance = new DevicePluginManagerImpl();
		}
		return mInstance;
	}

	public abstract void registerDevicePlugin(IDevicePlugin<? extends TalletroDevice> proxy);

	public abstract void unregisterDevicePlugin(IDevicePlugin<? extends TalletroDevice> proxy);

	public abstract <Device extends TalletroDevice> IDevicePlugin<Device> getDevicePlugin(String type);

}
