/*
 * Stores plugins in a TreeMap keyed by the string each plugin's configureWhichDevice returns, and
 * logs each registration and removal through Logging.traceEvent.
 */
package cc.talletro.app.model.device.plugins;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceException;
import cc.talletro.app.model.device.utils.Logging;

import java.util.TreeMap;

class DevicePluginManagerImpl extends DevicePluginManager {

	private final TreeMap<String, IDevicePlugin<? extends TalletroDevice>> mDevicePluginMap = new TreeMap<String, IDevicePlugin<? extends TalletroDevice>>();

	@Override
	public void registerDevicePlugin(IDevicePlugin<? extends TalletroDevice> proxy) {
		// A null plugin or a null type is rejected before the map is touched. Registering a second
		// plugin for the same type replaces the first.
		if (proxy == null || proxy.configureWhichDevice() == null) {
			throw new DeviceException("which device you want register ?");
		}
		mDevicePluginMap.put(proxy.configureWhichDevice(), proxy);

		Logging.traceEvent("registerDevicePlugin", "type:", proxy.configureWhichDevice(), "plugin:", proxy);
	}

	@Override
	public void unregisterDevicePlugin(IDevicePlugin<? extends TalletroDevice> proxy) {
		if (proxy == null || proxy.configureWhichDevice() == null) {
			throw new DeviceException("which device you want unregister ?");
		}
		// Removes whatever plugin is stored under this type, even when it is a different instance
		// from the one passed in.
		mDevicePluginMap.remove(proxy.configureWhichDevice());

		Logging.traceEvent("unregisterDevicePlugin", "type:", proxy.configureWhichDevice(), "plugin:", proxy);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <Device extends TalletroDevice> IDevicePlugin<Device> getDevicePlugin(String type) {
		// Unchecked cast: the caller's Device type is not verified, and an unknown type gives
		// null.
		return (IDevicePlugin<Device>) mDevicePluginMap.get(type);
	}

}
