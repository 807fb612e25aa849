/*
 * Adds to IMultiEpDevice one call that returns a TalletroDevice for a Context and an endpoint
 * string.
 */
package cc.talletro.app.model.device.interfaces;

import android.content.Context;

import cc.talletro.app.model.device.TalletroDevice;

public interface IMultiEpSameTypeDevice extends IMultiEpDevice {
	TalletroDevice getAchieveEpDevice(Context context, String ep);
}
