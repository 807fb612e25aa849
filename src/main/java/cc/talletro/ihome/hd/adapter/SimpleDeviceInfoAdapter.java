/*
 * Shows devices as text rows with an indicator icon, naming each one from the local device cache.
 * A row whose devID is "-1" shows the cancel label. A cached device that is controllable also gets
 * an endpoint entry attached to its DeviceInfo during binding.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.controlable.Controlable;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import java.util.List;

/**
 * 设备通用适配器;<br>
 */
public class SimpleDeviceInfoAdapter extends AbstractIconTextSimpleAdapter<DeviceInfo> {

	private DeviceCache mDeviceCache;

	public SimpleDeviceInfoAdapter(Context context, List<DeviceInfo> data) {
		super(context, data);
		mDeviceCache = DeviceCache.getInstance(context);
	}

	@Override
	protected void bindView(Context context, View view, int pos, DeviceInfo item) {
		TextView textView = (TextView) view;
		Drawable drawable = context.getResources().getDrawable(R.drawable.device_bind_doorlock_touch_indicator);
		textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		// Checked before the cache lookup, so the cancel row does not query the cache.
		if (StringUtil.equals(item.getDevID(), "-1")) {
			textView.setText(context.getResources().getString(R.string.hint_cancel));
		} else {
			// 判断设备是否可控制;可控制的加DevEPInfo
			String gwID = item.getGwID();
			String devID = item.getDevID();
			// A device missing from the cache shows its devID.
			TalletroDevice deviceByID = mDeviceCache.getDeviceByID(context, gwID, devID);
			if (deviceByID == null) {
				textView.setText(devID);
				return;
			}
			// Controllability decides whether an endpoint is attached below.
			boolean controlable = DeviceUtil.isDeviceControlable(deviceByID);

			textView.setText(deviceByID.getDeviceName());
			// 属于控制的,手动添加DevEPInfo
			if (controlable) {
				// This changes the bound DeviceInfo, so an item carries the endpoint only after
				// its row has been bound; the endpoint data is the device's open-protocol value.
				DeviceEPInfo ep = new DeviceEPInfo();
				ep.setEp("14");
				ep.setEpData(((Controlable) deviceByID).getOpenProtocol());
				item.setDevEPInfo(ep );
			}

		}
	}

	@Override
	public View.OnClickListener setEditableClickListener(int pos, DeviceInfo item) {
		return null;
	}
}
