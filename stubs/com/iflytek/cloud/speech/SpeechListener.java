/*
 * Only onCompleted is ever called here.
 */
package com.iflytek.cloud.speech;

import android.os.Bundle;

/**
 * Stand-in for the iFlytek speech cloud SDK's (com.iflytek.cloud.speech) listener of a request such
 * as a login.
 */
public interface SpeechListener {
	void onEvent(int eventType, Bundle params);

	void onData(byte[] data);

	void onCompleted(SpeechError error);
}
