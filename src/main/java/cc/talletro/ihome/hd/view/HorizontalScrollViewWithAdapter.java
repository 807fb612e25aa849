/*
 * Builds a scrolling row from an adapter by creating every item view at once inside a single
 * LinearLayout child, with no view recycling. Changing the spacing or the click listener rebuilds
 * all items through fillItems, which the vertical variant also uses. A rebuild happens only once
 * an adapter has been set. The view does not watch the adapter for changes.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontally scrolling row of the adapter's views, spaced apart; a click on one reaches the
 * item click listener with its position (the parent passed is null).
 */
public class HorizontalScrollViewWithAdapter extends HorizontalScrollView {

	/**
	 * This is the single child that a HorizontalScrollView allows. Its default horizontal
	 * orientation makes fillItems put the spacing into left margins.
	 */
	private final LinearLayout mContent;
	private int mItemSpacing;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private Adapter mAdapter;

	public HorizontalScrollViewWithAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContent = new LinearLayout(context);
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
		// The adapter must not be null, because fillItems calls getCount on it.
		fillItems(mContent, adapter, mItemSpacing, mOnItemClickListener);
	}

	private void refillItems() {
		if (mAdapter == null) {
			return;
		}
		fillItems(mContent, mAdapter, mItemSpacing, mOnItemClickListener);
	}

	/**
	 * Puts each of the adapter's views into the content, the spacing before every one but the
	 * first.
	 */
	static void fillItems(LinearLayout content, final Adapter adapter, int spacing,
			final AdapterView.OnItemClickListener listener) {
		// All old children are dropped and each item view is fetched fresh with no convertView.
		// Adapter data changes therefore appear only after another fill.
		content.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View child = adapter.getView(i, null, content);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The listener receives a null parent and must not rely on it. The id is
						// read from the adapter at click time.
						listener.onItemClick(null, v, position, adapter.getItemId(position));
					}
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Spacing goes only between items: with 3 items and spacing 8 the left margins are 0,
			// 8 and 8.
			if (i > 0) {
				if (content.getOrientation() == LinearLayout.HORIZONTAL) {
					params.leftMargin = spacing;
				} else {
					params.topMargin = spacing;
				}
			}
			content.addView(child, params);
		}
	}
}
