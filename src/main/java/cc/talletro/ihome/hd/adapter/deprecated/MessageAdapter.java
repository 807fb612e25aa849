/*
 * Builds the rows of a message event list, each with a device name, event text and time. For each
 * event it looks up the device in the shared DeviceCache by gateway ID and device ID, and falls
 * back to an "unknown" icon and name when the device is not found. Deleting goes through the base
 * class's DeleteListener into onDeleteClick, which removes a row only after the entity reports
 * that its own delete succeeded.
 */
package cc.talletro.ihome.hd.adapter.deprecated;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.EditableBaseAdapter;
import cc.talletro.ihome.hd.entity.MessageEventEntity;
import cc.talletro.ihome.hd.utils.DateUtil;

import java.util.List;

@Deprecated
public class MessageAdapter extends EditableBaseAdapter<MessageEventEntity> {

	private final DeviceCache mCache;

	public MessageAdapter(Context context, List<MessageEventEntity> data) {
		super(context, data);
		mCache = DeviceCache.getInstance(context);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater,
			ViewGroup container, int position) {
		return inflater.inflate(R.layout.item_event_msg, container, false);
	}

	@Override
	protected void bindView(Context context, View view, int position,
			MessageEventEntity data) {
		TextView eventView = (TextView) view.findViewById(R.id.textView1);
		TextView timeView = (TextView) view.findViewById(R.id.textView2);
		// -1 is the color int with every ARGB byte set, which is opaque white, so both lines are
		// drawn white.
		eventView.setTextColor(-1);
		timeView.setTextColor(-1);
		// The time is stored as a string, so it must hold a decimal long; DateUtil formats it
		// against the context.
		timeView.setText(DateUtil.getTime(mContext,
				Long.parseLong(data.time)));
		boolean isAlarm = data.isMessageAlarm();
		boolean isOffline = data.isMessageOffline();
		boolean isNormal = data.isMessageSensor();

		// 如果是报警、离线、普通事件（开、关、暂停），直接显示备注名称和来自的设备
		TalletroDevice device = mCache.getDeviceByID(mContext, data.gwID,
				data.devID);
		// A missing device is not skipped: it picks the device_unknow drawable and string, so the
		// row still renders.
		boolean isDeviceNull = (device == null);
		Drawable formatDrawable = isDeviceNull ? mResources
				.getDrawable(R.drawable.device_unknow) : device
				.getDefaultStateSmallIcon();
		eventView.setCompoundDrawablesWithIntrinsicBounds(formatDrawable, null,
				null, null);
		CharSequence formatData = isDeviceNull ? mResources
				.getString(R.string.device_unknow) : device.getDeviceName(); // Alias，自定义的备注名称
		// Alarm and offline events show only the name. Sensor events append a tab and the device's
		// protocol-parsed text, or an empty string when the device is unknown. Any other type gets
		// no event text, while its time is still shown.
		if (isAlarm || isOffline) {
			eventView.setText(formatData);
		} else if (isNormal) {
			CharSequence part = isDeviceNull ? "" : device
					.parseDataWithProtocol(true);
			eventView.setText(formatData + "\t" + part);
		} else {
			eventView.setText(null);
		}

	}

	@Override
	public View.OnClickListener setEditableClickListener(int position,
			MessageEventEntity data) {
		return new DeleteListener(data);
	}

	@Override
	public void onDeleteClick(MessageEventEntity data) {
		// The entity deletes itself. Only on success is it dropped from the adapter's list and the
		// view refreshed; on failure the row stays.
		boolean isSucceed = data.runDelete(data);
		if (isSucceed) {
			getData().remove(data);
			notifyDataSetChanged();
		}
	}
}
