/*
 * Shows favourite devices as rows with an icon and a name. Each entry is resolved through
 * DeviceCache by gateway id and operateID, showing the device name and its small state icon, or a
 * placeholder icon and a no-such-device message when the cache has no such device. In editing mode
 * each row shows a delete icon, and a successful delete removes the entry from the list and
 * refreshes it.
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
import cc.talletro.ihome.hd.entity.FavorityEntity;

import java.util.List;

public class FavorityAdapter extends EditableBaseAdapter<FavorityEntity> {

	private final DeviceCache mDeviceCache;

	public FavorityAdapter(Context context, List<FavorityEntity> data) {
		super(context, data);
		this.mDeviceCache = DeviceCache.getInstance(context);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.item_favority, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, FavorityEntity favority) {
		ImageView iconX = (ImageView) view.findViewById(R.id.hidden_x);
		ImageView icon = (ImageView) view.findViewById(R.id.imageView_icon);
		TextView textView = (TextView) view.findViewById(R.id.textView_name);
		// GONE, unlike INVISIBLE, frees the icon's space outside editing mode.
		iconX.setVisibility(mIsEditingMode ? View.VISIBLE : View.GONE);
		iconX.setOnClickListener(setEditableClickListener(pos, favority));
		initDeviceShow(icon, textView, favority);
	}

	private void initDeviceShow(ImageView icon, TextView textView, FavorityEntity favority) {
		TalletroDevice device = mDeviceCache.getDeviceByID(mContext, favority.gwID, favority.operateID);
		if (device != null) {
			textView.setText(device.getDeviceName());
			icon.setImageDrawable(device.getStateSmallIcon());
		} else {
			icon.setImageResource(R.drawable.device_unknow);
			textView.setText(R.string.hint_no_such_device);
		}
	}

	@Override
	public View.OnClickListener setEditableClickListener(int pos, FavorityEntity item) {
		return new DeleteListener(item);
	}

	@Override
	public void onDeleteClick(FavorityEntity item) {
		// The entry leaves the list only when runDelete reports success.
		boolean success = item.runDelete();
		if (success) {
			getData().remove(item);
			notifyDataSetChanged();
		}

	}
}
