/*
 * Moves the given view out of its layout parent and appends it as the list's footer. Any footer
 * set earlier through this method is replaced, and the view scrolls with the rows.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView with a footer view (an "add" row) after its last item.
 */
public class StickyFooterListView extends ListView {
	private android.view.View mStickyView;

	public StickyFooterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStickyView(android.view.View view) {
		if (mStickyView != null) {
			removeFooterView(mStickyView);
		}
		mStickyView = view;
		// the view moves from its place in the layout to the list's end
		if (view.getParent() instanceof android.view.ViewGroup) {
			((android.view.ViewGroup) view.getParent()).removeView(view);
		}
		// Fresh list layout params at full width replace the ones the view had in its old parent.
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(view);
	}
}
