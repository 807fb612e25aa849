/*
 * Lists set-top boxes as single text rows; each box's name is both the shown text and the filter
 * value.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.talletro.app.model.device.uirc.parse.STBParse.Box;
import cc.talletro.ihome.hd.R;

import java.util.List;

public class AllIRBoxAdapter extends WLBaseAdapter<Box> {

	public AllIRBoxAdapter(Context context, List<Box> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater,
			ViewGroup parent, int pos) {
		return inflater
				.inflate(R.layout.common_task_drop_item, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, Box item) {
		// The row layout's root is a TextView, so the whole view is cast to one.
		TextView textView = (TextView) view;
		textView.setText(item.getName());
	}

	@Override
	public String filterItemValue(Box value, int pos) {
		return value.getName();
	}
}
