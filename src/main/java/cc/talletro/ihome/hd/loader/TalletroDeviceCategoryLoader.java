/*
 * For each category entity given at construction, fetches the gateway's devices of that category
 * from DeviceCache and returns them as one sorted list per entity, in the entities' order. The
 * cache is reached through a ThreadLocal, so each loading thread calls DeviceCache.getInstance
 * once and reuses the result.
 */
package cc.talletro.ihome.hd.loader;

import android.content.Context;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.entity.DeviceCategoryModulEntity;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.fragment.BaseLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This class used as device loader, grouping devices by category and sorting
 * each group by device type.
 */
@SuppressWarnings("unused")
public class TalletroDeviceCategoryLoader extends BaseLoader<List<List<TalletroDevice>>> {
	/**
	 * Orders devices by the integers StringUtil.toInteger returns for their device types with 16
	 * as the second argument, so the order follows those numbers rather than string order.
	 */
	private static final Comparator<TalletroDevice> DEVICE_COMPARATOR = new Comparator<TalletroDevice>() {
        @Override
        public int compare(TalletroDevice lhs, TalletroDevice rhs) {
            int lType = StringUtil.toInteger(lhs.getDeviceType(), 16);
            int rType = StringUtil.toInteger(rhs.getDeviceType(), 16);
            return lType - rType;
        }
    };

	private final ThreadLocal<DeviceCache> mThreadLocal = new ThreadLocal<DeviceCache>() {
		@Override
		protected DeviceCache initialValue() {
			return DeviceCache.getInstance(getContext());
		}
	};
	
	private final String mGwID;
	private final List<DeviceCategoryModulEntity> mCategoryModulEntities;

	public TalletroDeviceCategoryLoader(Context context, String gwID, List<DeviceCategoryModulEntity> categoryModulEntities) {
		super(context);
		mGwID = gwID;
		mCategoryModulEntities = categoryModulEntities;
	}

	@Override
	public List<List<TalletroDevice>> loadInBackground() {
		String gwID = mGwID;
		List<DeviceCategoryModulEntity> modulEntities = mCategoryModulEntities;
		DeviceCache cache = mThreadLocal.get();

		List<List<TalletroDevice>> deviceMap = Lists.newArrayList();
		List<TalletroDevice> devices;
		for (DeviceCategoryModulEntity entity : modulEntities) {
			// A fresh list per category is filled from the cache and sorted, so the cache's own
			// collection is not reordered; a category with no devices still gets an empty list,
			// keeping indices aligned with the entities.
			devices = Lists.newArrayList();
			devices.addAll(cache.getDeviceByCategory(gwID, entity.mCategory));
			Collections.sort(devices, DEVICE_COMPARATOR);
			deviceMap.add(devices);
		}
		return deviceMap;
	}

}
