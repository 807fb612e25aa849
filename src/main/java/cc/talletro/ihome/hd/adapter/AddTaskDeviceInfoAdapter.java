/*
 * Adds nothing to SimpleDeviceInfoAdapter, giving the add-task popup its own adapter type over the
 * same rows.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import java.util.List;

/**
 * The device rows of the add-task popup: icon and name per device.
 */
public class AddTaskDeviceInfoAdapter extends SimpleDeviceInfoAdapter {

	public AddTaskDeviceInfoAdapter(Context context, List<DeviceInfo> data) {
		super(context, data);
	}
}
