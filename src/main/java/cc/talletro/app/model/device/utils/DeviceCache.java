/*
 * Keeps one device object per gateway and device ID, creating it by reflection from its type the
 * first time the gateway reports it. The constructor builds a type-to-class index from the
 * DeviceClassify annotations of the classes in DEVICE_CLASSES. It also hands the same list to
 * CategoryCache, which the category query reads later. Full reports go through the first
 * pushDevice, which may create a device; endpoint data goes through the second, which only updates
 * devices already known. Both levels of the map are concurrent maps, so reading and iterating them
 * while reports arrive does not throw.
 */
package cc.talletro.app.model.device.utils;

import android.content.Context;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.CategoryCache;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.impls.alarmable.WL_02_09_Security;
import cc.talletro.app.model.device.impls.alarmable.WL_05_Motion_Fence;
import cc.talletro.app.model.device.impls.alarmable.WL_06_Water_Sensor;
import cc.talletro.app.model.device.impls.alarmable.WL_43_Fire_2;
import cc.talletro.app.model.device.impls.alarmable.WL_A4_Glass_Broken;
import cc.talletro.app.model.device.impls.common.EmptyDevice;
import cc.talletro.app.model.device.impls.configureable.WL_22_IR_Control;
import cc.talletro.app.model.device.impls.configureable.WL_24_God_IR_Control;
import cc.talletro.app.model.device.impls.configureable.WL_32_Touch_2;
import cc.talletro.app.model.device.impls.configureable.WL_33_Touch_3;
import cc.talletro.app.model.device.impls.configureable.WL_34_Touch_4;
import cc.talletro.app.model.device.impls.configureable.WL_35_Keyboard;
import cc.talletro.app.model.device.impls.configureable.WL_36_Touch_6;
import cc.talletro.app.model.device.impls.configureable.WL_38_Pocket_Keys;
import cc.talletro.app.model.device.impls.configureable.WL_75_Cloud_Camera;
import cc.talletro.app.model.device.impls.controlable.WL_12_D_Light;
import cc.talletro.app.model.device.impls.controlable.WL_13_Dual_D_Light;
import cc.talletro.app.model.device.impls.controlable.WL_29_Panel_Speaker;
import cc.talletro.app.model.device.impls.controlable.WL_51_Dock_2;
import cc.talletro.app.model.device.impls.controlable.WL_53_Dock_3;
import cc.talletro.app.model.device.impls.controlable.WL_61_Light_1;
import cc.talletro.app.model.device.impls.controlable.WL_62_Light_2;
import cc.talletro.app.model.device.impls.controlable.WL_63_Light_3;
import cc.talletro.app.model.device.impls.controlable.WL_64_Light_4;
import cc.talletro.app.model.device.impls.controlable.WL_67_DoorLock_1;
import cc.talletro.app.model.device.impls.controlable.WL_80_Curtain_1;
import cc.talletro.app.model.device.impls.controlable.WL_81_Curtain_2;
import cc.talletro.app.model.device.impls.controlable.WL_90_Light_Led;
import cc.talletro.app.model.device.impls.controlable.WL_A1_Converters_Input_4;
import cc.talletro.app.model.device.impls.controlable.WL_B9_One_Wried_Wireless_Translator;
import cc.talletro.app.model.device.impls.controlable.WL_E4_MusicBox;
import cc.talletro.app.model.device.impls.nouseable.WL_31_Extender;
import cc.talletro.app.model.device.impls.nouseable.WL_52_Button_1;
import cc.talletro.app.model.device.impls.nouseable.WL_54_Button_2;
import cc.talletro.app.model.device.impls.nouseable.WL_55_Button_3;
import cc.talletro.app.model.device.impls.nouseable.WL_56_Button_4;
import cc.talletro.app.model.device.impls.sensorable.WL_17_Temhum;
import cc.talletro.app.model.device.impls.sensorable.WL_19_Light_S;
import cc.talletro.app.model.device.impls.sensorable.WL_41_Flow;
import cc.talletro.app.model.device.impls.sensorable.WL_42_CTHV;
import cc.talletro.app.model.device.impls.sensorable.WL_44_PM2P5;
import cc.talletro.app.model.device.impls.sensorable.WL_47_Human_Traffic;
import cc.talletro.app.model.device.impls.sensorable.WL_48_Sphy;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The devices of every gateway, by gateway and device ID. A device is created, by its type, the
 * first time the gateway reports it: the class whose {@link DeviceClassify} lists the type, or
 * {@link EmptyDevice} for a type no class knows.
 */
