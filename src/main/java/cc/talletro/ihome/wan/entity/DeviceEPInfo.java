/*
 * Holds one device endpoint's values as strings. It is filled either through the setters or from a
 * JSON object, reading each key through optString with a null fallback.
 */
package cc.talletro.ihome.wan.entity;

import cc.talletro.ihome.wan.json.JSONObject;

/**
 * One endpoint of a device: its number, type, name, data and status.
 */
public class DeviceEPInfo implements java.io.Serializable {

	/**
	 * A fixed serial version lets stored endpoints keep deserializing while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String ep;
	private String epType;
	private String epName;
	private String epData;
	private String epStatus;

	public DeviceEPInfo() {
	}

	public DeviceEPInfo(JSONObject json) {
		// Each JSON key has the same name as the field it fills.
		ep = json.optString("ep", null);
		epType = json.optString("epType", null);
		epName = json.optString("epName", null);
		epData = json.optString("epData", null);
		epStatus = json.optString("epStatus", null);
	}

	public String getEp() {
		return ep;
	}

	public void setEp(String ep) {
		this.ep = ep;
	}

	public String getEpType() {
		return epType;
	}

	public void setEpType(String epType) {
		this.epType = epType;
	}

	public String getEpName() {
		return epName;
	}

	public void setEpName(String epName) {
		this.epName = epName;
	}

	public String getEpData() {
		return epData;
	}

	public void setEpData(String epData) {
		this.epData = epData;
	}

	public String getEpStatus() {
		return epStatus;
	}

	public void setEpStatus(String epStatus) {
		this.epStatus = epStatus;
	}
}
