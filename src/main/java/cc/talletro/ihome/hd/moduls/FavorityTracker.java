/*
 * Records device and scene use as favourites in the application's shared database helper, and can
 * delete or look up those records. Each trace method fills a ContentValues row with gateway id,
 * operation id, stored data, a type code and the current time. It then passes that row to
 * insertFavority, keyed by gateway, id and endpoint. The delete methods pass the same type codes,
 * "0" for devices and "1" for scenes, so they match rows written by the trace methods.
 */
package cc.talletro.ihome.hd.moduls;

import android.content.ContentValues;

import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.databases.CustomDataBaseHelper;
import cc.talletro.ihome.hd.utils.LogUtil;

/**
 * 调用设备作为Favority进行跟踪，统一记录在数据库中
 */
public final class FavorityTracker {

	/**
	 * Read once in the constructor, so MainApplication.getApplication() must already return the
	 * running application when a tracker is created.
	 */
	private final MainApplication mApplication;
	private final CustomDataBaseHelper mBaseHelper;
	
	public FavorityTracker() {
		mApplication = MainApplication.getApplication();
		mBaseHelper = mApplication.mDataBaseHelper;
	}

	/**
	 * data存储上次调用设备到状态，在点击的时候根据保存的data设置对应的状态
	 * @param gwID 网关id
	 * @param devID 设备id
	 * @param ep
	 * @param epType
	 * @param epData
	 */
	public void traceFavorityDevice(String gwID, String devID, String ep,
			String epType, String epData) {
		// The column names must match the favourites table the helper writes. Per the method doc,
		// T_FAV_OPER_DATA holds the device's last state.
		ContentValues cv = new ContentValues();
		cv.put("T_FAV_DEV_GW_ID", gwID);
		cv.put("T_FAV_OPER_ID", devID);
		cv.put("T_FAV_DEV_EP", ep);
		cv.put("T_FAV_DEV_EP_TYPE", epType);
		cv.put("T_FAV_OPER_DATA", epData);
		// 记录数据类型（设备）
		cv.put("T_FAV_TYPE", "0");
		// 记录最后调用时间
		cv.put("T_FAV_LAST_TIME", System.currentTimeMillis());
		mBaseHelper.insertFavority(gwID, devID, ep, cv);
		LogUtil.logWarn("traceFavorityDevice");
	}

	/**
	 * 调用场景作为Favority进行跟踪，统一记录在数据库中
	 * @param gwID 网关id
	 * @param sceneID 场景id
	 * @param sceneData 场景数据
	 */
	@Deprecated
	public void traceFavorityScene(String gwID, String sceneID, String sceneData) {
		ContentValues cv = new ContentValues();
		cv.put("T_FAV_DEV_GW_ID", gwID);
		cv.put("T_FAV_OPER_ID", sceneID);
		cv.put("T_FAV_OPER_DATA", sceneData);
		// 记录数据类型（场景）
		cv.put("T_FAV_TYPE", "1");
		// 记录最后调用时间
		cv.put("T_FAV_LAST_TIME", System.currentTimeMillis());
		// Scenes have no endpoint, so null takes the place of the ep that device rows pass.
		mBaseHelper.insertFavority(gwID, sceneID, null, cv);
		LogUtil.logWarn("traceFavorityScene");
	}

	/**
	 * 当删除设备的时候，同时删除对应记录
	 * @param devID 设备id
	 */
	public boolean traceDeleteDevice(String gwID, String devID) {
		// Type code "0" is the one traceFavorityDevice writes. The returned flag is whatever the
		// helper reports.
		boolean ret = mBaseHelper.deleteFromFavority(gwID, "0", devID);
		LogUtil.logWarn("traceDeleteDevice");
		return ret;
	}
	
	/**
	 * 当删除场景的时候，同时删除对应记录
	 * @param sceneID 场景id
	 */
	@Deprecated
	public boolean traceDeleteScene(String gwID, String sceneID) {
		boolean ret = mBaseHelper.deleteFromFavority(gwID, "1", sceneID);
		LogUtil.logWarn("traceDeleteScene");
		return ret;
	}

	/**
	 * 判断是否已经记录过
	 * @param devID 设备id
	 * @return true存在 反之不存在
	 */
	public boolean whetherAlreadyContainDevice(String gwID, String devID) {
		// Unlike the delete methods, this passes no type code and no endpoint, only the gateway
		// and id.
		boolean ret = mBaseHelper.findFavority(gwID, devID);
		return ret;
	}

}
