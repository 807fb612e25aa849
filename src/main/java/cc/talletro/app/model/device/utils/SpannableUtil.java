/*
 * Builds a new SpannableString copy of the text and attaches one span covering every character,
 * leaving the passed text itself unchanged.
 */
package cc.talletro.app.model.device.utils;

import android.text.Spannable;
import android.text.SpannableString;

public class SpannableUtil {

	/**
	 * The text with the span (a colour, a style...) over all of it.
	 */
	public static Spannable makeSpannable(CharSequence text, Object span) {
		SpannableString spannable = new SpannableString(text);
		spannable.setSpan(span, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
}
