package cc.talletro.app.model.device.impls.alarmable;

/**
 * 抽象设备: 带布防撤防功能
 *
 */
public interface Defenseable {

	/**
	 * 返回布防的命令, 不需要报文内容
	 * @return
	 */
	String getDefenseSetupProtocol();
	
	/**
	 * 返回撤防的命令, 不需要报文内容
	 * @return
	 */
	String getDefenseUnSetupProtocol();
	
	/**
	 * 判断是否处于布防状态
	 * @return
	 */
	boolean isDefenseSetup();
	
	/**
	 * 判断是否处于撤防状态
	 * @return
	 */
	boolean isDefenseUnSetup();

    /**
     * 布防命令的发送命令
     * @return
     */
    String getDefenseSetupCmd();

    /** 撤防命令的发送命令
     * @return
     */
    String getDefenseUnSetupCmd();

    /**
     * 根据当前设备撤防状态,返回需要发布的控制信息.
     * @param unSetUpProtocol 要发送的命令, 为空时根据当前状态决定
     * @return 返回已布防还是已撤防协议指定的报文
     */
    String setDefenseState(String unSetUpProtocol);
}
