/*
 * Converts a LAN settings record to and from a ByteBuffer: a 256-byte MAC field, an int DHCP flag,
 * then five 256-byte fields for the IP address, netmask, gateway and two DNS servers.
 * byteBufferToObject and objectToByteBuffer walk these fields in the same order, which
 * NetSDK_IPC_ENTRY relies on when it reads this block from the middle of a larger buffer.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NetSDK_LANConfig extends AbstractDataSerialBase {
	/**
	 * 256 + 4 + 5 × 256 = 1540 bytes: one MAC field, the DHCP int and five address fields.
	 */
	public static final int SIZE = 1540;
	private String MACAddress;//MAC地址
	private int dhcpEnable;//启用/禁用 DHCP
	private String IPAddress;//IP地址
	private String netMask;//子网掩码
	private String gateWay;//网关设置
	private String DNS1;//DNS服务器1地址
	private String DNS2;//DNS服务器2地址
	public static Object createObjectByByteBuffer(ByteBuffer buf) {
		return (new NetSDK_LANConfig()).byteBufferToObject(buf);
	}

	public Object byteBufferToObject(ByteBuffer buf) {
		// Each string field takes exactly 256 bytes whatever its text length; trim strips the zero
		// padding, so an all-zero field becomes an empty string.
		byte[] temp256_1 = new byte[256];
		buf.get(temp256_1);
		MACAddress = (new String(temp256_1)).trim();//MAC地址
		
		// The int sits between the MAC and IP fields and is read in the buffer's byte order, while
		// the strings are taken as raw bytes.
		dhcpEnable = buf.getInt();//启用/禁用 DHCP
		
		byte[] temp256_2 = new byte[256];
		buf.get(temp256_2);
		IPAddress = (new String(temp256_2)).trim();//IP地址
		
		byte[] temp256_3 = new byte[256];
		buf.get(temp256_3);
		netMask = (new String(temp256_3)).trim();//子网掩码
		
		byte[] temp256_4 = new byte[256];
		buf.get(temp256_4);
		gateWay = (new String(temp256_4)).trim();//网关设置
		
		byte[] temp256_5 = new byte[256];
		buf.get(temp256_5);
		DNS1 = (new String(temp256_5)).trim();//DNS服务器1地址
		
		byte[] temp256_6 = new byte[256];
		buf.get(temp256_6);
		DNS2 = (new String(temp256_6)).trim();//DNS服务器2地址
		
		return this;
	}
	
    public String getDNS1() {
		return DNS1;
	}
    
	public String getDNS2() {
		return DNS2;
	}
	
	public int getDhcpEnable() {
		return dhcpEnable;
	}

	public String getGateWay() {
		return gateWay;
	}
	
	public String getIPAddress() {
		return IPAddress;
	}
	
	public String getMACAddress() {
		return MACAddress;
	}

	public String getNetMask() {
		return netMask;
	}
	
	@Override
	public ByteBuffer objectToByteBuffer(ByteOrder bOrder) {
		ByteBuffer buf = ByteBuffer.allocate(SIZE);
		buf.order(bOrder);
		// Every string must be non-null and at most 256 bytes in the default charset, otherwise
		// getBytes or getBufByLen throws.
		buf.put(getBufByLen(MACAddress.getBytes(), 256));
		buf.putInt(dhcpEnable);
		buf.put(getBufByLen(IPAddress.getBytes(), 256));
		buf.put(getBufByLen(netMask.getBytes(), 256));
		buf.put(getBufByLen(gateWay.getBytes(), 256));
		buf.put(getBufByLen(DNS1.getBytes(), 256));
		buf.put(getBufByLen(DNS2.getBytes(), 256));	
		buf.rewind();
		return buf;
	}

	public void setDhcpEnable(int dhcpEnable) {
		this.dhcpEnable = dhcpEnable;
	}
	
    public void setDNS1(String DNS1) {
		this.DNS1 = DNS1;
	}
    
	public void setDNS2(String DNS2) {
		this.DNS2 = DNS2;
	}
	
	public void setGateWay(String gateWay) {
		this.gateWay = gateWay;
	}
	
	public void setIPAddress(String IPAddress) {
		this.IPAddress = IPAddress;
	}
	
	public void setMACAddress(String MACAddress) {
		this.MACAddress = MACAddress;
	}
	
	public void setNetMask(String netMask) {
		this.netMask = netMask;
	}
	
	@Override
	public int sizeOf() {
		return SIZE;
	}

	@Override
	public String toString() {
	    StringBuffer sb = new StringBuffer();				
		sb.append("{NetSDK_LANConfig:[");
		sb.append("MACAddress=").append(MACAddress).append(",");
		sb.append("dhcpEnable=").append(dhcpEnable).append(",");
		sb.append("IPAddress=").append(IPAddress).append(",");
		sb.append("netMask=").append(netMask).append(",");
		sb.append("gateWay=").append(gateWay).append(",");
		sb.append("DNS1=").append(DNS1).append(",");
		sb.append("DNS2=").append(DNS2).append("]}");
		return sb.toString();
	}
}
