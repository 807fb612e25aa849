/*
 * Gives stop command and protocol accessors plus a stopped-state query.
 */
package cc.talletro.app.model.device.impls.controlable;

/**
 * 具备停止指令的设备
 */
public interface Stopable {

	/**
	 * 获取停止指令
	 */
	String getStopSendCmd();

	/**
	 * 获取EP的停止协议
	 */
	String getStopProtocol();

	boolean isStoped();
}
