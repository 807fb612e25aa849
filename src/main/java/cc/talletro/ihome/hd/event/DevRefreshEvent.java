/*
 * Names one device by its gateway ID and device ID, both fixed at construction.
 */
package cc.talletro.ihome.hd.event;

public class DevRefreshEvent {

	public final String gwID;
	public final String devID;

	public DevRefreshEvent(String gwID, String devID){
		this.gwID = gwID;
		this.devID = devID;
	}
}
