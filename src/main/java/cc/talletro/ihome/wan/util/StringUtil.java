/*
 * Static helpers with no state; each handles null and malformed input as its own comment or code
 * states.
 */
package cc.talletro.ihome.wan.util;

/**
 * String helpers of the gateway link: null-safe tests, number parsing and hex conversion.
 */
public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean equals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	/** The decimal value of str, or -1 when it is no number. */
	public static Integer toInteger(String str) {
		return toInteger(str, 10);
	}

	public static Integer toInteger(Object obj) {
		return toInteger(obj == null ? null : obj.toString(), 10);
	}

	/** The value of str in the given radix, or -1 when it is no number. */
	public static Integer toInteger(String str, int radix) {
		try {
			// The input is trimmed first. Null input raises NullPointerException and bad digits
			// raise NumberFormatException, and both are caught here. " 12 " gives 12, and "ff" in
			// radix 16 gives 255.
			return Integer.valueOf(str.trim(), radix);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** Pads str on the left with pad up to len characters. */
	public static String appendLeft(String str, int len, char pad) {
		// Null counts as empty, and a string already at len or longer comes back unchanged, not
		// cut. ("7", 3, '0') gives "007".
		StringBuilder sb = new StringBuilder(str == null ? "" : str);
		while (sb.length() < len) {
			sb.insert(0, pad);
		}
		return sb.toString();
	}

	public static byte[] hexStringToBytes(String hex) {
		if (isNullOrEmpty(hex)) {
			return null;
		}
		// An odd-length string drops its last character. A non-hex pair throws
		// NumberFormatException, which is not caught here.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// "FF" parses to 255, and the cast wraps it to the byte -1.
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Writes upper-case hex, unlike MD5Util's lower case, so {10, -1} gives "0AFF".
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	/** The text whose bytes the hex string spells. */
	public static String hexStringToString(String hex) {
		byte[] bytes = hexStringToBytes(hex);
		// Decodes with the platform's default charset.
		return bytes == null ? null : new String(bytes);
	}

	public static boolean isASCII(byte[] bytes) {
		if (bytes == null) {
			return false;
		}
		for (byte b : bytes) {
			// A negative byte has its high bit set, so it is not 7-bit ASCII. An empty array
			// passes.
			if (b < 0) {
				return false;
			}
		}
		return true;
	}

	/** Swaps the two bytes of each 16-bit unit of a hex string (little- to big-endian UTF-16). */
	public static String transposeHighLow(String hex) {
		StringBuilder sb = new StringBuilder();
		// "41004200" gives "00410042". Trailing characters that do not fill a group of four are
		// dropped.
		for (int i = 0; i + 4 <= hex.length(); i += 4) {
			sb.append(hex, i + 2, i + 4).append(hex, i, i + 2);
		}
		return sb.toString();
	}
}
