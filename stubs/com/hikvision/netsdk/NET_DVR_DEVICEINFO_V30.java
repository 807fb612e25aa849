/*
 * Filled only by a successful login.
 */
package com.hikvision.netsdk;

/**
 * Stand-in for the Hikvision network SDK's (com.hikvision.netsdk) device information that a login
 * fills in: the number of channels the DVR has and the first channel's number.
 */
public class NET_DVR_DEVICEINFO_V30 {
	public byte byChanNum;
	public byte byStartChan;
}
