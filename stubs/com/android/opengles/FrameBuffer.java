/*
 * A plain holder of a frame's bytes and size.
 */
package com.android.opengles;

/**
 * Stand-in for the IPC camera SDK's (com.android.opengles) decoded frame, not on any registry: the
 * YUV bytes and the picture size.
 */
public class FrameBuffer {
	public byte[] fData;
	public int width;
	public int height;
}
