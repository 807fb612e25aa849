/*
 * Detects a pull-down by comparing the finger's y at release with its y at touch-down. Only
 * gestures that begin while the first list position is the top visible one count. A long enough
 * pull sets the refreshing flag, changes the header text and calls the listener. Further pulls are
 * ignored until onRefreshComplete clears the flag. Every touch event still reaches ListView, so
 * normal scrolling keeps working.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;

/**
 * A list with a header line: dragging down from the top of the list by more than the pull
 * distance starts a refresh, which lasts until onRefreshComplete.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int PULL_DISTANCE_DP = 60;

	private final TextView mHeaderView;
	private OnRefreshListener mOnRefreshListener;
	private boolean mRefreshing;
	private float mDownY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setText(R.string.pull_to_refresh_pull_label);
		// The header is added as not selectable and carries no data object.
		addHeaderView(mHeaderView, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderView.setText(R.string.pull_to_refresh_pull_label);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A value of -1 marks a gesture that did not start at the top, and it blocks the
			// refresh at release.
			mDownY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			float pulled = event.getY() - mDownY;
			if (mDownY >= 0 && !mRefreshing
					&& pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
				mRefreshing = true;
				mHeaderView.setText(R.string.pull_to_refresh_refreshing_label);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			}
			// The start point is reset after every release, so each gesture is judged on its own.
			mDownY = -1;
			break;
		}
		return super.onTouchEvent(event);
	}
}
