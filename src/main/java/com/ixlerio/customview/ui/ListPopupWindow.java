/*
 * Subclasses the platform list popup and only forwards its constructors, so this type can stand
 * wherever the platform one is expected.
 */
package com.ixlerio.customview.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform list popup, with its prompt position and outside-touch setting open to callers.
 */
public class ListPopupWindow extends android.widget.ListPopupWindow {

	public ListPopupWindow(Context context) {
		super(context);
	}

	public ListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
}
