/*
 * User and password are ignored and only params matter. A failed login keeps any earlier one, and
 * login always returns true.
 */
package com.iflytek.cloud.speech;

import android.content.Context;

/**
 * Stand-in for the iFlytek speech cloud SDK's (com.iflytek.cloud.speech) user, not on any
 * registry: the login to the speech cloud. There is no cloud here: a login with an "appid=" in its
 * parameters holds at once and reports, on a thread of its own, no error; another reports error
 * 10106 (invalid parameter).
 */
public class SpeechUser {
	private static final SpeechUser USER = new SpeechUser();
	private volatile String mParams;

	public static SpeechUser getUser() {
		return USER;
	}

	public boolean login(Context context, String user, String password, final String params,
			final SpeechListener listener) {
		final boolean ok = params != null && params.contains("appid=");
		if (ok)
			mParams = params;
		new Thread("SpeechUser") {
			@Override
			public void run() {
				if (listener != null)
					listener.onCompleted(ok ? null : new SpeechError(10106, "invalid parameter"));
			}
		}.start();
		return true;
	}

	boolean isLogin() {
		return mParams != null;
	}
}
