/*
 * Mutable pair of gateway and device IDs; the no-argument constructor leaves both null.
 */
package cc.talletro.ihome.hd.event;

public class DeviceIrRefreshEvent {

    public String gwID;
    public String devID;

    public DeviceIrRefreshEvent() {

    }

    public DeviceIrRefreshEvent(String gwID, String devID) {
        this.gwID = gwID;
        this.devID = devID;
    }

}
