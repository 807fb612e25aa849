/*
 * Reads and writes a user-account table: a 4-byte count followed by exactly
 * SDK_CONSTANT.MAX_ACCOUNT_COUNT account records of 120 bytes each, with each record handed to
 * NetSDK_UserAccount.
 */
package ipc.android.sdk.com;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NetSDK_UserConfig extends AbstractDataSerialBase {
	private int count;
	private NetSDK_UserAccount[] accounts;

	public static final int SIZE = 4 + (120 * SDK_CONSTANT.MAX_ACCOUNT_COUNT);

	public NetSDK_UserConfig() {
		super();
	}

	public static Object createObjectByByteBuffer(ByteBuffer buffer) {
		return new NetSDK_UserConfig().byteBufferToObject(buffer);
	}

	@Override
	public Object byteBufferToObject(ByteBuffer buffer) {
		// Every slot is parsed whatever count holds, so count is only reported and does not bound
		// the loop. With a count of 2, all MAX_ACCOUNT_COUNT records are still consumed from the
		// buffer.
		count = buffer.getInt();

		accounts = new NetSDK_UserAccount[SDK_CONSTANT.MAX_ACCOUNT_COUNT];

		for (int i = 0; i < SDK_CONSTANT.MAX_ACCOUNT_COUNT; i++) {
			accounts[i] = new NetSDK_UserAccount();
			accounts[i].byteBufferToObject(buffer);
		}

		return this;
	}

	public NetSDK_UserAccount[] getAccounts() {
		return accounts;
	}

	public int getCount() {
		return count;
	}

	@Override
	public ByteBuffer objectToByteBuffer(ByteOrder byteOrder) {
		ByteBuffer buffer = ByteBuffer.allocate(SIZE);
		buffer.order(byteOrder);
		buffer.putInt(count);
		// accounts must hold at least MAX_ACCOUNT_COUNT non-null entries before this method or
		// toString runs, since both index every slot.
		for (int i = 0; i < SDK_CONSTANT.MAX_ACCOUNT_COUNT; i++) {
			buffer.put(accounts[i].objectToByteBuffer(byteOrder));
		}
		((Buffer) buffer).rewind();
		return buffer;
	}

	public void setAccounts(NetSDK_UserAccount[] accounts) {
		this.accounts = accounts;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int sizeOf() {
		return SIZE;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("{NetSDK_UserConfig:[");
		buffer.append("count=").append(count).append(",");
		for (int i = 0; i < SDK_CONSTANT.MAX_ACCOUNT_COUNT; i++) {
			buffer.append(accounts[i].toString());
		}
		buffer.append("]}");
		return buffer.toString();
	}
}
