/*
 * Loads device rows from the T_DEVICE table using the query settings held by WLBaseLoader. Each
 * row becomes a TalletroDevice, found by looking up its gateway and device IDs in a DeviceCache.
 */
package cc.talletro.ihome.hd.loader;

import android.content.Context;
import android.database.Cursor;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.collect.Lists;

import java.util.List;

public class TalletroDeviceLoader extends WLBaseLoader<List<TalletroDevice>> {
	/**
	 * Each thread that calls get() receives the instance from DeviceCache.getInstance on its first
	 * call and reuses it on later calls.
	 */
	private final ThreadLocal<DeviceCache> mThreadLocal=new ThreadLocal<DeviceCache>(){
		@Override
		protected DeviceCache initialValue() {
			return DeviceCache.getInstance(getContext());
		}
	};

	public TalletroDeviceLoader(Context contexts) {
		super(contexts);
	}

	@Override
	public List<TalletroDevice> loadInBackground() {
		List<TalletroDevice> devices = Lists.newArrayList();
		Cursor cursor = null;
		try {
			cursor = mBaseHelper.getReadableDatabase().query(mDistinct, "T_DEVICE", mProjection, mSelection, mSelectionArgs, mGroupBy, null, mSortOrder, null);
			DeviceCache cache=mThreadLocal.get();
			// Column 0 must hold the device ID and column 1 the gateway ID, so the projection must
			// keep that order. Rows the cache cannot resolve are left out. Any exception ends the
			// loop, and the devices gathered so far are returned.
			while (cursor.moveToNext()) {
				String gwID = cursor.getString(1);
				String devID = cursor.getString(0);
				TalletroDevice device = cache.getDeviceByID(getContext(), gwID, devID);
				if (device != null) {
					devices.add(device);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return devices;
	}
}
