/*
 * Shows a grid of selectable scene icons as plain ImageViews. Each image is a state drawable that
 * combines the item's normal resource with the bright variant looked up by its icon key, so the
 * icon changes look with the view's state.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.talletro.ihome.hd.entity.IconResourceEntity;
import cc.talletro.ihome.hd.moduls.SceneManager;
import cc.talletro.ihome.hd.tools.StateDrawableFactory;

import java.util.List;

public class IconChooseAdapter extends EditableBaseAdapter<IconResourceEntity> {

	
	public IconChooseAdapter(Context context, List<IconResourceEntity> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater,ViewGroup parent, int pos) {
		ImageView iconView = new ImageView(context);
		return iconView;
	}

	@Override
	protected void bindView(Context context, View view, int pos, IconResourceEntity item) {
		ImageView iconView = (ImageView) view;

		Drawable iconDrawable = mResources.getDrawable(item.iconRes);
		Drawable iconDrawableBlue = SceneManager.getSceneIconDrawable_Bright(context, String.valueOf(item.iconkey));
		
		// The first drawable is the default look and the second the highlighted look.
		Drawable compoundDrawable = StateDrawableFactory.makeSimpleStateDrawable(context, iconDrawable,iconDrawableBlue).create();
		iconView.setImageDrawable(compoundDrawable);

	}

	@Override
	public View.OnClickListener setEditableClickListener(int pos,IconResourceEntity item) {
		// Returns null, so rows get no click listener from this adapter.
		return null;
	}
}
