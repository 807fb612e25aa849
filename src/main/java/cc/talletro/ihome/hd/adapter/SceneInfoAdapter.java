/*
 * Fills centred grid cells with a scene's name and, above it, the bright or dark icon that
 * SceneManager.isSceneInUse picks from the status; a click on a cell sends a switch request for
 * that scene through SceneManager.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.talletro.ihome.hd.moduls.SceneManager;
import cc.talletro.ihome.wan.entity.SceneInfo;

import java.util.List;

/**
 * Scene grid cells: the scene icon (bright while the scene is in use) over its name. A tap runs the
 * scene.
 */
public class SceneInfoAdapter extends WLBaseAdapter<SceneInfo> {

	public SceneInfoAdapter(Context context, List<SceneInfo> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		TextView view = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	@Override
	protected void bindView(final Context context, View view, int pos, final SceneInfo item) {
		TextView textView = (TextView) view;
		textView.setText(item.getName());
		// The icon goes in the top compound-drawable slot, so it sits above the text inside the
		// single TextView.
		textView.setCompoundDrawablesWithIntrinsicBounds(null, SceneManager.isSceneInUse(item.getStatus())
				? SceneManager.getSceneIconDrawable_Bright(context, item.getIcon())
				: SceneManager.getSceneIconDrawable_Dark(context, item.getIcon()), null, null);
		// The listener is set again on every bind, so a recycled cell never switches the scene it
		// showed before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// a clone, so the cached scene keeps its status until the gateway reports it
				SceneInfo scene = item.clone();
				scene.setStatus("2");
				SceneManager.switchSceneInfo(context, scene, true);
			}
		});
	}
}
