/*
 * Shows each compound-module binding as an icon, a name and a state line. The state line names the
 * bound object: a scene's name, or the name of a device looked up in the device cache by gateway
 * and device ID. It shows "nothing" when no object is bound or the device is not cached.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.entity.BindCompoundModulEntity;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;

import java.util.List;

public class DeviceBindCompoundAdapter extends
		WLBaseAdapter<BindCompoundModulEntity> {

	public DeviceBindCompoundAdapter(Context context,
			List<BindCompoundModulEntity> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater,
			ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.item_bind_scene, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos,
			BindCompoundModulEntity item) {
		ImageView iconView = (ImageView) view.findViewById(R.id.icon);
		TextView nameView = (TextView) view.findViewById(R.id.name);
		TextView stateView = (TextView) view.findViewById(R.id.state);

		iconView.setImageResource(item.mIcon);
		nameView.setText(item.mName);
		// The state text depends on the runtime type of mObjectInfo; a scene shows its own name.
		if (item.mObjectInfo instanceof SceneInfo) {
			SceneInfo sceneInfo = (SceneInfo) item.mObjectInfo;
			stateView.setText(sceneInfo.getName());
		} else if (item.mObjectInfo instanceof DeviceInfo) {
			DeviceInfo deviceInfo = (DeviceInfo) item.mObjectInfo;
			// A DeviceInfo only carries IDs, so the live device is fetched from the cache to get
			// its current name.
			TalletroDevice device = DeviceCache.getInstance(context)
					.getDeviceByID(context, deviceInfo.getGwID(),
							deviceInfo.getDevID());
			// A device missing from the cache is shown like an unbound entry.
			if(device == null){
				stateView.setText(R.string.nothing);
				return;
			}
			stateView.setText(device.getDeviceName());
		} else if (item.mObjectInfo == null) {
			stateView.setText(R.string.nothing);
		}
	}
}
