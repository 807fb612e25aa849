/*
 * Converts a binary client-info record, made of two longs, an int and a 64-byte multicast address
 * field, to and from a ByteBuffer. The fields are package-private and are read and written in that
 * fixed order.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NetSDK_IP_NET_DVR_CLIENTINFO extends AbstractDataSerialBase {
	/**
	 * 8 + 8 + 4 + 64 = 84 bytes, the exact space objectToByteBuffer fills.
	 */
	public static final int SIZE = 84;
	public static final int MULTICAST_IP_LEN = 64;
	long lChannel;//通道号
	long lLinkMode;//连接方式
	int hPlayWnd;//播放窗口
	String sMultiCastIP;//多播组地址
	
	public static Object createObjectByByteBuffer(ByteBuffer buf) {
		return (new NetSDK_IP_NET_DVR_CLIENTINFO()).byteBufferToObject(buf);
	}

	public Object byteBufferToObject(ByteBuffer buf) {
		lChannel = buf.getLong();//通道号
		lLinkMode = buf.getLong();//连接方式
		hPlayWnd = buf.getInt();//播放窗口
		
		byte[] tempMultiCastIP = new byte[MULTICAST_IP_LEN];
		buf.get(tempMultiCastIP);
		// trim removes the zero padding, so the stored string holds only the address text; an
		// all-zero field becomes an empty string.
		sMultiCastIP = (new String(tempMultiCastIP)).trim();//多播组地址
		
		return this;
	}
	
	public int gethPlayWnd() {
		return hPlayWnd;
	}

	public long getlChannel() {
		return lChannel;
	}

	public long getlLinkMode() {
		return lLinkMode;
	}

	public String getsMultiCastIP() {
		return sMultiCastIP;
	}

	@Override
	public ByteBuffer objectToByteBuffer(ByteOrder bOrder) {
		ByteBuffer buf = ByteBuffer.allocate(SIZE);
		buf.order(bOrder);
		buf.putLong(lChannel);
		buf.putLong(lLinkMode);
		buf.putInt(hPlayWnd);
		// A multicast string longer than 64 bytes makes getBufByLen throw, and a shorter one is
		// padded with zeros up to 64.
		buf.put(getBufByLen(sMultiCastIP.getBytes(),MULTICAST_IP_LEN));
		buf.rewind();
		return buf;
	}

	public void sethPlayWnd(int hPlayWnd) {
		this.hPlayWnd = hPlayWnd;
	}

	public void setlChannel(long lChannel) {
		this.lChannel = lChannel;
	}
	
	public void setlLinkMode(long lLinkMode) {
		this.lLinkMode = lLinkMode;
	}
	
	public void setsMultiCastIP(String sMultiCastIP) {
		this.sMultiCastIP = sMultiCastIP;
	}

	@Override
	public int sizeOf() {
		return SIZE;
	}

	@Override
	public String toString() {
	    StringBuffer sb = new StringBuffer();				
		sb.append("{NetSDK_IP_NET_DVR_CLIENTINFO:[");
		sb.append("lChannel=").append(lChannel).append(",");
		sb.append("lLinkMode=").append(lLinkMode).append(",");
		sb.append("hPlayWnd=").append(hPlayWnd).append(",");
		sb.append("sMultiCastIP=").append(sMultiCastIP).append(",");
		sb.append(")]}");
		return sb.toString();
	}
}
