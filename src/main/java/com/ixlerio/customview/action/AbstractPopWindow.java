/*
 * A subclass supplies the entries and implements commit. The constructor builds a vertical
 * container whose list fills the leftover height, so a subclass can add more views to mContainer.
 * Only single choice is allowed, and every tap is sent on as a position. onMenuPrepareShow runs
 * only before a show through showAtLocation.
 */
package com.ixlerio.customview.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A popup menu: a vertical container holding a list of T entries. A tap on an entry is reported
 * to the item-select listener; the menu stays open until dismissed.
 */
public abstract class AbstractPopWindow<T> extends PopupWindow {

	public interface OnActionPopMenuItemSelectListener {
		void onActionPopMenuItemSelect(int pos);
	}

	protected final Context mContext;
	protected final LayoutInflater mLayoutInflater;
	protected final LinearLayout mContainer;
	protected final ListView mListView;
	private OnActionPopMenuItemSelectListener mItemSelectListener;

	public AbstractPopWindow(Context context) {
		super(context);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		mListView = new ListView(context);
		// Single-choice mode, so that setItemChecked marks one entry and clears the previous one.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no listener set, taps are ignored; the entry is still marked checked.
				if (mItemSelectListener != null) {
					mItemSelectListener.onActionPopMenuItemSelect(position);
				}
			}
		});
		// Height 0 with weight 1 lets the list take whatever height the container's other children
		// leave.
		mContainer.addView(mListView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(mContainer);
		// Lets the popup take input focus, so its list receives key events.
		setFocusable(true);
	}

	/**
	 * Applies the menu's choice; true when there is nothing left to do.
	 */
	public abstract boolean commit();

	/**
	 * Called just before the menu shows.
	 */
	protected void onMenuPrepareShow() {
	}

	public void setOnActionPopMenuItemSelectListener(OnActionPopMenuItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	public void setLayoutParams(int width, int height) {
		setWidth(width);
		setHeight(height);
	}

	/**
	 * Marks the entry at pos as the chosen one.
	 */
	public void setPopMenuSelection(int pos) {
		mListView.setItemChecked(pos, true);
		// Also scrolls the list so that the entry is visible.
		mListView.setSelection(pos);
	}

	public boolean isShown() {
		return isShowing();
	}

	public void showAtLocation(View parent, int gravity) {
		showAtLocation(parent, gravity, 0, 0);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The two-argument overload passes through here too, so the hook runs before every
		// showAtLocation, and only there.
		onMenuPrepareShow();
		super.showAtLocation(parent, gravity, x, y);
	}
}
