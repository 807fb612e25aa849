package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A vertically scrolling column of the adapter's views, spaced apart; a click on one reaches the
 * item click listener with its position (the parent passed is null).
 */
public class VerticalScrollViewWithAdapter extends ScrollView {

	private final LinearLayout mContent;
	private int mItemSpacing;
	private AdapterView.OnItemClickListener mOnItemClickListener;

	public VerticalScrollViewWithAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContent = new LinearLayout(context);
		mContent.setOrientation(LinearLayout.VERTICAL);
		addView(mContent);
	}

	public void setItemSpacing(int itemSpacing) {
		mItemSpacing = itemSpacing;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setAdapter(Adapter adapter) {
		HorizontalScrollViewWithAdapter.fillItems(mContent, adapter, mItemSpacing, mOnItemClickListener);
	}
}
