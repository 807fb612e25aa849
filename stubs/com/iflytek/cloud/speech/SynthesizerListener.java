/*
 * Pause and resume are never reported here.
 */
package com.iflytek.cloud.speech;

/**
 * Stand-in for the iFlytek speech cloud SDK's (com.iflytek.cloud.speech) listener of a synthesis.
 */
public interface SynthesizerListener {
	void onSpeakBegin();

	void onBufferProgress(int percent, int beginPos, int endPos, String info);

	void onSpeakPaused();

	void onSpeakResumed();

	void onSpeakProgress(int percent, int beginPos, int endPos);

	void onCompleted(SpeechError error);
}
