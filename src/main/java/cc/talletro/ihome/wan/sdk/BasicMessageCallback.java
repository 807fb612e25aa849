/*
 * Base callbacks: server connection changes reported by error code, and exceptions passed along
 * with a short tip.
 */
package cc.talletro.ihome.wan.sdk;

public interface BasicMessageCallback {

	/**
	 * 服务器网络变更回调
	 * 
	 * @param errorCode
	 */
	public void ConnectServer(int errorCode);

	public void HandleException(String tip, Exception e);
}
