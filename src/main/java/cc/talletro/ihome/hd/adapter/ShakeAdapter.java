/*
 * Lists shake-triggered device actions as device control views and hides entries whose target
 * device is missing from the local device cache. swapData filters the list using each entry's own
 * gateway ID and operated device ID before handing it to the base adapter. bindView passes the
 * current edit mode and the entity to each row's control view.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.entity.ShakeEntity;
import cc.talletro.ihome.hd.utils.LogUtil;
import cc.talletro.ihome.hd.view.DeviceTypeControlView;

import java.util.Iterator;
import java.util.List;

public class ShakeAdapter extends WLBaseAdapter<ShakeEntity>{

	private final DeviceCache mDeviceCache;
	/**
	 * toggleEditMode does not notify, so the caller must refresh the list for rows to show the new
	 * mode.
	 */
	private boolean isEditMode=false;
	
	public ShakeAdapter(Context context, List<ShakeEntity> data) {
		super(context, data);
		mDeviceCache=DeviceCache.getInstance(context);
	}
	
	public void toggleEditMode(){
		isEditMode = !isEditMode;
	}
	public boolean getEditMode(){
		return isEditMode;
	}

	/**
	 * 重写此方法;<br>
	 * 筛选出无效的数据;在本地缓存中找不到的设备;将不显示;<br>
	 * @see cc.talletro.ihome.hd.adapter.WLBaseAdapter#swapData(java.util.List)
	 */
	@Override
	public void swapData(List<ShakeEntity> newData) {
		// Entries are removed from the caller's list directly.
		final List<ShakeEntity> shakeEntities = newData;
		if(shakeEntities!=null&&!shakeEntities.isEmpty()){
			Iterator<ShakeEntity> iterator = shakeEntities.iterator();
			while(iterator.hasNext()){
				ShakeEntity shakeEntity = iterator.next();
				String gwID = shakeEntity.gwID;
				String devID = shakeEntity.operateID;
				// An entry stays only when the cache holds a device for its gwID and operateID
				// pair.
				TalletroDevice deviceByID = mDeviceCache.getDeviceByID(mContext, gwID, devID);
				if(deviceByID==null){
					iterator.remove();
					LogUtil.logWarn("ShakeAdapter:: remove not in cache device___"+devID);
				}
			}
		}
		// Null or empty input skips filtering and is passed on unchanged.
		super.swapData(newData);
	}
	
	@Override
	protected View newView(Context context, LayoutInflater inflater,ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.item_device_type_control_view, parent,false);
	}

	@Override
	protected void bindView(Context context, View view, int pos,ShakeEntity item) {
		DeviceTypeControlView deviceTypeControlView= (DeviceTypeControlView) view.findViewById(R.id.device_control_view);
		deviceTypeControlView.setEditMode(getEditMode());
		deviceTypeControlView.attchObject(item);
	}
	
}
