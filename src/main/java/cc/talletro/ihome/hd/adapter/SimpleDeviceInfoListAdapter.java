/*
 * Binds each DeviceInfo to a single text row that shows the device name, with an endpoint suffix
 * added when one can be found. The suffix is the endpoint's own name if it is set. Otherwise, for
 * a compound device, it is the name of the matching child device, found by gateway and device ID
 * in the shared DeviceCache.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.interfaces.IMultiEpDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import java.util.List;

public class SimpleDeviceInfoListAdapter extends WLBaseAdapter<DeviceInfo> {
	private Context mContext;
	private DeviceCache mDeviceCache;

	public SimpleDeviceInfoListAdapter(Context context, List<DeviceInfo> data) {
		super(context, data);
		mContext = context;
		mDeviceCache = DeviceCache.getInstance(context);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater,
			ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.common_task_drop_item, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos,
			DeviceInfo item) {
		// The inflated layout root is used directly as the TextView.
		TextView tv = (TextView) view;
		String TextTitle = item.getName();
		DeviceEPInfo epInfo = item.getDevEPInfo();
		if (epInfo != null) {
			String epName = epInfo.getEpName();
			// For example, name "Lamp" with endpoint name "A" gives "Lamp-A". A null or empty
			// endpoint name falls through to the cache lookup instead.
			if (epName != null && !"".equals(epName))
				TextTitle += "-" + item.getDevEPInfo().getEpName();
			else {
				TalletroDevice device = mDeviceCache.getDeviceByID(mContext,
						item.getGwID(), item.getDevID());
				boolean iscompound = DeviceUtil.isDeviceCompound(device);
				// Only compound devices are cast to IMultiEpDevice. A non-compound device, or a
				// null child for that endpoint, leaves the plain name.
				if (iscompound) {
					IMultiEpDevice dev = (IMultiEpDevice) device;
					device = dev.getChildDeviceByEp(item.getDevEPInfo()
							.getEp());
					if (device != null) {
						TextTitle += "-" + device.getDeviceName();
					}
				}
			}
		}
		tv.setText(TextTitle);
	}
}
