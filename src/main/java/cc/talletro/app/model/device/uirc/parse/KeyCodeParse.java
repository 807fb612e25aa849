/*
 * Turns each line of the key table into a code-to-name entry, keeping the table's order.
 */
package cc.talletro.app.model.device.uirc.parse;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the set-top-box key table: one key a line, "code|name".
 */
public class KeyCodeParse {

	public static class KeyCode {
		private final String mName;

		KeyCode(String name) {
			mName = name;
		}

		public String getName() {
			return mName;
		}
	}

	public static Map<String, KeyCode> parse(InputStream in) throws IOException {
		Map<String, KeyCode> keys = new LinkedHashMap<String, KeyCode>();
		for (String[] fields : BrandParse.readFields(in)) {
			// A repeated code replaces the name but keeps the position of its first line.
			keys.put(fields[0], new KeyCode(fields[1]));
		}
		return keys;
	}
}
