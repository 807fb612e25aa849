/*
 * Turns a device status code into a red alarm message and shows it, either as a background
 * notification or in the app's own alarm view. It then may post the same text, with spaces
 * removed, as a TtsEvent on the default EventBus. resolveEvent looks up the device by gateway and
 * device ID, builds the message from the device name, the endpoint name and a text chosen by
 * action2String, and then reads the application's running state and a preference to pick where the
 * message goes.
 */
package cc.talletro.ihome.hd.event;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.app.model.device.utils.SpannableUtil;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.tools.DeviceTool;
import cc.talletro.ihome.wan.util.StringUtil;

import de.greenrobot.event.EventBus;

public class AlarmEvent {

	public final String action;
	public final String gwID;
	public final String devID;
	public String epName;


	/**
	 * Both helpers come from application-wide singletons and are captured once for each event
	 * object.
	 */
	private final MainApplication mApplication = MainApplication.getApplication();
	private final DeviceCache mDeviceCache = DeviceCache.getInstance(mApplication);

	public AlarmEvent(String action, String gwID, String devID, String epName) {

		this.action = action;
		this.gwID = gwID;
		this.devID = devID;
		this.epName = epName;

	}

	/**
	 * Needs the device to be present in the cache for gwID and devID, because its name is read
	 * straight away.
	 */
	public void resolveEvent(Context context) {
		Resources res = context.getResources();
		TalletroDevice device = mDeviceCache.getDeviceByID(context, gwID, devID);

		String name = device.getDeviceName();
		CharSequence alarmText = action2String(res);

		// A null endpoint name is replaced by an empty string so the text does not contain "null",
		// e.g. device "Door" with no endpoint and action "0" gives "Door\t" followed by the alarm
		// text.
		if(null==epName){
			epName= "";
		}
		String displayStr = name + epName + "\t" + alarmText;

		Spannable spannable_error = SpannableUtil.makeSpannable(displayStr, new ForegroundColorSpan(
		        res.getColor(R.color.holo_red_light)));
		// toString drops the red colour span, so this is the plain display text, still with its
		// tab.
		String alarmSpeakIFly = spannable_error.toString();
		// spoken text: the message twice, with all whitespace removed
		String ttsText = alarmSpeakIFly + alarmSpeakIFly;
		ttsText = ttsText.replaceAll("\\s*", "");

		// In the background the plain text goes to the notification; in the foreground the
		// coloured spannable is shown in the app instead.
		if (mApplication.isTaskRunBack) {
			mApplication.mBackNotification.showMessageNotification(R.drawable.notification_alarm, displayStr, displayStr,
			        alarmSpeakIFly, action);
		} else {
			mApplication.mFrontNotification.notify(-1, action);
			DeviceTool.showDeviceAlarmOrSensorInfo(context, spannable_error);
		}

		// The preference defaults to true, so speech stays on unless it was turned off.
		if (mApplication.mPreference.getBoolean("P_KEY_ALARM_NOTE_TYPE_TTS_ENABLE", true)) {
			// Nothing is posted when removing whitespace left an empty string.
			if (!StringUtil.equals(ttsText.trim(), "")) {
				TtsEvent ttsEvent = new TtsEvent();
				ttsEvent.ttsStr = ttsText;
				EventBus.getDefault().post(ttsEvent);
			}
		}
	}

	/**
	 * Maps the status codes "0", "4", "5" and "6" to string resources; any other code returns
	 * null.
	 */
	private CharSequence action2String(Resources res) {
		CharSequence result = null;
		if (TextUtils.equals(action, "0")) {
			result = res.getText(R.string.device_state_alarm);
		} else if (TextUtils.equals(action, "4")) {
			result = res.getText(R.string.device_offline);
		} else if (TextUtils.equals(action, "5")) {
			result = res.getText(R.string.device_state_no_power);
		} else if (TextUtils.equals(action, "6")) {
			result = res.getText(R.string.device_state_removed);
		}
		return result;
	}

}
