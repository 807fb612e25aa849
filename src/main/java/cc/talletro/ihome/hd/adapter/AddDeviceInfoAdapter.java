/*
 * Keeps the checked rows as bits indexed by list position and redraws after every toggle; bindView
 * copies a row's bit into its check mark.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import java.util.BitSet;
import java.util.List;

/**
 * Multi-select device list: a tap toggles the row, and getBitSet tells which rows are chosen.
 */
public class AddDeviceInfoAdapter extends WLBaseAdapter<DeviceInfo> {
	/**
	 * Bit n stands for row n; getBitSet hands out this same set, not a copy.
	 */
	private final BitSet mBitSet = new BitSet();

	public AddDeviceInfoAdapter(Context context, List<DeviceInfo> data) {
		super(context, data);
	}

	public void onSelection(int pos) {
		mBitSet.flip(pos);
		notifyDataSetChanged();
	}

	public BitSet getBitSet() {
		return mBitSet;
	}

	@Override
	public void swapData(List<DeviceInfo> newData) {
		// Cleared before the swap because the same positions in the new list name other devices.
		mBitSet.clear();
		super.swapData(newData);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		return inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, DeviceInfo item) {
		CheckedTextView textView = (CheckedTextView) view;
		// When the device is in the cache it supplies the current name and state icon; otherwise
		// the row falls back to the entry's own name and shows no icon.
		TalletroDevice device = DeviceCache.getInstance(context).getDeviceByID(context, item.getGwID(), item.getDevID());
		textView.setText(device != null ? device.getDeviceName() : item.getName());
		textView.setCompoundDrawablesWithIntrinsicBounds(device != null ? device.getStateSmallIcon() : null, null,
				null, null);
		textView.setChecked(mBitSet.get(pos));
	}
}
