/*
 * Uploads a batch of IR code objects for one device through SendMessage. A "3" message with no
 * payload goes first, then the codes follow as "4" messages carrying JSONArrays of at most ten
 * entries. When there are more than ten entries, a 200 ms pause follows each segment.
 */
package cc.talletro.ihome.hd.utils;

import android.content.Context;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.tools.SendMessage;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IRJasonObjectUtil {

	private static final int MAX_SEGMENT_LENGTH = 10;
	private final Context mContext;
	private final TalletroDevice mDevice;

	public IRJasonObjectUtil(Context context, TalletroDevice device) {
		this.mContext = context;
		this.mDevice = device;
	}

	/**
	 * Sends a "3" message first, then the IR codes as "4" messages,
	 * split into segments of at most MAX_SEGMENT_LENGTH entries.
	 */
	public void saveIrInfoBath(List<JSONObject> jsonLists, String irType) {
		// A null or empty list still yields the start message plus one "4" message with an empty
		// array.
		if (jsonLists == null || jsonLists.isEmpty()) {
			jsonLists = Lists.newArrayList();
		}
		
		int length = jsonLists.size();
		String startOrOVer = "3";
		SendMessage.sendSetDevIRMsg(this.mContext, mDevice.getDeviceGwID(), startOrOVer, mDevice.getDeviceID(), mDevice.getDefaultEndPoint(), irType, null);
		startOrOVer = "4";
		if (length > MAX_SEGMENT_LENGTH) {
			List<List<JSONObject>> segmentList = new ArrayList<List<JSONObject>>();
			for (int from = 0; from != length;) {
				// Each segment ends ten past its start or at the list end; with 23 entries the
				// cuts are 0-10, 10-20 and 20-23, giving three messages.
				int to = length - from >= MAX_SEGMENT_LENGTH ? from + MAX_SEGMENT_LENGTH : length;
				// subList returns views backed by jsonLists, so the list must not be structurally
				// changed until sending finishes.
				List<JSONObject> serverList = jsonLists.subList(from, to);
				segmentList.add(serverList);
				from = to;
			}
			for (List<JSONObject> listObjects : segmentList) {
				JSONArray serverJArray = new JSONArray(listObjects);
				SendMessage.sendSetDevIRMsg(mContext, mDevice.getDeviceGwID(), startOrOVer, mDevice.getDeviceID(), mDevice.getDefaultEndPoint(), irType, serverJArray);
				try {
					// The sleep blocks the calling thread; an interrupt only cuts that pause
					// short, and the remaining segments are still sent.
					Thread.sleep(200);
				} catch (InterruptedException e) {

				}
			}
		} else {
			JSONArray serverJArray = new JSONArray(jsonLists);
			SendMessage.sendSetDevIRMsg(mContext, mDevice.getDeviceGwID(), startOrOVer, mDevice.getDeviceID(), mDevice.getDefaultEndPoint(), irType, serverJArray);
		}
	}
}
