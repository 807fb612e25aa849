/*
 * Binds each TalletroDevice to a row with its state icon, its device name and the name of its
 * room. The room is looked up in the application-wide roomInfoMap under a key made from the
 * gateway ID and room ID.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.wan.entity.RoomInfo;

import java.util.List;
import java.util.TreeMap;

public class SimpleTalletroDeviceAdapter extends WLBaseAdapter<TalletroDevice> {
	
	private final MainApplication mApp = MainApplication.getApplication();
	/**
	 * The map reference is captured once when the adapter is created. Changes inside that map are
	 * seen, but assigning a new map to the application field later is not.
	 */
	private final TreeMap<String, RoomInfo> mRoomInfoMap = mApp.roomInfoMap;

	public SimpleTalletroDeviceAdapter(Context context, List<TalletroDevice> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.item_icon_black_text, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, TalletroDevice item) {
		ImageView iv = (ImageView) view.findViewById(R.id.imageView_icon);
		TextView tv = (TextView) view.findViewById(R.id.textView_name);
		TextView tv_room = (TextView) view.findViewById(R.id.textView_data);

		iv.setImageDrawable(item.getStateSmallIcon());
		tv.setText(item.getDeviceName());

		StringBuilder sb = new StringBuilder();
		// The two IDs are joined without a separator, so gateway "GW1" with room "3" gives the key
		// "GW13".
		sb.append(item.getDeviceGwID()).append(item.getDeviceRoomID());
		RoomInfo info = mRoomInfoMap.get(sb.toString());
		// An unknown room clears the text, so a recycled row does not keep its previous room name.
		tv_room.setText(info == null ? null : info.getName());
	}
}
