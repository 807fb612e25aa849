/*
 * Builds a StateListDrawable from a normal drawable, a pressed drawable and an optional checked
 * drawable. The factory method returns a Builder, and create assembles the states.
 */
package cc.talletro.ihome.hd.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds a state drawable: the normal drawable, the other one while pressed or selected, and
 * optionally a checked one.
 */
public class StateDrawableFactory {

	public static Builder makeSimpleStateDrawable(Context context, Drawable normal, Drawable pressed) {
		return new Builder(normal, pressed);
	}

	public static class Builder {
		private final Drawable mNormal;
		private final Drawable mPressed;
		private Drawable mChecked;

		Builder(Drawable normal, Drawable pressed) {
			mNormal = normal;
			mPressed = pressed;
		}

		public Builder setChecked(Drawable checked) {
			mChecked = checked;
			return this;
		}

		public Drawable create() {
			StateListDrawable drawable = new StateListDrawable();
			// StateListDrawable uses the first state set that matches. A view that is both pressed
			// and checked therefore shows the pressed drawable.
			drawable.addState(new int[] { android.R.attr.state_pressed }, mPressed);
			// The selected state uses the same drawable as pressed.
			drawable.addState(new int[] { android.R.attr.state_selected }, mPressed);
			// Without a checked drawable, a checked view falls through to the normal one.
			if (mChecked != null) {
				drawable.addState(new int[] { android.R.attr.state_checked }, mChecked);
			}
			// The empty set matches every state, so it must be added last or it would hide the
			// others.
			drawable.addState(new int[0], mNormal);
			return drawable;
		}
	}
}
