/*
 * Combines receiving a TalletroDevice with the inherited device state-change listener, so one
 * implementer takes both roles.
 */
package cc.talletro.ihome.hd.interfaces;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceStateChangeListener;

public interface AttchTalletroDevice extends OnTalletroDeviceStateChangeListener {
    public void attachTalletroDevice(final TalletroDevice talletroDevice);
}
