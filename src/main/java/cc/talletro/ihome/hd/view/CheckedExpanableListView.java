/*
 * Checks a child row by turning its group and child indices into the flat list position that the
 * list's choice mode works with.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that can mark one child row as checked (the one shown in the details pane).
 */
public class CheckedExpanableListView extends ExpandableListView {

	public CheckedExpanableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChildItemChecked(int groupPosition, int childPosition) {
		int flatPosition = getFlatListPosition(getPackedPositionForChild(groupPosition, childPosition));
		setItemChecked(flatPosition, true);
	}

	public void clearCheckedState() {
		clearChoices();
		// A layout pass redraws the rows already on screen with the cleared choice state.
		requestLayout();
	}
}
