/*
 * Holds a notification record: a 32-byte device id, an int result and a 512-byte info field,
 * packed in that order into 548 bytes. An instance is built either directly from the three fields
 * or by parsing a buffer. It serialises back to the same layout in a byte order chosen by the
 * caller. getNotifyStr and toString turn the byte arrays into trimmed text.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 通知报文
 *
 */

public class TPS_NotifyInfo extends AbstractDataSerialBase {
    public static final int SIZE = 548;  // 32 + 4 + 512
    byte[] szDevId = null;   // [32];
    int nResult;
    byte[] szInfo = null;    // [SDK_CONSTANT.SZ_INFO_LEN];

    public TPS_NotifyInfo() {
    }

    /**
     * Stores the arrays as given, without checking their lengths; objectToByteBuffer later passes
     * them through getBufByLen with the fixed field lengths.
     */
    public TPS_NotifyInfo(byte[] szDevId, int nResult, byte[] szInfo) {
        this.szDevId = szDevId;
        this.nResult = nResult;
        this.szInfo = szInfo;
    }

    public static Object createObjectByByteBuffer(ByteBuffer buf) {
        return (new TPS_NotifyInfo()).byteBufferToObject(buf);
    }

    @Override
    public Object byteBufferToObject(ByteBuffer buf) {
        // Reads from buf's current position using buf's own byte order and consumes 548 bytes; if
        // fewer remain, get throws BufferUnderflowException.
        this.szDevId = new byte[SDK_CONSTANT.VS_DEV_ID_LEN];
        buf.get(this.szDevId);
        this.nResult = buf.getInt();
        this.szInfo = new byte[SDK_CONSTANT.SZ_INFO_LEN];
        buf.get(this.szInfo);
        return this;
    }

    public String getNotifyStr() {
        // Decodes with the platform default charset, and trim then strips leading and trailing
        // characters up to U+0020, which includes NUL, so "OK" followed by 510 zero bytes gives
        // "OK". If szInfo was never set or parsed, new String throws NullPointerException.
        return new String(szInfo).trim();
    }

    public byte[] getSzDevId() {
        return szDevId;
    }

    public byte[] getSzInfo() {
        return szInfo;
    }

    public int getnResult() {
        return nResult;
    }

    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder ByteOrder) {
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        buffer.order(ByteOrder);
        // nResult is written at offset 32 and the info field at offset 36, provided getBufByLen
        // returns exactly 32 bytes for the id.
        buffer.put(this.getBufByLen(this.getSzDevId(), SDK_CONSTANT.VS_DEV_ID_LEN));
        buffer.putInt(this.getnResult());
        buffer.put(this.getBufByLen(this.getSzInfo(), SDK_CONSTANT.SZ_INFO_LEN));
        buffer.rewind();
        return buffer;
    }

    public void setSzDevId(byte[] szDevId) {
        this.szDevId = szDevId;
    }

    public void setSzInfo(byte[] szInfo) {
        this.szInfo = szInfo;
    }

    public void setnResult(int nResult) {
        this.nResult = nResult;
    }

    @Override
    public int sizeOf() {
        return SIZE;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{TPS_NotifyInfo:[");
        // Both arrays must be non-null here, because new String on a null array throws
        // NullPointerException.
        sb.append("szDevId=").append(new String(this.getSzDevId()).trim()).append(".,");
        sb.append("nResult=").append(this.getnResult()).append(",");
        sb.append("szInfo=").append(new String(this.getSzInfo()).trim());
        sb.append("]}");
        return sb.toString();
    }
}
