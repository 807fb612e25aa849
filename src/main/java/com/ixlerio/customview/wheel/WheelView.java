/*
 * Draws five rows centred on the current index, the centre row in black and the others in grey,
 * each row twice the text size tall. Touch handling turns vertical drag distance into whole-row
 * steps and moves the index through setCurrentItem, which clamps it and notifies the changing
 * listeners. Scrolling listeners hear when a drag first moves a row and when it ends. The adapter
 * supplies the count, the texts and the longest text length used for measuring.
 */
package com.ixlerio.customview.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: shows the adapter's texts in rows around the current item, which sits in the middle.
 * Dragging up or down moves the current item one row per row height dragged.
 */
public class WheelView extends View {

	/**
	 * Odd, so that one row is the centre: onDraw draws offsets -2 to 2 and onMeasure sizes for all
	 * five.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private WheelAdapter mAdapter;
	private int mCurrentItem;
	private float mLastY;
	private boolean mScrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 18 sp in pixels; row height and width both follow from it.
		mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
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
		// With 10 items, -3 becomes 0 and 12 becomes 9. Listeners fire only if the clamped index
		// differs from the current one.
		index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private float getItemHeight() {
		// With 36 px text this gives 72 px rows.
		return mPaint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = mAdapter == null ? -1 : mAdapter.getMaximumLength();
		// The width is that of "0" times the longest length plus two: 4 characters with a 20 px
		// digit gives 120 px. No adapter, or a negative length, falls back to the suggested
		// minimum.
		int width = length < 0 ? getSuggestedMinimumWidth()
				: (int) (mPaint.measureText("0") * (length + 2));
		// The height is five rows, so 72 px rows ask for 360 px; resolveSize lets the parent's
		// spec cap or fix both sizes.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize((int) (getItemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mAdapter == null) {
			return;
		}
		float itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = mCurrentItem + i;
			// Indexes past either end are left blank, so the first item has two empty rows above
			// it.
			String text = index < 0 || index >= mAdapter.getItemsCount() ? null : mAdapter.getItem(index);
			if (text != null) {
				mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				// Subtracting half of ascent plus descent centres the glyphs on the row's middle
				// line, rather than putting the baseline there.
				canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			mScrolling = false;
			// Returning true on down is what brings this view the move and up events that follow.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Dragging up gives positive steps, toward later items, and the cast truncates toward
			// zero. With 72 px rows, a 150 px drag up gives 2 steps and a 100 px drag down gives
			// -1.
			int steps = (int) ((mLastY - event.getY()) / getItemHeight());
			if (steps != 0) {
				if (!mScrolling) {
					mScrolling = true;
					for (OnWheelScrollListener listener : mScrollingListeners) {
						listener.onScrollingStarted(this);
					}
				}
				// Only the distance used up is taken off mLastY, so the 6 px left from 150 px
				// counts toward the next step.
				mLastY -= steps * getItemHeight();
				setCurrentItem(mCurrentItem + steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Finished is reported only after a started event, so a tap without a full row of
			// movement reports neither.
			if (mScrolling) {
				mScrolling = false;
				for (OnWheelScrollListener listener : mScrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
