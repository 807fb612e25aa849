/*
 * Keeps a gateway id together with that gateway's raw array of camera entries, as read from a JSON
 * reply.
 */
package cc.talletro.ihome.wan.entity;

import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;

/**
 * A camera entry of the gateway ("25", "29").
 */
public class MonitorInfo implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String gwID;
	/**
	 * Transient, so after serialization only gwID survives and getData returns null.
	 */
	private transient JSONArray data;

	public MonitorInfo() {
	}

	public MonitorInfo(JSONObject json) {
		gwID = json.optString("gwID", null);
		data = json.optJSONArray("data");
	}

	public String getGwID() {
		return gwID;
	}

	public void setGwID(String gwID) {
		this.gwID = gwID;
	}

	public JSONArray getData() {
		return data;
	}
}
