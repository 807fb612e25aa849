/*
 * Splits a device into per-endpoint children like the superclass, but each child keeps the
 * parent's device type instead of the endpoint's type.
 */
package cc.talletro.app.model.device.utils;

import android.content.Context;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.interfaces.IMultiEpSameTypeDevice;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import java.util.Map;

public class MultiEpSameTypeCreateUtil extends MultiEpDeviceCreateUtil {
	
	private final IMultiEpSameTypeDevice mIMultiEpSameTypeDevice;

	public MultiEpSameTypeCreateUtil(Context context, TalletroDevice talletroDevice, IMultiEpSameTypeDevice iMultiEpSameTypeDevice) {
		super(context, talletroDevice, iMultiEpSameTypeDevice);
		mIMultiEpSameTypeDevice = iMultiEpSameTypeDevice;
	}
	
	/**
	 * Unlike the superclass, new children come from IMultiEpSameTypeDevice.getAchieveEpDevice, and
	 * the endpoint type only selects which implementation to build.
	 */
	@Override
	public TalletroDevice createDeviceByEp(Context context, DeviceEPInfo devEp, Map<String, TalletroDevice> dualEpMap) {
		TalletroDevice parent = mTalletroDevice;
		DeviceInfo attached = mAttachedInfo;
		IMultiEpSameTypeDevice sameTypeDevice = mIMultiEpSameTypeDevice;

		String ep = devEp.getEp();
		String epType = devEp.getEpType();
		TalletroDevice iDev = dualEpMap.get(ep);

		DeviceInfo newDev = attached.clone();
		newDev.clear();
		newDev.setGwID(attached.getGwID());
		newDev.setDevID(attached.getDevID());
		// Keeps the parent's type in each child's info, where the superclass uses the endpoint
		// type.
		newDev.setType(attached.getType());
		newDev.setRoomID(attached.getRoomID());
		newDev.setName(devEp.getEpName());
		newDev.setDevEPInfo(devEp);
		// As in the superclass, a child is created only once per endpoint id and is reused on
		// later calls.
		if (iDev == null) {
			iDev = sameTypeDevice.getAchieveEpDevice(context, epType);
			iDev.setDeviceParent(parent);
			dualEpMap.put(ep, iDev);
		}
		iDev.onDeviceUp(newDev);
		return iDev;
	}

}
