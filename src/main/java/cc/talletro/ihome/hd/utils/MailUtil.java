/*
 * Builds an intent that lets the user send a mail with a given subject and text.
 */
package cc.talletro.ihome.hd.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MailUtil {

	/** An intent that opens a mail app with this subject and text; the user fills in the address. */
	public static Intent mailTo(Context context, String subject, String text) {
		// SENDTO with a bare "mailto:" matches only mail apps, and leaves the address empty.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		return intent;
	}
}
