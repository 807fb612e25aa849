/*
 * Shows a vertical window of VISIBLE_ITEMS rows, built by the adapter around mCurrentItem.
 * Vertical drags become item steps, and taps become item clicks. The adapter's data-set observer,
 * setViewAdapter and setCurrentItem all end in rebuildItems, which throws away and recreates every
 * row, so the rows always match mCurrentItem. onTouchEvent shares mDownY, mLastY and mScrolling
 * across the down, move and up events of one gesture. Scroll listeners get one start and one
 * finish per drag, change listeners get every index change, and click listeners hear of a tap only
 * when the gesture made no drag step.
 */
package com.ixlerio.customview.wheel.toc;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: shows the adapter's item views in rows around the current item, which sits in the middle,
 * with the adapter's empty item before the first and after the last. Dragging moves the current
 * item one row per row height dragged; a tap reports the tapped item.
 */
public class WheelView extends LinearLayout {

	/**
	 * Odd, so that VISIBLE_ITEMS / 2 rows (two here) sit on each side of the current row; both
	 * rebuildItems and the tap arithmetic in onTouchEvent rely on this.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildItems();
		}

		@Override
		public void onInvalidated() {
			rebuildItems();
		}
	};
	private WheelViewAdapter mAdapter;
	private int mCurrentItem;
	/**
	 * mDownY is where the gesture began and is used to find the tapped row. mLastY moves only by
	 * whole rows as drag steps are used up, so movement shorter than a row carries over into the
	 * next move event.
	 */
	private float mDownY, mLastY;
	private boolean mScrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Unregisters the observer from the previous adapter first, so changes in the old adapter no
	 * longer rebuild this view; a null adapter leaves the wheel with no rows.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		rebuildItems();
	}

	public WheelViewAdapter getViewAdapter() {
		return mAdapter;
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Moves to the item, kept within the adapter's items, and tells the changing listeners.
	 */
	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		// Clamps into [0, count - 1]: with 10 items, 12 becomes 9 and -3 becomes 0. The rows are
		// rebuilt before the listeners run, and the listeners hear only of a real change.
		index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			rebuildItems();
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.add(listener);
	}

	private void rebuildItems() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		// i runs from -2 to 2. Positions outside the adapter's range get the empty item, so with
		// item 0 current the two rows above it are empty. Only the middle row is marked selected,
		// and equal weights of 1 with zero height split the view's height into five equal rows.
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = mCurrentItem + i;
			View item = index < 0 || index >= mAdapter.getItemsCount() ? mAdapter.getEmptyItem(null, this)
					: mAdapter.getItem(index, null, this);
			item.setSelected(i == 0);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	private float getItemHeight() {
		// Floored at 1 so that the step division in onTouchEvent never divides by zero before
		// layout has given the view a height.
		return Math.max(1, getHeight() / (float) VISIBLE_ITEMS);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Takes every touch away from the child rows, so drags and taps are always handled here
		// and never by the item views.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = event.getY();
			mScrolling = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// An upward drag gives positive steps, which move to later items. The int cast
			// truncates toward zero: with 100px rows, a 250px rise gives 2 steps and a 150px fall
			// gives -1.
			int steps = (int) ((mLastY - event.getY()) / getItemHeight());
			if (steps != 0) {
				if (!mScrolling) {
					mScrolling = true;
					for (OnWheelScrollListener listener : mScrollingListeners) {
						listener.onScrollingStarted(this);
					}
				}
				// Uses up only the whole rows, 200px in the example, so the 50px remainder counts
				// toward the next step.
				mLastY -= steps * getItemHeight();
				setCurrentItem(mCurrentItem + steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A drag that stepped at least once ends the scroll. Otherwise the gesture is a tap,
			// but only on ACTION_UP, never on ACTION_CANCEL.
			if (mScrolling) {
				mScrolling = false;
				for (OnWheelScrollListener listener : mScrollingListeners) {
					listener.onScrollingFinished(this);
				}
			} else if (mAdapter != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
				// Finds the row under the touch-down point, relative to the middle row. With a
				// 500px height (100px rows), current item 7 and mDownY 120, row 1 gives 7 + 1 - 2
				// = 6. A tap on an empty row falls outside the range and reports nothing.
				int index = mCurrentItem + (int) Math.floor(mDownY / getItemHeight()) - VISIBLE_ITEMS / 2;
				if (index >= 0 && index < mAdapter.getItemsCount()) {
					for (OnWheelClickedListener listener : mClickingListeners) {
						listener.onItemClicked(this, index);
					}
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
