/*
 * id stays -1 unless it is set.
 */
package com.talletro.siplibrary.manager;

/**
 * Stand-in for the SIP library's account (com.talletro.siplibrary.manager), whose source is not in
 * the tree: its id and what registering it needs.
 */
public class SipProfile {
	public long id = -1;
	public String acc_id;
	public String reg_uri;
	public String display_name;
	public String username;
	public String data;
}
