/*
 * Tracks up to 16 ports per player: on a port from getPort, play and inputData succeed only after
 * openStream stores a header, inputData just sums sizes, and getJPEG gives a picture only once
 * that sum is non-zero and the JPEG fits bufferSize; closeStream clears both, and freePort
 * releases the port.
 */
package org.MediaPlayer.PlayM4;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Surface;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the Hikvision player library (org.MediaPlayer.PlayM4), a native decoder not on any
 * registry. It keeps the ports a player hands out and what each holds (an open stream, a surface,
 * the bytes put in); it decodes nothing: once a stream has had data, its picture is a plain
 * 320 x 240 blue one, which it gives as a JPEG.
 */
public class Player {
	public static class MPInteger {
		public int value;
	}

	private static final int PORTS = 16;
	private static Player instance;
	private final boolean[] used = new boolean[PORTS];
	private final byte[][] heads = new byte[PORTS][];
	private final Surface[] surfaces = new Surface[PORTS];
	private final long[] input = new long[PORTS];

	public static synchronized Player getInstance() {
		if (instance == null)
			instance = new Player();
		return instance;
	}

	public synchronized int getPort() {
		for (int port = 0; port < PORTS; port++) {
			if (!used[port]) {
				used[port] = true;
				return port;
			}
		}
		return -1;
	}

	public boolean setStreamOpenMode(int port, int mode) {
		return isUsed(port);
	}

	public boolean setSecretKey(int port, int keyType, byte[] key, int keyBits) {
		return isUsed(port) && key.length * 8 >= keyBits;
	}

	public synchronized boolean openStream(int port, byte[] head, int headSize, int bufferSize) {
		if (!isUsed(port) || headSize <= 0)
			return false;
		heads[port] = java.util.Arrays.copyOf(head, headSize);
		return true;
	}

	public synchronized boolean play(int port, Surface surface) {
		if (!isUsed(port) || heads[port] == null)
			return false;
		surfaces[port] = surface;
		return true;
	}

	public synchronized boolean inputData(int port, byte[] buffer, int size) {
		if (!isUsed(port) || heads[port] == null)
			return false;
		input[port] += size;
		return true;
	}

	public synchronized boolean stop(int port) {
		if (!isUsed(port))
			return false;
		surfaces[port] = null;
		return true;
	}

	public synchronized boolean closeStream(int port) {
		if (!isUsed(port))
			return false;
		heads[port] = null;
		input[port] = 0;
		return true;
	}

	public synchronized boolean freePort(int port) {
		if (!isUsed(port))
			return false;
		used[port] = false;
		return true;
	}

	public synchronized boolean getPictureSize(int port, MPInteger width, MPInteger height) {
		boolean picture = isUsed(port) && input[port] > 0;
		width.value = picture ? 320 : 0;
		height.value = picture ? 240 : 0;
		return isUsed(port);
	}

	public synchronized boolean getJPEG(int port, byte[] buffer, int bufferSize, MPInteger jpegSize) {
		jpegSize.value = 0;
		if (!isUsed(port) || input[port] == 0)
			return false;
		Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		if (jpeg.size() > bufferSize)
			return false;
		System.arraycopy(jpeg.toByteArray(), 0, buffer, 0, jpeg.size());
		jpegSize.value = jpeg.size();
		return true;
	}

	private boolean isUsed(int port) {
		return port >= 0 && port < PORTS && used[port];
	}
}
