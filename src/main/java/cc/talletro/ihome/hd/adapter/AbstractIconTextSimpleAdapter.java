/*
 * Inflates the same item_icon_text_simple row for every position, leaving binding and the
 * edit-mode delete listener to subclasses.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.talletro.ihome.hd.R;

import java.util.List;

/**
 * Rows that are a single CheckedTextView (text with an icon); subclasses fill it in bindView.
 */
public abstract class AbstractIconTextSimpleAdapter<T> extends EditableBaseAdapter<T> {

	public AbstractIconTextSimpleAdapter(Context context, List<T> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		// attachToRoot is false because the list view adds the row itself.
		return inflater.inflate(R.layout.item_icon_text_simple, parent, false);
	}
}
