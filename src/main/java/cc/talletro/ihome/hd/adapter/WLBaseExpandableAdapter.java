/*
 * Serves an expandable list from a group list and a parallel list of child lists, where child list
 * i belongs to group i. The counts accept null or short data and report zero, but getGroup and
 * getChild index directly, so the list must not ask for positions that the counts exclude. Group
 * and child views follow the same pattern: reuse the recycled view or let the subclass create one,
 * then always let the subclass bind it.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * Expandable adapter over a group list and one child list per group; subclasses create and fill
 * the rows.
 */
public abstract class WLBaseExpandableAdapter<G, C> extends BaseExpandableListAdapter implements AdapterWrapper {
	protected final Context mContext;
	protected final Resources mResources;
	/**
	 * One inflater is made up front and passed to every newGroupView and newChildView call.
	 */
	protected final LayoutInflater mInflater;
	private List<G> mGroupData;
	private List<List<C>> mChildData;

	public WLBaseExpandableAdapter(Context context, List<G> groupData, List<List<C>> childData) {
		mContext = context;
		mResources = context.getResources();
		mInflater = LayoutInflater.from(context);
		mGroupData = groupData;
		mChildData = childData;
	}

	protected abstract View newGroupView(Context context, LayoutInflater inflater, ViewGroup parent, int groupPosition,
			boolean isExpanded);

	protected abstract void bindGroupView(Context context, View view, int groupPosition, boolean isExpanded, G item);

	protected abstract View newChildView(Context context, LayoutInflater inflater, ViewGroup parent, int groupPosition,
			int childPosition, boolean isLastChild);

	protected abstract void bindChildView(Context context, View view, int groupPosition, int childPosition,
			boolean isLastChild, C item);

	public List<G> getGroupData() {
		return mGroupData;
	}

	public List<List<C>> getChildData() {
		return mChildData;
	}

	/** The group's children, or null when it has none. */
	public List<C> getChildrenList(int groupPosition) {
		// Returns null when there is no child data or the position lies beyond it; an entry stored
		// as null is returned as null too.
		return mChildData == null || groupPosition >= mChildData.size() ? null : mChildData.get(groupPosition);
	}

	public void swapGroupData(List<G> groupData) {
		mGroupData = groupData;
		// Either swap may pass null, which the counts then treat as empty.
		notifyDataSetChanged();
	}

	public void swapChildData(List<List<C>> childData) {
		mChildData = childData;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mGroupData == null ? 0 : mGroupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Example: with child data of size 2, group 3 reports 0 children instead of throwing.
		if (mChildData == null || groupPosition >= mChildData.size() || mChildData.get(groupPosition) == null) {
			return 0;
		}
		return mChildData.get(groupPosition).size();
	}

	@Override
	public G getGroup(int groupPosition) {
		return mGroupData.get(groupPosition);
	}

	@Override
	public C getChild(int groupPosition, int childPosition) {
		return mChildData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within the group, so children of different groups share ids;
		// with hasStableIds false, the list does not rely on them across changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so child clicks reach the list's child click listener.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: newGroupView(mContext, mInflater, parent, groupPosition, isExpanded);
		bindGroupView(mContext, view, groupPosition, isExpanded, getGroup(groupPosition));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = convertView != null ? convertView
				: newChildView(mContext, mInflater, parent, groupPosition, childPosition, isLastChild);
		bindChildView(mContext, view, groupPosition, childPosition, isLastChild, getChild(groupPosition, childPosition));
		return view;
	}
}
