/*
 * Shows the module entries of the settings menu as text rows with each entry's icon on the left,
 * styling the base adapter's TextView each time a row is bound.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.entity.MoreSettingModulEntity;

import java.util.List;

public class MoreModulConfigureAdapter extends AbstractIconTextSimpleAdapter<MoreSettingModulEntity>{

	public MoreModulConfigureAdapter(Context context,List<MoreSettingModulEntity> data) {
		super(context, data);
	}

	@Override
	protected void bindView(Context context, View view, int pos,MoreSettingModulEntity item) {
		TextView textView = (TextView) view;
		final int height=(int)context.getResources().getDimension(R.dimen.action_popmenu_min_height);
		textView.setMinHeight(height);
		// The single-argument setTextSize takes scaled pixels, so 17 follows the user's font
		// scale.
		textView.setTextSize(17);
		textView.setTextColor(context.getResources().getColorStateList(R.color.text_color_highlight));
		textView.setText(item.mName);
		// item.mIcon is a drawable resource id; an unknown id throws Resources.NotFoundException.
		Drawable iconDrawable = mResources.getDrawable(item.mIcon);
		textView.setCompoundDrawablesWithIntrinsicBounds(iconDrawable,null,null,null);
	}

	@Override
	public View.OnClickListener setEditableClickListener(int pos,MoreSettingModulEntity item) {
		return null;
	}

}
