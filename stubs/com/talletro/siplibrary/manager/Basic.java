/*
 * The location becomes the display name, and the password goes into data.
 */
package com.talletro.siplibrary.manager;

/**
 * Stand-in for the SIP library's basic account wizard (com.talletro.siplibrary.manager), whose
 * source is not in the tree: it fills an account from a user, password, domain and display name.
 */
public class Basic {
	private final String user, password, domain, location;

	public Basic(String user, String password, String domain, String location) {
		this.user = user;
		this.password = password;
		this.domain = domain;
		this.location = location;
	}

	public SipProfile buildAccount(SipProfile account) {
		account.acc_id = "<sip:" + user + "@" + domain + ">";
		account.reg_uri = "sip:" + domain;
		account.display_name = location;
		account.username = user;
		account.data = password;
		return account;
	}
}
