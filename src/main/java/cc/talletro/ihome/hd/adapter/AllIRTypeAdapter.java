/*
 * Shows one IR type per drop-down row by putting its showName into a plain text row.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.entity.IRTypeEntity;

import java.util.List;

/**
 * The IR types (air condition, set-top box, general) of the type drop-down.
 */
public class AllIRTypeAdapter extends WLBaseAdapter<IRTypeEntity> {

	public AllIRTypeAdapter(Context context, List<IRTypeEntity> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		// The layout's root must be a TextView, since bindView casts the whole row to one.
		return inflater.inflate(R.layout.common_task_drop_item, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, IRTypeEntity item) {
		((TextView) view).setText(item.showName);
	}
}
