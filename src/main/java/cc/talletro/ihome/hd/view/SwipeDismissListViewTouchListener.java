/*
 * Follows one row per gesture. ACTION_DOWN finds the touched row and asks canDismiss. Movement
 * past the touch slop turns the gesture into a swipe that slides and fades the row. On release,
 * the row is dismissed if its horizontal travel is more than half its width. The row is always put
 * back in place before onDismiss, which receives a one-element position array and must remove the
 * item itself. The pause during touch scrolling works only if the listener from makeScrollListener
 * is installed on the same list.
 */
package cc.talletro.ihome.hd.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Swipe a list row sideways past half its width to dismiss it; the callbacks decide which rows may
 * go and remove them.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {
	private final ListView mListView;
	private final DismissCallbacks mCallbacks;
	private final int mSlop;
	private float mDownX;
	private int mDownPosition = ListView.INVALID_POSITION;
	private View mDownView;
	private boolean mSwiping;
	private boolean mPaused;

	public interface DismissCallbacks {
		boolean canDismiss(int position);

		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
		mListView = listView;
		mCallbacks = callbacks;
		// Touch slop is the platform's minimum travel, in pixels, before a movement counts as a
		// drag.
		mSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
	}

	/**
	 * No swipes start while the list scrolls.
	 */
	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mPaused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mPaused) {
				// Returning false at touch-down lets the list handle the gesture as usual; this
				// listener claims events only once a swipe is under way.
				return false;
			}
			mDownView = findChild((int) event.getX(), (int) event.getY());
			if (mDownView != null) {
				mDownX = event.getRawX();
				// The position comes from the list, so header rows are counted; this is the
				// position canDismiss and onDismiss receive.
				mDownPosition = mListView.getPositionForView(mDownView);
				if (!mCallbacks.canDismiss(mDownPosition)) {
					mDownView = null;
				}
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mDownView == null || mPaused) {
				return false;
			}
			float deltaX = event.getRawX() - mDownX;
			// Once past the slop the swipe stays on, even if the finger comes back, and the list's
			// parents are asked not to intercept the rest of the gesture.
			if (Math.abs(deltaX) > mSlop) {
				mSwiping = true;
				mListView.requestDisallowInterceptTouchEvent(true);
			}
			if (mSwiping) {
				mDownView.setTranslationX(deltaX);
				// Alpha falls linearly with travel: a 400 px row swiped 100 px has alpha 0.75, and
				// at 400 px or more it is 0.
				mDownView.setAlpha(Math.max(0f, 1f - Math.abs(deltaX) / mDownView.getWidth()));
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean dismiss = false;
			if (mDownView != null && mSwiping) {
				// A cancel never dismisses. The threshold is half the width in integer pixels, so
				// a 401 px row needs more than 200 px of travel.
				dismiss = event.getActionMasked() == MotionEvent.ACTION_UP
						&& Math.abs(event.getRawX() - mDownX) > mDownView.getWidth() / 2;
				mDownView.setTranslationX(0);
				mDownView.setAlpha(1f);
				if (dismiss) {
					mCallbacks.onDismiss(mListView, new int[] { mDownPosition });
				}
			}
			// Only a real swipe consumes the release, so taps and long presses on rows still reach
			// the list.
			boolean consumed = mSwiping;
			mDownView = null;
			mDownPosition = ListView.INVALID_POSITION;
			mSwiping = false;
			return consumed;
		default:
			return false;
		}
	}

	private View findChild(int x, int y) {
		Rect rect = new Rect();
		for (int i = 0; i < mListView.getChildCount(); i++) {
			View child = mListView.getChildAt(i);
			child.getHitRect(rect);
			// Hit rects are in the list's coordinates, which match the event's getX and getY
			// because the events are delivered to the list.
			if (rect.contains(x, y)) {
				return child;
			}
		}
		return null;
	}
}
