/*
 * Shows rooms as left-aligned text with a scene-style dark icon on the left. The icon's grayscale
 * copy and original are merged into one state drawable. Unlike RoomInfoAdapter, it provides no
 * edit or delete listener.
 */
package cc.talletro.ihome.hd.adapter.deprecated;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cc.talletro.ihome.hd.adapter.AbstractIconTextSimpleAdapter;
import cc.talletro.ihome.hd.moduls.SceneManager;
import cc.talletro.ihome.hd.tools.StateDrawableFactory;
import cc.talletro.ihome.hd.utils.DisplayUtil;
import cc.talletro.ihome.wan.entity.RoomInfo;

import java.util.List;

@Deprecated
public class SimpleRoomInfoAdapter extends
		AbstractIconTextSimpleAdapter<RoomInfo> {

	public SimpleRoomInfoAdapter(Context context, List<RoomInfo> data) {
		super(context, data);
	}

	@Override
	protected void bindView(Context context, View view, int position,
			RoomInfo data) {
		TextView text = (TextView) view;
		// Gravity is set on every bind, which keeps the text left-aligned whatever the inflated
		// view had.
		text.setGravity(Gravity.LEFT);
		text.setText(data.getName());
		// The icon comes from SceneManager's dark scene icons rather than AreaManager's area
		// icons, even though the items are rooms.
		Drawable summer = SceneManager.getSceneIconDrawable_Dark(context,
				data.getIcon());
		Drawable winter = DisplayUtil.toGrayscaleDrawable(context, summer);
		Drawable state = StateDrawableFactory.makeSimpleStateDrawable(context,
				winter, summer).create();
		text.setCompoundDrawablesWithIntrinsicBounds(state, null, null, null);
	}

	@Override
	public View.OnClickListener setEditableClickListener(int position, RoomInfo data) {
		// Null means these rows offer no edit action.
		return null;
	}

}
