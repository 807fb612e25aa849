/*
 * Builds a rotation animation that spins a view about its own centre forever at a constant speed.
 */
package cc.talletro.app.model.device.view;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationUtil {
	// 创建旋转动画（顺时针or逆时针）
	public static RotateAnimation getRotateAnimation(float toDegrees) {
		// Pivots of 0.5 relative to self put the axis at the view centre; a toDegrees of 360 gives
		// one clockwise turn every 10 seconds, and -360 gives one anticlockwise turn.
		RotateAnimation rotateAnimation = new RotateAnimation(0f, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration((long) 10000);
		rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		return rotateAnimation;
	}
}
