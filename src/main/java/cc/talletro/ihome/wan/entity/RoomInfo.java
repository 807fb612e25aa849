/*
 * Holds one room record parsed from JSON, and keeps the room's nested array raw in data.
 */
package cc.talletro.ihome.wan.entity;

import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;

/**
 * A room of the gateway ("22", "26").
 */
public class RoomInfo implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String gwID;
	private String roomID;
	private String name;
	private String icon;
	private String count;
	/**
	 * Transient, as in the other entities: this array is lost on serialization and reads null
	 * afterwards.
	 */
	private transient JSONArray data;

	public RoomInfo() {
	}

	/**
	 * Missing or null keys leave their fields null. data wraps the parsed array itself, so later
	 * changes made through either wrapper are seen by both.
	 */
	public RoomInfo(JSONObject json) {
		gwID = json.optString("gwID", null);
		roomID = json.optString("roomID", null);
		name = json.optString("name", null);
		icon = json.optString("icon", null);
		count = json.optString("count", null);
		data = json.optJSONArray("data");
	}

	public String getGwID() {
		return gwID;
	}

	public void setGwID(String gwID) {
		this.gwID = gwID;
	}

	public String getRoomID() {
		return roomID;
	}

	public void setRoomID(String roomID) {
		this.roomID = roomID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public JSONArray getData() {
		return data;
	}
}
