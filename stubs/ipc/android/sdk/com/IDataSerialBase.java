package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * Stand-in for the IPC camera SDK's (ipc.android.sdk.com) serialisation contract, not on any
 * registry: a record read from and written to the SDK's fixed-size buffers, or to XML.
 */
public interface IDataSerialBase {
	Object byteBufferToObject(ByteBuffer buf);

	Object fromXML(byte[] bXml);

	Object fromXML(byte[] bXml, String rootName);

	ByteBuffer objectToByteBuffer(ByteOrder bOrder);

	int sizeOf();

	byte[] toXML();

	byte[] toXML(List<AbstractDataSerialBase> outList, String rootName);
}
