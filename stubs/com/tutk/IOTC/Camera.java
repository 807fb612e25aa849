package com.tutk.IOTC;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the TUTK IOTC camera library (com.tutk.IOTC.Camera), a native P2P link not on any
 * registry. It keeps what a session with a camera keeps: the UID it connected to, the channel it
 * started, what is shown, heard and spoken, and the video mode; it answers on its own thread, as a
 * camera does: session 1 (connecting) then 2 (connected), or 4 for an empty UID; channel 2
 * (connected), or 5 for an empty user; IO control 882 (get video mode) with 883 whose byte 4 is the
 * mode, and 880 (set video mode) with 881. While a started channel is shown, it delivers a plain
 * 320 x 240 green frame ten times a second (decoding nothing); Snapshot gives the last one. Its
 * own camera (UID below, 127.0.0.1) answers a LAN search.
 */
public class Camera {
	public static final int CONNECTION_STATE_CONNECTING = 1;
	public static final int CONNECTION_STATE_CONNECTED = 2;
	public static final int CONNECTION_STATE_UNKNOWN_DEVICE = 4;
	public static final int CONNECTION_STATE_WRONG_PASSWORD = 5;

	private static final ExecutorService CALLBACKS = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "IOTC");
		thread.setDaemon(true);
		return thread;
	});
	public static final String SEARCH_UID = "STANDINTUTKCAMERA001";
	private static boolean inited;

	public int LastAudioMode;
	private final List<IRegisterIOTCListener> mListeners = new CopyOnWriteArrayList<IRegisterIOTCListener>();
	private String mUID;
	private boolean mConnected;
	private int mChannel = -1;
	private volatile boolean mShowing;
	private boolean mListening, mSpeaking;
	private Bitmap mFrame;
	private byte mVideoMode;

	public static synchronized void init() {
		inited = true;
	}

	public static St_LanSearchResp[] SearchLAN() {
		// Returns this one fixed entry without sending anything on the network, unlike the TUTK
		// library, which searches the local network for devices.
		St_LanSearchResp camera = new St_LanSearchResp();
		camera.UID = SEARCH_UID.getBytes();
		camera.IP = "127.0.0.1".getBytes();
		camera.port = 32761;
		return new St_LanSearchResp[] { camera };
	}

	public void registerIOTCListener(IRegisterIOTCListener listener) {
		if (!mListeners.contains(listener))
			mListeners.add(listener);
	}

	public void unregisterIOTCListener(IRegisterIOTCListener listener) {
		mListeners.remove(listener);
	}

	public boolean isSessionConnected() {
		return mConnected;
	}

	public void connect(final String uid) {
		mUID = uid;
		CALLBACKS.execute(() -> {
			session(CONNECTION_STATE_CONNECTING);
			mConnected = inited && uid != null && uid.length() > 0;
			session(mConnected ? CONNECTION_STATE_CONNECTED : CONNECTION_STATE_UNKNOWN_DEVICE);
		});
	}

	public void start(final int avChannel, final String user, String password) {
		CALLBACKS.execute(() -> {
			if (!mConnected)
				return;
			boolean ok = user != null && user.length() > 0;
			mChannel = ok ? avChannel : -1;
			for (IRegisterIOTCListener listener : mListeners)
				listener.receiveChannelInfo(this, avChannel, ok ? CONNECTION_STATE_CONNECTED : CONNECTION_STATE_WRONG_PASSWORD);
		});
	}

	public void sendIOCtrl(final int avChannel, final int type, final byte[] data) {
		CALLBACKS.execute(() -> {
			if (avChannel != mChannel)
				return;
			// IO controls other than 880 and 882 are dropped here with no reply and nothing is
			// sent anywhere, unlike the TUTK library, which passes every request on to the device.
			if (type == 880)
				mVideoMode = data[4];
			if (type == 880 || type == 882)
				for (IRegisterIOTCListener listener : mListeners)
					listener.receiveIOCtrlData(this, avChannel, type + 1,
							AVIOCTRLDEFs.body(8).putInt(avChannel).put(type == 882 ? mVideoMode : 0).array());
		});
	}

	public synchronized void startShow(final int avChannel) {
		if (mShowing)
			return;
		mShowing = true;
		new Thread("IOTC-video") {
			@Override
			public void run() {
				while (mShowing) {
					if (avChannel == mChannel) {
						Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
						frame.eraseColor(Color.GREEN);
						mFrame = frame;
						for (IRegisterIOTCListener listener : mListeners)
							listener.receiveFrameData(Camera.this, avChannel, frame);
					}
					try {
						sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}.start();
	}

	public void stopShow(int avChannel) {
		mShowing = false;
	}

	public void startListening(int avChannel) {
		// Only a flag is set: no audio is received or played, unlike the TUTK library, which
		// starts taking in the camera's audio on the channel here.
		mListening = mShowing;
	}

	public void stopListening(int avChannel) {
		mListening = false;
	}

	public void startSpeaking(int avChannel) {
		// Only a flag is set: nothing is captured or sent, unlike the TUTK library, which starts
		// recording audio and sending it to the camera here.
		mSpeaking = mShowing;
	}

	public void stopSpeaking(int avChannel) {
		mSpeaking = false;
	}

	public Bitmap Snapshot(int avChannel) {
		return avChannel == mChannel ? mFrame : null;
	}

	public void stop(int avChannel) {
		if (avChannel == mChannel)
			mChannel = -1;
	}

	public void disconnect() {
		mConnected = false;
		mChannel = -1;
		mUID = null;
	}

	private void session(int state) {
		for (IRegisterIOTCListener listener : mListeners)
			listener.receiveSessionInfo(this, state);
	}
}
