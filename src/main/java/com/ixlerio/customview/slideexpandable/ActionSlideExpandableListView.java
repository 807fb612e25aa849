/*
 * Wraps every adapter set on the list in an inner adapter that forwards counts, items, ids and
 * view types. On each getView it shows or hides the row's action area and wires the toggle and
 * action views. The single open position lives in the list and is read by every bound row. A
 * toggle tap changes it and asks the list to rebind, which collapses the old row and opens the new
 * one.
 */
package com.ixlerio.customview.slideexpandable;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixlerio.customview.R;

/**
 * A list whose rows hide an action area (the row view with id R.id.expandable) that slides open
 * when the row's R.id.expandable_toggle_button is tapped; one row is open at a time. Taps on the
 * action views named in setItemActionListener are reported with the row, the view and the
 * position.
 */
public class ActionSlideExpandableListView extends ListView {

	public interface OnActionClickListener {
		void onClick(View itemView, View clickedView, int position);
	}

	private OnActionClickListener mActionListener;
	/**
	 * These ids are looked up inside each row; the empty default wires no action views.
	 */
	private int[] mActionIds = new int[0];
	/**
	 * The position whose action area is open, -1 for none.
	 */
	private int mOpenPosition = -1;

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemActionListener(OnActionClickListener listener, int... actionIds) {
		mActionListener = listener;
		mActionIds = actionIds;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Positions from an earlier adapter would point at other rows, so the open row is
		// forgotten.
		mOpenPosition = -1;
		super.setAdapter(adapter == null ? null : new ActionAdapter(adapter));
	}

	private class ActionAdapter extends BaseAdapter {
		private final ListAdapter mWrapped;

		ActionAdapter(ListAdapter wrapped) {
			mWrapped = wrapped;
			// The wrapped adapter's change notices are passed on, so the list rebinds when the
			// caller's data changes even though it only knows the wrapper.
			wrapped.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return mWrapped.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mWrapped.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mWrapped.getItemId(position);
		}

		@Override
		public int getViewTypeCount() {
			return mWrapped.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mWrapped.getItemViewType(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows come back through convertView, so visibility and listeners are set
			// afresh on every bind rather than kept from an earlier position.
			final View row = mWrapped.getView(position, convertView, parent);
			final View actions = row.findViewById(R.id.expandable);
			View toggle = row.findViewById(R.id.expandable_toggle_button);
			// A row lacking either view is returned just as the wrapped adapter made it.
			if (actions == null || toggle == null) {
				return row;
			}
			actions.setVisibility(position == mOpenPosition ? View.VISIBLE : View.GONE);
			toggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the open row closes it (-1). Tapping another row makes it the only
					// open one: with 2 open, a tap on 5 gives 5.
					mOpenPosition = position == mOpenPosition ? -1 : position;
					// Rebinding the visible rows applies the new visibility to both the old and
					// the new open row.
					notifyDataSetChanged();
				}
			});
			// The listener field is read at tap time, so a listener set after binding still takes
			// effect. Ids not found in a row are skipped.
			for (int id : mActionIds) {
				View action = row.findViewById(id);
				if (action != null) {
					action.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mActionListener != null) {
								mActionListener.onClick(row, v, position);
							}
						}
					});
				}
			}
			return row;
		}
	}
}