public final class DeviceCache {

	/**
	 * Only classes listed here can be created. Each must carry DeviceClassify, since the
	 * constructor reads its devTypes without a null check, and each must have a public (Context,
	 * String) constructor.
	 */
	private static final List<Class<? extends TalletroDevice>> DEVICE_CLASSES = Arrays.<Class<? extends TalletroDevice>> asList(
			WL_02_09_Security.class, WL_05_Motion_Fence.class, WL_06_Water_Sensor.class, WL_43_Fire_2.class,
			WL_A4_Glass_Broken.class, WL_22_IR_Control.class, WL_24_God_IR_Control.class, WL_32_Touch_2.class,
			WL_33_Touch_3.class, WL_34_Touch_4.class, WL_35_Keyboard.class, WL_36_Touch_6.class,
			WL_38_Pocket_Keys.class, WL_75_Cloud_Camera.class, WL_12_D_Light.class, WL_13_Dual_D_Light.class, WL_29_Panel_Speaker.class,
			WL_51_Dock_2.class, WL_53_Dock_3.class, WL_61_Light_1.class, WL_62_Light_2.class, WL_63_Light_3.class,
			WL_64_Light_4.class, WL_67_DoorLock_1.class, WL_80_Curtain_1.class, WL_81_Curtain_2.class,
			WL_90_Light_Led.class, WL_A1_Converters_Input_4.class, WL_B9_One_Wried_Wireless_Translator.class,
			WL_E4_MusicBox.class, WL_31_Extender.class, WL_52_Button_1.class, WL_54_Button_2.class,
			WL_55_Button_3.class, WL_56_Button_4.class, WL_17_Temhum.class, WL_19_Light_S.class, WL_41_Flow.class,
			WL_42_CTHV.class, WL_44_PM2P5.class, WL_47_Human_Traffic.class, WL_48_Sphy.class);

	private static DeviceCache mInstance;

	/**
	 * Built once in the constructor and only read afterwards.
	 */
	private final Map<String, Class<? extends TalletroDevice>> mTypeClassMap = new HashMap<String, Class<? extends TalletroDevice>>();
	/**
	 * Maps a gateway ID to a map of device ID to device; ConcurrentHashMap takes no null keys, so
	 * IDs must be non-null when they reach it.
	 */
	private final Map<String, Map<String, TalletroDevice>> mGatewayDeviceMap = new ConcurrentHashMap<String, Map<String, TalletroDevice>>();

	private DeviceCache() {
		for (Class<? extends TalletroDevice> clazz : DEVICE_CLASSES) {
			for (String type : clazz.getAnnotation(DeviceClassify.class).devTypes()) {
				// When two classes list the same type, the later class in DEVICE_CLASSES wins.
				mTypeClassMap.put(type, clazz);
			}
		}
		CategoryCache.getInstance().cacheCategory(DEVICE_CLASSES);
	}

