/*
 * Shows a pop-up menu of the current gateway's devices whose types are in the array given to the
 * constructor, headed by an extra entry with device ID "-1". The list is filled from the database
 * in the constructor and refilled by refreshListData while the menu is visible. Because the
 * adapter holds the same list object, clearing and refilling it and then calling
 * notifyDataSetChanged updates the menu. Choosing an item passes this object, the position and the
 * DeviceInfo to the listener set through setOnDeviceListItemClickListener.
 */
package cc.talletro.ihome.hd.moduls;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.database.DatabaseUtilsCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.adapter.SimpleDeviceInfoAdapter;
import cc.talletro.ihome.hd.adapter.WLBaseAdapter;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.databases.entitys.Device;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.utils.SqlUtil;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.ixlerio.customview.action.AbstractPopWindow;
import com.ixlerio.customview.action.menu.ActionPopMenu;
import com.ixlerio.customview.ui.ScreenSize;

import java.util.List;

public class DeviceList {
    /**
     * Shared with mAdapter and refilled in place, never replaced, so the adapter always sees the
     * current entries.
     */
    private final List<DeviceInfo> mDeviceList = Lists.newArrayList();
    private final Context mContext;
    private final SimpleDeviceInfoAdapter mAdapter;
    private String[] bindDeviceCondition;
    private final ActionPopMenu mPopMenu;
    private final MainApplication mApplication;
    private String mGwID;
    
    public DeviceList(Context context, String[] bindDeviceCondition) {
        mContext = context;
        this.bindDeviceCondition = bindDeviceCondition;
        mApplication = MainApplication.getApplication();
        // The gateway ID is read once here and is used by every later reload for the life of this
        // object.
        mGwID = AccountManager.getAccountManger().mCurrentInfo.getGwID();
        resetListInfo();
        mAdapter = new SimpleDeviceInfoAdapter(context, mDeviceList);
        
        mPopMenu = new ActionPopMenu(context);
        mPopMenu.setTitle(R.string.hint_select_device);
        mPopMenu.setTitleBackground(R.color.holo_gray_dark);
        mPopMenu.setDivider(mContext.getResources().getDrawable(R.drawable.divider_vertical_holo_dark));
        mPopMenu.setAdapter(mAdapter);
        mPopMenu.setOnActionPopMenuItemSelectListener(mActionPopMenuItemSelectListener);
    }
    
    private String makeBindDeviceWhereClauseString() {
        String whereClause = "T_DEVICE_GW_ID=?";
        String bindDeviceClause = SqlUtil.convertArr2SqlArr(bindDeviceCondition);
        // Produces T_DEVICE_GW_ID=? combined with T_DEVICE_TYPE IN (...) over bindDeviceCondition.
        // resetListInfo binds the ? to mGwID.
        return DatabaseUtilsCompat.concatenateWhere(whereClause, "T_DEVICE_TYPE IN (" + bindDeviceClause + " )");
    }
    
    private void resetListInfo(){
        // The list is emptied and restarted with the "-1" entry, so position 0 is always that
        // entry and real devices start at position 1, sorted by T_DEVICE_TYPE.
        mDeviceList.clear();
    	DeviceInfo cancleDevice = new DeviceInfo();
        cancleDevice.setDevID("-1");
        cancleDevice.setGwID(mGwID);
        mDeviceList.add(cancleDevice);
        Cursor cursor = null;
        try {
            cursor = mApplication.mDataBaseHelper.getReadableDatabase().query(false, "T_DEVICE", Device.PROJECTION, makeBindDeviceWhereClauseString(),
                    new String[] { mGwID }, null, null, "T_DEVICE_TYPE", null);
            while (cursor.moveToNext()) {
                DeviceInfo deviceInfo = new DeviceInfo();
                // Only the gateway and the device ID from column 0 are set on each entry. On a
                // query error the list keeps the "-1" entry and any rows read before the error.
                deviceInfo.setGwID(mGwID);
                deviceInfo.setDevID(cursor.getString(0));
                if (deviceInfo != null) {
                    mDeviceList.add(deviceInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    public boolean isShowing() {
        return mPopMenu.isShown();
    }
    
    public void dismiss() {
        mPopMenu.dismiss();
    }
    
    public void show(View view){
        Resources resources = mContext.getResources();
        mPopMenu.setBackgroundDrawable(new ColorDrawable(resources.getColor(R.color.holo_gray_light)));
        boolean useDualPanel = resources.getBoolean(R.bool.use_dual_panel);
        int width = LayoutParams.WRAP_CONTENT;
        if (useDualPanel) {
            width = (ScreenSize.screenWidth / 3);
        }
        mPopMenu.setLayoutParams(width, (int) (ScreenSize.screenHeight / 1.5));
        // Width is a third of the screen on dual-panel layouts, otherwise wrap content. Height is
        // two thirds of the screen height, and the menu is shown centered with no offset.
        mPopMenu.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
    
    public void refreshListData() {
        // Does nothing while the menu is hidden, so the list stays as it was at the last load
        // until it is shown and refreshed.
        if (isShowing()) {
        	resetListInfo();
        	mAdapter.notifyDataSetChanged();
        }
    }
    
    public WLBaseAdapter<DeviceInfo> getAdapter() {
        return mAdapter;
    }

    private final AbstractPopWindow.OnActionPopMenuItemSelectListener mActionPopMenuItemSelectListener = new AbstractPopWindow.OnActionPopMenuItemSelectListener() {
        @Override
        public void onActionPopMenuItemSelect(int pos) {
            // The menu is not dismissed here. The listener receives this DeviceList and can call
            // dismiss itself, and with no listener set a selection has no effect.
            if (mItemClickListener != null) {
                mItemClickListener.onDeviceListItemClicked(DeviceList.this, pos, getAdapter().getItem(pos));
            }
        }
    };
    
    public interface OnDeviceListItemClickListener {
        void onDeviceListItemClicked(DeviceList deviceList, int pos, DeviceInfo info);
    }
    
    private OnDeviceListItemClickListener mItemClickListener;
    
    public void setOnDeviceListItemClickListener(OnDeviceListItemClickListener listener) {
        mItemClickListener = listener;
    }
}
