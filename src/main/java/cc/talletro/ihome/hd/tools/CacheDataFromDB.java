/*
 * Loads one gateway's devices and scenes from the local SQLite database into in-memory caches on a
 * background AsyncTask. cacheDevice starts the task, and doInBackground first rebuilds the
 * DeviceCache from T_DEVICE rows and then refills the application's sceneInfoMap. For each device
 * row, a second query fetches that device's endpoint rows, and the two are pushed into the cache
 * together. Both caches are emptied before they are refilled, so each run replaces what was there
 * before rather than merging with it.
 */
package cc.talletro.ihome.hd.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.collect.Sets;
import cc.talletro.ihome.hd.databases.entitys.Area;
import cc.talletro.ihome.hd.databases.entitys.Device;
import cc.talletro.ihome.hd.databases.entitys.Scene;
import cc.talletro.ihome.hd.loader.SceneInfoLoader;
import cc.talletro.ihome.hd.loader.deprecated.RoomInfoLoader;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.RoomInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CacheDataFromDB {

	/**
	 * Taken from the static application accessor, not from the context passed to the constructor.
	 */
	private final MainApplication mApplication;
	private final DeviceCache mCache;

	public CacheDataFromDB(Context context) {
		mApplication = MainApplication.getApplication();
		mCache = DeviceCache.getInstance(context);
	}

	/**
	 * Returns at once while the work runs on an AsyncTask, so the caches may not be filled yet
	 * when this returns. AsyncTask.execute must be called from the main thread.
	 */
	public void cacheDevice(String gwID) {
		CacheDevInfoTask task = new CacheDevInfoTask(gwID);
		task.execute();
	}

	private class CacheDevInfoTask extends AsyncTask<Void, Void, Void> {
		private final String gwID;

		public CacheDevInfoTask(String gwID) {
			this.gwID = gwID;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Devices are loaded before scenes, but neither step uses the other's results.
			cacheDeviceInfo(gwID);
			cacheSceneInfo(gwID);
			return null;
		}

		private void cacheRoomInfo(String gwID) {

			//读数据库并存cache
			RoomInfoLoader loader = new RoomInfoLoader(mApplication);
			loader.setProjection(Area.PROJECTION);
			loader.setSelection("T_AREA_GW_ID=?");
			loader.setSelectionArgs(new String[] { gwID });
			loader.setSortOrder("T_AREA_ID ASC");

			List<RoomInfo> roomInfos = loader.loadInBackground();

			//存cache
			Map<String,RoomInfo> mCache = mApplication.roomInfoMap;
			mCache.clear();

			Iterator<RoomInfo> it = roomInfos.iterator();
			RoomInfo sInfo;
			while (it.hasNext()) {
				 sInfo = it.next();
				 mCache.put(gwID + sInfo.getRoomID(), sInfo);
			}
		}

		/**
		 * Runs SceneInfoLoader synchronously on this worker thread to get the gateway's T_SCENE
		 * rows, ordered by scene ID.
		 */
		private void cacheSceneInfo(String gwID) {
			SceneInfoLoader loader = new SceneInfoLoader(mApplication);
			loader.setProjection(Scene.PROJECTION);
			loader.setSelection("T_SCENE_GW_ID=?");
			loader.setSelectionArgs(new String[] { gwID });
			loader.setSortOrder("T_SCENE_ID ASC");

			List<SceneInfo> sceneInfos = loader.loadInBackground();
			Map<String, SceneInfo> mCache = mApplication.sceneInfoMap;
			// The map is shared by all gateways, so clearing it also drops scenes stored under
			// other gateway IDs. Keys join the gateway ID and scene ID, so gateway "GW1" with
			// scene "3" is stored under "GW13".
			mCache.clear();

			Iterator<SceneInfo> it = sceneInfos.iterator();
			SceneInfo sInfo;
			while (it.hasNext()) {
				 sInfo = it.next();
				 mCache.put(gwID + sInfo.getSceneID(), sInfo);
			}
		}

		/**
		 * The cursor indexes 0, 2, 3, 4 and 5 follow the column order of Device.PROJECTION, and
		 * index 1 is not read. If that projection changes, these indexes must change with it.
		 */
		private void cacheDeviceInfo(String gwID) {
			DeviceCache mCache = CacheDataFromDB.this.mCache;
			MainApplication mApplication = CacheDataFromDB.this.mApplication;
			mCache.removeAllDevice();
			SQLiteDatabase db = mApplication.mDataBaseHelper.getReadableDatabase();

			// With distinct set to true, rows that are identical in every projected column come
			// back only once.
			Cursor cursor = db.query(true, "T_DEVICE", Device.PROJECTION, "T_DEVICE_GW_ID=?", new String[] { gwID }, null, null, null, null);
			DeviceInfo deviceInfo = null;
			Set<DeviceEPInfo> deviceEPInfos = null;
			while (cursor.moveToNext()) {
				deviceInfo = new DeviceInfo();
				deviceInfo.setGwID(gwID);
				deviceInfo.setDevID(cursor.getString(0));
				deviceInfo.setType(cursor.getString(2));
				deviceInfo.setName(cursor.getString(3));
				deviceInfo.setRoomID(cursor.getString(4));
				deviceInfo.setCategory(cursor.getString(5));
				// Each device row costs one more query, so N devices take N+1 queries in total.
				deviceEPInfos = cacheEpInfo(deviceInfo);
				try {
					// If pushDevice throws, that device is skipped and the loop goes on with the
					// next row.
					mCache.pushDevice(mApplication, deviceInfo, deviceEPInfos);
				} catch (Exception e) {

				}
			}
			cursor.close();
		}

		/**
		 * Collects one device's endpoint rows, queried in T_DEVICE_EP order, into a HashSet, which
		 * does not keep that order. On any exception, the set holds whatever rows were read before
		 * the failure, and it may be empty. It is never null.
		 */
		private Set<DeviceEPInfo> cacheEpInfo(DeviceInfo deviceInfo) {
			Set<DeviceEPInfo> devEpInfo = Sets.newHashSet();

			Cursor cursor = null;
			try {
				DeviceEPInfo deviceEPInfo = null;
				cursor = mApplication.mDataBaseHelper.getReadableDatabase().query("T_DEVICE", Device.PROJECTION_EP, "T_DEVICE_GW_ID=? and T_DEVICE_ID=?",
						new String[] { deviceInfo.getGwID(), deviceInfo.getDevID() }, null, null, "T_DEVICE_EP");
				while (cursor.moveToNext()) {
					deviceEPInfo = new DeviceEPInfo();
					deviceEPInfo.setEp(cursor.getString(0));
					deviceEPInfo.setEpType(cursor.getString(1));
					deviceEPInfo.setEpName(cursor.getString(2));
					deviceEPInfo.setEpData(cursor.getString(3));
					deviceEPInfo.setEpStatus(cursor.getString(4));
					devEpInfo.add(deviceEPInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return devEpInfo;
		}
	}

};
