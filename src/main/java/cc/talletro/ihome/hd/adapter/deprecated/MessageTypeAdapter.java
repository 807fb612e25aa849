/*
 * Shows extra-type entries as text with an icon above it. The icon comes from the entity's
 * resource ID, and a grayscale copy of it is combined with the original into one state drawable.
 * Rows get no edit click listener.
 */
package cc.talletro.ihome.hd.adapter.deprecated;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cc.talletro.ihome.hd.adapter.AbstractIconTextSimpleAdapter;
import cc.talletro.ihome.hd.entity.ExtraTypeEntity;
import cc.talletro.ihome.hd.tools.StateDrawableFactory;
import cc.talletro.ihome.hd.utils.DisplayUtil;

import java.util.List;

@Deprecated
public class MessageTypeAdapter extends
		AbstractIconTextSimpleAdapter<ExtraTypeEntity> {

	public MessageTypeAdapter(Context context, List<ExtraTypeEntity> data) {
		super(context, data);
	}

	@Override
	protected void bindView(Context context, View view, int position,
			ExtraTypeEntity data) {
		TextView text = (TextView) view;
		text.setText(data.mName);
		Drawable summer = mResources.getDrawable(data.mIcon);
		// The grayscale copy and the untouched original are both handed to StateDrawableFactory,
		// which builds a single drawable that switches between them by view state.
		Drawable winter = DisplayUtil.toGrayscaleDrawable(context, summer);
		Drawable state = StateDrawableFactory.makeSimpleStateDrawable(context,
				winter, summer).create();
		text.setCompoundDrawablesWithIntrinsicBounds(null, state, null, null);
	}

	@Override
	public View.OnClickListener setEditableClickListener(int position,
			ExtraTypeEntity data) {
		// Returning null gives these rows no edit-mode action.
		return null;
	}

}
