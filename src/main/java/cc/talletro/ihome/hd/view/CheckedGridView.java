/*
 * A plain GridView subclass with the layout constructor; any checked cell comes from GridView's
 * own choice mode.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView used with a choice mode, whose checked cell is the key being edited.
 */
public class CheckedGridView extends GridView {

	public CheckedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
