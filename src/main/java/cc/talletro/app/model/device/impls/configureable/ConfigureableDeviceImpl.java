/*
 * Base for configurable devices; it only passes the context and type up and derives no state of
 * its own on refresh.
 */
package cc.talletro.app.model.device.impls.configureable;

import android.content.Context;

import cc.talletro.app.model.device.impls.AbstractDevice;

/**
 * Base of the devices set up through a configuration screen ({@link #getConfigureType()}).
 */
public abstract class ConfigureableDeviceImpl extends AbstractDevice implements Configureable {

	public ConfigureableDeviceImpl(Context context, String type) {
		super(context, type);
	}

	@Override
	public void refreshDevice() {
	}
}
