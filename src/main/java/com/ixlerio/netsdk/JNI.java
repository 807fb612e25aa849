/*
 * Declares the native entry points of the ytnetsdk library, which the static block loads when the
 * class is first initialized; if the library cannot be loaded, that first use throws an
 * UnsatisfiedLinkError. Device calls take an int device id, session calls a session id and
 * file-playback calls a player id, and the session and file-playback starts receive a ColorArray
 * for callbacks. The nested Device and PTZACTION types give the shapes of device records and
 * pan-tilt-zoom actions.
 */
package com.ixlerio.netsdk;

/**
 * 类说明：JNI端服务函数
 */
public class JNI {
	static {
		System.loadLibrary("ytnetsdk");
	}

	/**
	 * Plain holder for a device record. Its constructors are package-private, so code outside this
	 * package cannot create one.
	 */
	public static class Device {
		public String ip;
		public int port = 8001;
		public String sn;
		public String name;
		Device()  { }
		Device(String _ip, int _port, String _sn, String _name) { ip = _ip; port = _port; sn = _sn; name = _name; }
		public String toString() { 
			// Port 8001 is treated as the default and left out: ip "cam", sn "S1" and port 8001
			// give "cam S1", while port 9000 gives "cam:9000 S1".
			return port == 8001 ? ip + " " + sn : ip + ":" + port + " " + sn; 
		}
	}
	
	/**
	 * Each move, iris, focus and zoom action is followed by its matching stop constant, and
	 * PTZ_MAX comes last. Ordinals start at PTZ_STOP = 0, so inserting or reordering constants
	 * shifts every later ordinal.
	 */
	public enum PTZACTION
	{
		PTZ_STOP ,
		PTZ_MOVE_UP,
		PTZ_MOVE_UP_STOP,
		PTZ_MOVE_DOWN,
		PTZ_MOVE_DOWN_STOP,
		PTZ_MOVE_LEFT ,
		PTZ_MOVE_LEFT_STOP ,
		PTZ_MOVE_RIGHT,
		PTZ_MOVE_RIGHT_STOP ,
		PTZ_MOVE_UPLEFT,
		PTZ_MOVE_UPLEFT_STOP,
		PTZ_MOVE_DOWNLEFT,
		PTZ_MOVE_DOWNLEFT_STOP,
		PTZ_MOVE_UPRIGHT ,
		PTZ_MOVE_UPRIGHT_STOP ,
		PTZ_MOVE_DOWNRIGHT,
		PTZ_MOVE_DOWNRIGHT_STOP ,
		PTZ_IRIS_IN,
		PTZ_IRIS_IN_STOP ,
		PTZ_IRIS_OUT,
		PTZ_IRIS_OUT_STOP ,
		PTZ_FOCUS_ON,
		PTZ_FOCUS_ON_STOP,
		PTZ_FOCUS_OUT,
		PTZ_FOCUS_OUT_STOP,
		PTZ_ZOOM_IN,
		PTZ_ZOOM_IN_STOP,
		PTZ_ZOOM_OUT,
		PTZ_ZOOM_OUT_STOP,
		PTZ_SET_PSP,
		PTZ_CALL_PSP,
		PTZ_DELETE_PSP,
		PTZ_BEGIN_CRUISE_SET,
		PTZ_SET_CRUISE,
		PTZ_END_CRUISE_SET,
		PTZ_CALL_CRUISE,
		PTZ_DELETE_CRUISE,
		PTZ_STOP_CRUISE,
		PTZ_AUTO_SCAN,
		PTZ_AUTO_SCAN_STOP,
		PTZ_RAINBRUSH_START,
		PTZ_RAINBRUSH_STOP,
		PTZ_LIGHT_ON,
		PTZ_LIGHT_OFF,
		PTZ_MAX,
	}
	
	/*
	 * ---------------General---------------
	 */
	public static native int init();
	public static native void uninit();
	
	/*
	 * ---------------Console---------------
	 */
	public static native int addUser(int uid, String ip, String userName, int port);

	/*
	 * ---------------Device Management---------------
	 */
	public static native Device[] enumDevices();
	public static native int createDevice();
	public static native int destroyDevice(int did);
	public static native int connectDevice(int did, String ip, int port, String userName, String password);
	
	/*
	 * ---------------Device Attributes---------------
	 */
	public static native int getRotation(int did);
	public static native int setRotation(int did, int angle);
	
	/*
	 * ---------------Device Operations---------------
	 */
	public static native int startCruise(int did);
	public static native int stopCruise(int did);
	public static native void signalAlarmOut(int did, int aid);
	public static native int vocalize(int did);//对讲
	/**
	 * The action is taken as a plain int, not as a PTZACTION value.
	 */
	public static native void ptzControl(int did, int action, int channelNunmber, int stepSize);//云台
	
	/*
	 * ---------------Session Management---------------
	 */
	public static native int connectAndStartSession(int sid, String ip, int port, String userName, String password, int channel, ColorArray ca);
	public static native int startSession(int sid, int channel, ColorArray ca);
	public static native void stopSession(int sid);
	
	/**
	 * 功能：启动录像
	 * @param sid           播放器ID
	 * @param recordPath    录像文件路径
	 * @param pipeName      管道名
	 */
	public static native int startRecord(int sid, String recordPath, String pipeName);

	public static native void stopRecord(int sid);
	
	/*
	 * ---------------Session Operations---------------
	 */
	public static native void mute(int sid);
	
	/*
	 * ---------------File Playing---------------
	 */

	/**
	 * 说明：开始播放录像
	 * @param id（播放器ID）
	 * @param fileName
	 * @param colorArray
	 * @return
	 */
	public static native int startPlayFile(int id, String fileName, ColorArray colorArray);

	/**
	 * 说明：暂停播放录像
	 * @param id（播放器ID）
	 */
	public static native void pausePlayFile(int id);

	/**
	 * 说明：继续播放录像
	 * @param id（播放器ID）
	 */
	public static native void continuePlayFile(int id);

	/**
	 * 说明：停止播放录像
	 * @param id（播放器ID）
	 */
	public static native void stopPlayFile(int id);

	/**
	 * 说明：调节播放速率
	 * @param id（播放器ID）
	 * @param rate（倍率）
	 */
	public static native void setPlaybackRate(int id, int rate);

	/**
	 * 说明：跳转播放位置
	 * @param id（播放器ID）
	 * @param seekPos
	 */
	public static native void seekPlayback(int id, int seekPos);
}
