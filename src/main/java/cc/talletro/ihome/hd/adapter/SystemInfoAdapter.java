/*
 * Each AbstractSystemEntity row shows the entity's name and hosts the entity's own view inside a
 * LinearLayout. An Android view can have only one parent, so the view is first detached from
 * wherever it sits. Only then is it added, which lets the same view move between recycled rows.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.fragment.setting.AbstractSystemEntity;

import java.util.List;

public class SystemInfoAdapter extends EditableBaseAdapter<AbstractSystemEntity> {

	public SystemInfoAdapter(Context context, List<AbstractSystemEntity> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.item_system_info, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, AbstractSystemEntity item) {
		TextView itemNameTextView = (TextView) view.findViewById(R.id.systemInfoItemTextView);
		itemNameTextView.setText(item.mName);

		LinearLayout itemShowViewLinearLayout = (LinearLayout) view.findViewById(R.id.systemInfoViewLinearLayout);
		if (item.getShowView() != null) {
			View showView = ((View) item.getShowView().getParent());
			// Adding a child that already has a parent throws IllegalStateException. Calling
			// removeAllViews on the old parent avoids this, but it also drops that parent's other
			// children.
			if (showView != null) {// 防止崩溃
				ViewGroup liGroup = (ViewGroup) showView;
				liGroup.removeAllViews();
			}
			// Clears the container so a recycled row does not keep another entity's view.
			itemShowViewLinearLayout.removeAllViews();
			itemShowViewLinearLayout.addView(item.getShowView());
		}
	}

	@Override
	public OnClickListener setEditableClickListener(int pos, AbstractSystemEntity item) {
		return null;
	}

}
