/*
 * Vertical twin of HorizontalScrollViewWithAdapter, with the same fields and rebuild rules. It
 * fills its single vertical LinearLayout through that class's shared fillItems. All item views are
 * built at once, and changing the spacing or the listener rebuilds everything, but only after an
 * adapter is set.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A vertically scrolling column of the adapter's views, spaced apart; a click on one reaches the
 * item click listener with its position (the parent passed is null).
 */
public class VerticalScrollViewWithAdapter extends ScrollView {

	private final LinearLayout mContent;
	private int mItemSpacing;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private Adapter mAdapter;

	public VerticalScrollViewWithAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContent = new LinearLayout(context);
		// Vertical orientation makes fillItems put the spacing into top margins: the first item
		// gets 0, and every later item gets the spacing above it.
		mContent.setOrientation(LinearLayout.VERTICAL);
		addView(mContent);
	}

	public void setItemSpacing(int itemSpacing) {
		mItemSpacing = itemSpacing;
		refillItems();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
		refillItems();
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		// As in the horizontal view, the adapter must not be null, because fillItems calls
		// getCount on it.
		HorizontalScrollViewWithAdapter.fillItems(mContent, adapter, mItemSpacing, mOnItemClickListener);
	}

	private void refillItems() {
		if (mAdapter == null) {
			return;
		}
		HorizontalScrollViewWithAdapter.fillItems(mContent, mAdapter, mItemSpacing, mOnItemClickListener);
	}
}
