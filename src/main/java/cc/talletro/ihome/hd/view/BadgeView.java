/*
 * Shows a count badge over a corner of another view by changing that view's parent. On the first
 * show the target is taken out of its parent and replaced by a new frame at the same child index
 * with the same layout params. The target and then the badge go into that frame. The badge starts
 * hidden. Position and background colour should be set before show, because the corner gravity is
 * worked out only when the frame is built.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge drawn over a corner of a target view; the target is wrapped in a frame that
 * holds both.
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	private final View mTarget;
	private final GradientDrawable mBackground = new GradientDrawable();
	private int mPosition = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		mTarget = target;
		// The 8 dp corner radius is converted to pixels, e.g. 16 px at density 2.
		mBackground.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
		setBackgroundDrawable(mBackground);
		setTextColor(0xFFFFFFFF);
		setPadding(6, 0, 6, 0);
		setVisibility(View.GONE);
	}

	public void setBadgePosition(int position) {
		mPosition = position;
	}

	public void setBadgeBackgroundColor(int color) {
		mBackground.setColor(color);
	}

	public void show() {
		// Only the first call wraps the target; once the badge has a parent, later calls just make
		// it visible again. The target must already sit inside a ViewGroup when show is first
		// called.
		if (getParent() == null && mTarget != null) {
			ViewGroup parent = (ViewGroup) mTarget.getParent();
			int index = parent.indexOfChild(mTarget);
			ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
			parent.removeView(mTarget);
			FrameLayout container = new FrameLayout(getContext());
			parent.addView(container, index, lp);
			container.addView(mTarget);
			// Positions 1 and 2 give TOP and positions 1 and 3 give LEFT. Any other value, such as
			// 4 or an unknown number, falls through to BOTTOM and RIGHT.
			int gravity = (mPosition == POSITION_TOP_LEFT || mPosition == POSITION_TOP_RIGHT ? Gravity.TOP
					: Gravity.BOTTOM)
					| (mPosition == POSITION_TOP_LEFT || mPosition == POSITION_BOTTOM_LEFT ? Gravity.LEFT
							: Gravity.RIGHT);
			container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
		}
		setVisibility(View.VISIBLE);
	}
}
