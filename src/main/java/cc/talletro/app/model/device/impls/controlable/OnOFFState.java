package cc.talletro.app.model.device.impls.controlable;

/**
 * Opened and closed are separate queries, so an implementation may report neither, for example in
 * an alarm state.
 */
public interface OnOFFState {

	/**
	 * 获取设备 [开] 时的协议
	 */
	String getOpenProtocol();

	/**
	 * 获取设备 [关] 时的协议
	 */
	String getCloseProtocol();

	/**
	 * 设备是否为[开]的状态
	 */
	boolean isOpened();

	/**
	 * 设备是否为[关]的状态
	 * 
	 */
	boolean isClosed();
}
