/*
 * Base for LinearLayout-based adapter views. Subclasses own the adapter and call the click and
 * long-click listeners held here. This class switches visibility between itself and an empty view.
 * That visibility changes only when updateEmptyStatus runs, so a subclass calls it after each
 * rebuild.
 */
package cc.talletro.ihome.hd.view.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * A view whose children are the views of an adapter, laid out from the left; tells its listeners
 * when an item is clicked or long-clicked and shows the empty view while the adapter is empty.
 */
public abstract class LeftAdapterView<T extends Adapter> extends LinearLayout {

	public interface OnItemClickListener {
		void onItemClick(LeftAdapterView<?> parent, View view, int position, long id);
	}

	public interface OnItemLongClickListener {
		boolean onItemLongClick(LeftAdapterView<?> parent, View view, int position, long id);
	}

	protected OnItemClickListener mOnItemClickListener;
	protected OnItemLongClickListener mOnItemLongClickListener;
	private View mEmptyView;

	public LeftAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mOnItemLongClickListener = listener;
	}

	public Object getItemAtPosition(int position) {
		T adapter = getAdapter();
		// Negative positions, such as INVALID_POSITION, give null instead of reaching the adapter.
		return adapter == null || position < 0 ? null : adapter.getItem(position);
	}

	public void setEmptyView(View emptyView) {
		mEmptyView = emptyView;
		// Setting the empty view applies the current empty state at once.
		updateEmptyStatus();
	}

	protected void updateEmptyStatus() {
		boolean empty = getAdapter() == null || getAdapter().isEmpty();
		if (mEmptyView != null) {
			mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		}
		// The view hides itself only when an empty view stands in for it; with no empty view it
		// stays visible even with no items.
		setVisibility(empty && mEmptyView != null ? View.GONE : View.VISIBLE);
	}
}
