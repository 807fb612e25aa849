/*
 * Adapts the app's WheelAdapter and listener types to the base wheel class. Each one is wrapped in
 * the base type, and the calls are forwarded with this subclass passed as the wheel. The label is
 * read from its field on every getItem call, so setLabel takes effect on the next layout and draw
 * without resetting the adapter. Cyclic mode only folds the indices given to setCurrentItem back
 * into range.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.util.AttributeSet;

import cc.talletro.ihome.hd.adapter.WheelAdapter;

/**
 * The app's wheel: the UI library's wheel taking the app's adapter and listeners, with a label
 * after each item and an optional cyclic mode that wraps past either end.
 */
public class WheelView extends com.ixlerio.customview.wheel.WheelView {

	private String mLabel;
	private boolean mCyclic;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(final WheelAdapter adapter) {
		super.setAdapter(new com.ixlerio.customview.wheel.WheelAdapter() {
			@Override
			public int getItemsCount() {
				return adapter.getItemsCount();
			}

			@Override
			public String getItem(int index) {
				String item = adapter.getItem(index);
				// With label "h", item "7" is shown as "7 h". A null item or a null label leaves
				// the item unchanged.
				return item == null || mLabel == null ? item : item + " " + mLabel;
			}

			@Override
			public int getMaximumLength() {
				int length = adapter.getMaximumLength();
				// The width grows by one space plus the label: a maximum length of 2 with label
				// "min" gives 6. A negative length is passed on unchanged.
				return length < 0 || mLabel == null ? length : length + 1 + mLabel.length();
			}
		});
	}

	public void setLabel(String label) {
		mLabel = label;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
	}

	@Override
	public void setCurrentItem(int index) {
		int count = getAdapter() == null ? 0 : getAdapter().getItemsCount();
		// Folds any index into 0..count-1, negatives included: with 24 items, -1 becomes 23 and 25
		// becomes 1. Without cyclic mode, or with no items, the index passes through unchanged.
		super.setCurrentItem(mCyclic && count > 0 ? (index % count + count) % count : index);
	}

	public void addChangingListener(final OnWheelChangedListener listener) {
		super.addChangingListener(new com.ixlerio.customview.wheel.OnWheelChangedListener() {
			@Override
			public void onChanged(com.ixlerio.customview.wheel.WheelView wheel, int oldValue, int newValue) {
				// Listeners receive this subclass instead of the base wheel the library passes in.
				listener.onChanged(WheelView.this, oldValue, newValue);
			}
		});
	}

	public void addScrollingListener(final OnWheelScrollListener listener) {
		super.addScrollingListener(new com.ixlerio.customview.wheel.OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(com.ixlerio.customview.wheel.WheelView wheel) {
				listener.onScrollingStarted(WheelView.this);
			}

			@Override
			public void onScrollingFinished(com.ixlerio.customview.wheel.WheelView wheel) {
				listener.onScrollingFinished(WheelView.this);
			}
		});
	}
}
