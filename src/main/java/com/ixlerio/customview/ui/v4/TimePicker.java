/*
 * Declares its own listener interface and adapts it onto the platform listener, so callers receive
 * this subclass type rather than the platform picker.
 */
package com.ixlerio.customview.ui.v4;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform time picker reporting changes with itself as the picker.
 */
public class TimePicker extends android.widget.TimePicker {

	public interface OnTimeChangedListener {
		void onTimeChanged(TimePicker view, int hourOfDay, int minute);
	}

	public TimePicker(Context context) {
		super(context);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTimeChangedListener(final OnTimeChangedListener listener) {
		// Each call replaces the previous platform listener. The given listener must not be null,
		// since it is called without a check on the first change.
		super.setOnTimeChangedListener(new android.widget.TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(android.widget.TimePicker view, int hourOfDay, int minute) {
				listener.onTimeChanged(TimePicker.this, hourOfDay, minute);
			}
		});
	}
}
