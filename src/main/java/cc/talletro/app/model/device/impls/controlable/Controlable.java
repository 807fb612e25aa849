/*
 * Adds open and close command getters and a controlDevice call to the on/off state queries.
 */
package cc.talletro.app.model.device.impls.controlable;

/**
 * 控制接口, 提供基础的控制方法.
 * 
 */
public interface Controlable extends OnOFFState {

	/**
	 * 获取打开时发送的控指令
	 */
	String getOpenSendCmd();

	/**
	 * 获取关闭时发送的控指令
	 */
	String getCloseSendCmd();

	String controlDevice(String isOpen);
}
