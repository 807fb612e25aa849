/*
 * Adds a title above the list of the popup window it extends. The constructor inserts a centred,
 * padded text view at the head of the inherited container. The inherited list view shows whatever
 * adapter and divider the caller sets, and commit always reports true.
 */
package com.ixlerio.customview.action.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixlerio.customview.action.AbstractPopWindow;

/**
 * A popup menu with a title over the entries of an adapter.
 */
public class ActionPopMenu extends AbstractPopWindow<Object> {

	private final TextView mTitleView;

	public ActionPopMenu(Context context) {
		super(context);
		// This is 12 dp in pixels, truncated; at density 1.5 it is 18 px.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		mTitleView = new TextView(context);
		mTitleView.setGravity(Gravity.CENTER);
		mTitleView.setPadding(padding, padding, padding, padding);
		// Without a unit, the size is read in sp.
		mTitleView.setTextSize(18);
		// Index 0 puts the title before any view the container already holds.
		mContainer.addView(mTitleView, 0);
	}

	@Override
	public boolean commit() {
		return true;
	}

	/**
	 * title is a string resource id.
	 */
	public void setTitle(int title) {
		mTitleView.setText(title);
	}

	public void setTitleBackground(int res) {
		mTitleView.setBackgroundResource(res);
	}

	public void setDivider(Drawable divider) {
		mListView.setDivider(divider);
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}
}
