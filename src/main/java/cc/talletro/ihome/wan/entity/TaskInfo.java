/*
 * Holds one scene task parsed from JSON, with every field as text and the nested array raw in
 * data. equals and hashCode both work from the same values() array, which keeps them consistent
 * and leaves data out of both. clone makes a shallow copy. Together these let a copy be edited and
 * then compared with the original to find out whether any field changed.
 */
package cc.talletro.ihome.wan.entity;

import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;

import java.util.Arrays;

/**
 * A task of a scene: the device it drives and one timer or linkage entry.
 */
public class TaskInfo implements java.io.Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String gwID;
	private String version;
	private String sceneID;
	private String devID;
	private String type;
	private String ep;
	private String epType;
	private String epData;
	private String contentID;
	private String available;
	private String sensorID;
	private String sensorEp;
	private String sensorType;
	private String sensorName;
	private String sensorCond;
	private String sensorData;
	private String delay;
	private String forward;
	private String time;
	private String weekday;
	/**
	 * Transient and outside values(), so two tasks that differ only in data are equal and hash
	 * alike.
	 */
	private transient JSONArray data;

	public TaskInfo() {
	}

	/**
	 * Every key is optional; an absent or JSON-null key leaves its field null. A null field still
	 * takes part in equals, where it matches only another null.
	 */
	public TaskInfo(JSONObject json) {
		gwID = json.optString("gwID", null);
		version = json.optString("version", null);
		sceneID = json.optString("sceneID", null);
		devID = json.optString("devID", null);
		type = json.optString("type", null);
		ep = json.optString("ep", null);
		epType = json.optString("epType", null);
		epData = json.optString("epData", null);
		contentID = json.optString("contentID", null);
		available = json.optString("available", null);
		sensorID = json.optString("sensorID", null);
		sensorEp = json.optString("sensorEp", null);
		sensorType = json.optString("sensorType", null);
		sensorName = json.optString("sensorName", null);
		sensorCond = json.optString("sensorCond", null);
		sensorData = json.optString("sensorData", null);
		delay = json.optString("delay", null);
		forward = json.optString("forward", null);
		time = json.optString("time", null);
		weekday = json.optString("weekday", null);
		data = json.optJSONArray("data");
	}

	public String getGwID() {
		return gwID;
	}

	public void setGwID(String gwID) {
		this.gwID = gwID;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSceneID() {
		return sceneID;
	}

	public void setSceneID(String sceneID) {
		this.sceneID = sceneID;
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

	public String getEpData() {
		return epData;
	}

	public void setEpData(String epData) {
		this.epData = epData;
	}

	public String getContentID() {
		return contentID;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	public String getAvailable() {
		return available;
	}

	public void setAvailable(String available) {
		this.available = available;
	}

	public String getSensorID() {
		return sensorID;
	}

	public void setSensorID(String sensorID) {
		this.sensorID = sensorID;
	}

	public String getSensorEp() {
		return sensorEp;
	}

	public void setSensorEp(String sensorEp) {
		this.sensorEp = sensorEp;
	}

	public String getSensorType() {
		return sensorType;
	}

	public void setSensorType(String sensorType) {
		this.sensorType = sensorType;
	}

	public String getSensorName() {
		return sensorName;
	}

	public void setSensorName(String sensorName) {
		this.sensorName = sensorName;
	}

	public String getSensorCond() {
		return sensorCond;
	}

	public void setSensorCond(String sensorCond) {
		this.sensorCond = sensorCond;
	}

	public String getSensorData() {
		return sensorData;
	}

	public void setSensorData(String sensorData) {
		this.sensorData = sensorData;
	}

	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}

	public String getForward() {
		return forward;
	}

	public void setForward(String forward) {
		this.forward = forward;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getWeekday() {
		return weekday;
	}

	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}

	public JSONArray getData() {
		return data;
	}

	/**
	 * Equal when all fields but data are; the task editors compare an edited copy with its backup.
	 */
	@Override
	public boolean equals(Object o) {
		// Arrays.equals compares the arrays position by position with null-safe equality. Two
		// tasks whose devID is "A" and whose other fields are all null are therefore equal, while
		// a null time on one side and "08:00" on the other makes them unequal.
		return o instanceof TaskInfo && Arrays.equals(values(), ((TaskInfo) o).values());
	}

	@Override
	public int hashCode() {
		// Hashes the same array that equals compares, so equal tasks share a hash. A setter call
		// changes the hash, so a task must not be changed while it sits in a HashSet or is a
		// HashMap key.
		return Arrays.hashCode(values());
	}

	/**
	 * equals and hashCode both depend on this list and its order; a field added to the class but
	 * not here is ignored by both.
	 */
	private String[] values() {
		return new String[] { gwID, version, sceneID, devID, type, ep, epType, epData, contentID, available, sensorID, sensorEp,
				sensorType, sensorName, sensorCond, sensorData, delay, forward, time, weekday };
	}

	@Override
	public TaskInfo clone() {
		try {
			// A shallow copy: every String field is shared safely because strings are immutable,
			// but data is the same array in both tasks.
			return (TaskInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen, because the class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
