/*
 * Looks up a gateway record by ID in a caller-supplied collection, rejecting IDs that NetSDK
 * considers invalid before any scan.
 */
package cc.talletro.ihome.hd.utils;

import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import java.util.Collection;

public class GatewayUtil {

	public static boolean isValideGwID(String gwId) {
		return NetSDK.checkGwId(gwId);
	}

	public static GatewayInfo findExistGatewayInfo(String gwID, Collection<GatewayInfo> data) {
		// Null, empty or invalid IDs return null without touching data.
		if (StringUtil.isNullOrEmpty(gwID) || !isValideGwID(gwID)) {
			return null;
		}
		if (data != null && !data.isEmpty()) {
			GatewayInfo targetInfo = null;
			// A linear scan returns the first record whose ID matches, or null when none does.
			for (GatewayInfo info : data) {
				if (StringUtil.equals(info.getGwID(), gwID)) {
					targetInfo = info;
					break;
				}
			}
			return targetInfo;
		} else {
			return null;
		}

	}
}
