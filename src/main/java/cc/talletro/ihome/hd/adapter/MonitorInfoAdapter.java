/*
 * Shows camera names as icon-and-text menu rows, restyling the TextView supplied by the base
 * adapter each time a row is bound.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.camera.CameraInfo;

import java.util.List;

public class MonitorInfoAdapter extends AbstractIconTextSimpleAdapter<CameraInfo>{

	public MonitorInfoAdapter(Context context, List<CameraInfo> data) {
		super(context, data);
	}

	@Override
	protected void bindView(Context context, View view, int pos, CameraInfo item) {
		TextView textView = (TextView) view;
		final int height=(int)context.getResources().getDimension(R.dimen.action_popmenu_min_height);
		textView.setMinHeight(height);
		// setTextAppearance can reset the text colour from the style, so the colour state list is
		// applied after it.
		textView.setTextAppearance(context, R.style.CMWidget_TextView_Normal);
		textView.setTextColor(context.getResources().getColorStateList(R.color.text_color_highlight));
		textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.monitor_item_icon_selector, 0, 0, 0);
		textView.setText(item.camName);
	}

	@Override
	public View.OnClickListener setEditableClickListener(int pos,CameraInfo item) {
		// Returns null, so rows get no editable click listener.
		return null;
	}

}
