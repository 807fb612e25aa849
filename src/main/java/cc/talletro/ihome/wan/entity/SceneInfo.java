/*
 * Holds a scene, or a timing-scene group, parsed from JSON. clone lets a copy be edited while the
 * original is kept as it was. groupID and groupName can only be set by the JSON constructor.
 */
package cc.talletro.ihome.wan.entity;

import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;

/**
 * A scene of the gateway, or a timing-scene group ("31"-"33").
 */
public class SceneInfo implements java.io.Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String gwID;
	private String sceneID;
	private String name;
	private String icon;
	private String status;
	private String groupID;
	private String groupName;
	/**
	 * Transient: lost on serialization and null afterwards.
	 */
	private transient JSONArray data;

	public SceneInfo() {
	}

	public SceneInfo(JSONObject json) {
		gwID = json.optString("gwID", null);
		sceneID = json.optString("sceneID", null);
		name = json.optString("name", null);
		icon = json.optString("icon", null);
		status = json.optString("status", null);
		groupID = json.optString("groupID", null);
		groupName = json.optString("groupName", null);
		data = json.optJSONArray("data");
	}

	public String getGwID() {
		return gwID;
	}

	public void setGwID(String gwID) {
		this.gwID = gwID;
	}

	public String getSceneID() {
		return sceneID;
	}

	public void setSceneID(String sceneID) {
		this.sceneID = sceneID;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getGroupID() {
		return groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public JSONArray getData() {
		return data;
	}

	@Override
	public SceneInfo clone() {
		try {
			return (SceneInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen, because the class implements Cloneable; the checked exception is only
			// turned into an error.
			throw new AssertionError(e);
		}
	}
}
