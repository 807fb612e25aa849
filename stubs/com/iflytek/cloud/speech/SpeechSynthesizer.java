/*
 * Only tts_audio_path is read from the parameters. 3200 bytes is 0.1 s of 16 kHz 16-bit mono
 * audio, and progress arrives once, at 100.
 */
package com.iflytek.cloud.speech;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech cloud SDK's (com.iflytek.cloud.speech) speech synthesizer, not on
 * any registry. There is no cloud voice here: on a thread of its own it "speaks" the text as
 * silence, 16 kHz mono 16-bit PCM, a tenth of a second a character, saved to "tts_audio_path" when
 * that parameter is set, and reports begin, progress and completion; before a login it completes
 * with error 11200 (not logged in).
 */
public class SpeechSynthesizer {
	private final Map<String, String> mParams = new HashMap<String, String>();

	public static SpeechSynthesizer createSynthesizer(Context context) {
		return new SpeechSynthesizer();
	}

	public boolean setParameter(String key, String value) {
		mParams.put(key, value);
		return true;
	}

	public void startSpeaking(final String text, final SynthesizerListener listener) {
		final String path = mParams.get("tts_audio_path");
		new Thread("SpeechSynthesizer") {
			@Override
			public void run() {
				if (!SpeechUser.getUser().isLogin()) {
					listener.onCompleted(new SpeechError(11200, "not logged in"));
					return;
				}
				listener.onSpeakBegin();
				SpeechError error = null;
				if (path != null) {
					try (FileOutputStream out = new FileOutputStream(path)) {
						out.write(new byte[text.length() * 3200]);
					} catch (IOException e) {
						error = new SpeechError(10102, e.getMessage());
					}
				}
				listener.onBufferProgress(100, 0, text.length(), null);
				listener.onSpeakProgress(100, 0, text.length());
				listener.onCompleted(error);
			}
		}.start();
	}
}
