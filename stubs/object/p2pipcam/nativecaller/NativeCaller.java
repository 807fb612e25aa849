package object.p2pipcam.nativecaller;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import object.p2pipcam.BridgeService;

/**
 * Stand-in for the VStarcam P2P camera library's native calls (object.p2pipcam.nativecaller), not
 * on any registry. It keeps what the library keeps: whether it is set up, whether a LAN search
 * runs, the links by camera id (did), and which of them stream, listen and talk; it reports
 * through BridgeService on its own thread, as the library does: StartPPPP reports link state
 * (type 0) 0 connecting then 2 on line, or 5 for an empty id, or 8 for an empty user. Its own
 * camera (id below, 127.0.0.1) answers a search; a stream sends a plain 320 x 240 YUV 4:2:0 frame
 * ten times a second (nothing is decoded); YUV4202RGB565 turns a frame's luminance into grey
 * RGB565.
 */
public class NativeCaller {
	private static final ExecutorService CALLBACKS = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "PPPP");
		thread.setDaemon(true);
		return thread;
	});
	public static final String SEARCH_DID = "VSTC123456ABCDE";
	private static boolean inited, searching;
	private static String initString;
	private static final Set<String> links = new HashSet<String>();
	private static final Set<String> streams = new HashSet<String>();
	private static final Set<String> audio = new HashSet<String>();
	private static final Set<String> talk = new HashSet<String>();

	public static synchronized int Init() {
		inited = true;
		return 1;
	}

	public static synchronized int Free() {
		inited = searching = false;
		links.clear();
		streams.clear();
		audio.clear();
		talk.clear();
		return 1;
	}

	public static synchronized int StartSearch() {
		searching = inited;
		if (searching)
			CALLBACKS.execute(() -> BridgeService.searchResult(0, "00:11:22:33:44:55", "IPCAM", SEARCH_DID, "127.0.0.1", 81));
		return searching ? 1 : 0;
	}

	public static synchronized int StopSearch() {
		searching = false;
		return 1;
	}

	public static synchronized int PPPPInitial(String server) {
		initString = server;
		return 1;
	}

	public static int PPPPNetworkDetect() {
		return initString != null ? 1 : 0;
	}

	public static int StartPPPP(final String did, final String user, String pwd) {
		CALLBACKS.execute(() -> {
			BridgeService.msgNotify(did, 0, 0);
			int state = did == null || did.length() == 0 ? 5 : user == null || user.length() == 0 ? 8 : 2;
			synchronized (NativeCaller.class) {
				if (state == 2)
					links.add(did);
			}
			BridgeService.msgNotify(did, 0, state);
		});
		return 1;
	}

	public static synchronized int StopPPPP(String did) {
		streams.remove(did);
		audio.remove(did);
		talk.remove(did);
		return links.remove(did) ? 1 : 0;
	}

	public static synchronized int StartPPPPLivestream(final String did, int streamType) {
		if (!links.contains(did) || !streams.add(did))
			return 0;
		new Thread("PPPP-video") {
			@Override
			public void run() {
				byte[] frame = new byte[320 * 240 * 3 / 2];
				java.util.Arrays.fill(frame, (byte) 128);
				for (int time = 0; isStreaming(did); time += 100) {
					BridgeService.videoData(did, frame, 1, 320, 240, time);
					try {
						sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}.start();
		return 1;
	}

	private static synchronized boolean isStreaming(String did) {
		return streams.contains(did);
	}

	public static synchronized int StopPPPPLivestream(String did) {
		return streams.remove(did) ? 1 : 0;
	}

	public static synchronized int PPPPPTZControl(String did, int command) {
		return links.contains(did) ? 1 : 0;
	}

	public static synchronized int PPPPCameraControl(String did, int param, int value) {
		return links.contains(did) ? 1 : 0;
	}

	public static synchronized int PPPPStartAudio(String did) {
		return streams.contains(did) && audio.add(did) ? 1 : 0;
	}

	public static synchronized int PPPPStopAudio(String did) {
		return audio.remove(did) ? 1 : 0;
	}

	public static synchronized int PPPPStartTalk(String did) {
		return links.contains(did) && talk.add(did) ? 1 : 0;
	}

	public static synchronized int PPPPStopTalk(String did) {
		return talk.remove(did) ? 1 : 0;
	}

	public static synchronized int PPPPTalkAudioData(String did, byte[] data, int len) {
		return talk.contains(did) ? len : 0;
	}

	public static void YUV4202RGB565(byte[] yuv, byte[] rgb, int width, int height) {
		for (int i = 0; i < width * height; i++) {
			int y = yuv[i] & 0xff;
			int pixel = (y >> 3) << 11 | (y >> 2) << 5 | y >> 3;
			rgb[2 * i] = (byte) pixel;
			rgb[2 * i + 1] = (byte) (pixel >> 8);
		}
	}
}
