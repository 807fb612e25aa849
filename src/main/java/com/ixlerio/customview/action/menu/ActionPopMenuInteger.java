/*
 * Fills the inherited list view with texts looked up from string resource ids, using the
 * platform's single-choice row layout.
 */
package com.ixlerio.customview.action.menu;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ixlerio.customview.action.AbstractPopWindow;

/**
 * A popup menu of string resources, one entry each, the chosen entry checked.
 */
public class ActionPopMenuInteger extends AbstractPopWindow<Integer> {

	private final ArrayAdapter<CharSequence> mAdapter;

	public ActionPopMenuInteger(Context context) {
		super(context);
		mAdapter = new ArrayAdapter<CharSequence>(context,
				android.R.layout.simple_list_item_single_choice);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public boolean commit() {
		return true;
	}

	public void addItem(Integer[] items) {
		for (Integer item : items) {
			// Each id is resolved through the context's getText and appended. Repeated calls add
			// to the entries already there, and an unknown id throws.
			mAdapter.add(mContext.getText(item));
		}
	}

	public void setPopMenuEnable(boolean enable) {
		mListView.setEnabled(enable);
	}
}
