/*
 * Receives only types 1 and 2 here.
 */
package com.hikvision.netsdk;

/**
 * Stand-in for the Hikvision network SDK's (com.hikvision.netsdk) live-stream data callback.
 */
public interface RealPlayCallBack {
	void fRealDataCallBack(int realHandle, int dataType, byte[] buffer, int size);
}
