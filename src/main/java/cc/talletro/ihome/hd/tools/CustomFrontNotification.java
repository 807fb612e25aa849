/*
 * Plays an in-app alert with sound, vibration or both, and maps message types to the preference
 * keys and sound URIs that CustomBackNotification also uses. notify starts a thread that checks a
 * static isRunning flag and then plays sound and vibrates according to a bitmask. Sound plays on
 * its own thread through MediaPlayerTool for 3000 ms and is then stopped. Vibration runs a pattern
 * and then sleeps for 900 ms. Each step first checks its preference switch.
 */
package cc.talletro.ihome.hd.tools;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.wan.util.StringUtil;

import java.io.File;

public class CustomFrontNotification {
	private final Context context;

	/**
	 * 默认触发通知
	 */
	public static final int DEFAULT_ALL = -1;
	/**
	 * 默认触发通知的声音
	 */
	public static final int DEFAULT_SOUND = 1;
	/**
	 * 默认触发通知的振动
	 */
	public static final int DEFAULT_VIBRATE = 2;
	/**
	 * 震动时间
	 */
	private static final long DEFAULT_VIBRATE_TIME = 900L;
	/**
	 * 响铃时间
	 */
	private static final long DEFAULT_SOUND_TIME = 3000L;
	/**
	 * 震动重复
	 */
	private static final int DEFAULT_VIBRATE_REPEAT = -1;
	/**
	 * 通知状态
	 */
	private static boolean isRunning = false;
	/**
	 * 震动
	 */
	private final Vibrator vibrator;

	private final MainApplication app;
	
	/**
	 * Built once per instance from the first time value passed in, then reused.
	 */
	private long[] vibrate;
	/**
	 * 当前声音
	 */
	private Uri sound;

	public CustomFrontNotification(Context context) {
		this.context = context;
		this.app = (MainApplication) context.getApplicationContext();
		this.vibrator = (Vibrator) this.context
				.getSystemService(Context.VIBRATOR_SERVICE);

	}

	public Context getContext() {
		return this.context;
	}

	/**
	 * 通知入口
	 */
	public void notify(final int defaults, final String notifyType) {
		// The bits in defaults are DEFAULT_SOUND 1 and DEFAULT_VIBRATE 2, and DEFAULT_ALL (-1) has
		// every bit set. So 3 or -1 give both, and 2 gives vibration only.
		new Thread() {
			public void run() {
				try {
					// The static flag is shared by all instances, and a call that arrives while it
					// is set is dropped, not queued. Because sound returns at once on its own
					// thread, the busy time is mostly the 900 ms vibrate sleep.
					if (isRunning == false) {
						isRunning = true;
						if ((defaults & DEFAULT_SOUND) != 0) {
							sound(DEFAULT_SOUND_TIME, notifyType);
						}
						if ((defaults & DEFAULT_VIBRATE) != 0) {
							vibrate(DEFAULT_VIBRATE_TIME, DEFAULT_VIBRATE_REPEAT);
						}
						isRunning = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 震动
	 * 
	 * @param time
	 *            震动时长
	 * @param repeat
	 *            是否重复,-1为不重复
	 * @throws InterruptedException
	 */

	private void vibrate(long time, int repeat) throws InterruptedException {
		if(app.mPreference.getBoolean("P_KEY_ALARM_NOTE_TYPE_VIBRATE_ENABLE", true)){
			if (vibrate == null) {
				// For 900 ms the pattern is {0, 150, 300, 450}: start at once, vibrate for 150 ms,
				// pause for 300 ms, then vibrate for 450 ms. A repeat of -1 plays it once.
				vibrate = new long[] { 0L, time / 6, time / 3, time / 2 };
			}
			vibrator.vibrate(vibrate, repeat);
			// Blocks this thread, and so keeps isRunning set, for the whole length of the pattern.
			Thread.sleep(time);
		}
	}

	/**
	 * 播放声音
	 * 
	 * @param time
	 *            播放声音时间
	 */
	private void sound(final long time,final String notifyType) {
		// The switch key depends on the message type, and playback runs on a separate thread so
		// notify does not wait for it.
		if (app.mPreference.getBoolean(messageNotifyType2Preferencekey(notifyType,true), true)) {
			new Thread() {
				public void run() {
					try {
						sound = getSoundUri(notifyType, app);
						MediaPlayerTool.play(CustomFrontNotification.this.context, sound);
						Thread.sleep(time);
						MediaPlayerTool.stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}
	
	/**
	 * Reads the saved sound path for the type. A null or empty path, or a file that does not
	 * exist, falls back to the system default notification sound; otherwise the path itself is
	 * parsed as the URI.
	 */
	public static Uri getSoundUri(String notify_type,MainApplication app){
		String path = app.mPreference.getString(messageNotifyType2Preferencekey(notify_type, false), null);
		Uri sound = null;
		if (StringUtil.isNullOrEmpty(path)) {
			sound = defaultUri();
		} else {
			File file = new File(path);
			if (!file.exists()) {
				sound = defaultUri();
			} else {
				sound = Uri.parse(path);
			}
		}
		return sound;
	}
	
	private static Uri defaultUri(){
		return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	}
	
	
	/**
	 * Types "0", "4", "5" and "6" have their own keys, and any other value, including null, uses
	 * the same keys as "0". isEnable true returns the on/off switch key and false returns the
	 * sound-path key, so "5" with false gives P_KEY_LOW_POWER_ALARM_NOTE_TYPE_AUDIO.
	 */
	public static String messageNotifyType2Preferencekey(String notifyType,boolean isEnable) {
		String key = null;
		if(TextUtils.equals("0", notifyType)){
			key = isEnable?"P_KEY_ALARM_NOTE_TYPE_AUDIO_ENABLE":"P_KEY_ALARM_NOTE_TYPE_AUDIO";
		}else if(TextUtils.equals("4", notifyType)){
			key = isEnable?"P_KEY_OFFLINE_ALARM_NOTE_TYPE_AUDIO_ENABLE":"P_KEY_OFFLINE_ALARM_NOTE_TYPE_AUDIO";
		}else if(TextUtils.equals("5", notifyType)){
			key = isEnable?"P_KEY_LOW_POWER_ALARM_NOTE_TYPE_AUDIO_ENABLE":"P_KEY_LOW_POWER_ALARM_NOTE_TYPE_AUDIO";
		}else if(TextUtils.equals("6", notifyType)){
			key = isEnable?"P_KEY_DESTORY_ALARM_NOTE_TYPE_AUDIO_ENABLE":"P_KEY_DESTORY_ALARM_NOTE_TYPE_AUDIO";
		}else{
			key = isEnable?"P_KEY_ALARM_NOTE_TYPE_AUDIO_ENABLE":"P_KEY_ALARM_NOTE_TYPE_AUDIO";
		}
		return key;
	}
	

}
