/*
 * Settings screen that binds each row of a preference layout to the application's preference
 * store. onViewCreated calls findView, which puts a preference key in each row's view tag and
 * attaches listeners; initViewState then reads the stored values back into switches and summaries.
 * Alarm sound rows carry two extra tags: R.id.message holds the key under which a picked audio
 * path is saved, and R.id.content caches the current path for the picker. A main-thread handler
 * rewrites the traffic summary every 40 seconds until onDetach clears it. The update row starts a
 * version check that a keyed progress dialog reports on.
 */
package cc.talletro.ihome.hd.fragment.system;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.entity.MoreSettingModulEntity;
import cc.talletro.ihome.hd.fragment.internal.TalletroFragment;
import cc.talletro.ihome.hd.tools.ProgressDialogManager;
import cc.talletro.ihome.hd.tools.UpdateManger;
import cc.talletro.ihome.hd.utils.FileUtil;
import cc.talletro.ihome.hd.utils.VersionUtil;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomCornerView;
import com.ixlerio.customview.ui.CustomDialog;
import com.ixlerio.customview.ui.CustomProgressDialog;
import com.ixlerio.customview.ui.CustomToast;

import java.io.File;

/**
 * Registered as the switch listener of every toggle row, so each toggle is stored under the
 * preference key held in that row's tag.
 */
