/*
 * Calls never end or change state here, except that sipStop clears them. The TLS files and the
 * translate mode are kept but never used, and makeCall looks the account up by accId, ignoring its
 * account argument.
 */
package com.talletro.siplibrary.pjsip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;

import com.talletro.siplibrary.manager.SipCallSession;
import com.talletro.siplibrary.manager.SipProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SIP library's pjsip service (com.talletro.siplibrary.pjsip), whose source and
 * native pjsip libraries are not in the tree. It keeps what the stack keeps: whether it is loaded
 * and started, the TLS files, the accounts by id, the calls and the surface each call's video goes
 * to. There is no SIP server here: a call from a started stack on an added account is placed at
 * once, and the stack broadcasts CALL_CHANGED (and MEDIA_CHANGED for a video call) from a thread
 * of its own; a message is taken the same way.
 */
public class PjSipService {
	public static final String ACTION_SIP_CALL_CHANGED = "com.talletro.siplibrary.service.CALL_CHANGED";
	public static final String ACTION_SIP_MEDIA_CHANGED = "com.talletro.siplibrary.service.MEDIA_CHANGED";

	public static class Prefs {
		public boolean translateMode;

		public void setTranslateMode(boolean mode) {
			translateMode = mode;
		}
	}

	private final Prefs prefs = new Prefs();
	private Context context;
	private boolean loaded, started;
	private String[] calist;
	private int nextCallId;
	private final Map<Long, SipProfile> accounts = new HashMap<Long, SipProfile>();
	private final List<SipCallSession> calls = new ArrayList<SipCallSession>();
	private final Map<Integer, SurfaceView> renderers = new HashMap<Integer, SurfaceView>();

	public void setSipContext(Context ctx) {
		context = ctx;
	}

	public boolean loadStack() {
		loaded = true;
		return true;
	}

	/**
	 * Starting succeeds only after loadStack, and ctx is ignored.
	 */
	public synchronized boolean sipStart(Context ctx) {
		started = loaded;
		return started;
	}

	public synchronized boolean sipStop() {
		started = false;
		calls.clear();
		renderers.clear();
		return true;
	}

	public Prefs getPrefs() {
		return prefs;
	}

	public void setUserCalist(String calist, String cert, String privateKey) {
		this.calist = new String[] { calist, cert, privateKey };
	}

	public synchronized void addAccount(SipProfile account) {
		accounts.put(account.id, account);
	}

	public synchronized boolean unregistener(SipProfile account) {
		return accounts.remove(account.id) != null;
	}

	public synchronized void makeCall(String uri, int accId, Bundle options, SipProfile account) {
		if (!started || !accounts.containsKey((long) accId))
			return;
		boolean video = options.getBoolean("opt_call_video");
		calls.add(new SipCallSession(nextCallId++, "<sip:" + uri + ">", accId, video));
		broadcast(ACTION_SIP_CALL_CHANGED);
		if (video)
			broadcast(ACTION_SIP_MEDIA_CHANGED);
	}

	public synchronized SipCallSession[] getCalls() {
		return calls.toArray(new SipCallSession[calls.size()]);
	}

	public synchronized void setVideoAndroidRenderer(int callId, SurfaceView renderer) {
		renderers.put(callId, renderer);
	}

	public synchronized Object sendMessage(SipProfile account, String to, String message, long accId) {
		if (!started || !accounts.containsKey(accId))
			return null;
		return "sip:" + to;
	}

	private void broadcast(final String action) {
		new Thread("PjSipService") {
			@Override
			public void run() {
				context.sendBroadcast(new Intent(action));
			}
		}.start();
	}
}
