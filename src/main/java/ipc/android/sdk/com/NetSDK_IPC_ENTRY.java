/*
 * Maps one binary device entry to objects: a fixed-width serial number and device type, followed
 * by the user, stream-access and LAN configuration blocks, each decoded by its own class. Reading
 * and writing walk one shared buffer in the same order, so each nested block must consume and
 * produce exactly its own size for the next field to line up, and SIZE must equal the sum of all
 * widths.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NetSDK_IPC_ENTRY extends AbstractDataSerialBase {
	public static final int SIZE = 4124;
	private String ipc_sn;
	private String deviceType;
	private NetSDK_UserConfig userCfg;//用户配置
	private NetSDK_StreamAccessConfig streamCfg;//流配置
	private NetSDK_LANConfig lanCfg;//网络配置
	
	public static Object createObjectByByteBuffer(ByteBuffer buf) {
		return (new NetSDK_IPC_ENTRY()).byteBufferToObject(buf);
	}

	public Object byteBufferToObject(ByteBuffer buf) {
		
		byte[] temp32 = new byte[SDK_CONSTANT.MAX_IPC_SERIALNUMBER];
		buf.get(temp32);
		// new String uses the platform default charset, and trim drops the zero padding along with
		// any spaces at the edges.
		ipc_sn = (new String(temp32)).trim();
		
		byte[] temp128 = new byte[SDK_CONSTANT.MAX_DEVICETYPE_LEN_NETSDK];
		buf.get(temp128);
		deviceType = (new String(temp128)).trim();
		
		// Each nested config reads from where the previous one stopped, so this order must match
		// the order objectToByteBuffer writes in.
		userCfg = new NetSDK_UserConfig();
		userCfg.byteBufferToObject(buf);
		
		streamCfg = new NetSDK_StreamAccessConfig();
		streamCfg.byteBufferToObject(buf);
		
		lanCfg = new NetSDK_LANConfig();
		lanCfg.byteBufferToObject(buf);
				
		return this;
	}
	
    public String getDeviceType() {
		return deviceType;
	}
    
	public String getIpc_sn() {
		return ipc_sn;
	}
	
	public NetSDK_LANConfig getLanCfg() {
		return lanCfg;
	}
    
	public NetSDK_StreamAccessConfig getStreamCfg() {
		return streamCfg;
	}

	public NetSDK_UserConfig getUserCfg() {
		return userCfg;
	}
	
	@Override
	public ByteBuffer objectToByteBuffer(ByteOrder bOrder) {
		ByteBuffer buf = ByteBuffer.allocate(SIZE);
		buf.order(bOrder);
		
		// A null string or config fails here with NullPointerException, and a string longer than
		// its width overflows in getBufByLen.
		buf.put(getBufByLen(ipc_sn.getBytes(), SDK_CONSTANT.MAX_IPC_SERIALNUMBER));
		buf.put(getBufByLen(deviceType.getBytes(), SDK_CONSTANT.MAX_DEVICETYPE_LEN_NETSDK));
		
		// The nested buffers come back rewound, so each put copies the whole block.
		buf.put(userCfg.objectToByteBuffer(bOrder));
		
		buf.put(streamCfg.objectToByteBuffer(bOrder));
		
		buf.put(lanCfg.objectToByteBuffer(bOrder));	
		
		buf.rewind();
		return buf;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
    
	public void setIpc_sn(String ipc_sn) {
		this.ipc_sn = ipc_sn;
	}
	 
	public void setLanCfg(NetSDK_LANConfig lanCfg) {
		this.lanCfg = lanCfg;
	}
	
	public void setStreamCfg(NetSDK_StreamAccessConfig streamCfg) {
		this.streamCfg = streamCfg;
	}

	public void setUserCfg(NetSDK_UserConfig userCfg) {
		this.userCfg = userCfg;
	}

	@Override
	public int sizeOf() {
		return SIZE;
	}

	@Override
	public String toString() {
	    StringBuffer sb = new StringBuffer();				
		sb.append("{NetSDK_IPC_ENTRY:[");
		sb.append("ipc_sn=").append(ipc_sn).append(",");
		sb.append("deviceType=").append((new String(deviceType)).trim()).append(",");
		sb.append("userCfg=").append(userCfg).append(",");
		sb.append("streamCfg=").append(streamCfg).append(",");
		sb.append("lanCfg=").append(lanCfg).append("]}");
		return sb.toString();
	}
}
