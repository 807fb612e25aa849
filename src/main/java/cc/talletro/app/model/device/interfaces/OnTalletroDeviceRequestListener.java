package cc.talletro.app.model.device.interfaces;

import cc.talletro.app.model.device.TalletroDevice;

/**
 * <pre>
 * 1.view request notify listener to do something
 */
public interface OnTalletroDeviceRequestListener {

	/**
	 * view request notify listener to do something
	 * 
	 * @param device device type has only one device
	 * @param cmdID The command type of the device operation
	 * @param data The command data to control the device
	 * @param flurshBg flurshBg 是否更新 listItem 的背景色, 默认不更新
	 * @param type The request type
	 */
	public void onDeviceRequestControlSelf(TalletroDevice device, String cmdID, String data, boolean flurshBg, int type);

}
