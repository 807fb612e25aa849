/*
 * Keeps one shared instance that maps each Category to the device type strings read from the
 * DeviceClassify annotations of the device classes it is given. cacheCategory takes a list of
 * classes, reads each annotation and merges its types into the set for its category, and
 * getDeviceTypesByCategory reads those sets back. Sets only grow, so passing the same classes
 * twice adds nothing.
 */
package cc.talletro.app.model.device.category;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.Logging;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设备类型分类缓存<br>
 * 从{@link DeviceClassify}中读取设备类型的所属的分类
 *
 */
public final class CategoryCache {

	private static CategoryCache mInstance;

	private final Map<Category, Set<String>> CacheCategoryMap;

	private CategoryCache() {
		CacheCategoryMap = new EnumMap<Category, Set<String>>(Category.class);
	}

	public static CategoryCache getInstance() {
		if (mInstance == null) {
			mInstance = new CategoryCache();
		}
		return mInstance;
	}

	/**
	 * 分类缓存，读取{@link DeviceClassify}注解的数据
	 * 
	 * @param cacheClasses
	 *            需要缓存的类文件对象的List
	 */
	public void cacheCategory(List<Class<? extends TalletroDevice>> cacheClasses) {
		for (Class<? extends TalletroDevice> clazz : cacheClasses) {
			// A class without the annotation is logged and skipped, not filed under C_OTHER.
			if (!clazz.isAnnotationPresent(DeviceClassify.class)) {
				Logging.traceEvent(clazz + " did not has annotation "
						+ DeviceClassify.class.getSimpleName());
				continue;
			}
			DeviceClassify classify = clazz
					.getAnnotation(DeviceClassify.class);
			// An annotated class that leaves out devTypes supplies an empty array, which still
			// creates an empty set for its category.
			String[] devTypes = classify.devTypes();
			Category category = classify.category();
			cacheCategory(category, devTypes);
		}
	}

	public void modifyDeviceCategory(TalletroDevice device, String cat) {

	}

	/**
	 * 缓存设备类型列表
	 * 
	 * @param category
	 *            分类信息
	 * @param devTypes
	 *            设备类型列表
	 */
	private void cacheCategory(Category category, String[] devTypes) {
		Set<String> categoryList = CacheCategoryMap.get(category);
		if (categoryList == null) {
			// On a first insert the set is seeded from devTypes and addAll then adds the same
			// items again, which changes nothing, e.g. {"a","b"} stays at size 2.
			categoryList = new HashSet<String>(Arrays.asList(devTypes));
			CacheCategoryMap.put(category, categoryList);
		}
		categoryList.addAll(Arrays.asList(devTypes));
	}

	/**
	 * 根据设备分类获取该分类下的设备类型列表
	 */
	public Set<String> getDeviceTypesByCategory(Category category) {
		Set<String> categoryList = CacheCategoryMap.get(category);
		if (categoryList == null) {
			// A category with no entry gets a new empty set that is not stored, while a stored set
			// is returned as the live cached object.
			categoryList = new HashSet<String>();
		}
		return categoryList;
	}

}
