/*
 * A shake-triggered device action loaded from a database row. runOperation looks up the device in
 * DeviceCache and sends a control for the stored endpoint; runDelete removes the row through the
 * application's database helper.
 */
package cc.talletro.ihome.hd.entity;

import android.content.Context;
import android.database.Cursor;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.moduls.DeviceManager;

/**
 * mShakeEntity shake实体对象
 *
 */
public class ShakeEntity {

	public String gwID;
	public String time;
	// 设备ID
	public String operateID;
	// 设备类型
	public String operateType;
	public String ep;
	public String epType;
	public String epData;

	private final MainApplication mApp;

	public ShakeEntity() {
		mApp = MainApplication.getApplication();
	}

	/**
	 * Columns are read by position: gwID, operateID, operateType, ep, epType, epData, time.
	 */
	public ShakeEntity(Cursor cursor) {
		mApp = MainApplication.getApplication();
		gwID = cursor.getString(0);
		operateID = cursor.getString(1);
		operateType = cursor.getString(2);
		ep = cursor.getString(3);
		epType = cursor.getString(4);
		epData = cursor.getString(5);
		time = cursor.getString(6);
	}

	public void runOperation(Context mContext) {

		// 不带控制数据
		String mData = null;
		DeviceCache mCache = DeviceCache.getInstance(mContext);
		TalletroDevice mDevInfo = mCache.getDeviceByID(mContext, gwID, operateID);
		// If the device is not in the cache, nothing is sent. The stored epData is not used,
		// because control data is passed as null.
		if (mDevInfo == null) {
			return;
		}

		DeviceManager.controlDevice(mContext, mDevInfo, ep, epType, mData);

	}

	public boolean runDelete() {
		// Deletion matches on gateway and device ID only, so every shake row for that device on
		// that gateway is covered.
		return mApp.mDataBaseHelper.deleteFromShake(gwID, operateID);
	}
}
