/*
 * Callback contract for gateway and device events, extending the user-level callback interface so
 * one implementation receives both. BasicNetSDK.init takes this type and passes it to the
 * ClientSocketThread it creates.
 */
package cc.talletro.ihome.wan;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.sdk.UserMessageCallback;

import java.util.Set;

public interface MessageCallback extends UserMessageCallback {

	public void GatewayData(int errorCode, String message);

	public void GatewayDown(String gatewayId);

	public void DeviceData(String gatewayId, String deviceId, String onlineState, DeviceEPInfo deviceEPInfo);

	public void DeviceDown(String gatewayId, String deviceId);

	public void ConnectGateway(int result, String gatewayId, GatewayInfo gatewayInfo);

	public void DisConnectGateway(int result, String gatewayId);

	/**
	 * Unlike DeviceData, which carries a single endpoint, DeviceUp delivers the device together
	 * with all its endpoints as a set.
	 */
	public void DeviceUp(DeviceInfo deviceInfo, Set<DeviceEPInfo> deviceEPInfoSet);

}
