/*
 * Builds reflected images for one view: a drawable is rendered to a bitmap, its bottom third is
 * flipped and faded into a separate bitmap, and createDrawable stacks the original above that
 * bitmap. The reflection flag is only stored here; setting it invalidates the view so its drawing
 * can follow the new mode.
 */
package cc.talletro.app.model.device.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Draws a fading mirror image under the images of a view, while reflection mode is on.
 */
public class ReflectionUtil {

	/** The reflection is a third of the image's height. */
	private static final int REFLECTION_PART = 3;

	public static class ReflectionBitmap {
		public Bitmap reflectionBitmap;
		public int reflectionHeight;
	}

	private final View mView;
	private boolean mReflectionMode;

	public ReflectionUtil(View view) {
		mView = view;
	}

	public void setReflectionMode(boolean reflection) {
		mReflectionMode = reflection;
		mView.invalidate();
	}

	public boolean isReflectionMode() {
		return mReflectionMode;
	}

	public Bitmap drawable2Bitmap(Drawable drawable) {
		// Intrinsic sizes are -1 for drawables that have none, so each side is forced to at least
		// one pixel.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The lower part of the image upside down, fading out downwards. */
	public ReflectionBitmap drawReflection(Bitmap originalImage) {
		int width = originalImage.getWidth();
		// Example: a 300-high image gives a 100-high reflection taken from rows 200 to 299; an
		// image under three rows still gets height 1.
		int height = Math.max(originalImage.getHeight() / REFLECTION_PART, 1);
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		Bitmap mirror = Bitmap.createBitmap(originalImage, 0, originalImage.getHeight() - height, width, height, matrix, false);
		// Copied to a mutable bitmap because the fade below draws into it through a Canvas.
		Bitmap reflection = mirror.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, 0, 0, height, 0x70FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
		// DST_IN keeps the mirrored pixels and scales their alpha by the gradient, so the top
		// starts partly opaque and the bottom ends fully transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		new Canvas(reflection).drawRect(0, 0, width, height, paint);
		ReflectionBitmap result = new ReflectionBitmap();
		result.reflectionBitmap = reflection;
		result.reflectionHeight = height;
		return result;
	}

	/** The image with the reflection under it. */
	public Drawable createDrawable(Drawable drawable, Bitmap reflectionBitmap, Resources resources) {
		Bitmap original = drawable2Bitmap(drawable);
		// The output takes the original's width; any wider reflection is clipped at the right
		// edge.
		Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight() + reflectionBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(original, 0, 0, null);
		canvas.drawBitmap(reflectionBitmap, 0, original.getHeight(), null);
		return new BitmapDrawable(resources, result);
	}
}
