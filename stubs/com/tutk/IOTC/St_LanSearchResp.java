package com.tutk.IOTC;

/**
 * Stand-in for the TUTK IOTC camera library's (com.tutk.IOTC) LAN search answer: one camera's UID,
 * IP address (text bytes) and port.
 */
public class St_LanSearchResp {
	public byte[] UID;
	public byte[] IP;
	public int port;
}
