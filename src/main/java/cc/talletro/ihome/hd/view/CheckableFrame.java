/*
 * Lets a list row show checked state: the list calls setChecked, which rebuilds the drawable state
 * so that background drawables with a state_checked entry switch.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * A frame around a list row that takes the list's checked state, so the row can be drawn checked.
 */
public class CheckableFrame extends FrameLayout implements Checkable {
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
	private boolean mChecked;

	public CheckableFrame(Context context) {
		super(context);
	}

	@Override
	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved so that state_checked can be merged in without overflowing
		// the state array.
		final int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (mChecked) {
			mergeDrawableStates(state, CHECKED_STATE_SET);
		}
		return state;
	}
}
