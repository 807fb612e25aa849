/*
 * Reads and writes a MIFARE Ultralight tag as 16-byte records of four 4-byte pages each, so record
 * n starts at page n*4. handleInfo picks the direction. Writing lays a list of MifareSectorInfo
 * onto the tag; reading clears the given list and rebuilds it from the tag. Both walk records
 * until the tag throws or MAX_PAGE_COUNT is reached, and return the count of records they got
 * through.
 */
package cc.talletro.ihome.hd.nfc;

import android.nfc.tech.MifareUltralight;

import cc.talletro.ihome.wan.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MifareUltralightProvider {
	/**
	 * Bounds records, not pages: at four pages per record the loops stop at page 1024 if the tag
	 * never throws first.
	 */
	private static final int MAX_PAGE_COUNT = 256;
	private static final int PAGE_DATA_LENGTH = 4;
	
	public static int handleInfo(MifareUltralight ultralight, List<MifareSectorInfo> secInfoList, boolean mWriteMode) throws IOException{
		return mWriteMode ? writeBlockData(ultralight, secInfoList) : readBlockData(ultralight, secInfoList);		
	}
	
	private static int writeBlockData(MifareUltralight ultralight, List<MifareSectorInfo> secInfoList) throws IOException{
		// Fewer than two entries writes nothing and returns 0. Record 0 is never written, so
		// record 1 is the first one this method stores.
		if (null != secInfoList && secInfoList.size() >= 2){
			int index = 0;
			String idStr = null;
			String idHex = null;
			String typeStr = null;
			String epStr = null;
			String epTypeStr = null;
			String dataStr = null;
			int secInfoListSize = secInfoList.size();
			while (index < MAX_PAGE_COUNT){
				try {
					if(index < secInfoListSize){
						if(index != 0){
							if(index == 1){
								MifareSectorInfo sceneInfo = secInfoList.get(index);
								idStr = sceneInfo.getID();
								// The ID is padded to 8 hex digits so hexStringToBytes yields
								// exactly the four bytes one page holds; e.g. "1A" becomes
								// "0000001A".
								idStr = StringUtil.appendLeft(idStr, 8, '0');
								typeStr = sceneInfo.getType();
								typeStr = StringUtil.appendLeft(typeStr, 4, ' ');	
								byte[] id0 = StringUtil.hexStringToBytes(idStr);
								byte[] type = typeStr.getBytes();
								ultralight.writePage(index * PAGE_DATA_LENGTH, id0);
								ultralight.writePage(index * PAGE_DATA_LENGTH + 1, new byte[PAGE_DATA_LENGTH]);
								ultralight.writePage(index * PAGE_DATA_LENGTH + 2, type);
								ultralight.writePage(index * PAGE_DATA_LENGTH + 3, new byte[PAGE_DATA_LENGTH]);
							}else{
								MifareSectorInfo msInfo = secInfoList.get(index);
								idHex = msInfo.getID();
								// 16 hex digits are split into two 8-digit halves, one page each.
								idHex = StringUtil.appendLeft(idHex, 16, '0');							
								epStr = msInfo.getEp();
								epStr = StringUtil.appendLeft(epStr, 2, ' ');
								epTypeStr = msInfo.getEpType();
								epTypeStr = StringUtil.appendLeft(epTypeStr, 2, ' ');
								dataStr = msInfo.getBeginData();
								dataStr = StringUtil.appendLeft(dataStr, 4, ' ');
								byte[] id0 = StringUtil.hexStringToBytes(idHex.substring(0, 8));
								byte[] id1 = StringUtil.hexStringToBytes(idHex.substring(8));
								byte[] ep_type = (epStr + epTypeStr).getBytes();
								byte[] data = dataStr.getBytes();
								ultralight.writePage(index * PAGE_DATA_LENGTH, id0);
								ultralight.writePage(index * PAGE_DATA_LENGTH + 1, id1);
								ultralight.writePage(index * PAGE_DATA_LENGTH + 2, ep_type);
								ultralight.writePage(index * PAGE_DATA_LENGTH + 3, data);
							}
						}
					}else{
						// Records past the end of the list are zero-filled, so leftover data from
						// an older, longer list is wiped until writePage throws at the tag's end.
						ultralight.writePage(index * PAGE_DATA_LENGTH, new byte[PAGE_DATA_LENGTH]);
						ultralight.writePage(index * PAGE_DATA_LENGTH + 1, new byte[PAGE_DATA_LENGTH]);
						ultralight.writePage(index * PAGE_DATA_LENGTH + 2, new byte[PAGE_DATA_LENGTH]);
						ultralight.writePage(index * PAGE_DATA_LENGTH + 3, new byte[PAGE_DATA_LENGTH]);
					}

					index++;
				} catch (Exception e) {
					// Any failure, including running past the last page, ends the write and
					// returns the number of records completed.
					return index;
				} 
			}
			return index;
		}
		return 0;
	}
	
	private static int readBlockData(MifareUltralight ultralight, List<MifareSectorInfo> secInfoList) throws IOException{
		if (null == secInfoList){
			secInfoList = new ArrayList<MifareSectorInfo>();
		}else {
			// clean old data
			secInfoList.clear();
		}
		int index = 0;
		byte[] readByte = null;
		while (index < MAX_PAGE_COUNT){
			try {
				// readPages returns four pages (16 bytes) at once, which the copies below split
				// into one 4-byte field each.
				readByte = ultralight.readPages(index * PAGE_DATA_LENGTH);
				
				byte[] id0 = new byte[PAGE_DATA_LENGTH];
				byte[] id1 = new byte[PAGE_DATA_LENGTH];
				byte[] ep_type = new byte[PAGE_DATA_LENGTH];
				byte[] data = new byte[PAGE_DATA_LENGTH];
				System.arraycopy(readByte, 0, id0, 0, PAGE_DATA_LENGTH);
				System.arraycopy(readByte, 4, id1, 0, PAGE_DATA_LENGTH);
				System.arraycopy(readByte, 8, ep_type, 0, PAGE_DATA_LENGTH);
				System.arraycopy(readByte, 12, data, 0, PAGE_DATA_LENGTH);
				String id0Hex = StringUtil.bytesToHexString(id0);
				String id1Hex = StringUtil.bytesToHexString(id1);
				String ep_typeStr = null;
				String dataStr = null;
				// Records 0 and 1 are always taken. From record 2 on, a first page of FFFFFFFF or
				// an all-zero 8-byte ID marks the end of the data.
				if(index > 1){
					if(null == id0Hex || "FFFFFFFF".equals(id0Hex) || "0000000000000000".equals(id0Hex + id1Hex)){
						break;
					}
				}
				MifareSectorInfo msInfo = new MifareSectorInfo();
				secInfoList.add(msInfo);
				if(index == 0){
					msInfo.setID(id0Hex + id1Hex);
				}else if(index == 1){
					// Record 1 holds its ID as a padded hex number, so it is turned back into a
					// decimal string through StringUtil.toInteger.
					msInfo.setID(String.valueOf(StringUtil.toInteger(id0Hex)));
					ep_typeStr = new String(ep_type);
					ep_typeStr = StringUtil.appendLeft(ep_typeStr, 4, ' ');
					msInfo.setType(ep_typeStr.substring(2));
				}else{
					msInfo.setID(id0Hex + id1Hex);
					ep_typeStr = new String(ep_type);
					ep_typeStr = StringUtil.appendLeft(ep_typeStr, 4, ' ');
					dataStr = new String(data);
					msInfo.setEp(ep_typeStr.substring(0, 2));
					msInfo.setEpType(ep_typeStr.substring(2));
					msInfo.setBeginData(dataStr.trim());
					msInfo.setType(ep_typeStr.substring(2));
				}
				index++;
			} catch (Exception e) {
				break;
			} 
		}
		return index;
	}
	
	/**
	 * Probes the tag four pages at a time until a read fails, and returns the number of pages that
	 * read, capped at 1024.
	 */
	private static int getMaxPageCount(MifareUltralight ultralight){
		int index = 0;
		int pageOffset = 0;
		while (index < MAX_PAGE_COUNT){
			pageOffset = index * PAGE_DATA_LENGTH;
			try {
				ultralight.readPages(pageOffset);
				index++;
			} catch (Exception e) {
				break;
			}
		}
		return index * PAGE_DATA_LENGTH;
	}	
}
