/*
 * Shows alarm records grouped by device in an expandable list. Each group row carries the device
 * name, a red badge with the number of its alarms, an expand arrow and, in editing mode, a group
 * delete icon; each child row shows one alarm's time and text. Deletes go through a
 * MessageEventEntity built from the alarm entity. A group delete only posts a MessageEvent on the
 * EventBus, while a child delete removes the child locally, refreshes, and posts the same event
 * once the group has no children left.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.controlable.AbstractDoorLock;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.entity.MessageEventEntity;
import cc.talletro.ihome.hd.entity.MsgAlarmEntity;
import cc.talletro.ihome.hd.event.MessageEvent;
import cc.talletro.ihome.hd.utils.DateUtil;
import cc.talletro.ihome.hd.view.BadgeView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ExpandableDeviceAlarmAdapter extends Editable2ExpandableBaseAdapter<MsgAlarmEntity, MsgAlarmEntity> {

	/**
	 * Used by child rows to detect door-lock devices, whose alarm text comes from the entity
	 * instead of the device name.
	 */
	private DeviceCache mDeviceCache;

	public ExpandableDeviceAlarmAdapter(Context context, List<MsgAlarmEntity> groupData,
			List<List<MsgAlarmEntity>> childData) {
		super(context, groupData, childData);
		mDeviceCache = DeviceCache.getInstance(mContext);
	}

	@Override
	protected View newGroupView(Context context, LayoutInflater inflater, ViewGroup parent, int groupPosition,
			boolean isExpanded) {
		return inflater.inflate(R.layout.item_expandable_device_alarm_title, parent, false);
	}

	@Override
	protected void bindGroupView(Context context, View view, int groupPosition, boolean isExpanded,
			MsgAlarmEntity groupItem) {
		TextView alarmDeviceGroup = (TextView) view.findViewById(R.id.alarm_device_name);
		alarmDeviceGroup.setText(groupItem.devName);

		TextView alarmCount = (TextView) view.findViewById(R.id.alarm_count);
		// The badge is found by the android.R.id.custom id it is given when first created, so a
		// recycled group row reuses its badge rather than gaining a new one on each bind.
		BadgeView countView = (BadgeView) view.findViewById(android.R.id.custom);
		if (countView == null) {
			countView = new BadgeView(context, alarmCount);
			countView.setId(android.R.id.custom);
			countView.setBadgePosition(2);
			countView.setBadgeBackgroundColor(0xFFFF0000);
			// Only the count changes on later binds; the position, the colour (opaque red) and the
			// shown state are set once, at creation.
			countView.show();
		}
		// The badge shows the size of this group's child list, e.g. three alarms show "3".
		int count = getChildData().get(groupPosition).size();
		countView.setText("" + count);
		
		ImageView delGroupData = (ImageView) view.findViewById(R.id.hidden_del_group);
		if(mIsEditingMode){
			delGroupData.setVisibility(View.VISIBLE);
		}else{
			delGroupData.setVisibility(View.INVISIBLE);
		}
		delGroupData.setOnClickListener(setEditableGroupClickListener(groupPosition, groupItem));

		// The left arrow points down for an expanded group and right for a collapsed one, spaced
		// from the text by content_margin_mid.
		alarmDeviceGroup.setCompoundDrawablePadding(mResources.getDimensionPixelOffset(R.dimen.content_margin_mid));
		if (isExpanded) {
			alarmDeviceGroup.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wl_menu_indicator_down_arrow, 0, 0, 0);
		} else {
			alarmDeviceGroup.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wl_menu_indicator_right_arrow, 0, 0, 0);
		}
	}

	@Override
	protected View newChildView(Context context, LayoutInflater inflater, ViewGroup parent, int groupPosition,
			int childPosition, boolean isLastChild) {
		return inflater.inflate(R.layout.item_event_operate_msg, parent, false);
	}

	@Override
	protected void bindChildView(Context context, View view, int groupPosition, int childPosition, boolean isLastChild,
			MsgAlarmEntity childItem) {
        ImageView delChildData = (ImageView) view.findViewById(R.id.hidden_x);
        // Hidden at first; the editing-mode check below sets its final visibility.
        delChildData.setVisibility(View.INVISIBLE);
		TextView alarmDeviceChild = (TextView) view.findViewById(R.id.textView1);
		TextView timeView = (TextView) view.findViewById(R.id.textView2);
		// alarmTime must be a decimal long, or parseLong throws and the child cannot be bound.
		timeView.setText(DateUtil.getTime(mContext, Long.parseLong(childItem.alarmTime)));
		String formatString ;
		// A null or empty device name shows as empty text.
		if (childItem.devName == null || "".equals(childItem.devName)) {
			formatString = "";
		} else {
			formatString = childItem.devName;
		}
		TalletroDevice device = mDeviceCache.getDeviceByID(context, childItem.gwID, childItem.devID);
		// Door locks show epdataString instead of the device name; a device missing from the cache
		// is not an AbstractDoorLock, so its row keeps the name.
		if( device instanceof AbstractDoorLock ){
			formatString = childItem.epdataString;
		}
		alarmDeviceChild.setText(formatString);

		if (mIsEditingMode) {
			delChildData.setVisibility(View.VISIBLE);
			timeView.setVisibility(View.INVISIBLE);
		} else {
			delChildData.setVisibility(View.INVISIBLE);
			timeView.setVisibility(View.VISIBLE);
		}
		delChildData.setOnClickListener(setEditableChildClickListener(groupPosition, childPosition, childItem));
	}

	@Override
	public View.OnClickListener setEditableGroupClickListener(int pos, MsgAlarmEntity item) {
		return new DeleteGroupListener(item);
	}
	@Override
	public View.OnClickListener setEditableChildClickListener(int gpos, int cpos, MsgAlarmEntity item) {
		// The child listener carries the group position so the delete can find the child list the
		// item belongs to.
		return new DeleteChildListener(gpos, item);
	}

	@Override
	public void onDeleteGroupClick(MsgAlarmEntity item) {
		// The alarm is wrapped in a MessageEventEntity because deletion runs through that type's
		// runDelete.
		MessageEventEntity messageEventEntity = new MessageEventEntity(item);
		boolean success = messageEventEntity.runDelete( messageEventEntity );
		if( success ){
            // The adapter's own lists are left unchanged here; the posted event is the only signal
            // after a successful group delete.
            EventBus.getDefault().post(new MessageEvent("0"));
		}
	}
	@Override
	public void onDeleteChildClick(int gpos, MsgAlarmEntity item) {
		MessageEventEntity messageEventEntity = new MessageEventEntity(item);
		boolean success = messageEventEntity.runDelete( messageEventEntity );
		if( success ){
			List<MsgAlarmEntity> groupDataTmp = getGroupData();
			List<List<MsgAlarmEntity>> childData = getChildData();
			List<MsgAlarmEntity> specifyChildData = childData.get(gpos);
            // Removing from the list held in childData changes what this adapter displays once
            // notifyDataSetChanged runs.
            specifyChildData.remove(item);
			notifyDataSetChanged();
			// Removing a group's last child posts the same event a group delete does; the empty
			// group itself stays in the group list.
			if( specifyChildData.size() == 0 ){
				EventBus.getDefault().post(new MessageEvent("0"));
			}
		}
	}

}
