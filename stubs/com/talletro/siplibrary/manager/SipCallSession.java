/*
 * Nothing here changes mediaHasVideo after construction.
 */
package com.talletro.siplibrary.manager;

/**
 * Stand-in for the SIP library's call (com.talletro.siplibrary.manager), whose source is not in
 * the tree: a call's id, the address called and the account calling.
 */
public class SipCallSession {
	private final int callId;
	public final String remoteContact;
	public final long accId;
	public boolean mediaHasVideo;

	public SipCallSession(int callId, String remoteContact, long accId, boolean video) {
		this.callId = callId;
		this.remoteContact = remoteContact;
		this.accId = accId;
		this.mediaHasVideo = video;
	}

	public int getCallId() {
		return callId;
	}
}
