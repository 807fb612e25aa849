/*
 * Shows each CharSequence item as plain text in a TextView row, with no icon and no edit click
 * listener.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import java.util.List;

public class SingleDeviceInfoAdapter extends AbstractIconTextSimpleAdapter<CharSequence> {

	public SingleDeviceInfoAdapter(Context context, List<CharSequence> data) {
		super(context, data);
	}

	@Override
	protected void bindView(Context context, View view, int pos, CharSequence item) {
		TextView textView = (TextView) view;
		textView.setText(item);
	}

	@Override
	public OnClickListener setEditableClickListener(int pos, CharSequence item) {
		return null;
	}
}
