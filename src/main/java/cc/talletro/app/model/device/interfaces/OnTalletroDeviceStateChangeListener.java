/*
 * Callback that receives a device's new online state as a boolean.
 */
package cc.talletro.app.model.device.interfaces;

public interface OnTalletroDeviceStateChangeListener {

	/**
	 * 设备在线状态变化回调
	 * 
	 * @param onLine
	 */
	public void onDeviceOnLineStateChange(boolean onLine);
}
