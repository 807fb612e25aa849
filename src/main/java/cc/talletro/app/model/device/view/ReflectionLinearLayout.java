/*
 * Linear layout whose background, with reflection mode on and a bitmap or nine-patch drawable, is
 * replaced by a drawable holding the original plus its reflection. The reflection comes from the
 * layout's ReflectionUtil. Padding is reset to the drawable's own padding, with the reflection
 * height added at the bottom so that children stay above the reflection. Any other drawable, and
 * every drawable with the mode off, goes to the base class unchanged.
 */
package cc.talletro.app.model.device.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * @ClassName: ReflectionLinearLayout
 */
public class ReflectionLinearLayout extends LinearLayout implements IReflection {

	private ReflectionUtil reflectionUtil;

	public ReflectionLinearLayout(Context context) {
		super(context);
		initReflectionUtil();
	}

	public ReflectionLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initReflectionUtil();
	}

	public ReflectionLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initReflectionUtil();
	}

	@Override
	public void setReflectionMode(boolean reflection) {
		reflectionUtil.setReflectionMode(reflection);
	}

	@Override
	public boolean isReflectionMode() {
		return reflectionUtil.isReflectionMode();
	}

	private void initReflectionUtil() {
		if (reflectionUtil == null) {
			reflectionUtil = new ReflectionUtil(this);
		}
	}

	/**
	 * 设置背景
	 */
	@Deprecated
	@SuppressWarnings("deprecation")
	@Override
	public void setBackgroundDrawable(Drawable drawable) {
		Rect padding = new Rect();
		// The View constructor can set the background before this constructor body runs, so the
		// helper may still be missing here.
		initReflectionUtil();
		boolean needReflection = drawable instanceof BitmapDrawable || drawable instanceof NinePatchDrawable;
		if (needReflection && isReflectionMode()) {
			drawable.getPadding(padding);

			ReflectionUtil.ReflectionBitmap rBitmap = drawReflection(reflectionUtil.drawable2Bitmap(drawable));
			Bitmap reflectionBitmap = rBitmap.reflectionBitmap;
			Drawable reflectionAndImageDrawable = reflectionUtil.createDrawable(drawable, reflectionBitmap, getResources());
			// Example: a drawable bottom padding of 4 and a reflection height of 30 give a bottom
			// padding of 34, replacing any padding set earlier.
			setPadding(padding.left, padding.top, padding.right, padding.bottom + rBitmap.reflectionHeight);
			super.setBackgroundDrawable(reflectionAndImageDrawable);

		} else
			super.setBackgroundDrawable(drawable);
	}

	@Override
	public ReflectionUtil.ReflectionBitmap drawReflection(Bitmap originalImage) {
		return reflectionUtil.drawReflection(originalImage);
	}

}
