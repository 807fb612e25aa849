/*
 * Speaks the text held in the static strRead. Each start logs in to the speech service and builds
 * a cache path from the text. If the PCM file at that path already exists, it is streamed to an
 * AudioTrack on a background thread. Otherwise the online synthesizer speaks the text and saves
 * its audio to the same path, so the next start with that text plays the local file. filePath and
 * strRead are static and are overwritten on each start, so strRead must be set before the service
 * is started.
 */
package cc.talletro.ihome.hd.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.speech.SynthesizerListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class TtsManager extends Service {
	/**
	 * Read by both onStartCommand, which builds the file name from it, and readOnline, which
	 * synthesizes it, so it must hold the text before each start.
	 */
	public static String strRead;// 语音合成语音内容
	private SpeechSynthesizer mSpeechSynthesizer; // 语音合成对象
	private SynthesizerListener mSynListener; // 语音合成监听器
	private static int sampleRateInHz = 16000; // 录音采样频率单位Hz
	private static int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO; // 录音声道配置值:声道这里选择为单声道
	private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT; // 录音量化精度16Bit
	private int bufferSizeInBytes; // 最小缓冲区大小
	/**
	 * Rebuilt on every start, and read later by readOnline as the synthesizer's save path.
	 */
	public static String filePath; // 语音合成保存的pcm文件路径
	public File file, filedir;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SpeechUser.getUser().login(this, null, null, // 登录Id，密码
				"appid=YOUR_APP_ID", listener);
		// The cache key is the spoken text itself. For example, strRead "hello" maps to <external
		// storage>/talletro/msc/hello.pcm, so repeating the same text reuses that file.
		filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/talletro/msc/" + strRead + ".pcm";
		file = new File(filePath);
		filedir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/talletro/msc/");// 创建PCM文件存放文件夹
		// When the folder is missing it is created, and synthesis always goes online, because a
		// fresh folder cannot hold a cached clip.
		if (filedir.exists()) {
			// 已存在
			if (file.exists()) {
				// 有这个内容的语音 播放本地
				// Played on a thread of its own, as the stream writes block until the clip is played.
				new Thread(new Runnable() {
					public void run() {
						readLocal();
					}
				}).start();
			} else {
				// 没有这内容的语音，在线合成
				readOnline();
			}
		} else {
			// 创建目录
			filedir.mkdirs();
			readOnline();
		}
		// The superclass value is returned unchanged, so restart behaviour stays the platform
		// default.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Streams the raw 16 kHz mono 16-bit PCM file to the music stream. It must match the format in
	 * which the synthesizer saved it, because the bytes are written as they are, with no header.
	 */
	private void readLocal() {
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The recording minimum for the same rate, channel and encoding serves as both the read
		// chunk size and the track buffer size.
		bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
				channelConfig, audioFormat);// 计算最小缓冲区
		byte[] buffer = new byte[bufferSizeInBytes]; // buffer字节缓冲区
		// 创建 AudioTrack
		AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
				sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes,
				AudioTrack.MODE_STREAM);
		audioTrack.play(); // 用于流模式的播放
		// AudioRecord.getMinBufferSize获取的最小缓冲区传递给AudioTrack。
		// 利用一个while循环来判断数据是否为空，在利用AudioTrack不停写入数据，这样就完成播放
		try {
			while (true) {
				int byteread = in.read(buffer);
				if (byteread == -1) {
					break;
				}
				// Each chunk is also echoed to standard output before it reaches the track.
				System.out.write(buffer, 0, byteread);
				System.out.flush();
				// In stream mode this write blocks until the track has room, which is why
				// readLocal runs off the main thread.
				audioTrack.write(buffer, 0, byteread);
			}
			in.close();
		} catch (Exception e) {
			Log.e("AudioTrack", "Playback Failed");
		} finally {
			// Runs even when reading fails, so the track is always stopped and released.
			audioTrack.stop();
			audioTrack.release();
		}
	}

	/**
	 * Login callbacks do nothing, and the login result is not checked before synthesis starts.
	 */
	private SpeechListener listener = new SpeechListener() {
		public void onEvent(int eventType, Bundle params) {

		}

		public void onData(byte[] data) {

		}

		public void onCompleted(SpeechError error) {

		}
	};

	/**
	 * Creates a new synthesizer on every call and sets the voice, speed and pitch. Pointing
	 * tts_audio_path at filePath makes the spoken audio land where the next start looks for a
	 * cached clip. The listener only logs.
	 */
	public void readOnline() {
		mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(this); // 1.创建合成对象
		mSpeechSynthesizer.setParameter("voice_name", "xiaoyan"); // 设置发音人
		mSpeechSynthesizer.setParameter("speed", "70"); // 设置语速
		mSpeechSynthesizer.setParameter("pitch", "60"); // 设置音调
		Log.e("eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee", filePath);
		mSpeechSynthesizer.setParameter("tts_audio_path", filePath); // 设置音频保存路径
		mSynListener = new SynthesizerListener() {
			@Override
			public void onSpeakBegin() {
				Log.d("TTS", "onSpeakBegin");
			}

			public void onCompleted(SpeechError error) {
				Log.d("TTS", "onCompleted:" + error);
			}

			@Override
			public void onSpeakPaused() {
				Log.d("TTS", "onSpeakPaused");
			}

			@Override
			public void onSpeakResumed() {
				Log.d("TTS", "onSpeakResumed");
			}

			@Override
			public void onSpeakProgress(int percent, int beginPos, int endPos) {

			}

			@Override
			public void onBufferProgress(int percent, int beginPos, int endPos,
					String info) {

			}

		};
		mSpeechSynthesizer.startSpeaking(strRead, mSynListener); // 2.开始合成
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Tries to delete the msc folder and returns the outcome of File.delete. It returns true when
	 * the folder does not exist.
	 */
	public static boolean deletePcm() {
		boolean isDeleted = true;
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/talletro/msc");
		if (file.exists()) {
			isDeleted = file.delete();
		}
		return isDeleted;
	}
}
