/*
 * Each row is a DeviceControlView attached to its TalletroDevice and to this adapter, and edit
 * mode gives each row a delete listener. Deleting runs the base handling first. It then sends
 * DeviceManager an edit request carrying the device's gateway ID, device ID and type, its default
 * endpoint, and room ID "-1".
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.moduls.DeviceManager;
import cc.talletro.ihome.hd.view.DeviceControlView;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import java.util.List;

public class TalletroDeviceAdapter extends EditableBaseAdapter<TalletroDevice> {
	public TalletroDeviceAdapter(Context context, List<TalletroDevice> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater,
			ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.common_dev_control_view, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos,
			TalletroDevice item) {
		DeviceControlView dcv = (DeviceControlView) view;
		dcv.attachAdapter(item, this);

	}

	@Override
	public OnClickListener setEditableClickListener(int pos, TalletroDevice item) {
		// A new DeleteListener from the base adapter is bound to this item.
		return new DeleteListener(item);
	}

	@Override
	public void onDeleteClick(TalletroDevice item) {
		super.onDeleteClick(item);
		DeviceInfo devInfo = new DeviceInfo();
		devInfo.setGwID(item.getDeviceGwID());
		devInfo.setDevID(item.getDeviceID());
		devInfo.setType(item.getDeviceType());
		// Only these four fields are set on the request; "-1" is sent as the room ID.
		devInfo.setRoomID("-1");
		DeviceManager.editDeviceInfo(mContext, devInfo, item.getDefaultEndPoint(), null, null);
	}
}
