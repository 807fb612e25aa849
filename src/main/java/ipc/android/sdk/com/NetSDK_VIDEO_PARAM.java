/*
 * Converts a 536-byte video description between a ByteBuffer and fields. The layout is a 256-byte
 * codec name, five 32-bit ints for width, height, colour bits, frame rate and bit rate, a 256-byte
 * vol_data text field and a 32-bit vol_length. byteBufferToObject consumes those bytes in order,
 * leaving the caller's position just past the block so an enclosing parser can continue.
 * objectToByteBuffer writes the same order into a fresh buffer.
 */
package ipc.android.sdk.com;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NetSDK_VIDEO_PARAM extends AbstractDataSerialBase {
    /**
     * 256 + 5×4 + 256 + 4 = 536. The ints start at offsets 256, 260, 264, 268 and 272, vol_data at
     * 276, and vol_length at 532.
     */
    public static final int SIZE = 256 + 4 + 4 + 4 + 4 + 4 + 256 + 4;
    String codec;
    int width;
    int height;
    int colorbits;
    int framerate;
    int bitrate;
    String vol_data;
    int vol_length;

    public NetSDK_VIDEO_PARAM() {
        super();
    }

    public static Object createObjectByByteBuffer(ByteBuffer buffer) {
        return new NetSDK_VIDEO_PARAM().byteBufferToObject(buffer);
    }

    @Override
    public Object byteBufferToObject(ByteBuffer buffer) {
        // Reading uses whatever byte order the caller's buffer already has; only writing takes an
        // explicit order. Trim removes the zero padding after the text.
        byte[] codecByte = new byte[256];
        buffer.get(codecByte);
        codec = new String(codecByte).trim();

        width = buffer.getInt();
        height = buffer.getInt();
        colorbits = buffer.getInt();
        framerate = buffer.getInt();
        bitrate = buffer.getInt();

        byte[] byVolData = new byte[256];
        buffer.get(byVolData);
        vol_data = new String(byVolData).trim();
        vol_length = buffer.getInt();

        return this;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getCodec() {
        return codec;
    }

    public int getColorbits() {
        return colorbits;
    }

    public int getFramerate() {
        return framerate;
    }

    public int getHeight() {
        return height;
    }

    public String getVol_data() {
        return vol_data;
    }

    public int getVol_length() {
        return vol_length;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder byteOrder) {
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        buffer.order(byteOrder);

        // codec and vol_data must be non-null here. Each is encoded with the platform default
        // charset and passed to getBufByLen with the 256-byte field width, matching the fixed read
        // size.
        buffer.put(
                getBufByLen(codec.getBytes(), 256));
        buffer.putInt(width);
        buffer.putInt(height);
        buffer.putInt(colorbits);
        buffer.putInt(framerate);
        buffer.putInt(bitrate);
        buffer.put(getBufByLen(vol_data.getBytes(), 256));
        buffer.putInt(vol_length);
        
        ((Buffer) buffer).rewind();
        return buffer;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public void setColorbits(int colorbits) {
        this.colorbits = colorbits;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setVol_data(String vol_data) {
        this.vol_data = vol_data;
    }

    public void setVol_length(int vol_length) {
        this.vol_length = vol_length;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int sizeOf() {
        return SIZE;
    }

    @Override
    public String toString() {
        StringBuffer builder = new StringBuffer();
        builder.append("{NetSDK_VIDEO_PARAM:[").append(
                "codec=" + codec).append(",");
        builder.append("width=" + width).append(",");
        builder.append("height=" + height).append(",");
        builder.append("colorbits=" + colorbits).append(",");
        builder.append("framerate=" + framerate).append(",");
        builder.append("bitrate=" + bitrate).append(",");
        builder.append("vol_data=" + vol_data).append(",");
        builder.append("vol_length=" + vol_length).append(",");
        builder.append(")]}");

        return builder.toString();
    }
}