public class SystemFragment extends TalletroFragment implements
		CustomCornerView.OnCheckedSwitchChangeListener {
	private CustomCornerView mStartOnBootCompletedView;
	private CustomCornerView mRunOnBackgroundView;
	private CustomCornerView mNormalAlarmAudioView;
	private CustomCornerView mOffLineAlarmAudioView;
	private CustomCornerView mNoPowerAlarmAudioView;
	private CustomCornerView mDestoryAlarmAudioView;
	private CustomCornerView mVibrateView;
	private CustomCornerView mTtsView;
	private CustomCornerView mTrafficFlowView;
	private CustomCornerView mCheckUpdateView;
	private Resources resources;

	/**
	 * The process uid serves only as the message code that tags the traffic refresh, letting it be
	 * removed and matched without touching other messages.
	 */
	private final int uid = android.os.Process.myUid();
	/**
	 * Bound to the main looper so the refresh can touch views; each handled message calls
	 * initTrafficViewState, which queues the next one, forming a repeating loop.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == uid) {
				initTrafficViewState();
			}
		};
	};
	
	/**
	 * Describes this screen for a settings list by its class name, an icon selector and a title
	 * string.
	 */
	public static MoreSettingModulEntity getModulEntity(Context context,
			TalletroFragment fromFragment) {
		return new MoreSettingModulEntity(SystemFragment.class.getName(),
				context, R.drawable.system_setting_icon_selector,
				R.string.more_system);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.preference_system_setting, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Cached first because findView's callers and initViewState read strings through it.
		resources = getResources();
		findView(view);
		initViewState();
	}

	/**
	 * The plain view tag is the boolean key read and written by getBoolean(View) and
	 * putBoolean(View); check update and traffic rows get no tag.
	 */
	private void findView(View view) {
		mStartOnBootCompletedView = (CustomCornerView) view
				.findViewById(R.id.preference_startonboot);
		mStartOnBootCompletedView.setTag("P_KEY_START_ON_BOOT_COMPLETED");
		mStartOnBootCompletedView.setOnCheckedSwitchChangeListener(this);

		mRunOnBackgroundView = (CustomCornerView) view
				.findViewById(R.id.preference_runonbackground);
		mRunOnBackgroundView.setTag("P_KEY_RUN_ON_BACKGROUND");
		mRunOnBackgroundView.setOnCheckedSwitchChangeListener(this);

		// One instance is shared by all four alarm rows; it remembers the row last clicked, so a
		// pick result goes back to the row that opened the picker.
		AlarmViewClick alarmViewClick = new AlarmViewClick();
		mNormalAlarmAudioView = (CustomCornerView) view
				.findViewById(R.id.preference_alarm_audio);
		mNormalAlarmAudioView.setTag(R.id.message,"P_KEY_ALARM_NOTE_TYPE_AUDIO");
		mNormalAlarmAudioView.setTag("P_KEY_ALARM_NOTE_TYPE_AUDIO_ENABLE");
		mNormalAlarmAudioView.setOnClickListener(alarmViewClick);
		mNormalAlarmAudioView.setOnCheckedSwitchChangeListener(this);

		mOffLineAlarmAudioView = (CustomCornerView) view
				.findViewById(R.id.preference_offline_alarm_audio);
		mOffLineAlarmAudioView.setTag(R.id.message,"P_KEY_OFFLINE_ALARM_NOTE_TYPE_AUDIO");
		mOffLineAlarmAudioView.setTag("P_KEY_OFFLINE_ALARM_NOTE_TYPE_AUDIO_ENABLE");
		mOffLineAlarmAudioView.setOnClickListener(alarmViewClick);
		mOffLineAlarmAudioView.setOnCheckedSwitchChangeListener(this);

		mNoPowerAlarmAudioView = (CustomCornerView) view
				.findViewById(R.id.preference_no_power_alarm_audio);
		mNoPowerAlarmAudioView.setTag(R.id.message, "P_KEY_LOW_POWER_ALARM_NOTE_TYPE_AUDIO");
		mNoPowerAlarmAudioView.setTag("P_KEY_LOW_POWER_ALARM_NOTE_TYPE_AUDIO_ENABLE");
		mNoPowerAlarmAudioView.setOnClickListener(alarmViewClick);
		mNoPowerAlarmAudioView.setOnCheckedSwitchChangeListener(this);

		mDestoryAlarmAudioView = (CustomCornerView) view
				.findViewById(R.id.preference_destory_alarm_audio);
		mDestoryAlarmAudioView.setTag(R.id.message,"P_KEY_DESTORY_ALARM_NOTE_TYPE_AUDIO");
		mDestoryAlarmAudioView.setTag("P_KEY_DESTORY_ALARM_NOTE_TYPE_AUDIO_ENABLE");
		mDestoryAlarmAudioView.setOnClickListener(alarmViewClick);
		mDestoryAlarmAudioView.setOnCheckedSwitchChangeListener(this);

		mVibrateView = (CustomCornerView) view
				.findViewById(R.id.preference_vibrate);
		mVibrateView.setTag("P_KEY_ALARM_NOTE_TYPE_VIBRATE_ENABLE");
		mVibrateView.setOnCheckedSwitchChangeListener(this);

		mTtsView = (CustomCornerView) view.findViewById(R.id.preference_tts);
		mTtsView.setTag("P_KEY_ALARM_NOTE_TYPE_TTS_ENABLE");
		mTtsView.setOnCheckedSwitchChangeListener(this);

		mCheckUpdateView = (CustomCornerView) view
				.findViewById(R.id.preference_check_update);
		mCheckUpdateView.setOnClickListener(new UpdateViewClick());

		mTrafficFlowView = (CustomCornerView) view
				.findViewById(R.id.preference_traffic_flow);

	}

	/**
	 * Every switch falls back to on when no value has been stored for its key.
	 */
	private void initViewState() {
		// 打开时的自动启动
		mStartOnBootCompletedView.setSwicthCheckStat(getBoolean(
				mStartOnBootCompletedView, true));
		mRunOnBackgroundView.setSwicthCheckStat(getBoolean(
				mRunOnBackgroundView, true));
		mNormalAlarmAudioView.setSwicthCheckStat(getBoolean(
				mNormalAlarmAudioView, true));
		mOffLineAlarmAudioView.setSwicthCheckStat(getBoolean(
				mOffLineAlarmAudioView, true));
		mNoPowerAlarmAudioView.setSwicthCheckStat(getBoolean(
				mNoPowerAlarmAudioView, true));
		mDestoryAlarmAudioView.setSwicthCheckStat(getBoolean(
				mDestoryAlarmAudioView, true));
		mVibrateView.setSwicthCheckStat(getBoolean(mVibrateView, true));
		mTtsView.setSwicthCheckStat(getBoolean(mTtsView, true));

		// Each path is read under the key kept in the R.id.message tag, defaulting to the
		// preference_default text when nothing is stored.
		String existAlarmPath = getString(String.valueOf(mNormalAlarmAudioView.getTag(R.id.message)),resources.getString(R.string.preference_default));
		String existOfflinePath = getString(String.valueOf(mOffLineAlarmAudioView.getTag(R.id.message)),resources.getString(R.string.preference_default));
		String existLowPowerPath = getString(String.valueOf(mNoPowerAlarmAudioView.getTag(R.id.message)),resources.getString(R.string.preference_default));
		String existDestoryPath  = getString(String.valueOf(mDestoryAlarmAudioView.getTag(R.id.message)),resources.getString(R.string.preference_default));
		
		// The summary shows only the file's base name, while the full path is kept in R.id.content
		// and later passed to the picker as EXIST_PATH.
		mNormalAlarmAudioView.setCornerSummary(splitString(existAlarmPath));
		mNormalAlarmAudioView.setTag(R.id.content, existAlarmPath);
		mOffLineAlarmAudioView.setCornerSummary(splitString(existOfflinePath));
		mOffLineAlarmAudioView.setTag(R.id.content, existOfflinePath);
		mNoPowerAlarmAudioView.setCornerSummary(splitString(existLowPowerPath));
		mNoPowerAlarmAudioView.setTag(R.id.content, existLowPowerPath);		
		mDestoryAlarmAudioView.setCornerSummary(splitString(existDestoryPath));
		mDestoryAlarmAudioView.setTag(R.id.content, existDestoryPath);

		// Summary is the version label followed by two spaces, a V and the version name reported
		// by VersionUtil.
		mCheckUpdateView.setCornerSummary(new StringBuilder(resources
				.getString(R.string.more_present_version)).append("  V")
				.append(VersionUtil.getVersionName(getActivity())).toString());
		initTrafficViewState();
	}

	/**
	 * Removing the pending message first keeps exactly one refresh queued, even though this runs
	 * both from initViewState and from the handler; the next refresh comes 40000 ms later.
	 */
	private void initTrafficViewState() {
		mHandler.removeMessages(uid);
		mHandler.sendEmptyMessageDelayed(uid, 40000);
		// Totals minus the counters recorded at app start, so the figures cover traffic since the
		// application started.
		String todaySendString = FileUtil
				.byteCountToDisplaySize(getApplication().getSendData()
						- getApplication().appStartedSendData);
		String todayReceString = FileUtil
				.byteCountToDisplaySize(getApplication().getReceData()
						- getApplication().appStartedReceData);
		StringBuilder sb = new StringBuilder();
		// The separator after each label is a full-width colon.
		sb.append(resources.getString(R.string.more_send)	+ "：").append(todaySendString);
		sb.append(" " + resources.getString(R.string.more_receive) + "：").append(todayReceString);
		mTrafficFlowView.setCornerSummary(sb.toString());

	}

	/**
	 * Reduces a path to its base name: "/sdcard/ring/alarm.mp3" gives start 12 and end 18, so
	 * substring(13, 18) returns "alarm"; null or empty input becomes the default text.
	 */
	private String splitString(String dsc) {
		if (StringUtil.isNullOrEmpty(dsc)) {
			dsc = resources.getString(R.string.preference_default);
		} else {
			int start = dsc.lastIndexOf(File.separator);
			int end = dsc.lastIndexOf(".");
			// only strip when the extension dot comes after the last separator
			if (start >= 0 && end > start) {
				dsc = dsc.substring(start + 1, end);
			}
		}
		return dsc;
	}

	@Override
	public void onCheckedSwitchChanged(View view, boolean isChecked) {
		putBoolean(view, isChecked);
	}

	private final class AlarmViewClick implements View.OnClickListener,
			AudioPickFragment.OnAudioPickedListener {
		CustomCornerView mCornerView;

		@Override
		public void onClick(View v) {
			// Overwritten on each click; onAudioPicked relies on it to know which row to update.
			mCornerView = (CustomCornerView) v;
			FragmentManager fm = getFragmentManager();
			Bundle args = new Bundle();
			args.putString("AUDIO_TYPE",
					"RINGTON_TYPE_INTERNAL");
			args.putString("PICK_TITLE",
					mCornerView.getCornerTitle());
			// Passes the path last stored or picked for this row, taken from its R.id.content tag.
			args.putString("EXIST_PATH",
					String.valueOf(v.getTag(R.id.content)));
			AudioPickFragment.showPickDialog(fm, fm.beginTransaction(), args,
					this);
		}

		@Override
		public void onAudioPicked(String shortPath, String audioPath) {
			if (mCornerView != null) {
				mCornerView.setCornerSummary(shortPath);
				putString(String.valueOf(mCornerView.getTag(R.id.message)), audioPath);
				mCornerView.setTag(R.id.content, audioPath);
			}
		}
	}

	/** 更新 **/
	private final class UpdateViewClick implements View.OnClickListener {
		/**
		 * Maps update outcomes to dismiss codes for the "Update" dialog: 0 for complete, -1 for
		 * failure, -2 for no new version; a start event leaves the dialog open.
		 */
		private final UpdateManger.OnUpdateListener onUpdateListener = new UpdateManger.OnUpdateListener() {
			@Override
			public void onUpdateStart(int newVersionCode) {
			}
			@Override
			public void onUpdateFail(int newVersionCode) {
				mDialogManager.dimissDialog("Update",-1);
			}
			@Override
			public void onUpdateComplete(int newVersionCode) {
				mDialogManager.dimissDialog("Update",0);
			}
			@Override
			public void onNoUpdate(int newVersionCode) {
				mDialogManager.dimissDialog("Update",-2);
			}
		};
		UpdateManger mUpdateManger;
		ProgressDialogManager mDialogManager;

		/**
		 * Built during findView, so the activity and dialog manager must already be available when
		 * the view is created.
		 */
		public UpdateViewClick() {
			mUpdateManger = new UpdateManger(getActivity(), onUpdateListener);
			mDialogManager = getDialogManager();
		}

		@Override
		public void onClick(View v) {
			updateSoftManual();
		}

		private void updateSoftManual() {
			
			// While a download is in progress, a toast is shown instead of starting another check.
			if (getApplication().isDownloading) {
				CustomToast.showToast(getActivity(), 0,
						getString(R.string.version_update_ing),
						Toast.LENGTH_LONG, false);
			} else {
				mUpdateManger.checkUpdate(UpdateManger.OnUpdateListener.TYPE_NEW_VERSION);
				// The dialog key "Update" matches the key the update listener dismisses, which is
				// how the outcome code reaches onDismiss.
				mDialogManager.showDialog("Update", getActivity(),
						getString(R.string.version_please_wait),
						 new CustomProgressDialog.OnDialogDismissListener() {
					@Override
					public void onDismiss(CustomProgressDialog pd,int result) {
						// Code 0 ends quietly; -1 shows the check-failed message and -2 shows the
						// no-update message in an auto-dismissing dialog.
						if (result != 0) {
							int title = R.string.version_check_update;
							int message = 0;
							if (-1 == result) {
								message = R.string.version_check_fail;
							} else if (-2 == result) {
								message = R.string.version_no_update;
							}
							new CustomDialog.Builder(getActivity()).setTitle(title)
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, null)
							.setAutoDismiss(true)
							.create(true,false).show();
						}
					}
				 });
			}
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the queued refresh so the traffic loop stops once the fragment leaves its
		// activity.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * All preference helpers read and write the application's shared mPreference store.
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		return getApplication().mPreference.getBoolean(key, defaultValue);
	}

	public boolean getBoolean(View view, boolean defaultValue) {
		// The row's tag is turned into the key with String.valueOf.
		return getBoolean(String.valueOf(view.getTag()), defaultValue);
	}

	public void putBoolean(String key, boolean value) {
		getApplication().mPreference.putBoolean(key, value);
	}

	/**
	 * Updates the switch display before saving, and skips both when the key string is empty.
	 */
	public void putBoolean(View view, boolean value) {
		String key = String.valueOf(view.getTag());
		if (!StringUtil.isNullOrEmpty(key)) {
			if (view instanceof CustomCornerView) {
				((CustomCornerView) view).setSwicthCheckStat(value);
			}
			putBoolean(key, value);
		}
	}

	public String getString(String key, String defaultValue) {
		return getApplication().mPreference.getString(key, defaultValue);
	}

	public String getString(View view, String defaultValue) {
		return getString(String.valueOf(view.getTag()), defaultValue);
	}

	public void putString(String key, String newValue) {
		getApplication().mPreference.putString(key, newValue);
	}

	/**
	 * Same empty-key guard as putBoolean(View), but leaves the view untouched.
	 */
	public void putString(View view, String newValue) {
		String key = String.valueOf(view.getTag());
		if (!StringUtil.isNullOrEmpty(key)) {
			putString(key, newValue);
		}
	}
	
}
