package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the TUTK IOTC camera library's (com.tutk.IOTC) video view: attached to a camera's
 * channel, it shows the frames that channel delivers (the stand-in camera delivers none).
 */
public class Monitor extends View implements IRegisterIOTCListener {
	private Camera mCamera;
	private int mChannel;
	private float mMaxZoom = 1;
	private Bitmap mFrame;

	public Monitor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxZoom(float maxZoom) {
		// The stored limit is never read in this stub, so the view neither pans nor zooms, unlike
		// the library's Monitor, which lets the user pinch-zoom up to this factor.
		mMaxZoom = maxZoom;
	}

	public void attachCamera(Camera camera, int avChannel) {
		mCamera = camera;
		mChannel = avChannel;
		camera.registerIOTCListener(this);
	}

	public void deattachCamera() {
		if (mCamera != null)
			mCamera.unregisterIOTCListener(this);
		mCamera = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mFrame != null)
			canvas.drawBitmap(mFrame, null, canvas.getClipBounds(), null);
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
		if (camera == mCamera && avChannel == mChannel) {
			mFrame = bmp;
			postInvalidate();
		}
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate,
			int onlineNm, int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
	}
}
