/*
 * Rebuilds the whole row from the adapter on every data change. A DataSetObserver registered on
 * the current adapter calls fillItems. fillItems discards all children, builds each item view
 * afresh, wires click and long-click to the LeftAdapterView listeners and updates the empty view.
 * setAdapter moves the observer from the old adapter to the new one, so an old adapter stops
 * causing rebuilds.
 */
package cc.talletro.ihome.hd.view.gallery;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

/**
 * A horizontal row of the adapter's views starting at the left, rebuilt whenever the adapter's
 * data changes.
 */
public class LeftGallery extends LeftAdapterView<Adapter> {

	private Adapter mAdapter;

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public LeftGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataSetObserver);
		}
		fillItems();
	}

	public int getFirstVisiblePosition() {
		// Items are laid out from the left edge and the row does not scroll, so this returns 0.
		return 0;
	}

	/**
	 * The last item that starts inside the row's width; later ones are cut off.
	 */
	public int getLastVisiblePosition() {
		int last = getChildCount() - 1;
		// Children whose left edge is at or past the width are skipped from the end. With children
		// at 0, 300 and 600 and a width of 500, the result is 1. The loop never goes below 0, and
		// the result is -1 with no children.
		while (last > 0 && getChildAt(last).getLeft() >= getWidth()) {
			last--;
		}
		return last;
	}

	private void fillItems() {
		removeAllViews();
		for (int i = 0, count = mAdapter == null ? 0 : mAdapter.getCount(); i < count; i++) {
			final int position = i;
			final View child = mAdapter.getView(i, null, this);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						// The id is read from the adapter set at click time, using the position
						// captured when the view was built.
						mOnItemClickListener.onItemClick(LeftGallery.this, v, position, mAdapter.getItemId(position));
					}
				}
			});
			child.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// With no listener the long press is not consumed, and it falls back to the
					// view's normal handling.
					return mOnItemLongClickListener != null
							&& mOnItemLongClickListener.onItemLongClick(LeftGallery.this, v, position, mAdapter.getItemId(position));
				}
			});
			addView(child);
		}
		updateEmptyStatus();
	}
}
