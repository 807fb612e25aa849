package org.MediaPlayer.PlayM4;

import android.view.Surface;

/**
 * Stand-in for the Hikvision player library (org.MediaPlayer.PlayM4), a native decoder not on any
 * registry. It keeps the ports a player hands out and what each holds (an open stream, a surface,
 * the bytes put in); it decodes nothing, so it has no picture: its size is 0 x 0 and it gives no
 * JPEG.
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

	public boolean getPictureSize(int port, MPInteger width, MPInteger height) {
		width.value = 0;
		height.value = 0;
		return isUsed(port);
	}

	public boolean getJPEG(int port, byte[] buffer, int bufferSize, MPInteger jpegSize) {
		jpegSize.value = 0;
		return false;
	}

	private boolean isUsed(int port) {
		return port >= 0 && port < PORTS && used[port];
	}
}
