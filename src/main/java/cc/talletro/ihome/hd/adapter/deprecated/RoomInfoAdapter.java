/*
 * Shows rooms as a name with an area icon above it, built from AreaManager's icon for the room
 * plus a grayscale copy, combined into one state drawable. In edit mode each row gets the base
 * DeleteListener bound to its room. Deleting runs the base delete first and then removes the room
 * through AreaManager.
 */
package cc.talletro.ihome.hd.adapter.deprecated;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cc.talletro.ihome.hd.adapter.AbstractIconTextSimpleAdapter;
import cc.talletro.ihome.hd.adapter.EditableBaseAdapter;
import cc.talletro.ihome.hd.moduls.deprecated.AreaManager;
import cc.talletro.ihome.hd.tools.StateDrawableFactory;
import cc.talletro.ihome.hd.utils.DisplayUtil;
import cc.talletro.ihome.wan.entity.RoomInfo;

import java.util.List;

@Deprecated
public class RoomInfoAdapter extends AbstractIconTextSimpleAdapter<RoomInfo> {
	public RoomInfoAdapter(Context context, List<RoomInfo> data) {
		super(context, data);
	}

	@Override
	protected void bindView(Context context, View view, int position,
			RoomInfo data) {
		TextView text = (TextView) view;
		text.setText(data.getName());
		// The room stores an icon key, which AreaManager turns into the actual drawable.
		Drawable summer = AreaManager.getAreaIconDrawable(context,
				data.getIcon());
		Drawable winter = DisplayUtil.toGrayscaleDrawable(context, summer);
		Drawable state = StateDrawableFactory.makeSimpleStateDrawable(context,
				winter, summer).create();
		text.setCompoundDrawablesWithIntrinsicBounds(null, state, null, null);
	}

	@Override
	public View.OnClickListener setEditableClickListener(int position, RoomInfo data) {
		// Each listener is bound to this row's RoomInfo, so a click deletes that room and not
		// whatever sits at the position later.
		return new EditableBaseAdapter.DeleteListener(data);
	}

	@Override
	public void onDeleteClick(RoomInfo data) {
		// The base class's delete handling runs before the room is removed from AreaManager's
		// storage.
		super.onDeleteClick(data);
		AreaManager.deleteRoomInfo(mContext, data);
	}

}
