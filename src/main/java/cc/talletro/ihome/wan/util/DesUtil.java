/*
 * One key serves both directions, so setKey must be called before Encode or Decode. A new Cipher
 * is made on every call, so no cipher state carries over from one call to the next.
 */
package cc.talletro.ihome.wan.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The line cipher: DES (ECB, PKCS5 padding) keyed with 8 ASCII characters, over UTF-8 text, with
 * Base64 output that never holds a line break.
 */
public class DesUtil {

	private SecretKeySpec key;

	public void setKey(String key) {
		// The key string's characters become the key bytes as ASCII.
		this.key = new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "DES");
	}

	public String Encode(String str) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.getEncoder().encodeToString(cipher.doFinal(str.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			return null;
		}
	}

	/** The plain text of a line, or null when it is no line of this key. */
	public String Decode(String str) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			// Trimming removes surrounding whitespace, such as a trailing line break, which the
			// basic Base64 decoder would otherwise reject.
			return new String(cipher.doFinal(Base64.getDecoder().decode(str.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
