/*
 * A favorite entry read from a database row. It runs either a device control or a scene switch
 * depending on its type, and deletes itself through the application's database helper.
 */
package cc.talletro.ihome.hd.entity;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.moduls.DeviceManager;
import cc.talletro.ihome.hd.moduls.SceneManager;
import cc.talletro.ihome.wan.entity.SceneInfo;

public class FavorityEntity {

	public String gwID;
	public String operateID;
	public String ep;
	public String epType;
	public String operateData;
	public String type;
	public String count;
	public String time;
	public boolean typeDevice;
	public boolean typeScene;
	private final MainApplication mApp;

	public FavorityEntity() {
		mApp = MainApplication.getApplication();
	}

	/**
	 * Reads columns by position, so the query must return gwID, operateID, operateData, ep,
	 * epType, type, count and time in that order.
	 */
	public FavorityEntity(Cursor cursor) {
		mApp = MainApplication.getApplication();
		gwID = cursor.getString(0);
		operateID = cursor.getString(1);
		operateData = cursor.getString(2);
		ep = cursor.getString(3);
		epType = cursor.getString(4);
		type = cursor.getString(5);
		count = cursor.getString(6);
		time = cursor.getString(7);
		// Only "0" marks a device and only "1" marks a scene; any other type leaves both flags
		// false, and runOperation then does nothing.
		typeDevice = TextUtils.equals("0", type);
		typeScene = TextUtils.equals("1", type);

	}

	public void runOperation(Context mContext) {
		if (typeDevice) {
			DeviceCache mCache = DeviceCache.getInstance(mContext);
			TalletroDevice mDevInfo = mCache.getDeviceByID(mContext, gwID,
					operateID);
			// A device missing from the cache is skipped silently rather than controlled.
			if (mDevInfo == null) {
				return;
			}

			// 不带控制数据
			String mData = null;
			// Sends the stored endpoint and endpoint type with null control data, as the stored
			// operateData is not passed on.
			DeviceManager.controlDevice(mContext, mDevInfo, ep, epType, mData);

		} else if (typeScene) {
			// A new SceneInfo is built from the stored gateway and scene IDs with status "2"
			// rather than being loaded, then handed to SceneManager to switch.
			SceneInfo mSceneInfo = new SceneInfo();
			mSceneInfo.setGwID(gwID);
			mSceneInfo.setSceneID(operateID);
			mSceneInfo.setStatus("2");
			SceneManager.switchSceneInfo(mContext, mSceneInfo, true);
		}
	}

	public boolean runDelete() {
		// The row is matched on gateway, type and operateID together, so favorites with the same
		// ID but a different type are kept.
		return mApp.mDataBaseHelper.deleteFromFavority(gwID, type, operateID);
	}
}
