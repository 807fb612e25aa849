/*
 * Lists devices grouped by category in an expandable list. Group rows show the category name, an
 * expand arrow and an online count such as "3/5", and each child row is a DeviceThumbnailView
 * attached to its device and to this adapter. While binding children it also keeps a list of the
 * devices it found offline, which callers read through getOffLineDevices.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.entity.DeviceCategoryModulEntity;
import cc.talletro.ihome.hd.view.DeviceThumbnailView;

import java.util.ArrayList;
import java.util.List;

public class ExpandableDeviceControlAdapter extends EditableExpandableBaseAdapter<DeviceCategoryModulEntity, TalletroDevice> {

    /**
     * Filled only as child rows are bound, so it holds the offline devices among those displayed
     * so far, not every offline device in the data.
     */
    private List<TalletroDevice> mOffLineDevices = new ArrayList<TalletroDevice>();

    public ExpandableDeviceControlAdapter(Context context, List<DeviceCategoryModulEntity> groupData, List<List<TalletroDevice>> childData) {
        super(context, groupData, childData);
    }

    @Override
    protected View newGroupView(Context context, LayoutInflater inflater, ViewGroup parent, int groupPosition, boolean isExpanded) {
        return inflater.inflate(R.layout.item_expandable_device_control_title, parent, false);
    }

    @Override
    protected void bindGroupView(Context context, View view, int groupPosition, boolean isExpanded, DeviceCategoryModulEntity simpleModulEntity) {
        TextView expandableListTitle = (TextView) view.findViewById(R.id.name);
        expandableListTitle.setText(simpleModulEntity.mName);

        expandableListTitle.setCompoundDrawablePadding(mResources.getDimensionPixelOffset(R.dimen.content_margin_mid));
        if (isExpanded) {
            expandableListTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wl_menu_indicator_down_arrow, 0, 0, 0);
        } else {
            expandableListTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wl_menu_indicator_right_arrow, 0, 0, 0);
        }
        // Counts online devices in the group's child list, e.g. three online out of five gives
        // "3/5"; a null list gives "0/0".
        int onLineCount = 0;
        int deviceCount = 0;

        List<TalletroDevice> deviceList = getChildrenList(groupPosition);
        if (deviceList != null) {
            deviceCount = deviceList.size();
            for (int i = 0; i < deviceCount; i++) {
                if (deviceList.get(i).isDeviceOnLine()) {
                    onLineCount++;
                }
            }
        }
        TextView childCountTextView = (TextView) view.findViewById(R.id.state);
        childCountTextView.setText(new StringBuilder().append(onLineCount).append("/").append(deviceCount).toString());
    }

    @Override
    protected View newChildView(Context context, LayoutInflater inflater, ViewGroup parent, int groupPosition, int childPosition, boolean isLastChild) {
        return inflater.inflate(R.layout.device_thumbnail_view_layout, parent, false);
    }

    @Override
    protected void bindChildView(Context context, View view, int groupPosition, int childPosition, boolean isLastChild, TalletroDevice item) {
        //判断下线设备的
        if(mOffLineDevices !=null && mOffLineDevices.size()>0 ){
            mOffLineDevices.remove(item);
        }
        if(!item.isDeviceOnLine()){
            mOffLineDevices.add(item);
        }
        // The child layout's root view must be a DeviceThumbnailView, or the cast throws.
        DeviceThumbnailView dcv = (DeviceThumbnailView) view;
        dcv.attachAdapter(item, this);
    }

    public List<TalletroDevice> getOffLineDevices(){
        // Returns the list itself, so it reflects binds that happen after the call.
        return mOffLineDevices;
    }
}
