/*
 * Holds one edit flag for the whole list; toggling it redraws all groups and children. The inner
 * listeners capture an item, and for a child also its group position, when created and forward a
 * click to the matching abstract delete handler.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * An expandable adapter with an edit mode in which both groups and children can be deleted.
 */
public abstract class Editable2ExpandableBaseAdapter<G, C> extends WLBaseExpandableAdapter<G, C> {
	protected boolean mIsEditingMode;

	public Editable2ExpandableBaseAdapter(Context context, List<G> groupData, List<List<C>> childData) {
		super(context, groupData, childData);
	}

	public abstract View.OnClickListener setEditableGroupClickListener(int pos, G item);

	public abstract View.OnClickListener setEditableChildClickListener(int groupPos, int childPos, C item);

	public abstract void onDeleteGroupClick(G item);

	public abstract void onDeleteChildClick(int groupPos, C item);

	/**
	 * The redraw makes every visible group and child rebind under the new mode.
	 */
	public void toggleEditMode() {
		mIsEditingMode = !mIsEditingMode;
		notifyDataSetChanged();
	}

	public boolean isInEditMode() {
		return mIsEditingMode;
	}

	protected class DeleteGroupListener implements View.OnClickListener {
		private final G mItem;

		public DeleteGroupListener(G item) {
			mItem = item;
		}

		@Override
		public void onClick(View v) {
			onDeleteGroupClick(mItem);
		}
	}

	protected class DeleteChildListener implements View.OnClickListener {
		/**
		 * Taken when the listener is made, so listeners must be rebuilt whenever rows move to
		 * another group.
		 */
		private final int mGroupPos;
		private final C mItem;

		public DeleteChildListener(int groupPos, C item) {
			mGroupPos = groupPos;
			mItem = item;
		}

		@Override
		public void onClick(View v) {
			onDeleteChildClick(mGroupPos, mItem);
		}
	}
}
