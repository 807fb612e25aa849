/*
 * Builds the inside of an SQL IN list from strings.
 */
package cc.talletro.ihome.hd.utils;

import android.database.DatabaseUtils;
import android.text.TextUtils;

public final class SqlUtil {

	private SqlUtil() {
	}

	/**
	 * The values as quoted SQL strings for an IN list, e.g. {"01", "a1"} gives '01','a1'.
	 */
	public static String convertArr2SqlArr(String[] values) {
		String[] quoted = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			// Each value is wrapped in single quotes with inner quotes doubled, so "it's" becomes
			// 'it''s'. An empty array gives "".
			quoted[i] = DatabaseUtils.sqlEscapeString(values[i]);
		}
		return TextUtils.join(",", quoted);
	}
}
