/*
 * Shows each IR key of a DeviceIRInfo list as a centred text cell named after the key, at full
 * opacity when its status is "1" or its code is "-1" and at half opacity otherwise.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import java.util.List;

/**
 * The keys of an IR device as grid cells; keys not learned yet (status other than "1") are dimmed.
 */
public class IRDeviceKeysAdapter extends WLBaseAdapter<DeviceIRInfo> {

	public IRDeviceKeysAdapter(Context context, List<DeviceIRInfo> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		TextView view = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	@Override
	protected void bindView(Context context, View view, int pos, DeviceIRInfo item) {
		((TextView) view).setText(item.getName());
		boolean learned = StringUtil.equals("1", item.getStatus()) || StringUtil.equals("-1", item.getCode());
		// Alpha is set in both branches because a recycled cell keeps the value from the key it
		// showed before.
		view.setAlpha(learned ? 1f : 0.5f);
	}
}
