/*
 * Carries the extra data attached to a media frame: an int key flag and a double timestamp, packed
 * in 16 bytes. Four bytes of padding sit between them, so the double starts at offset 8. Reading
 * and writing both address the double at absolute index 8 rather than relative to the position.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 媒体流数据
 *
 */

public class TPS_EXT_DATA extends AbstractDataSerialBase {
    public static final int SIZE = 16;   // 4 + 4(对齐) + 8
    int bIsKey;
    double timestamp; // 时间戳

    public static Object createObjectByByteBuffer(ByteBuffer buf) {
        return new TPS_EXT_DATA().byteBufferToObject(buf);
    }

    @Override
    public Object byteBufferToObject(ByteBuffer buf) {
        bIsKey = buf.getInt();
        // getDouble(8) is an absolute read that ignores the position and does not move it, so the
        // record must begin at index 0 of buf; after this method, the position has advanced only
        // the 4 bytes of the int.
        timestamp = buf.getDouble(8);
        return this;
    }

    public double getTimestamp() {
        return timestamp;
    }

    public int getbIsKey() {
        return bIsKey;
    }

    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder ByteOrder) {
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        buffer.order(ByteOrder);
        buffer.putInt(this.getbIsKey());
        // The absolute put leaves the position at 4, and bytes 4 to 7 keep the zeros that allocate
        // gives them; rewind then resets the position to 0.
        buffer.putDouble(8, this.getTimestamp());
        buffer.rewind();
        return buffer;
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
        sb.append("{TPS_EXT_DATA:[");
        sb.append("bIsKey=").append(this.getbIsKey()).append(",");
        sb.append("timestamp=").append(this.getTimestamp());
        sb.append("]}");
        return sb.toString();
    }
}
