/*
 * Describes one gateway device together with its endpoints. The endpoints are kept in an
 * insertion-ordered map keyed by endpoint number, and one of them is the current endpoint.
 * setDevEPInfo both adds an endpoint to the map and makes it current. Equality and hashing use the
 * gateway, the device and the current endpoint, so the same device with two different current
 * endpoints gives two unequal objects. The JSON constructor reads only the scalar fields and the
 * raw data array, and endpoints are added afterwards.
 */
package cc.talletro.ihome.wan.entity;

import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A device of the gateway with its endpoints, kept by endpoint number.
 */
public class DeviceInfo implements java.io.Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String gwID;
	private String devID;
	private String type;
	private String name;
	private String category;
	private String roomID;
	/**
	 * Being transient, the array is left out of serialization, so a deserialized copy has null
	 * data.
	 */
	private transient JSONArray data;
	/**
	 * The map keeps endpoints in first-added order; adding an existing endpoint number again
	 * replaces its value without moving it.
	 */
	private LinkedHashMap<String, DeviceEPInfo> devEPInfoMap = new LinkedHashMap<String, DeviceEPInfo>();
	private DeviceEPInfo devEPInfo;

	public DeviceInfo() {
	}

	public DeviceInfo(JSONObject json) {
		gwID = json.optString("gwID", null);
		devID = json.optString("devID", null);
		type = json.optString("type", null);
		name = json.optString("name", null);
		category = json.optString("category", null);
		roomID = json.optString("roomID", null);
		data = json.optJSONArray("data");
	}

	public String getGwID() {
		return gwID;
	}

	public void setGwID(String gwID) {
		this.gwID = gwID;
	}

	public String getDevID() {
		return devID;
	}

	public void setDevID(String devID) {
		this.devID = devID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getRoomID() {
		return roomID;
	}

	public void setRoomID(String roomID) {
		this.roomID = roomID;
	}

	public JSONArray getData() {
		return data;
	}

	/** Adds the endpoint under its number; it also becomes the one {@link #getDevEPInfo()} gives. */
	public void setDevEPInfo(DeviceEPInfo devEPInfo) {
		this.devEPInfo = devEPInfo;
		if (devEPInfo != null) {
			// An endpoint whose number is null is stored under the null key, which LinkedHashMap
			// allows.
			devEPInfoMap.put(devEPInfo.getEp(), devEPInfo);
		}
	}

	public DeviceEPInfo getDevEPInfo() {
		return devEPInfo;
	}

	public DeviceEPInfo getDevEPInfoByEP(String ep) {
		return devEPInfoMap.get(ep);
	}

	public Map<String, DeviceEPInfo> getDeviceEPInfoMap() {
		// The live map is returned, so a caller's changes affect this device.
		return devEPInfoMap;
	}

	public void clear() {
		devEPInfoMap.clear();
		// Clearing also drops the current endpoint, which changes the result of equals and
		// hashCode.
		devEPInfo = null;
	}

	/**
	 * The same device endpoint: gateway, device and current endpoint agree (a sensor list finds a
	 * task's linkage device this way).
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DeviceInfo)) {
			return false;
		}
		DeviceInfo that = (DeviceInfo) o;
		// Name, type, room, category and the other map entries do not count. Two devices with no
		// current endpoint compare by gateway and device only.
		return Objects.equals(gwID, that.gwID) && Objects.equals(devID, that.devID) && Objects.equals(ep(), that.ep());
	}

	@Override
	public int hashCode() {
		// Built from the same three values as equals, so equal objects hash alike. Calling
		// setDevEPInfo changes the hash, so do not call it while the object is a key in a hash map
		// or an element of a hash set.
		return Objects.hash(gwID, devID, ep());
	}

	private String ep() {
		return devEPInfo == null ? null : devEPInfo.getEp();
	}

	@Override
	public DeviceInfo clone() {
		try {
			DeviceInfo info = (DeviceInfo) super.clone();
			// The map is copied, so adding endpoints to the clone leaves the original's map alone;
			// the endpoint objects, the current endpoint and the data array stay shared.
			info.devEPInfoMap = new LinkedHashMap<String, DeviceEPInfo>(devEPInfoMap);
			return info;
		} catch (CloneNotSupportedException e) {
			// This cannot happen, because the class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
