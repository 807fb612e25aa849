/*
 * Wraps every group and child row in a CheckableFrame so the list can show a checked state around
 * the rows subclasses provide. On a fresh row the subclass's new-view method builds the content
 * and the frame adopts it. A recycled row reuses the frame's first child, and the bind method
 * refreshes the content on every call.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cc.talletro.ihome.hd.view.CheckableFrame;

import java.util.List;

public abstract class EditableExpandableBaseAdapter<G, C> extends WLBaseExpandableAdapter<G, C> {

	public EditableExpandableBaseAdapter(Context context, List<G> groupData, List<List<C>> childData) {
		super(context, groupData, childData);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		CheckableFrame frame;
		View groupView;
		// The content view is inflated only when there is no row to reuse. A recycled convertView
		// must be a frame made here, with the content as child 0.
		if (convertView == null) {
			frame = new CheckableFrame(mContext);
			groupView = newGroupView(mContext, mInflater, parent, groupPosition,
					isExpanded);
			frame.addView(groupView);
		} else {
			frame = (CheckableFrame)convertView;
			groupView = frame.getChildAt(0);
		}
		// Binding runs on both paths, so a recycled frame's content always reflects groupPosition.
		bindGroupView(mContext, groupView, groupPosition, isExpanded, getGroup(groupPosition));
		return frame;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		CheckableFrame frame;
		View childView;
		// The same wrap-or-reuse scheme as group rows: a recycled child must be a CheckableFrame
		// whose first child is the content view.
		if (convertView == null) {
			frame = new CheckableFrame(mContext);
			childView = newChildView(mContext, mInflater, parent, groupPosition, childPosition, isLastChild);
			frame.addView(childView);
		} else {
			frame = (CheckableFrame)convertView;
			childView = frame.getChildAt(0);
		}
		bindChildView(mContext, childView, groupPosition, childPosition, 
				isLastChild, getChild(groupPosition, childPosition));
		return frame;
	}
}
