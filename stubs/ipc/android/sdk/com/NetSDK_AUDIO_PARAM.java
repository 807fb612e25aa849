/*
 * Reads the audio block from the buffer's own byte order, and writes it to a rewound 276-byte
 * buffer in the order asked.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the IPC camera SDK's (ipc.android.sdk.com) audio description, not on any registry:
 * a 256-byte codec name and five ints, 276 bytes, the audio block of NetSDK_STREAM_AV_PARAM.
 */
public class NetSDK_AUDIO_PARAM extends AbstractDataSerialBase {
	public static final int SIZE = 256 + 5 * 4;
	String codec;
	int samplerate;
	int bitspersample;
	int channels;
	int framerate;
	int bitrate;

	public Object byteBufferToObject(ByteBuffer buf) {
		byte[] codecByte = new byte[256];
		buf.get(codecByte);
		codec = new String(codecByte).trim();
		samplerate = buf.getInt();
		bitspersample = buf.getInt();
		channels = buf.getInt();
		framerate = buf.getInt();
		bitrate = buf.getInt();
		return this;
	}

	@Override
	public ByteBuffer objectToByteBuffer(ByteOrder bOrder) {
		ByteBuffer buf = ByteBuffer.allocate(SIZE);
		buf.order(bOrder);
		buf.put(getBufByLen(codec.getBytes(), 256));
		buf.putInt(samplerate);
		buf.putInt(bitspersample);
		buf.putInt(channels);
		buf.putInt(framerate);
		buf.putInt(bitrate);
		buf.rewind();
		return buf;
	}

	@Override
	public int sizeOf() {
		return SIZE;
	}

	@Override
	public String toString() {
		return "{NetSDK_AUDIO_PARAM:[codec=" + codec + ",samplerate=" + samplerate + ",bitspersample="
				+ bitspersample + ",channels=" + channels + ",framerate=" + framerate + ",bitrate=" + bitrate + "]}";
	}
}
