/*
 * Holds one infrared key's values as strings. It is filled either through the setters or from a
 * JSON object, reading each key through optString with a null fallback.
 */
package cc.talletro.ihome.wan.entity;

import cc.talletro.ihome.wan.json.JSONObject;

/**
 * One key of an infrared controller: its key set, IR type, code, name and status.
 */
public class DeviceIRInfo implements java.io.Serializable {

	/**
	 * A fixed serial version lets stored keys keep deserializing while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String keyset;
	private String irType;
	private String code;
	private String name;
	private String status;

	public DeviceIRInfo() {
	}

	public DeviceIRInfo(JSONObject json) {
		// The JSON keys match the field names; getIRType and setIRType serve the irType value.
		keyset = json.optString("keyset", null);
		irType = json.optString("irType", null);
		code = json.optString("code", null);
		name = json.optString("name", null);
		status = json.optString("status", null);
	}

	public String getKeyset() {
		return keyset;
	}

	public void setKeyset(String keyset) {
		this.keyset = keyset;
	}

	public String getIRType() {
		return irType;
	}

	public void setIRType(String irType) {
		this.irType = irType;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
