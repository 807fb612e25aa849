/*
 * Holds one gateway record, either parsed from a JSON reply or filled field by field, and travels
 * whole through Java serialization. Only gwID, gwPwd, gwIP and time have setters; gwSerIP, zoneID
 * and data can only come from the JSON constructor.
 */
package cc.talletro.ihome.wan.entity;

import cc.talletro.ihome.wan.json.JSONObject;

/**
 * A gateway as the server reports it ("03", "04", "05", "15") and as the app keeps its account:
 * the result code of the reply comes in "data".
 */
public class GatewayInfo implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String gwID;
	private String gwPwd;
	private String gwIP;
	private String gwSerIP;
	private String time;
	private String zoneID;
	private String data;

	public GatewayInfo() {
	}

	/**
	 * Each key that is absent or JSON null leaves its field null. A number or boolean arrives as
	 * its text, so 5 is stored as "5".
	 */
	public GatewayInfo(JSONObject json) {
		gwID = json.optString("gwID", null);
		gwPwd = json.optString("gwPwd", null);
		gwIP = json.optString("gwIP", null);
		gwSerIP = json.optString("gwSerIP", null);
		time = json.optString("time", null);
		zoneID = json.optString("zoneID", null);
		data = json.optString("data", null);
	}

	public String getGwID() {
		return gwID;
	}

	public void setGwID(String gwID) {
		this.gwID = gwID;
	}

	public String getGwPwd() {
		return gwPwd;
	}

	public void setGwPwd(String gwPwd) {
		this.gwPwd = gwPwd;
	}

	public String getGwIP() {
		return gwIP;
	}

	public void setGwIP(String gwIP) {
		this.gwIP = gwIP;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getGwSerIP() {
		return gwSerIP;
	}

	public String getZoneID() {
		return zoneID;
	}

	public String getData() {
		return data;
	}
}
