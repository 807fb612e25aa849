package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the IPC camera SDK's (ipc.android.sdk.com) user account slot, not on any registry:
 * 120 bytes, a 32-byte user name and a 32-byte password, then 56 bytes kept as they came.
 */
public class NetSDK_UserAccount extends AbstractDataSerialBase {
	public static final int SIZE = 120;
	private String userName;
	private String password;
	private byte[] rest = new byte[56];

	public Object byteBufferToObject(ByteBuffer buf) {
		byte[] temp32 = new byte[32];
		buf.get(temp32);
		userName = new String(temp32).trim();
		buf.get(temp32);
		password = new String(temp32).trim();
		buf.get(rest);
		return this;
	}

	@Override
	public ByteBuffer objectToByteBuffer(ByteOrder bOrder) {
		ByteBuffer buf = ByteBuffer.allocate(SIZE);
		buf.order(bOrder);
		buf.put(getBufByLen(userName.getBytes(), 32));
		buf.put(getBufByLen(password.getBytes(), 32));
		buf.put(rest);
		buf.rewind();
		return buf;
	}

	@Override
	public int sizeOf() {
		return SIZE;
	}

	@Override
	public String toString() {
		return "{NetSDK_UserAccount:[userName=" + userName + "]}";
	}
}