	/**
	 * The context is not used; the first call builds the index.
	 */
	public static synchronized DeviceCache getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DeviceCache();
		}
		return mInstance;
	}

	/**
	 * A new device of the type, through the (Context, String type) constructor of its class.
	 */
	public TalletroDevice createDeviceWithType(Context context, String type) {
		Class<? extends TalletroDevice> clazz = mTypeClassMap.get(type);
		if (clazz == null) {
			// An unknown type still gets a device, so every reported device is cached.
			clazz = EmptyDevice.class;
		}
		try {
			// Any failure, including an exception thrown by the device's own constructor, comes
			// back as a DeviceException.
			return clazz.getConstructor(Context.class, String.class).newInstance(context, type);
		} catch (Exception e) {
			throw new DeviceException("cannot create device of type " + type + ": " + e);
		}
	}

	/**
	 * The gateway reports the device with its endpoints: it is created if new, then updated.
	 */
	public TalletroDevice pushDevice(Context context, DeviceInfo info, Set<DeviceEPInfo> epInfos) {
		// The endpoints are put into the info first, so onDeviceUp sees them.
		for (DeviceEPInfo epInfo : epInfos) {
			info.setDevEPInfo(epInfo);
		}
		Map<String, TalletroDevice> devices = getGatewayDevices(info.getGwID());
		TalletroDevice device = devices.get(info.getDevID());
		if (device == null) {
			// The class is chosen only on first sight; a later report with another type keeps the
			// existing object.
			device = createDeviceWithType(context, info.getType());
			// Stored before onDeviceUp, so the device stays cached even if that call throws.
			devices.put(info.getDevID(), device);
		}
		device.onDeviceUp(info);
		return device;
	}

	/**
	 * New data of one endpoint of a known device; null when the device is not known.
	 */
	public TalletroDevice pushDevice(Context context, DeviceInfo info, DeviceEPInfo epInfo) {
		// Never creates a device: data for a device not yet reported through the full pushDevice
		// is dropped, and null is returned.
		TalletroDevice device = getDeviceByID(context, info.getGwID(), info.getDevID());
		if (device != null) {
			device.onDeviceData(info.getGwID(), info.getDevID(), epInfo);
		}
		return device;
	}

	private Map<String, TalletroDevice> getGatewayDevices(String gwID) {
		Map<String, TalletroDevice> devices = mGatewayDeviceMap.get(gwID);
		// Registers an empty map for an unknown gateway, so the type and category queries leave
		// one behind for any gateway they are asked about.
		if (devices == null) {
			devices = new ConcurrentHashMap<String, TalletroDevice>();
			mGatewayDeviceMap.put(gwID, devices);
		}
		return devices;
	}

	public TalletroDevice getDeviceByID(Context context, String gwID, String devID) {
		Map<String, TalletroDevice> devices = mGatewayDeviceMap.get(gwID);
		// The devID check is needed because ConcurrentHashMap.get throws on a null key.
		return devices == null || devID == null ? null : devices.get(devID);
	}

	public boolean containsDevice(String gwID, String devID) {
		// A null context is enough, as getDeviceByID does not use it.
		return getDeviceByID(null, gwID, devID) != null;
	}

	public Collection<TalletroDevice> getAllDevice() {
		// A new list, so later cache changes do not show in it, and changing it does not touch the
		// cache.
		List<TalletroDevice> all = new ArrayList<TalletroDevice>();
		for (Map<String, TalletroDevice> devices : mGatewayDeviceMap.values()) {
			all.addAll(devices.values());
		}
		return all;
	}

	public Collection<TalletroDevice> getDeviceByType(String gwID, String type) {
		List<TalletroDevice> result = new ArrayList<TalletroDevice>();
		for (TalletroDevice device : getGatewayDevices(gwID).values()) {
			// Types are compared through DeviceUtil.isSameAs, unlike the exact set lookup in
			// getDeviceByCategory.
			if (DeviceUtil.isSameAs(type, device.getDeviceType())) {
				result.add(device);
			}
		}
		return result;
	}

	public Collection<TalletroDevice> getDeviceByCategory(String gwID, Category category) {
		// The type set comes from the CategoryCache filled in the constructor.
		Set<String> types = CategoryCache.getInstance().getDeviceTypesByCategory(category);
		List<TalletroDevice> result = new ArrayList<TalletroDevice>();
		for (TalletroDevice device : getGatewayDevices(gwID).values()) {
			if (types.contains(device.getDeviceType())) {
				result.add(device);
			}
		}
		return result;
	}

	public void removeDevice(String gwID, String devID) {
		Map<String, TalletroDevice> devices = mGatewayDeviceMap.get(gwID);
		if (devices != null) {
			// Removes only the cache entry; onDeviceDestory is not called on the device here.
			devices.remove(devID);
		}
	}

	public void removeDeviceInGateway(String gwID) {
		mGatewayDeviceMap.remove(gwID);
	}

	public void removeAllDevice() {
		// Only the devices are cleared; the type index is kept, so new reports create devices as
		// before.
		mGatewayDeviceMap.clear();
	}
}
