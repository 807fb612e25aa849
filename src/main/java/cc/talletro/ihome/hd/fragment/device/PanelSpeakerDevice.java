/*
 * Drives the control panel of a networked speaker: it inflates the panel layout, binds eight
 * helper objects to views found through the host activity, sends short hex-text commands to the
 * device and redraws the panel from the device's replies. Replies arrive as endpoint data, first
 * from the cached device info when the view is created and then through EventBus events.
 * handleAudioData routes each reply by its leading two characters, and changeStateFromData hands
 * it to the helpers. Outgoing commands are a one-character code plus a value, while replies begin
 * with the two-character form of that code. The shared mCurrentMode is written only by
 * handleAudioMode and is read by several helpers' setEnable and by the play button. onAttachView
 * must run before onViewCreated, because initView passes mActivity to every helper.
 */
package cc.talletro.ihome.hd.fragment.device;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.database.DatabaseUtilsCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.plugins.IViewResourcePlugin;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.adapter.SpeakerRecordsAdapter;
import cc.talletro.ihome.hd.databases.entitys.SpeakerRecord;
import cc.talletro.ihome.hd.entity.SpeakerRecordEntity;
import cc.talletro.ihome.hd.event.DevicePanelSpeakerEvent;
import cc.talletro.ihome.hd.loader.SpeakerRecordInfoLoader;
import cc.talletro.ihome.hd.tools.DeviceTool;
import cc.talletro.ihome.hd.tools.SendMessage;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.action.AbstractPopWindow;
import com.ixlerio.customview.action.menu.ActionPopMenuInteger;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class PanelSpeakerDevice extends IViewResourcePlugin {
	/**
	 * Constants in pairs: the short form is what sendControlMessage sends, and the two-character
	 * "_LONG" form is the start of the matching reply. For example, sending "B" asks for the audio
	 * mode and the answer begins "0B".
	 */
	public static final String CMD_GET_AUDIO_MODE_LONG = "0B";
	private static final String CMD_GET_AUDIO_MODE = "B";// 音频模式查询命令
	private static final String PLAY_INFO_0603 = "0603";
	private static final String PLAY_INFO_0602 = "0602";
	private static final String PLAY_INFO_0601 = "0601";
	private static final String CMD_GET_PLAY_INFO_LONG = "06";// 播放信息查询命令
	private static final String CMD_GET_PLAY_INFO = "6";// 播放信息查询命令
	private static final String CMD_GET_SONG_NAME_LONG = "0F";// 获取歌曲名字命令
	private static final String CMD_GET_SONG_NAME = "F";// 获取歌曲名字命令

	/**
	 * These mode values are also the positions in ChangeAudioMode.AUDIO_ARRAY (0 MP3, 1 FM, 2 AUX,
	 * 3 BT). OFF, 4, has no menu entry.
	 */
	public static final int AUDIO_MODE_OFF = 4;// 关闭模式
	public static final int AUDIO_MODE_BT = 3;// 蓝牙模式
	public static final int AUDIO_MODE_AUX = 2;// AUX 模式
	public static final int AUDIO_MODE_FM = 1;// FM 模式
	public static final int AUDIO_MODE_MP3 = 0;// MP3 模式

	private static final int AUDIO_MODE_INVALID = -1;// 无效值

	private final MainApplication app;
	private Activity mActivity;
	/**
	 * Stays at -1 until the first "0B" reply. While it does, every setEnable switch on it falls
	 * through to its default branch and leaves the views alone.
	 */
	private int mCurrentMode = AUDIO_MODE_INVALID;// 当前播放格式
	/**
	 * Helper instances created in initView. They are null before that, which is why
	 * changeStateFromData and handleAudioMode check them for null.
	 */
	private AudioSoundSet mChangeCurrentInfo;
	private AudioSoundSet mChangePlayStae;
	private AudioSoundSet mChangeSong;
	private AudioSoundSet mChangeVolume;
	private AudioSoundSet mChangeEQMode;
	private AudioSoundSet mChangeRepeatMode;
	private AudioSoundSet mChangeAudioMode;
	private AudioSoundSet mChangeMemoryMode;

	public PanelSpeakerDevice(TalletroDevice device) {
		super(device);
		app = MainApplication.getApplication();
	}

	@Override
	public void onAttachView(Context context) {
		// The context must be an Activity. ChangeCurrentPlayInfo also casts it to FragmentActivity
		// to reach the support LoaderManager.
		mActivity = (Activity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saveState) {
		// The layout is not attached to the container here. The helpers look their views up
		// through the activity, so this layout must already be in the activity's hierarchy when
		// onViewCreated calls initView, or a lookup returns null and the helper's constructor
		// fails.
		return inflater.inflate(R.layout.audio_sound, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle saveState) {
		// Helpers must exist before the cached data is replayed below and before any event can
		// arrive.
		initView();
		// Replies are taken while the view is shown: from here until onDetachView.
		EventBus.getDefault().register(this);
		// Replays the last endpoint data known for this device so the panel shows something before
		// the first fresh reply. With no endpoint info the empty string reaches handleOtherInfo,
		// where no helper's prefix matches.
		DeviceInfo info = getDeviceInfo();
		DeviceEPInfo epInfo = info.getDevEPInfo();
		String epData = "";
		if (epInfo != null) {
			epData = epInfo.getEpData();
		}
		handleAudioData(epData);
		// Starts a chain of queries. A "0B" reply makes handleAudioMode send "6" unless the mode
		// is OFF; a "0601" reply makes handlePlayInfo send "F"; the "0F" reply carries the song
		// name into handleGetSongInfo.
		sendControlMessage(CMD_GET_AUDIO_MODE); // 查询音频模式
	}

	@Override
	public void onDetachView() {
		// Matches the register in onViewCreated, so replies stop reaching a panel that is no
		// longer shown.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Creates each helper, and each helper wires up its own views and listeners. ChangeAudioMode
	 * later casts mChangeSong and mChangePlayStae to ChangeSong and ChangePlayState, so those
	 * fields must keep holding exactly these classes.
	 */
	private void initView() {
		
		
		mChangeCurrentInfo = new ChangeCurrentPlayInfo(mActivity);

		mChangePlayStae = new ChangePlayState(mActivity);

		mChangeSong = new ChangeSong(mActivity);

		mChangeVolume = new ChangeVolume(mActivity);

		mChangeEQMode = new ChangeEQMode(mActivity);

		mChangeRepeatMode = new ChangeRepeatMode(mActivity);

		mChangeAudioMode = new ChangeAudioMode(mActivity);

		mChangeMemoryMode = new ChangeMemoryMode(mActivity);
		
	}

	/**
	 * Sizes the menu to the anchor's measured width and places it at the anchor's x position, with
	 * a y offset of twice the anchor's height. An anchor 60 px tall gives an offset of 120.
	 */
	private void showPopMenuAboveView(AbstractPopWindow<?> menu, View anchor,
			int pos) {
		menu.setLayoutParams(anchor.getMeasuredWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int[] loc = new int[2];
		anchor.getLocationInWindow(loc);
		int h = anchor.getMeasuredHeight();
		menu.showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT, loc[0], h * 2);
		menu.setPopMenuSelection(pos == -1 ? 0 : pos); // 未记录选择时默认选中第一项
	}

	/**
	 * Every command is addressed to this plugin's own device: its gateway ID, device ID, default
	 * endpoint and device type. Only the data text changes between commands.
	 */
	public void sendControlMessage(String data) {
		SendMessage.sendControlDevMsg(app, getDeviceGwID(), getDeviceID(),
				getDefaultEndPoint(), getDeviceType(), data, false, null);
	}

	/**
	 * Contract for each panel section. onClick turns user input into a command,
	 * changeStateFromData reacts only to replies that start with the section's own two-character
	 * code, and setEnable switches the section's controls.
	 */
	private interface AudioSoundSet extends View.OnClickListener {
		String PREFIX_DATA_0 = "0";

		void setEnable(boolean enable); // 设置是否开启

		void changeStateFromData(String data);// 通过数据返回改变状态
	}

	private void changeStateFromData(AudioSoundSet set, String data) {
		changeStateFromData(set, data, null);
	}

	/**
	 * When a prefix is given it is put back in front of a field cut from a larger reply, so the
	 * helper gets the same shape as a direct reply. For example, volume "0C" with prefix "04"
	 * becomes "040C".
	 */
	private void changeStateFromData(AudioSoundSet set, String data,
			String prefix) {
		if (set != null) {
			set.changeStateFromData(prefix != null ? prefix + data : data);
		}
	}

	/**
	 * EventBus delivers this on the main thread. Events are broadcast for every device, so only
	 * those whose gateway ID and device ID match this plugin's device are handled.
	 */
	public void onEventMainThread(DevicePanelSpeakerEvent event) {
		if (DeviceTool.isSameDeviceInstance(getDevice(), event.mDevInfo
				.getGwID(), event.mDevInfo.getDevID())) {
			String data = event.mDevInfo.getDevEPInfo().getEpData();
			handleAudioData(data);
		}
	}

	/**
	 * Tests the prefixes in order "06", "0B", "0F". Anything else, including null or empty data
	 * turned into "", is offered to every helper.
	 */
	private void handleAudioData(String data) {
		if (StringUtil.isNullOrEmpty(data)) {
			data = "";
		}
		if (data.startsWith(CMD_GET_PLAY_INFO_LONG)) {
			handlePlayInfo(data);
		} else if (data.startsWith(CMD_GET_AUDIO_MODE_LONG)) {
			handleAudioMode(data);
		} else if (data.startsWith(CMD_GET_SONG_NAME_LONG)) {
			handleGetSongInfo(data);
		} else {
			handleOtherInfo(data);
		}
	}

	/**
	 * Splits a play-info reply into fixed two- and four-character fields after its four-character
	 * sub-type. Each length check equals the end of the last field that branch reads, so a shorter
	 * reply of that sub-type updates nothing but the two volume calls at the end.
	 */
	private void handlePlayInfo(String data) {
		String songID;
		String memoryType;
		String repeatOrFmL;
		String eqOrFmH;
		String playState;
		String muteState;
		String eq;
		String repeat;
		String volume;
		repeat = null;
		eq = null;
		volume = null;
		muteState = null;
		// Example "06010001" + "0C00" + "0200" + "0005" + "00100005": play state "00" reaches
		// ChangePlayState as "0200", memory "01" as "0C01", volume 0x0C as "040C", EQ "02" as
		// "0702", repeat "00" as "0800", and song "0005" reaches ChangeCurrentPlayInfo as
		// "06010005".
		if (data.startsWith(PLAY_INFO_0601) && data.length() >= 28) {// <childType>01</childType>
			playState = data.substring(4, 6);
			memoryType = data.substring(6, 8);
			volume = data.substring(8, 10);
			muteState = data.substring(10, 12);
			eq = data.substring(12, 14);
			repeat = data.substring(14, 16);
			songID = data.substring(16, 20);
			data.substring(20, 24);// 歌曲总数
			data.substring(24, 28);// 当前歌曲曲目
			changeStateFromData(mChangePlayStae, playState, "02");
			changeStateFromData(mChangeMemoryMode, memoryType, "0C");
			changeStateFromData(mChangeEQMode, eq, "07");
			changeStateFromData(mChangeRepeatMode, repeat, "08");
			changeStateFromData(mChangeCurrentInfo, songID, PLAY_INFO_0601);
			sendControlMessage(CMD_GET_SONG_NAME);// 获得歌名
		} else if (data.startsWith(PLAY_INFO_0602) && data.length() >= 14) {// <childType>02</childType>
			volume = data.substring(4, 6);
			muteState = data.substring(6, 8);
			eqOrFmH = data.substring(8, 10);
			repeatOrFmL = data.substring(10, 12);
			data.substring(12, 14);// 搜台状态
			// Example: "03" + "7A" gives 0x037A = 890, and 890 / 10f shows as "89.0MHZ".
			int fmHz = StringUtil.toInteger(eqOrFmH + repeatOrFmL, 16);// 收台频率
			songID = fmHz / 10f + "MHZ";
			changeStateFromData(mChangeCurrentInfo, songID, PLAY_INFO_0602);
		} else if (data.startsWith(PLAY_INFO_0603) && data.length() >= 10) {// <childType>03</childType>
			volume = data.substring(4, 6);
			muteState = data.substring(6, 8);
			eq = data.substring(8, 10);
			changeStateFromData(mChangeEQMode, eq, "07");
		}
		// Runs after each sub-type branch. Volume and mute both go to ChangeVolume, and the
		// prefixes "04" and "05" tell it which one it got.
		changeStateFromData(mChangeVolume, volume, "04");
		changeStateFromData(mChangeVolume, muteState, "05");
	}

	private void handleAudioMode(String data) {
		// The mode number follows the "0B" prefix; "0B01", for example, gives 1, FM.
		int audioMode = StringUtil.toInteger(data.substring(2));
		// Set before the setEnable calls below, because ChangeCurrentPlayInfo.setEnable chooses
		// its views from mCurrentMode and ignores its argument.
		mCurrentMode = audioMode;
		boolean off = audioMode == AUDIO_MODE_OFF;
		// AUX is grouped with FM here, so in AUX mode the song info, EQ, memory and repeat
		// controls are disabled as well.
		boolean fm = audioMode == AUDIO_MODE_FM || audioMode == AUDIO_MODE_AUX;
		boolean bt = audioMode == AUDIO_MODE_BT;
		if (!off)
			sendControlMessage(CMD_GET_PLAY_INFO);// 当前模式不是OFF发送查询命令
		// The raw "0B" reply is passed on whole; ChangeAudioMode accepts "0B" as well as its own
		// "09".
		changeStateFromData(mChangeAudioMode, data);
		if (mChangeCurrentInfo != null)
			mChangeCurrentInfo.setEnable(!fm);
		if (mChangeEQMode != null)
			mChangeEQMode.setEnable(!fm);
		// Memory selection is also disabled in BT mode. In MP3 mode all four sections are enabled.
		if (mChangeMemoryMode != null)
			mChangeMemoryMode.setEnable(!bt & !fm);
		if (mChangeRepeatMode != null)
			mChangeRepeatMode.setEnable(!fm);
	}

	private void handleGetSongInfo(String data) {
		// Reply layout is "0F", a four-character song ID, two further characters, then the song
		// name as hex. Anything shorter than 8 characters is ignored.
		if (data == null || data.length() < 8)
			return;
		String songID = data.substring(2, 6);
		data.substring(6, 8);
		String songName = data.substring(8);
		String charset;
		// TODO 应该不止24个字节吧？也有可能是ascii不足16个字节 ?
		if (songName.length() > 24) { // 如果字符不止24个多半是UTF-16编码格式
			charset = "UTF-16";
			songName = StringUtil.transposeHighLow(songName);
		} else {
			byte[] testBytes = StringUtil
					.hexStringToBytes(songName);
			if (StringUtil.isASCII(testBytes)) {
				charset = "GB2312";
			} else {// 如果非ascii，也是utf-16编码
				charset = "UTF-16";
				songName = StringUtil.transposeHighLow(songName);
			}
		}
		try {
			byte[] bytes = StringUtil
					.hexStringToBytes(songName);
			
			// An unsupported charset ends in the catch below, so nothing is stored and the song
			// list is not reloaded.
			songName = new String(bytes, charset);
			SpeakerRecordEntity entity = new SpeakerRecordEntity();
			entity.gwID = getDeviceGwID();
			entity.devID = getDeviceID();
			entity.ep = getDefaultEndPoint();
			entity.songID = songID;
			entity.songName = songName;
			// "0" is AUDIO_MODE_MP3 as text, the same value the song list loader filters on, so
			// stored names show up in that list.
			entity.audioType = "0";
			// The name is stored before the list is told about it, so that the reload triggered by
			// the next line reads the new row.
			app.mDataBaseHelper.insertOrUpdateSpeakerRecords(entity);
			changeStateFromData(mChangeCurrentInfo, songID, CMD_GET_SONG_NAME_LONG);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each helper acts only when the data starts with its own code, so a reply such as "0403"
	 * changes only the volume bar, to 3.
	 */
	private void handleOtherInfo(String data) {
		changeStateFromData(mChangeCurrentInfo, data);
		changeStateFromData(mChangePlayStae, data);
		changeStateFromData(mChangeSong, data);
		changeStateFromData(mChangeVolume, data);
		changeStateFromData(mChangeEQMode, data);
		changeStateFromData(mChangeRepeatMode, data);
		changeStateFromData(mChangeAudioMode, data);
		changeStateFromData(mChangeMemoryMode, data);
	}

	/**
	 * Handles two commands: "4" plus a two-digit hex level for volume, and "5" plus "0" or "1" for
	 * mute.
	 */
	private class ChangeVolume implements AudioSoundSet,
			SeekBar.OnSeekBarChangeListener {
		private static final String VOLUME_MUTE_UNSET = "0";
		private static final String VOLUME_MUTE_SET = "1";
		private static final String VOLUME_MUTE_SET_LONG = "01";
		private static final String VOLUME_MUTE_UNSET_LONG = "00";
		private static final String PREFIX_DATA = "4";
		private static final String PREFIX_DATA_05 = "5";
		private static final String PREFIX_DATA_LONG = "04";
		private static final String PREFIX_DATA_LONG_05 = "05";
		private final View mMuteView;
		private final SeekBar mVolumeAjustBar;
		private final Activity mActivity;

		public ChangeVolume(Activity activity) {
			mActivity = activity;
			mVolumeAjustBar = (SeekBar) activity
					.findViewById(R.id.sound_ajust_volume_seekbar);
			// The volume range is 0 to 31, sent and read as two hex digits, for example "40C" for 12.
			mVolumeAjustBar.setMax(31);
			mVolumeAjustBar.setOnSeekBarChangeListener(this);
			mMuteView = activity.findViewById(R.id.sound_mute_view);
			mMuteView.setOnClickListener(this);
			// The tag holds the mute value the next click will send, so it must stay in step with
			// the view's selected state.
			mMuteView.setTag(VOLUME_MUTE_UNSET);
		}

		@Override
		public void onClick(View v) {
			StringBuilder data = new StringBuilder();
			data.append(PREFIX_DATA_05);
			// Flips the selected state first and then derives the tag from it. Turning mute on
			// therefore sends "51", and turning it off sends "50".
			if (v == mMuteView) {
				v.setSelected(!v.isSelected());
				v.setTag(v.isSelected() ? VOLUME_MUTE_SET : VOLUME_MUTE_UNSET);
			}
			data.append(v.getTag());
			sendControlMessage(data.toString());
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// 数据转换
			String data;
			// Sends only when the touch ends, not while dragging, and the programmatic setProgress
			// in changeStateFromData sends nothing. Example: progress 31 becomes "%02X" "1F", and
			// the command is "41F".
			data = String.format("%02X", seekBar.getProgress());
			sendControlMessage(PREFIX_DATA + data);
		}

		@Override
		public void setEnable(boolean enable) {
			mVolumeAjustBar.setEnabled(enable);
			mMuteView.setEnabled(enable);
		}

		@Override
		public void changeStateFromData(String data) {
			// "040C" parses as hex 12. A level of zero leaves the mute state alone, while any
			// other level clears it.
			if (data.startsWith(PREFIX_DATA_LONG)) {
				int progress = StringUtil.toInteger(data.substring(2), 16);// 解析进度
				mVolumeAjustBar.setProgress(progress);
				if (progress != 0) {// 音量不为0时取消静音
					mMuteView.setSelected(false);
				}
			} else if (data.startsWith(PREFIX_DATA_LONG_05)) {
				// Only the exact value "01" after "05" counts as muted; anything else unmutes the
				// view.
				boolean muteState = VOLUME_MUTE_SET_LONG.equals(data
						.substring(2));
				mMuteView.setSelected(muteState);
			}
		}

	}

	/**
	 * The play button's tag holds the next play-state code to send ("0" start, "1" pause), and the
	 * stop button always sends "2".
	 */
	private class ChangePlayState implements AudioSoundSet {
		private static final String PLAY_STATE_STOP = "2";
		private static final String PLAY_STATE_PAUSE = "1";
		private static final String PLAY_STATE_START = "0";

		private static final String PREFIX_DATA = "2";
		private static final String PREFIX_DATA_LONG = "02";
		private final View mPlayCtrlView;
		private final View mStopPlayView;
		private final Activity mActivity;

		public ChangePlayState(Activity activity) {
			mActivity = activity;
			mPlayCtrlView = activity.findViewById(R.id.sound_play_ctrl);
			mStopPlayView = activity.findViewById(R.id.sound_play_stop);
			mPlayCtrlView.setOnClickListener(this);
			mStopPlayView.setOnClickListener(this);
			mPlayCtrlView.setTag(PLAY_STATE_START);
			mStopPlayView.setTag(PLAY_STATE_STOP);
		}

		@Override
		public void onClick(View v) {
			StringBuilder data = new StringBuilder();
			data.append(PREFIX_DATA);
			// In FM mode the play button shows the search image and always sends "20" without
			// changing its selected state. In other modes it toggles: becoming selected sends
			// "20", becoming unselected sends "21".
			if (v == mPlayCtrlView) {
				if (mCurrentMode == AUDIO_MODE_FM) {// 当且仅当在FM模式时
					v.setTag(PLAY_STATE_START);
				} else {
					v.setSelected(!v.isSelected());
					v.setTag(v.isSelected() ? PLAY_STATE_START
							: PLAY_STATE_PAUSE);
				}
			}
			data.append(v.getTag());
			sendControlMessage(data.toString());
		}

		@Override
		public void setEnable(boolean enable) {
			// Chooses the image set from mCurrentMode and not from the argument. MP3, BT and AUX
			// use the play image, FM uses the search image and hides stop, and OFF or an unknown
			// mode leaves the images as they are.
			switch (mCurrentMode) {
			case AUDIO_MODE_MP3:
			case AUDIO_MODE_BT:
			case AUDIO_MODE_AUX:
				changeMp3Drawable();
				break;
			case AUDIO_MODE_FM:
				changeFMDrawable();
				break;
			case AUDIO_MODE_OFF:
			default:
				break;
			}
			mPlayCtrlView.setEnabled(enable);
			mStopPlayView.setEnabled(enable);
		}

		@Override
		public void changeStateFromData(String data) {
			// Looks only at the last character. "0200" ends in "0" and marks the button as
			// playing, while "0201" and "0202" clear it.
			if (data.startsWith(PREFIX_DATA_LONG)) {// 02
				if (data.endsWith(PLAY_STATE_START)) {// 0 开始
					mPlayCtrlView.setSelected(true);
				} else if (data.endsWith(PLAY_STATE_PAUSE)) {// 1暂停
					mPlayCtrlView.setSelected(false);
				} else if (data.endsWith(PLAY_STATE_STOP)) {// 2停止
					mPlayCtrlView.setSelected(false);
				}
			}
		}

		public void changeFMDrawable() {
			((ImageView)mPlayCtrlView).setImageResource(R.drawable.sound_search_selector);
			mStopPlayView.setVisibility(View.GONE);
		}

		public void changeMp3Drawable() {
			((ImageView)mPlayCtrlView).setImageResource(R.drawable.sound_play_selector);
			mStopPlayView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends "30" for previous and "31" for next, taking the value from each button's tag.
	 */
	private class ChangeSong implements AudioSoundSet {
		private static final String PREFIX_DATA = "3";
		private static final String PREFIX_DATA_LONG = "03";
		private static final String SONG_PREVIOUS = "0";
		private static final String SONG_NEXT = "1";
		private final View mPreviousSongView;
		private final View mNextSongView;
		private final Activity mActivity;

		public ChangeSong(Activity activity) {
			mActivity = activity;
			mPreviousSongView = activity.findViewById(R.id.sound_play_previous);
			mNextSongView = activity.findViewById(R.id.sound_play_next);
			mPreviousSongView.setOnClickListener(this);
			mNextSongView.setOnClickListener(this);
			mPreviousSongView.setTag(SONG_PREVIOUS);
			mNextSongView.setTag(SONG_NEXT);
		}

		@Override
		public void onClick(View v) {
			String tag = String.valueOf(v.getTag());
			sendControlMessage(PREFIX_DATA + tag);
		}

		@Override
		public void setEnable(boolean enable) {
			// Like ChangePlayState, this switches on mCurrentMode. FM hides the previous button
			// and retags next to send "0", so the one visible button sends "30".
			switch (mCurrentMode) {
			case AUDIO_MODE_MP3:
			case AUDIO_MODE_AUX:
			case AUDIO_MODE_BT:
				changeMp3Drawable();
				changeMp3Tag();
				break;
			case AUDIO_MODE_FM:
				changeFMDrawable();
				changeFMTag();
				break;
			case AUDIO_MODE_OFF:
			default:
				break;
			}
			mPreviousSongView.setEnabled(enable);
			mNextSongView.setEnabled(enable);
		}

		public void changeFMTag() {
			mNextSongView.setTag(SONG_PREVIOUS);// TODO 不太严谨，应该分别为左右旋转
		}

		public void changeMp3Tag() {
			mNextSongView.setTag(SONG_NEXT);
		}

		public void changeFMDrawable() {
			mPreviousSongView.setVisibility(View.GONE);// TODO
														// 不太严谨，应该分别为左右旋转，而不是隐藏，就目前的图片来看的话
		}

		public void changeMp3Drawable() {
			mPreviousSongView.setVisibility(View.VISIBLE);
		}

		@Override
		public void changeStateFromData(String data) {
			// A "03" reply means the track changed, so the play info is asked for again. The
			// "0601" answer then updates the song highlight.
			if (data.startsWith(PREFIX_DATA_LONG)) {// 歌曲切换后重新查询播放信息
				sendControlMessage(CMD_GET_PLAY_INFO);
			}
		}
	}

	/**
	 * Shows either the MP3 song list, filled from stored speaker records through a loader, or the
	 * FM frequency text, and sends "1" plus a song number when a list row is clicked.
	 */
	private class ChangeCurrentPlayInfo implements AudioSoundSet,
			AdapterView.OnItemClickListener {
		public static final String PREFIX_DATA = "1";
		public static final String PREFIX_DATA_LONG = "01";
		public static final String EXTRA_SONG_ID = "SONG_ID";
		private final TextView mFMInfoTextView;
		private final View mMp3Layout;
		private final ListView mSongListBoxView;
		private final Activity mActivity;
		private final SpeakerRecordsAdapter mSpeakerRecordsAdapter;
		/**
		 * Loader id 0 is restarted each time a highlight is needed. mBundle keeps the arguments of
		 * the latest restart so that onLoadFinished knows which song to select.
		 */
		private final LoaderManager.LoaderCallbacks<List<SpeakerRecordEntity>> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<SpeakerRecordEntity>>() {
			Bundle mBundle;

			@Override
			public Loader<List<SpeakerRecordEntity>> onCreateLoader(int id,
					Bundle args) {
				mBundle = args;
				SpeakerRecordInfoLoader loader = new SpeakerRecordInfoLoader(
						mActivity);
				loader.setDistinct(true);
				// 设置选择语句
				loader.setProjection(SpeakerRecord.PROJECTION);
				// concatenateWhere joins the four conditions with AND, so rows must match this
				// gateway, device, endpoint and audio type "0", and they are sorted by song ID.
				String selection = "T_SR_GW_ID=?";
				selection = DatabaseUtilsCompat.concatenateWhere(selection,
						"T_SR_DEV_ID=?");
				selection = DatabaseUtilsCompat.concatenateWhere(selection,
						"T_SR_DEV_EP=?");
				selection = DatabaseUtilsCompat.concatenateWhere(selection,
						"T_SR_AUDIO_TYPE=?");
				loader.setSelection(selection);
				// 设置选择语句的参数信息
				String[] selections = new String[] { getDeviceGwID(),
						getDeviceID(), getDefaultEndPoint(), AUDIO_MODE_MP3
								+ "" };
				loader.setSelectionArgs(selections);
				// 设置排序方法
				loader.setSortOrder("T_SR_SONG_ID");
				return loader;
			}

			@Override
			public void onLoadFinished(
					Loader<List<SpeakerRecordEntity>> loader,
					List<SpeakerRecordEntity> data) {
				mSpeakerRecordsAdapter.swapData(data);
				// The first load in the constructor passes no bundle, so it fills the list without
				// selecting or scrolling.
				if (mBundle != null) {
					String songId = mBundle.getString(EXTRA_SONG_ID);
					int selection = mSpeakerRecordsAdapter
							.setSelectionPosBySongID(songId);
					mSongListBoxView.smoothScrollToPosition(selection);
				}
			}

			@Override
			public void onLoaderReset(
					Loader<List<SpeakerRecordEntity>> loader) {
				mSpeakerRecordsAdapter.swapData(null);
			}
		};

		public ChangeCurrentPlayInfo(Activity activity) {
			mActivity = activity;
			mSpeakerRecordsAdapter = new SpeakerRecordsAdapter(app, null);
			mMp3Layout = activity.findViewById(R.id.sound_mp3_mode_layout);
			mSongListBoxView = (ListView) activity
					.findViewById(R.id.sound_song_list);
			mSongListBoxView.setAdapter(mSpeakerRecordsAdapter);
			mSongListBoxView.setOnItemClickListener(this);
			mFMInfoTextView = (TextView) activity
					.findViewById(R.id.sound_fm_mode_textView);
			FragmentActivity fa = (FragmentActivity) activity;
			// The list is filled at construction from records already stored, before any device
			// reply arrives.
			fa.getSupportLoaderManager().restartLoader(0, null, mLoaderCallbacks);
		}

		@Override
		public void onClick(View v) {
			
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SpeakerRecordEntity record = mSpeakerRecordsAdapter
					.getItem(position);
			// The stored ID is hex and is re-sent as four decimal digits. Song ID "000A" gives 10,
			// and the command is "10010".
			String songId = String.format("%04d",
					StringUtil.toInteger(record.songID, 16));
			sendControlMessage(PREFIX_DATA + songId);
		}

		@Override
		public void setEnable(boolean enable) {
			// Ignores the argument and uses mCurrentMode. MP3 shows only the list, FM shows only
			// the frequency, and AUX, BT and OFF hide both. INVISIBLE keeps their layout space.
			switch (mCurrentMode) {
			case AUDIO_MODE_MP3:
				changePlayMode(false);
				break;
			case AUDIO_MODE_FM:
				changePlayMode(true);
				break;
			case AUDIO_MODE_AUX:
			case AUDIO_MODE_BT:
			case AUDIO_MODE_OFF:
				changeMp3Mode(false);
				changeFmMode(false);
				break;
			default:
				break;
			}
		}

		private void changePlayMode(boolean fmMode) {
			changeMp3Mode(!fmMode);
			changeFmMode(fmMode);
		}

		private void changeMp3Mode(boolean mp3Mode) {
			mMp3Layout.setVisibility(mp3Mode ? View.VISIBLE : View.INVISIBLE);
		}

		private void changeFmMode(boolean fmMode) {
			mFMInfoTextView.setVisibility(fmMode ? View.VISIBLE : View.INVISIBLE);
		}

		@Override
		public void changeStateFromData(String data) {
			// "01" is the reply to a song selection, so it triggers a play-info query. "0601"
			// carries the song ID after four characters, "0602" carries the frequency text, and
			// "0F" carries the song ID after two characters. Both song-ID cases restart the loader
			// to highlight that row.
			if(data.startsWith(PREFIX_DATA_LONG)){
				sendControlMessage(CMD_GET_PLAY_INFO);
			} else if (data.startsWith(PLAY_INFO_0601)) {// MP3播放模式
				changePlayMode(false);// mp3 play mode
				String songId = data.substring(4);
				Bundle bundle = new Bundle();
				bundle.putString(EXTRA_SONG_ID, songId);
				FragmentActivity fa = (FragmentActivity) mActivity;
				fa.getSupportLoaderManager().restartLoader(0, bundle,
						mLoaderCallbacks);
			} else if (data.startsWith(PLAY_INFO_0602)) {// FM播放模式
				changePlayMode(true);// FM play mode
				String fmInfo = data.substring(4);
				mFMInfoTextView.setText(fmInfo);
			} else if (data.startsWith(CMD_GET_SONG_NAME_LONG)) {// 获取歌名
				String songID = data.substring(2);// 歌曲songID
				Bundle bundle = new Bundle();
				bundle.putString(EXTRA_SONG_ID, songID);
				FragmentActivity fa = (FragmentActivity) mActivity;
				fa.getSupportLoaderManager().restartLoader(0, bundle,
						mLoaderCallbacks);
			}
		}
	}

	/**
	 * The menu position is also the EQ value: choosing the third entry sends "72", and a reply
	 * "0702" selects position 2. Positions must stay within the six entries of EQ_ARRAY, because
	 * refreshView indexes it directly.
	 */
	private class ChangeEQMode implements AudioSoundSet,
			AbstractPopWindow.OnActionPopMenuItemSelectListener {
		private static final String PREFIX_DATA = "7";
		private static final String PREFIX_DATA_LONG = "07";
		private final TextView mEQAjustView;
		private final ActionPopMenuInteger mPopMenu;
		private final Integer[] EQ_ARRAY = { R.string.audio_sound_eq_normal,
				R.string.audio_sound_eq_pop, R.string.audio_sound_eq_rock,
				R.string.audio_sound_eq_jazz, R.string.audio_sound_eq_classic,
				R.string.audio_sound_eq_country };
		private final Activity mActivity;
		/**
		 * -1 until the first selection or reply. showPopMenuAboveView then preselects the first
		 * entry.
		 */
		private int recordPos = -1;

		public ChangeEQMode(Activity activity) {
			mActivity = activity;
			mEQAjustView = (TextView) activity.findViewById(R.id.sound_eq_mode);
			mEQAjustView.setOnClickListener(this);
			mPopMenu = new ActionPopMenuInteger(activity);
			mPopMenu.addItem(EQ_ARRAY);
			mPopMenu.setOnActionPopMenuItemSelectListener(this);
			mPopMenu.setPopMenuSelection(0);
			refreshView(0);// 0初始值
		}

		private void refreshView(int pos) {
			mEQAjustView.setText(EQ_ARRAY[pos]);
		}

		@Override
		public void onClick(View v) {
			showPopMenuAboveView(mPopMenu, v, recordPos);
		}

		@Override
		public void onActionPopMenuItemSelect(int pos) {
			sendControlMessage(PREFIX_DATA + pos);
			mPopMenu.dismiss();
			refreshView(pos);
			recordPos = pos;
		}

		@Override
		public void setEnable(boolean enable) {
			mEQAjustView.setEnabled(enable);
			mPopMenu.setPopMenuEnable(enable);
			// Disabling also hides the label, so EQ disappears in FM and AUX modes.
			mEQAjustView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		}

		@Override
		public void changeStateFromData(String data) {
			if (data.startsWith(PREFIX_DATA_LONG)) {
				int pos = StringUtil.toInteger(data.substring(2));
				mPopMenu.setPopMenuSelection(pos);
				refreshView(pos);
				recordPos = pos;
			}
		}
	}

	/**
	 * Sends "8" plus the menu position and shows the matching icon from REPEAT_RES_ARRAY, which
	 * must stay the same length and order as REPEAT_ARRAY.
	 */
	private class ChangeRepeatMode implements AudioSoundSet,
			AbstractPopWindow.OnActionPopMenuItemSelectListener {
		private static final String PREFIX_DATA = "8";
		private static final String PREFIX_DATA_LONG = "08";
		private final ImageView mRepeatView;
		private final ActionPopMenuInteger mPopMenu;
		private final Integer[] REPEAT_ARRAY = { R.string.audio_sound_repeat_all,
				R.string.audio_sound_repeat_random, R.string.audio_sound_repeat_one,
				R.string.audio_sound_repeat_folder };
		private final int[] REPEAT_RES_ARRAY = { R.drawable.sound_repeat_list_selector,
				R.drawable.sound_repeat_random_selector, R.drawable.sound_repeat_one_selector,
				R.drawable.sound_repeat_order_selector };

		private final Activity mActivity;
		private int recordPos = -1;

		public ChangeRepeatMode(Activity activity) {
			mActivity = activity;
			mRepeatView = (ImageView) activity
					.findViewById(R.id.sound_repeat_mode);
			mRepeatView.setOnClickListener(this);
			mPopMenu = new ActionPopMenuInteger(activity);
			mPopMenu.addItem(REPEAT_ARRAY);
			mPopMenu.setOnActionPopMenuItemSelectListener(this);
			mPopMenu.setPopMenuSelection(0);
			refreshView(0);// 0初始值
		}
		private void refreshView(int pos) {
			mRepeatView.setImageResource(REPEAT_RES_ARRAY[pos]);
		}

		@Override
		public void onClick(View v) {
			showPopMenuAboveView(mPopMenu, v, recordPos);
		}

		@Override
		public void onActionPopMenuItemSelect(int pos) {
			sendControlMessage(PREFIX_DATA + pos);
			mPopMenu.dismiss();
			refreshView(pos);
			recordPos = pos;
		}

		@Override
		public void setEnable(boolean enable) {
			mRepeatView.setEnabled(enable);
			mRepeatView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		}

		@Override
		public void changeStateFromData(String data) {
			if (data.startsWith(PREFIX_DATA_LONG)) {
				int pos = StringUtil.toInteger(data.substring(2));
				// A reply value of 4 is shown as the fourth entry, index 3. "0804", for example,
				// selects the last menu item, while values 0 to 2 map directly.
				pos = pos == 4 ? pos - 1 : pos;
				mPopMenu.setPopMenuSelection(pos);
				refreshView(pos);
				recordPos = pos;
			}
		}
	}

	/**
	 * Two entries: choosing the second sends "C1", and a reply "0C01", for instance the memory
	 * field of a "0601" play-info reply, selects it.
	 */
	private class ChangeMemoryMode implements AudioSoundSet,
			AbstractPopWindow.OnActionPopMenuItemSelectListener {
		private static final String PREFIX_DATA = "C";
		private static final String PREFIX_DATA_LONG = "0C";
		private final TextView mMemoryTypeView;
		private final ActionPopMenuInteger mPopMenu;
		private final Integer[] MEMORY_ARRAY = { R.string.audio_sound_memory_sd,
				R.string.audio_sound_memory_usb };
		private final Activity mActivity;
		private int recordPos = -1;

		public ChangeMemoryMode(Activity activity) {
			mActivity = activity;
			mMemoryTypeView = (TextView) activity
					.findViewById(R.id.sound_memory_mode);
			mMemoryTypeView.setOnClickListener(this);
			mPopMenu = new ActionPopMenuInteger(activity);
			mPopMenu.addItem(MEMORY_ARRAY);
			mPopMenu.setOnActionPopMenuItemSelectListener(this);
			mPopMenu.setPopMenuSelection(0);
			refreshView(0);// 0初始值
		}

		private void refreshView(int pos) {
			mMemoryTypeView.setText(MEMORY_ARRAY[pos]);
		}

		@Override
		public void onClick(View v) {
			showPopMenuAboveView(mPopMenu, v, recordPos);
		}

		@Override
		public void onActionPopMenuItemSelect(int pos) {
			sendControlMessage(PREFIX_DATA + pos);
			mPopMenu.dismiss();
			refreshView(pos);
			recordPos = pos;
		}

		@Override
		public void setEnable(boolean enable) {
			mMemoryTypeView.setEnabled(enable);
			mPopMenu.setPopMenuEnable(enable);
			mMemoryTypeView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		}

		@Override
		public void changeStateFromData(String data) {
			if (data.startsWith(PREFIX_DATA_LONG)) {
				int pos = StringUtil.toInteger(data.substring(2));
				mPopMenu.setPopMenuSelection(pos);
				refreshView(pos);
				recordPos = pos;
			}
		}
	}

	/**
	 * Sends "9" plus the menu position, and the positions line up with the AUDIO_MODE constants 0
	 * to 3. Only a "0B" reply changes mCurrentMode, in handleAudioMode; a "09" reply here updates
	 * the buttons but not the mode that ChangePlayState.onClick checks.
	 */
	private class ChangeAudioMode implements AudioSoundSet,
			AbstractPopWindow.OnActionPopMenuItemSelectListener {
		private static final String PREFIX_DATA = "9";
		private static final String PREFIX_DATA_LONG = "09";
		private final ActionPopMenuInteger mPopMenu;
		private final TextView mAudioModeView;
		private final Integer[] AUDIO_ARRAY = { R.string.audio_sound_mode_mp3,
				R.string.audio_sound_mode_fm, R.string.audio_sound_mode_aux,
				R.string.audio_sound_mode_bt };
		private final Activity mActivity;
		private int recordPos = -1;

		public ChangeAudioMode(Activity activity) {
			mActivity = activity;
			mAudioModeView = (TextView) activity
					.findViewById(R.id.sound_effect_mode);
			mAudioModeView.setOnClickListener(this);
			mPopMenu = new ActionPopMenuInteger(activity);
			mPopMenu.addItem(AUDIO_ARRAY);
			mPopMenu.setOnActionPopMenuItemSelectListener(this);
			mPopMenu.setPopMenuSelection(0);
			refreshView(0);// 0初始值
		}

		private void refreshView(int pos) {
			mAudioModeView.setText(AUDIO_ARRAY[pos]);
		}

		@Override
		public void onClick(View v) {
			showPopMenuAboveView(mPopMenu, v, recordPos);
		}

		@Override
		public void onActionPopMenuItemSelect(int pos) {
			sendControlMessage(PREFIX_DATA + pos);
			mPopMenu.dismiss();
			refreshView(pos);
			recordPos = pos;
		}

		@Override
		public void setEnable(boolean enable) {
			mAudioModeView.setEnabled(enable);
			mPopMenu.setPopMenuEnable(enable);
			// OFF takes the MP3 image set and tags here, unlike the setEnable of ChangePlayState
			// and ChangeSong, where OFF leaves the images unchanged.
			switch (mCurrentMode) {
			case AUDIO_MODE_MP3:
			case AUDIO_MODE_AUX:
			case AUDIO_MODE_BT:
			case AUDIO_MODE_OFF:
				changMp3Drawable();// TODO 这里没有对OFF模式进行特殊处理 AudioSound 设备处于关闭若无特殊处理问题可能跟大
				changeMp3Tag();
				break;
			case AUDIO_MODE_FM:
				changeFMDrawable();
				changeFMTag();
				break;
			default:
				break;
			}
		}

		/**
		 * These helpers reach into the play and song sections through the shared fields, so both
		 * must have been created by initView first.
		 */
		private void changeFMTag() {
			((ChangeSong) mChangeSong).changeFMTag();
		}

		private void changeMp3Tag() {
			((ChangeSong) mChangeSong).changeMp3Tag();
		}

		private void changeFMDrawable() {
			((ChangePlayState) mChangePlayStae).changeFMDrawable();
			((ChangeSong) mChangeSong).changeFMDrawable();
		}

		private void changMp3Drawable() {
			((ChangePlayState) mChangePlayStae).changeMp3Drawable();
			((ChangeSong) mChangeSong).changeMp3Drawable();
		}

		@Override
		public void changeStateFromData(String data) {
			// Handles both the "09" reply to a mode change and the "0B" mode query reply. Example:
			// "0B01" switches to FM, showing the search image and hiding the stop and previous
			// buttons so that the one visible song button sends "30".
			if (data.startsWith(PREFIX_DATA_LONG) || data.startsWith(CMD_GET_AUDIO_MODE_LONG)) {
				int pos = StringUtil.toInteger(data.substring(2));
				switch (pos) {
				case AUDIO_MODE_FM:
					changeFMDrawable();
					changeFMTag();
					break;
				case AUDIO_MODE_MP3:
				case AUDIO_MODE_AUX:
				case AUDIO_MODE_BT:
					changMp3Drawable();
					changeMp3Tag();
					break;
				case AUDIO_MODE_OFF:
					break;
				default:
					break;
				}
				// AUDIO_ARRAY has entries only for 0 to 3, while mode 4 is OFF, so OFF leaves the
				// menu selection as it was.
				if (pos < AUDIO_ARRAY.length) {
					mPopMenu.setPopMenuSelection(pos);
					refreshView(pos);
					recordPos = pos;
				}
			}
		}
	}
}
