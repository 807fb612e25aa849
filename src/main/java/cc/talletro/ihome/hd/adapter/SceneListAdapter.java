/*
 * Inflates item_scene_list rows and fills the icon and name views with the scene's small dark icon
 * and its name; nothing else in the row is touched here.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.moduls.SceneManager;
import cc.talletro.ihome.wan.entity.SceneInfo;

import java.util.List;

/**
 * Rows of the scene edit list: icon and name, and a hidden action area with edit and delete that
 * the row's toggle slides open.
 */
public class SceneListAdapter extends WLBaseAdapter<SceneInfo> {

	public SceneListAdapter(Context context, List<SceneInfo> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		// The row is not attached to parent, because the list adds it itself; later binds refill
		// the same view when it is recycled.
		return inflater.inflate(R.layout.item_scene_list, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, SceneInfo item) {
		((ImageView) view.findViewById(R.id.scene_list_icon)).setImageDrawable(SceneManager
				.getSceneIconDrawable_Dark_Small(context, item.getIcon()));
		((TextView) view.findViewById(R.id.scene_list_name)).setText(item.getName());
	}
}
