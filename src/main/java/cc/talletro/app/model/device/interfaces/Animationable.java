/*
 * Declares one method that builds and returns an AnimationDrawable for implementers.
 */
package cc.talletro.app.model.device.interfaces;

import android.graphics.drawable.AnimationDrawable;

public interface Animationable {
	public AnimationDrawable createAnimation();
}
