/*
 * Wraps one org.json object and converts its exceptions into this package's JSONException. Nested
 * objects and arrays are unwrapped when stored and rewrapped when read, and a rewrapped value
 * shares its data with the parent. The opt methods never throw; the get methods throw when a key
 * is missing or holds the wrong type.
 */
package cc.talletro.ihome.wan.json;

/**
 * JSON object of the line protocol. The parsing and writing are Android's org.json; this class
 * keeps the package's checked JSONException and hands nested values back as this package's types.
 */
public class JSONObject {

	/**
	 * Package-private so that JSONArray.put can unwrap a nested object.
	 */
	final org.json.JSONObject json;

	public JSONObject() {
		this(new org.json.JSONObject());
	}

	JSONObject(org.json.JSONObject json) {
		this.json = json;
	}

	/**
	 * Parses the whole text. Malformed text raises this package's JSONException with the parser's
	 * message.
	 */
	public JSONObject(String source) throws JSONException {
		try {
			json = new org.json.JSONObject(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/** Puts a value; a null value removes the key. */
	public JSONObject put(String key, Object value) throws JSONException {
		// Unwrapped so that the stored value is an org.json type, which the getters and toString
		// handle as nested JSON.
		if (value instanceof JSONObject) {
			value = ((JSONObject) value).json;
		} else if (value instanceof JSONArray) {
			value = ((JSONArray) value).json;
		}
		try {
			json.put(key, value);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
		return this;
	}

	public JSONObject put(String key, int value) throws JSONException {
		// Boxed so that it goes through the same unwrapping and exception path.
		return put(key, Integer.valueOf(value));
	}

	public boolean has(String key) {
		return json.has(key);
	}

	public String getString(String key) throws JSONException {
		try {
			return json.getString(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		try {
			return new JSONArray(json.getJSONArray(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public String optString(String key) {
		// Returns an empty string when the key is absent.
		return json.optString(key);
	}

	/** The value as a string, or fallback (which may be null) when the key is absent. */
	public String optString(String key, String fallback) {
		// Also returns the fallback when the key holds JSON null. Otherwise it returns the value's
		// text, so {"a":5} gives "5".
		return json.has(key) && !json.isNull(key) ? json.optString(key) : fallback;
	}

	public int optInt(String key) {
		// Returns 0 when the key is absent or its value is not a number.
		return json.optInt(key);
	}

	public double optDouble(String key) {
		// Returns NaN when the key is absent or its value is not a number.
		return json.optDouble(key);
	}

	public JSONArray optJSONArray(String key) {
		org.json.JSONArray array = json.optJSONArray(key);
		return array == null ? null : new JSONArray(array);
	}

	public JSONObject optJSONObject(String key) {
		org.json.JSONObject object = json.optJSONObject(key);
		// Returns null when the key is absent or its value is not an object.
		return object == null ? null : new JSONObject(object);
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
