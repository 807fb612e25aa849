/*
 * Replaces touch handling. With dragging cancelled, every event is consumed and only ACTION_UP
 * becomes a click, which toggles the switch; otherwise the platform handling runs.
 */
package com.ixlerio.customview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A two-state on/off switch. Unless setCancelDrag(false) is called, the thumb cannot be dragged and
 * a tap toggles the switch, so rows in scrolling lists keep their vertical swipes.
 */
public class Switch extends android.widget.Switch {

	private boolean mCancelDrag = true;

	public Switch(Context context) {
		super(context);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCancelDrag(boolean cancelDrag) {
		mCancelDrag = cancelDrag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mCancelDrag) {
			return super.onTouchEvent(ev);
		}
		// Every touch is claimed even when the switch is disabled, so a disabled switch swallows
		// taps without toggling.
		if (isEnabled() && ev.getActionMasked() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}
}
