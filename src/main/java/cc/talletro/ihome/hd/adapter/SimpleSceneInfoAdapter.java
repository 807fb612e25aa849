/*
 * Shows each SceneInfo as its name, with a state-dependent scene icon on the left, and supplies no
 * edit click listener.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cc.talletro.ihome.hd.moduls.SceneManager;
import cc.talletro.ihome.hd.tools.StateDrawableFactory;
import cc.talletro.ihome.wan.entity.SceneInfo;

import java.util.List;

public class SimpleSceneInfoAdapter extends AbstractIconTextSimpleAdapter<SceneInfo> {

	public SimpleSceneInfoAdapter(Context context, List<SceneInfo> data) {
		super(context, data);
	}

	@Override
	protected void bindView(Context context, View view, int pos, SceneInfo item) {
		TextView textView = (TextView) view;
		textView.setText(item.getName());

		Drawable oDrawable = SceneManager.getSceneIconDrawable_Dark_Small(context, item.getIcon());
		Drawable dDrawable = SceneManager.getSceneIconDrawable_Light_Small(context, item.getIcon());
		// The dark and light small variants of the same icon ID become one state drawable.
		// StateDrawableFactory decides which state shows which variant; the dark one is passed
		// first.
		Drawable drawable = StateDrawableFactory.makeSimpleStateDrawable(context, oDrawable, dDrawable).create();

		textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	@Override
	public OnClickListener setEditableClickListener(int pos, SceneInfo item) {
		return null;
	}

}
