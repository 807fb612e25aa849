package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Stand-in for the IPC camera SDK's (ipc.android.sdk.com) stream access settings, not on any
 * registry: the 20-byte block between the user and LAN settings of NetSDK_IPC_ENTRY, kept as it
 * came, since nothing in the tree reads its fields.
 */
public class NetSDK_StreamAccessConfig extends AbstractDataSerialBase {
	public static final int SIZE = 20;
	private byte[] data = new byte[SIZE];

	public Object byteBufferToObject(ByteBuffer buf) {
		buf.get(data);
		return this;
	}

	@Override
	public ByteBuffer objectToByteBuffer(ByteOrder bOrder) {
		ByteBuffer buf = ByteBuffer.wrap(data.clone());
		buf.order(bOrder);
		return buf;
	}

	@Override
	public int sizeOf() {
		return SIZE;
	}

	@Override
	public String toString() {
		return "{NetSDK_StreamAccessConfig:" + Arrays.toString(data) + "}";
	}
}
