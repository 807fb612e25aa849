/*
 * Builds each IO-control request body as a fixed-size little-endian buffer left zero, filled only
 * with the channel, mode or PTZ bytes passed in.
 */
package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the TUTK IOTC camera library's (com.tutk.IOTC) IO-control messages: each builds its
 * request body, little-endian, with reserved bytes left zero.
 */
public class AVIOCTRLDEFs {
	public static class SMsgAVIoctrlDeviceInfoReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlGetSupportStreamReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlGetAudioOutFormatReq {
		public static byte[] parseContent() {
			return new byte[8];
		}
	}

	public static class SMsgAVIoctrlGetVideoModeReq {
		public static byte[] parseContent(int channel) {
			return body(8).putInt(channel).array();
		}
	}

	public static class SMsgAVIoctrlSetVideoModeReq {
		public static byte[] parseContent(int channel, byte mode) {
			return body(8).putInt(channel).put(mode).array();
		}
	}

	public static class SMsgAVIoctrlPtzCmd {
		public static byte[] parseContent(byte control, byte speed, byte point, byte limit, byte aux,
				byte channel) {
			return body(8).put(control).put(speed).put(point).put(limit).put(aux).put(channel).array();
		}
	}

	static ByteBuffer body(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}
}
