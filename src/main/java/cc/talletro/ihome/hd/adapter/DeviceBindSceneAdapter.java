/*
 * Fills each bind-scene row from its entity: icon resource, key name, and the bound scene's name
 * or a placeholder.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.entity.BindSceneModulEntity;

import java.util.List;

/**
 * One row per key of a scene panel: its icon and name, and the name of the bound scene.
 */
public class DeviceBindSceneAdapter extends WLBaseAdapter<BindSceneModulEntity> {

	public DeviceBindSceneAdapter(Context context, List<BindSceneModulEntity> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.item_bind_scene, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, BindSceneModulEntity item) {
		((ImageView) view.findViewById(R.id.icon)).setImageResource(item.mIcon);
		((TextView) view.findViewById(R.id.name)).setText(item.mName);
		// The state text is set in both branches, so a recycled row never keeps another key's
		// scene name.
		TextView stateView = (TextView) view.findViewById(R.id.state);
		// A null mBindSceneInfo means the key has no scene bound, shown with the nothing string.
		if (item.mBindSceneInfo == null) {
			stateView.setText(R.string.nothing);
		} else {
			stateView.setText(item.mBindSceneInfo.getName());
		}
	}
}
