/*
 * Never called, because HCNetSDK here only null-checks it.
 */
package com.hikvision.netsdk;

/**
 * Stand-in for the Hikvision network SDK's (com.hikvision.netsdk) exception callback: the vendor
 * SDK is a native library not on any registry.
 */
public interface ExceptionCallBack {
	void fExceptionCallBack(int type, int userID, int handle);
}
