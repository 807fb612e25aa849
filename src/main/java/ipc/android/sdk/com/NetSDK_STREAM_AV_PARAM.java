/*
 * Converts an 848-byte stream description between a ByteBuffer and fields. The layout is a 32-byte
 * protocol name, two 16-bit video and audio flags, a nested video block and then a nested audio
 * block. Parsing reads these in order from the caller's buffer and passes the same buffer to each
 * nested parser, so each one consumes the bytes that follow. Serializing writes the same order
 * into a new buffer and copies in each nested block's bytes.
 */
package ipc.android.sdk.com;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NetSDK_STREAM_AV_PARAM extends AbstractDataSerialBase {
    /**
     * The 32 name bytes and two 2-byte flags make 36 bytes, and the video block is 536, so 276 of
     * the 848 bytes remain for the audio block.
     */
    public static final int SIZE = 848;
    String ProtocolName;
    short bHaveVideo;
    short bHaveAudio;
    NetSDK_VIDEO_PARAM videoParam;
    NetSDK_AUDIO_PARAM audioParam;

    public NetSDK_STREAM_AV_PARAM() {
        super();
    }

    public static Object createObjectByByteBuffer(ByteBuffer buffer) {
        return new NetSDK_STREAM_AV_PARAM().byteBufferToObject(buffer);
    }

    @Override
    public Object byteBufferToObject(ByteBuffer buffer) {
        // The name field is always 32 bytes, decoded with the platform default charset.
        // String.trim drops every char at or below a space, so zero padding is stripped along with
        // surrounding blanks.
        byte[] temp = new byte[32];
        buffer.get(temp);
        ProtocolName = new String(temp).trim();

        bHaveVideo = buffer.getShort();
        bHaveAudio = buffer.getShort();

        // Video must be read before audio because both consume from the shared buffer position in
        // sequence.
        videoParam = new NetSDK_VIDEO_PARAM();
        videoParam.byteBufferToObject(buffer);

        audioParam = new NetSDK_AUDIO_PARAM();
        audioParam.byteBufferToObject(buffer);

        return this;
    }

    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder byteOrder) {
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        buffer.order(byteOrder);

        buffer.put(getBufByLen(ProtocolName.getBytes(), 32));
        buffer.putShort(bHaveVideo);
        buffer.putShort(bHaveAudio);
        // Each nested block is serialized with the same byteOrder, so the whole record uses one
        // order.
        buffer.put(videoParam.objectToByteBuffer(byteOrder));
        buffer.put(audioParam.objectToByteBuffer(byteOrder));

        ((Buffer) buffer).rewind();
        return buffer;
    }

    @Override
    public int sizeOf() {
        return SIZE;
    }

    @Override
    public String toString() {
        StringBuffer builder = new StringBuffer();
        builder.append("{NetSDK_STREAM_AV_PARAM:[").append(
                "ProtocolName=" + ProtocolName).append(",");
        builder.append("bHaveVideo=" + bHaveVideo).append(",");
        builder.append("bHaveAudio=" + bHaveAudio).append(",");
        builder.append("videoParam=" + videoParam).append(",");
        builder.append("audioParam=" + audioParam).append(",");
        builder.append(")]}");

        return builder.toString();
    }

    public NetSDK_AUDIO_PARAM getAudioParam() {
        return audioParam;
    }

    public String getProtocolName() {
        return ProtocolName;
    }

    public NetSDK_VIDEO_PARAM getVideoParam() {
        return videoParam;
    }

    public short getbHaveAudio() {
        return bHaveAudio;
    }

    public short getbHaveVideo() {
        return bHaveVideo;
    }

    public void setAudioParam(NetSDK_AUDIO_PARAM audioParam) {
        this.audioParam = audioParam;
    }

    public void setProtocolName(String protocolName) {
        ProtocolName = protocolName;
    }

    public void setVideoParam(NetSDK_VIDEO_PARAM videoParam) {
        this.videoParam = videoParam;
    }

    public void setbHaveAudio(short bHaveAudio) {
        this.bHaveAudio = bHaveAudio;
    }

    public void setbHaveVideo(short bHaveVideo) {
        this.bHaveVideo = bHaveVideo;
    }
}
