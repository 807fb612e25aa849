package object.p2pipcam;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the VStarcam P2P camera library's (object.p2pipcam) YUV renderer, not on any
 * registry: it keeps the last YUV 4:2:0 frame written to it and asks its view to draw; it has no
 * shaders to convert the frame, so drawing only clears the view.
 */
public class MyRender implements GLSurfaceView.Renderer {
	private final GLSurfaceView mView;
	private byte[] mFrame;
	private int mWidth, mHeight;

	public MyRender(GLSurfaceView view) {
		mView = view;
	}

	public synchronized void writeSample(byte[] yuv, int width, int height) {
		mFrame = yuv;
		mWidth = width;
		mHeight = height;
		mView.requestRender();
	}

	public synchronized void destroyShaders() {
		mFrame = null;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}
}
