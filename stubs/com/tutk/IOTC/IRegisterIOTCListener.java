package com.tutk.IOTC;

import android.graphics.Bitmap;

/**
 * Stand-in for the TUTK IOTC camera library's (com.tutk.IOTC) listener: what a camera reports,
 * called on the camera's own thread.
 */
public interface IRegisterIOTCListener {
	void receiveFrameData(Camera camera, int avChannel, Bitmap bmp);

	void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm,
			int frameCount, int incompleteFrameCount);

	void receiveSessionInfo(Camera camera, int resultCode);

	void receiveChannelInfo(Camera camera, int avChannel, int resultCode);

	void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data);
}
