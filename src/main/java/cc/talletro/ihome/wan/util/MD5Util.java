/*
 * Gives the hex MD5 digest of a string's UTF-8 bytes.
 */
package cc.talletro.ihome.wan.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest as 32 lower-case hex characters: gateway and door-lock passwords, and the line key.
 */
public class MD5Util {

	public static String encrypt(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask stops sign extension and %02x pads to two digits, so the byte 0x0A
				// gives "0a" and the 16 digest bytes always give 32 characters.
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this path is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
