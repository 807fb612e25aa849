/*
 * Maps a 16-byte binary frame record, made of an int key-frame flag, a double timestamp and an int
 * user-data value, to and from a ByteBuffer in that field order.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FRAME_EXTDATA extends AbstractDataSerialBase {
	public static final int SIZE = 16;
	private int  bIsKey;		// 是否关键帧(I Frame)
	private double timestamp;
	private int pUserData;
	public static Object createObjectByByteBuffer(ByteBuffer buf) {
		return (new FRAME_EXTDATA()).byteBufferToObject(buf);
	}

	/**
	 * Reads the three fields from the buffer's current position in the buffer's own byte order and
	 * advances it by 16 bytes, so the caller must set the order first.
	 */
	public Object byteBufferToObject(ByteBuffer buf) {
		bIsKey = buf.getInt();// 是否关键帧(I Frame)
		timestamp = buf.getDouble();
		pUserData = buf.getInt();		
		return this;
	}
	 
	public double getTimestamp() {
		return timestamp;
	}
	
	public int getbIsKey() {
		return bIsKey;
	}

	@Override
	public ByteBuffer objectToByteBuffer(ByteOrder bOrder) {
		// 4 + 8 + 4 bytes fill SIZE exactly, and the rewind leaves the result ready to read or
		// copy in full.
		ByteBuffer buf = ByteBuffer.allocate(SIZE);
		buf.order(bOrder);
		buf.putInt(bIsKey);
		buf.putDouble(timestamp);
		buf.putInt(pUserData);
		buf.rewind();
		return buf;
	}

	public void setTimestamp(double timestamp) {
		this.timestamp = timestamp;
	}
	
	public void setbIsKey(int bIsKey) {
		this.bIsKey = bIsKey;
	}

	@Override
	public int sizeOf() {
		return SIZE;
	}

	@Override
	public String toString() {
	    StringBuffer sb = new StringBuffer();				
		sb.append("{FRAME_EXTDATA:[");
		sb.append("bIsKey=").append(bIsKey).append(",");
		sb.append("timestamp=").append(timestamp).append("]}");
		return sb.toString();
	}
}
