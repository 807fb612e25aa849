/*
 * Shows tasks as the name of each task's device with a square device icon above it. swapData drops
 * every task whose gateway and device ID are not found in DeviceCache before passing the list to
 * the base class. bindView then looks the device up again by the same IDs to get its name and
 * icon.
 */
package cc.talletro.ihome.hd.adapter.deprecated;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.AbstractIconTextSimpleAdapter;
import cc.talletro.ihome.hd.entity.TaskEntity;
import cc.talletro.ihome.hd.utils.LogUtil;

import java.util.Iterator;
import java.util.List;

@Deprecated
public class TaskDetailsInfoAdapter extends AbstractIconTextSimpleAdapter<TaskEntity> {

    private final DeviceCache mDeviceCache;
    /**
     * Width and height are both set from one dimension, so the icon is drawn square.
     */
    private final int mMaxWidth;
    private int mMaxHeight;

    public TaskDetailsInfoAdapter(Context context, List<TaskEntity> data) {
        super(context, data);
        mDeviceCache = DeviceCache.getInstance(context);
        // The dimension is already in pixels; width and height
        // stay equal, giving a square icon.
        mMaxHeight = context.getResources()
                .getDimensionPixelSize(R.dimen.action_popmenu_icon_width);
        mMaxWidth = mMaxHeight;
    }

    @Override
    public void swapData(List<TaskEntity> data) {
        // A null or empty list skips filtering and goes straight to the base class.
        if (data != null && !data.isEmpty()) {
            Iterator<TaskEntity> iterator = data.iterator();
            while (iterator.hasNext()) {
                TaskEntity entity = iterator.next();
                String gwID = entity.gwID;
                String devID = entity.devID;
                TalletroDevice device = mDeviceCache.getDeviceByID(mContext, gwID, devID);
                if (device == null) {
                    // Removal goes through the iterator on the caller's own list, so that list is
                    // changed in place and must support remove. Removing through the list itself
                    // while iterating would throw ConcurrentModificationException.
                    iterator.remove();
                    LogUtil.logWarn("TaskDetailsInfoAdapter:: remove not in cache device___" + devID);
                }
            }
        }
        super.swapData(data);
    }

    @Override
    protected void bindView(Context context, View view, int position, TaskEntity data) {
        String gwID = data.gwID;
        String devID = data.devID;
        TalletroDevice device = mDeviceCache.getDeviceByID(mContext, gwID, devID);
        TextView textView = (TextView) view;
        // The device is fetched from the cache on every bind rather than kept on the entity.
        textView.setText(device.getDeviceName());

        Drawable icon = device.getDefaultStateSmallIcon();
        // setCompoundDrawables uses the drawable's current bounds, unlike the WithIntrinsicBounds
        // variant, so bounds are forced here. For example, a 48 px dimension gives bounds
        // 0,0,48,48.
        icon.setBounds(0, 0, mMaxWidth, mMaxHeight);
        textView.setCompoundDrawables(null, icon, null, null);
    }

    @Override
    public View.OnClickListener setEditableClickListener(int position, TaskEntity data) {
        return null;
    }

}
