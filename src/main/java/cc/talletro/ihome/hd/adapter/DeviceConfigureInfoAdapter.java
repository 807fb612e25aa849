/*
 * Shows each device as a configuration row with its icon, its name, a signal-strength badge, and
 * buttons to query signal strength, make the device blink, edit it or delete it. Offline devices
 * get a grayscale, semi-transparent icon and a colored offline prefix before their name. The
 * signal value comes from a map held by the application, keyed by the gateway ID followed by the
 * device ID. Each button gets its own listener bound to the row's device, which sends the matching
 * message or opens the edit dialog.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.fragment.device.EditDeviceInfoFragment;
import cc.talletro.ihome.hd.moduls.DeviceManager;
import cc.talletro.ihome.hd.tools.SendMessage;
import cc.talletro.ihome.hd.utils.DisplayUtil;
import cc.talletro.ihome.wan.util.StringUtil;

import java.util.List;
import java.util.Map;

public class DeviceConfigureInfoAdapter extends WLBaseAdapter<TalletroDevice>
		 {
	private final MainApplication mApplication;
	/**
	 * Shared map from the application object, read on every bind, so new values appear the next
	 * time a row is rebound.
	 */
	private final Map<String, Integer> mRssiMap;
	
	/**
	 * UNIT_MORE opens and UNIT_LESS closes the bracket around the offline label.
	 */
	protected static final String UNIT_LESS = "]";
	protected static final String UNIT_MORE = "[";
	
	protected static final String CONSTANT_COLOR_END = "</font>";
	protected static final String CONSTANT_COLOR_START = "<font color=#f31961>";

	public DeviceConfigureInfoAdapter(Context context,
			List<TalletroDevice> data) {
		super(context, data);
		mApplication = MainApplication.getApplication();
		mRssiMap = mApplication.queryRssiInfoMap;
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater,
			ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.item_device_configure, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos,
			TalletroDevice item) {
		
		ImageView device_icon_ImageView = (ImageView) view.findViewById(R.id.imageView_device_icon);
		Drawable deviceIconDrawable = item.getDefaultStateSmallIcon();
		if(!item.isDeviceOnLine()){
			deviceIconDrawable = DisplayUtil
					.toGrayscaleDrawable(context, deviceIconDrawable);
			// Alpha 150 of 255 dims the grayscale icon of an offline device.
			deviceIconDrawable.setAlpha(150);
		}
		device_icon_ImageView.setImageDrawable(deviceIconDrawable);
		
		TextView device_name_TextView = (TextView) view.findViewById(R.id.textView_device_name);
		String deviceName = item.getDeviceName();
	
		// The offline label is always built, as "[<font color=#f31961>offline text</font>]"
		// followed by the name, but it is shown through Html.fromHtml only when the device is
		// offline.
		StringBuilder sb = new StringBuilder();
		sb.append(UNIT_MORE);
		sb.append(CONSTANT_COLOR_START);
		sb.append(mResources.getString(R.string.device_offline));
		sb.append(CONSTANT_COLOR_END);
		sb.append(UNIT_LESS);
		sb.append(deviceName);
		device_name_TextView.setText(item.isDeviceOnLine() ? deviceName : Html.fromHtml(sb.toString()));
		
		ImageView device_rss_ImageView = (ImageView) view.findViewById(R.id.imageView_device_rss);
		// The key is the gateway ID followed directly by the device ID: gateway "G1" and device
		// "05" give "G105".
		int rss = StringUtil.toInteger(mRssiMap.get(new StringBuilder(String.valueOf(item.getDeviceGwID())).append(item.getDeviceID()).toString()));
		// Bands: 0–15 red, 16–30 yellow, 31–40 orange, 41–100 green. A negative value or one above
		// 100 gets the no-data drawable; for example 35 shows orange.
		if (rss >= 0 && rss <= 15) {
			device_rss_ImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.device_rssi_red));
		} else if (rss > 15 && rss <= 30) {
			device_rss_ImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.device_rssi_yellow));
		} else if (rss > 30 && rss <= 40) {
			device_rss_ImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.device_rssi_orange));
		} else if (rss > 40 && rss <= 100) {
			device_rss_ImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.device_rssi_green));
		} else {
			device_rss_ImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.device_rssi_not_data_selector));
		}
		
		ImageView device_search_ImageView = (ImageView) view.findViewById(R.id.imageView_device_search);
		ImageView device_setting_ImageView = (ImageView) view.findViewById(R.id.imageView_device_setting);
		ImageView device_edit_ImageView = (ImageView) view.findViewById(R.id.imageView_device_edit);
		ImageView device_del_ImageView = (ImageView) view.findViewById(R.id.imageView_device_del);
		
		// A new listener per button on every bind, so a recycled row always acts on the device it
		// currently shows.
		device_rss_ImageView.setOnClickListener(new OnClick(item));
		device_search_ImageView.setOnClickListener(new OnClick(item));
		device_setting_ImageView.setOnClickListener(new OnClick(item));
		device_edit_ImageView.setOnClickListener(new OnClick(item));
		device_del_ImageView.setOnClickListener(new OnClick(item));
	}
	
	private final class OnClick implements View.OnClickListener {

		private final TalletroDevice item;

		public OnClick(TalletroDevice item) {
			this.item = item;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageView_device_rss:
				SendMessage.sendQueryDevRssiMsg(item.getDeviceGwID(),item.getDeviceID(),false);
				break;
			case R.id.imageView_device_search:
				SendMessage.sendMakeDevBlinkMsg(mContext,item);
				break;
			case R.id.imageView_device_edit:
				// Requires the adapter to be built with a FragmentActivity context, since the edit
				// dialog needs its support fragment manager.
				FragmentActivity activity = (FragmentActivity) mContext;
	        	FragmentManager fm = activity.getSupportFragmentManager();
	        	EditDeviceInfoFragment.showEditDialog(fm, fm.beginTransaction(), item);
				break;

			case R.id.imageView_device_del:
				DeviceManager.deleteDeviceInfo(mContext, item.getDeviceInfo());
				break;
			}
		}
	}
}
