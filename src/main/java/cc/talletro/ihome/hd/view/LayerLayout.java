/*
 * A FrameLayout with only the three-argument constructor; its children stack in FrameLayout order,
 * with later children drawn on top.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout whose children are drawn on top of each other.
 */
public class LayerLayout extends FrameLayout {

	public LayerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
