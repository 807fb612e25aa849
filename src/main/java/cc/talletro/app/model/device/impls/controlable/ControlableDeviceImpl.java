/*
 * Base for controllable devices: the reported open and close values equal the commands sent, and a
 * request without data sends the open command.
 */
package cc.talletro.app.model.device.impls.controlable;

import android.content.Context;

import cc.talletro.app.model.device.impls.AbstractDevice;

/**
 * Base of the devices the user switches or moves: the data a control request sends comes from
 * {@link #controlDevice(String)}.
 */
public abstract class ControlableDeviceImpl extends AbstractDevice implements Controlable {

	public ControlableDeviceImpl(Context context, String type) {
		super(context, type);
	}

	@Override
	public String getOpenProtocol() {
		return getOpenSendCmd();
	}

	@Override
	public String getCloseProtocol() {
		return getCloseSendCmd();
	}

	/**
	 * Given data is sent as it is; without data the device is opened.
	 */
	@Override
	public String controlDevice(String data) {
		// An empty string counts as no data too.
		return isNull(data) ? getOpenSendCmd() : data;
	}

	@Override
	public void refreshDevice() {
	}
}
