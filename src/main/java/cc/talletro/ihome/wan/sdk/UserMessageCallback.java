package cc.talletro.ihome.wan.sdk;

/**
 * 网关业务层回调接口，用户网关二次开发用户管理命令类型
 * 
 * 
 */
public interface UserMessageCallback extends OptMessageCallback {
	
	/**
	 * 90 广播聊天内信息
	 * @param gwID	主网关ID
	 * @param from	发送主体ID
	 * @param alias	发送主体别名
	 * @param time	发送主体发送时间
	 * @param data	发送数据
	 */
	void PushUserChatAll(String gwID, String userType, String userID, String from, String alias, String time, String data);

	/**
	 * 91 指定发送聊天内信息
	 * @param gwID	主网关ID
	 * @param from	发送主体ID
	 * @param alias	发送主体别名
	 * @param to	接收主体ID
	 * @param time	发送主体发送时间
	 * @param data	发送数据
	 */
	void PushUserChatSome(String gwID, String userType, String userID, String from, String alias, String to, String time, String data);
	
	/**
	 * 推送聊天内信息
	 * @param gwID	主网关ID
	 * @param from	发送主体ID
	 * @param alias	发送主体别名
	 * @param time	发送主体发送时间
	 * @param data	发送数据
	 */
	void PushUserChatMsg(String gwID, String userType, String userID, String from, String alias, String time, String data);
	
	
}
