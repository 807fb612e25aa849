/*
 * Keeps one edit flag for the whole list; setEditMode and toggleEditMode both redraw the rows, and
 * DeleteListener forwards its captured item to onDeleteClick.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * A WLBaseAdapter with an edit mode in which rows show a delete control; the control's listener
 * comes from setEditableClickListener, usually a DeleteListener that calls onDeleteClick.
 */
public abstract class EditableBaseAdapter<T> extends WLBaseAdapter<T> {
	protected boolean mIsEditingMode;

	public EditableBaseAdapter(Context context, List<T> data) {
		super(context, data);
	}

	public abstract View.OnClickListener setEditableClickListener(int pos, T item);

	/**
	 * Does nothing by default; subclasses override it to act on a delete.
	 */
	public void onDeleteClick(T item) {
	}

	public void toggleEditMode() {
		setEditMode(!mIsEditingMode);
	}

	public void setEditMode(boolean editMode) {
		mIsEditingMode = editMode;
		// Redraws even when the mode is unchanged.
		notifyDataSetChanged();
	}

	public boolean isInEditMode() {
		return mIsEditingMode;
	}

	protected class DeleteListener implements View.OnClickListener {
		private final T mItem;

		public DeleteListener(T item) {
			mItem = item;
		}

		@Override
		public void onClick(View v) {
			onDeleteClick(mItem);
		}
	}
}
