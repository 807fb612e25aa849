/*
 * lLinkMode is never read here.
 */
package com.hikvision.netsdk;

/**
 * Stand-in for the Hikvision network SDK's (com.hikvision.netsdk) live-play request: channel and
 * link mode (0 main stream).
 */
public class NET_DVR_CLIENTINFO {
	public int lChannel;
	public int lLinkMode;
}
