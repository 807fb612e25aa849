/*
 * Any non-empty user with any non-null password logs in, unlike a real device, which checks them.
 * Login ids and play handles come from one counter, so the first login is 0.
 */
package com.hikvision.netsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Hikvision network SDK (com.hikvision.netsdk.HCNetSDK), a native library not on
 * any registry. It keeps what a DVR keeps: logins (a session id per host/port/user) and live plays
 * (a handle per login and channel). A play hands the stream's system header, then a block of
 * stream data ten times a second until it is stopped, to the data callback on a thread of its
 * own (the player stand-in makes the picture). Error codes are the vendor's: 1 wrong
 * user or password, 3 not initialised, 4 no such channel, 17 bad parameter.
 */
public class HCNetSDK {
	public static final int NET_DVR_SYSHEAD = 1;
	public static final int NET_DVR_STREAMDATA = 2;
	public static final int NET_DVR_STD_VIDEODATA = 4;
	public static final int NET_DVR_STD_AUDIODATA = 5;

	/** Channels a DVR has: a login's device info says 8, starting at 1. */
	public static final int CHANNELS = 8;

	private static boolean inited;
	private static int nextID;
	private static int lastError;
	private static final Map<Integer, String> logins = new HashMap<Integer, String>();
	private static final Map<Integer, Integer> plays = new HashMap<Integer, Integer>();

	public boolean NET_DVR_Init() {
		inited = true;
		return true;
	}

	public boolean NET_DVR_Cleanup() {
		inited = false;
		logins.clear();
		plays.clear();
		return true;
	}

	public boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack callBack) {
		return callBack != null;
	}

	public synchronized int NET_DVR_Login_V30(String ip, int port, String user, String password,
			NET_DVR_DEVICEINFO_V30 info) {
		if (!inited)
			return fail(3);
		if (ip == null || ip.length() == 0 || port <= 0)
			return fail(17);
		if (user == null || user.length() == 0 || password == null)
			return fail(1);
		info.byChanNum = CHANNELS;
		info.byStartChan = 1;
		logins.put(nextID, user + "@" + ip + ":" + port);
		return nextID++;
	}

	public synchronized boolean NET_DVR_Logout_V30(int userID) {
		if (logins.remove(userID) == null)
			return failed(17);
		plays.values().removeIf(login -> login == userID);
		return true;
	}

	public synchronized int NET_DVR_RealPlay_V30(int userID, NET_DVR_CLIENTINFO clientInfo,
			final RealPlayCallBack callBack, boolean blocked) {
		if (!logins.containsKey(userID))
			return fail(17);
		if (clientInfo.lChannel < 1 || clientInfo.lChannel > CHANNELS)
			return fail(4);
		final int handle = nextID++;
		plays.put(handle, userID);
		new Thread("HCNetSDK-play-" + handle) {
			@Override
			public void run() {
				// The header and stream blocks are all zero bytes, not playable video.
				byte[] head = new byte[40];
				callBack.fRealDataCallBack(handle, NET_DVR_SYSHEAD, head, head.length);
				byte[] data = new byte[1024];
				while (isPlaying(handle)) {
					callBack.fRealDataCallBack(handle, NET_DVR_STREAMDATA, data, data.length);
					try {
						sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}.start();
		return handle;
	}

	public synchronized boolean NET_DVR_StopRealPlay(int realHandle) {
		return plays.remove(realHandle) != null || failed(17);
	}

	private static synchronized boolean isPlaying(int realHandle) {
		return plays.containsKey(realHandle);
	}

	public int NET_DVR_GetLastError() {
		return lastError;
	}

	private static boolean failed(int error) {
		lastError = error;
		return false;
	}

	private static int fail(int error) {
		lastError = error;
		return -1;
	}
}
