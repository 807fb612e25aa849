/*
 * Wraps an org.json array. put unwraps this package's JSONObject and JSONArray, and the getters
 * wrap what they return, so callers never handle org.json types. A wrapper returned by a getter
 * shares its data with this array.
 */
package cc.talletro.ihome.wan.json;

import java.util.Collection;

/**
 * JSON array of the line protocol, over Android's org.json like {@link JSONObject}.
 */
public class JSONArray {

	/**
	 * Package-private so that JSONObject.put and put here can unwrap a nested array.
	 */
	final org.json.JSONArray json;

	public JSONArray() {
		this(new org.json.JSONArray());
	}

	JSONArray(org.json.JSONArray json) {
		this.json = json;
	}

	/**
	 * Keeps the collection's order; a null collection throws NullPointerException.
	 */
	public JSONArray(Collection<JSONObject> objects) {
		this();
		for (JSONObject object : objects) {
			put(object);
		}
	}

	public int length() {
		return json.length();
	}

	public JSONArray put(Object value) {
		if (value instanceof JSONObject) {
			// Stores the underlying org.json value so that the getters and toString treat it as
			// nested JSON.
			value = ((JSONObject) value).json;
		} else if (value instanceof JSONArray) {
			value = ((JSONArray) value).json;
		}
		json.put(value);
		return this;
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		try {
			return new JSONObject(json.getJSONObject(index));
		} catch (org.json.JSONException e) {
			// Rethrown as this package's checked exception, keeping only the message.
			throw new JSONException(e.getMessage());
		}
	}

	public String getString(int index) throws JSONException {
		try {
			return json.getString(index);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/**
	 * Returns null when the index is out of range or the entry there is not an object.
	 */
	public JSONObject optJSONObject(int index) {
		org.json.JSONObject object = json.optJSONObject(index);
		return object == null ? null : new JSONObject(object);
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
