/*
 * Immutable event about NFC sector entries; whether nfcDataList or mifareSectorInfo matters
 * depends on action, so listeners should check action before reading either.
 */
package cc.talletro.ihome.hd.event;

import cc.talletro.ihome.hd.nfc.MifareSectorInfo;

import java.util.List;

/**
 * NFC entries changed: action 1 adds nfcDataList, 2 changes a value, 3 removes mifareSectorInfo.
 */
public class NFCEvent {

	public final int action;
	public final List<MifareSectorInfo> nfcDataList;
	public final MifareSectorInfo mifareSectorInfo;

	public NFCEvent(int action, boolean isFromMe, List<MifareSectorInfo> nfcDataList, MifareSectorInfo mifareSectorInfo) {
		this.action = action;
		this.nfcDataList = nfcDataList;
		this.mifareSectorInfo = mifareSectorInfo;
	}
}
