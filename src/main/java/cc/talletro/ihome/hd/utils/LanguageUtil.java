/*
 * Reports the default locale's language code and whether it is English.
 */
package cc.talletro.ihome.hd.utils;

import java.util.Locale;

public class LanguageUtil {

	/** The language code of the default locale, like "en" or "zh". */
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static boolean isEnglish() {
		// Only the language is compared, so "en" with any country counts as English.
		return "en".equals(getLanguage());
	}
}
