/*
 * Every method ignores its branch argument, and renderFrame keeps only the frame's size, never its
 * bytes.
 */
package com.android.opengles;

/**
 * Stand-in for the IPC camera SDK's (com.android.opengles) native GL renderer, not on any registry:
 * it keeps, per render branch, the surface size, the viewport and the size of the last frame it
 * was given; it has no shaders, so it draws nothing.
 */
public class OpenglesAgent {
	public final int branch;
	public int surfaceWidth, surfaceHeight;
	public final int[] viewPort = new int[4];
	public int frameWidth, frameHeight;

	public OpenglesAgent(int branch) {
		this.branch = branch;
	}

	public void setupGraphics(int width, int height, int branch) {
		surfaceWidth = width;
		surfaceHeight = height;
	}

	public void setViewPort(int x, int y, int width, int height, int branch) {
		viewPort[0] = x;
		viewPort[1] = y;
		viewPort[2] = width;
		viewPort[3] = height;
	}

	public void renderFrame(byte[] yuv, int width, int height, int branch) {
		frameWidth = width;
		frameHeight = height;
	}

	public void realseGL(int branch) {
		surfaceWidth = surfaceHeight = 0;
	}
}
