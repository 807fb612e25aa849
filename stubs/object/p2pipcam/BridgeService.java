package object.p2pipcam;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the VStarcam P2P camera library's (object.p2pipcam) bridge service, not on any
 * registry: the native layer reports through it, and it hands each report to the interface the
 * app set for it. The stand-in NativeCaller reports here on its own thread.
 */
public class BridgeService extends Service {

	public interface AddCameraInterface {
		void callBackSearchResultData(int cameraType, String mac, String name, String did, String ip, int port);
	}

	public interface IpcamClientInterface {
		void BSMsgNotifyData(String did, int type, int param);

		void BSSnapshotNotify(String did, byte[] bImage, int len);

		void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2,
				String user3, String pwd3);
	}

	public interface PlayInterface {
		void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast,
				int hue, int saturation, int flip, int fram);

		void callBaceVideoData(String did, byte[] videobuf, int h264Data, int len, int width,
				int height, int tim);

		void callBackMessageNotify(String did, int msgType, int param);

		void callBackAudioData(byte[] pcm, int len);

		void callBackH264Data(String did, byte[] h264, int type, int size);
	}

	private static AddCameraInterface addCameraInterface;
	private static IpcamClientInterface ipcamClientInterface;
	private static PlayInterface playInterface;

	public static void setAddCameraInterface(AddCameraInterface i) {
		addCameraInterface = i;
	}

	public static void setIpcamClientInterface(IpcamClientInterface i) {
		ipcamClientInterface = i;
	}

	public static void setPlayInterface(PlayInterface i) {
		playInterface = i;
	}

	/** A link's state changed (type 0; param 2 connected, 3 to 8 failures) or another notice. */
	public static void msgNotify(String did, int type, int param) {
		if (ipcamClientInterface != null)
			ipcamClientInterface.BSMsgNotifyData(did, type, param);
	}

	/** A camera answered a LAN search. */
	public static void searchResult(int cameraType, String mac, String name, String did, String ip, int port) {
		if (addCameraInterface != null)
			addCameraInterface.callBackSearchResultData(cameraType, mac, name, did, ip, port);
	}

	/** A video frame of a stream: YUV 4:2:0 (h264Data 1) or a JPEG. */
	public static void videoData(String did, byte[] frame, int h264Data, int width, int height, int time) {
		if (playInterface != null)
			playInterface.callBaceVideoData(did, frame, h264Data, frame.length, width, height, time);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
