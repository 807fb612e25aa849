/*
 * Wraps a CameraInfo together with an action string chosen from the camera's type code. A static
 * table maps the type codes to action names, and toString prints both fields for logging.
 */
package cc.talletro.ihome.hd.event;

import android.util.SparseArray;

import cc.talletro.ihome.hd.camera.CameraInfo;

public class CameraViewEvent {

	private static final String TAG = CameraViewEvent.class.getSimpleName();
	private static final String ACTION_IP = "android.intent.action.monitor.IP";
	private static final String ACTION_DVR = "android.intent.action.monitor.DVR";
	private static final String ACTION_CLOUD_1 = "android.intent.action.monitor.CLOUD_1";
	private static final String ACTION_CLOUD_2 = "android.intent.action.monitor.CLOUD_2";
	private static final String ACTION_CLOUD_3 = "android.intent.action.monitor.CLOUD_3";
	private static final String ACTION_WLCLOUD_01 = "android.intent.action.monitor.WLCLOUD01";
	/**
	 * Filled once in the static block and only read after that; types 4 and 8 share the DVR
	 * action.
	 */
	private static SparseArray<String> mCameraTypeArray;

	public final String action;
	public final CameraInfo cameraInfo;

	static {
		mCameraTypeArray = new SparseArray<String>();
		mCameraTypeArray.put(1, ACTION_IP);
		mCameraTypeArray.put(4, ACTION_DVR);
		mCameraTypeArray.put(8, ACTION_DVR);
		mCameraTypeArray.put(11, ACTION_CLOUD_1);
		mCameraTypeArray.put(12, ACTION_CLOUD_2);
		mCameraTypeArray.put(13, ACTION_CLOUD_3);
		mCameraTypeArray.put(21, ACTION_WLCLOUD_01);
	}

	public CameraViewEvent(CameraInfo cameraInfo) {
		// Unknown type codes fall back to the IP action, e.g. camType 12 gives CLOUD_2, while
		// camType 99 gives IP.
		this.action = mCameraTypeArray.get(cameraInfo.camType, ACTION_IP);
		this.cameraInfo = cameraInfo;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(TAG).append(":{")
				.append("action:{").append(action).append("}")
				.append(", CameraInfo:{").append(cameraInfo).append("}")
				.append("}");
		return sb.toString();
	}
}
