/*
 * Image view that, with reflection mode on, swaps each image it receives for a drawable combining
 * that image and its reflection. Resource ids go through setImageDrawable, which turns the
 * drawable into a bitmap, asks its ReflectionUtil for the reflection, and hands the combined
 * drawable to the base view. The mode flag lives in the ReflectionUtil, so it must be set before
 * an image is assigned to affect it.
 */
package cc.talletro.app.model.device.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * @ClassName: ReflectionImageView
 */
public class ReflectionImageView extends ImageView implements IReflection {

	private ReflectionUtil reflectionUtil;

	public ReflectionImageView(Context context) {
		super(context);
		initReflectionUtil();
	}

	public ReflectionImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initReflectionUtil();
	}

	public ReflectionImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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
	 * 设置图片
	 */
	@Override
	public void setImageResource(int resId) {
		setImageDrawable(getResources().getDrawable(resId));
	}

	/**
	 * 设置图片
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		// The base ImageView constructor can call setImageDrawable before this class's constructor
		// body runs, so the helper may not exist yet and is created here.
		initReflectionUtil();
		// With reflection on, the drawable must not be null, because getPadding is called on it.
		if (reflectionUtil.isReflectionMode()) {

			Rect padding = new Rect();
			drawable.getPadding(padding);
			ReflectionUtil.ReflectionBitmap rBitmap = drawReflection(reflectionUtil.drawable2Bitmap(drawable));
			Bitmap reflectionBitmap = rBitmap.reflectionBitmap;
			Drawable reflectionAndImageDrawable = reflectionUtil.createDrawable(drawable, reflectionBitmap, getResources());
			super.setImageDrawable(reflectionAndImageDrawable);

		} else
			super.setImageDrawable(drawable);

	}

	/**
	 * 绘制倒影
	 */
	@Override
	public ReflectionUtil.ReflectionBitmap drawReflection(Bitmap originalImage) {
		return reflectionUtil.drawReflection(originalImage);
	}

}
