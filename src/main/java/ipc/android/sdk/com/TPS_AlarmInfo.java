/*
 * Holds one alarm record as fixed-size binary: a 32-byte device id, four 32-bit ints (time, type,
 * raise flag and level) and a 128-byte description, 176 bytes in all. byteBufferToObject fills the
 * fields from a buffer in that order. objectToByteBuffer writes them back in the same order into a
 * new buffer using a byte order chosen by the caller. The two methods and SIZE must stay in step.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 告警报文
 *
 */

public class TPS_AlarmInfo extends AbstractDataSerialBase {
    public static final int SIZE = 176;   // 32 + 4 * 4 + 128
    private static final int DESC_LEN = 128;
    private byte[] szDevId = null;   // [32];
    private int nTimestamp;     // 告警产生时间
    private int nType;          // 告警消息类型
    private int nIsRaise;       // 告警开始还是结束
    private int nAlarmLevel;	// 告警优先级别
    private byte[] szDesc = null;    // [128];

    /**
     * Parses into a fresh instance and returns it as Object, so the caller casts the result to
     * TPS_AlarmInfo.
     */
    public static Object createObjectByByteBuffer(ByteBuffer buf) {
        return (new TPS_AlarmInfo()).byteBufferToObject(buf);
    }

    @Override
    public Object byteBufferToObject(ByteBuffer buf) {
        // Reads from buf's current position using buf's own byte order and advances 176 bytes; if
        // fewer bytes remain, get throws BufferUnderflowException partway through, leaving the
        // fields read so far already replaced.
        this.szDevId = new byte[SDK_CONSTANT.VS_DEV_ID_LEN];
        buf.get(this.szDevId);
        this.nTimestamp = buf.getInt();
        this.nType = buf.getInt();
        this.nIsRaise = buf.getInt();
        this.nAlarmLevel = buf.getInt();
        this.szDesc = new byte[DESC_LEN];
        buf.get(this.szDesc);
        return this;
    }

    public byte[] getSzDesc() {
        return szDesc;
    }

    public byte[] getSzDevId() {
        return szDevId;
    }

    public int getnAlarmLevel() {
        return nAlarmLevel;
    }

    public int getnIsRaise() {
        return nIsRaise;
    }

    public int getnTimestamp() {
        return nTimestamp;
    }

    public int getnType() {
        return nType;
    }

    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder ByteOrder) {
        // The fields land at fixed offsets: timestamp at 32, type at 36, raise flag at 40, level
        // at 44 and description at 48 to 175. rewind resets the position to 0 so the caller reads
        // from the first byte.
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        buffer.order(ByteOrder);
        // The ints only start at offset 32 if getBufByLen returns exactly VS_DEV_ID_LEN bytes; any
        // other length shifts every later field.
        buffer.put(this.getBufByLen(this.getSzDevId(), SDK_CONSTANT.VS_DEV_ID_LEN));
        buffer.putInt(this.getnTimestamp());
        buffer.putInt(this.getnType());
        buffer.putInt(this.getnIsRaise());
        buffer.putInt(this.getnAlarmLevel());
        buffer.put(this.getBufByLen(this.getSzDesc(), DESC_LEN));
        buffer.rewind();
        return buffer;
    }

    public void setSzDesc(byte[] szDesc) {
        this.szDesc = szDesc;
    }

    public void setSzDevId(byte[] szDevId) {
        this.szDevId = szDevId;
    }

    public void setnAlarmLevel(int nAlarmLevel) {
        this.nAlarmLevel = nAlarmLevel;
    }

    public void setnIsRaise(int nIsRaise) {
        this.nIsRaise = nIsRaise;
    }

    public void setnTimestamp(int nTimestamp) {
        this.nTimestamp = nTimestamp;
    }

    public void setnType(int nType) {
        this.nType = nType;
    }
}
