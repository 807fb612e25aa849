/*
 * View helpers. Two return the container IDs that fragments are placed in. One makes a grey copy
 * of a drawable, and one converts dip to pixels.
 */
package cc.talletro.ihome.hd.utils;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

import cc.talletro.ihome.hd.R;

public class DisplayUtil {

	/** The fragment container of a tab's child activity: its content view, like MoreActivity's. */
	public static int getModulContentViewID() {
		return android.R.id.content;
	}

	/** The details pane of the dual-panel list layouts. */
	public static int getModulContentDetailsViewID() {
		return R.id.modul_content_level_details;
	}

	/** A grey copy of the drawable; the drawable itself is left as it is. */
	public static Drawable toGrayscaleDrawable(Context context, Drawable drawable) {
		// The copy is made from the constant state, and mutate gives it its own state, so the
		// filter does not reach other drawables built from the same state.
		Drawable gray = drawable.getConstantState().newDrawable(context.getResources()).mutate();
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 maps every color to its grey level.
		matrix.setSaturation(0);
		gray.setColorFilter(new ColorMatrixColorFilter(matrix));
		return gray;
	}

	public static int dip2Pix(Context context, float dip) {
		// Adding 0.5 rounds to the nearest pixel. For example, 10 dip at density 1.5 gives 15.5,
		// which becomes 15.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
