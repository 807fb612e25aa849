/*
 * Maps a device type code to the string and drawable resources used as that type's default name
 * and small icon. A static block fills one shared table when the class loads, and getResourceInfo
 * reads it, falling back to one shared default entry.
 */
package cc.talletro.app.model.device.utils;

import cc.talletro.app.model.device.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The default name and icon of each device type.
 */
public class DeviceResource {

	/**
	 * Immutable pair of resource ids; one instance is shared by every type code registered in the
	 * same put call.
	 */
	public static class ResourceInfo {
		/** string id of the default name */
		public final int name;
		/** drawable id of the default small icon */
		public final int smallIcon;

		ResourceInfo(int name, int smallIcon) {
			this.name = name;
			this.smallIcon = smallIcon;
		}
	}

	/**
	 * Returned for any code missing from the table, so callers need no null check.
	 */
	private static final ResourceInfo DEFAULT = new ResourceInfo(R.string.device_type_unknown, R.drawable.device_default);
	/**
	 * Keyed by the exact type string, so lookups are case-sensitive: "a4" does not find the "A4"
	 * entry.
	 */
	private static final Map<String, ResourceInfo> RESOURCES = new HashMap<String, ResourceInfo>();

	static {
		put(R.string.device_type_pir_sensor, R.drawable.device_pir_sensor_normal, "02");
		put(R.string.device_type_doorwin, R.drawable.device_doorwin_normal, "03");
		put(R.string.device_type_dangerbutton, R.drawable.device_dangerbutton_normal, "04");
		put(R.string.device_type_motion_fence, R.drawable.device_motion_fence_normal, "05");
		put(R.string.device_type_water, R.drawable.device_water_normal, "06");
		// Several codes in one call map to the same ResourceInfo, so "07" and "43" both give the
		// smoke name and icon.
		put(R.string.device_type_smoke, R.drawable.device_smoke_normal, "07", "43");
		put(R.string.device_type_nh3, R.drawable.device_nh3_normal, "08");
		put(R.string.device_type_gas, R.drawable.device_gas_normal, "09");
		put(R.string.device_type_glass_broken, R.drawable.device_glass_broken_normal, "A4");
		put(R.string.device_type_doorbell, R.drawable.device_doorbell_c_normal, "A5");
		put(R.string.device_type_warning, R.drawable.device_warning_ipad_normal, "B0");
		put(R.string.device_type_dimmer, R.drawable.device_d_light_close, "12", "13");
		put(R.string.device_type_temhum, R.drawable.device_temp_normal, "17");
		put(R.string.device_type_light_sensor, R.drawable.device_light_sensor_normal, "19");
		put(R.string.device_type_ir_control, R.drawable.device_ir_control_normal, "22", "24");
		put(R.string.device_type_panel_speaker, R.drawable.device_panel_speaker_normal, "29");
		put(R.string.device_type_extender, R.drawable.device_default, "31");
		put(R.string.device_type_touch, R.drawable.device_bind_scene_touch_indicator, "32", "33", "34", "35", "36", "37");
		put(R.string.device_type_pocket_keys, R.drawable.device_bind_scene_touch_indicator, "38");
		put(R.string.device_type_flow, R.drawable.device_default, "41");
		put(R.string.device_type_cthv, R.drawable.device_cthv_normal, "42");
		put(R.string.device_type_pm2p5, R.drawable.device_pm2p5_normal, "44");
		put(R.string.device_type_human_traffic, R.drawable.device_human_traffic_n_a, "47");
		put(R.string.device_type_sphy, R.drawable.device_default, "48");
		put(R.string.device_type_dock, R.drawable.device_dock_close, "16", "50", "51", "53");
		put(R.string.device_type_button, R.drawable.device_default, "52", "54", "55", "56");
		put(R.string.device_type_light, R.drawable.device_button_1_close, "61", "62", "63", "64", "90");
		put(R.string.device_type_door_lock, R.drawable.device_door_lock_close, "67", "68", "69", "70");
		put(R.string.device_type_camera, R.drawable.device_default, "75");
		put(R.string.device_type_curtain, R.drawable.device_shade_close, "65", "80", "81");
		put(R.string.device_type_converter, R.drawable.device_four_convert, "A1");
		put(R.string.device_type_translator, R.drawable.device_default, "B9");
		put(R.string.device_type_music_box, R.drawable.device_music_box_close, "E4");
	}

	/**
	 * Stores every given code with one new ResourceInfo; a code listed in two calls keeps the
	 * later call's entry, because HashMap.put replaces the old value.
	 */
	private static void put(int name, int smallIcon, String... types) {
		ResourceInfo info = new ResourceInfo(name, smallIcon);
		for (String type : types) {
			RESOURCES.put(type, info);
		}
	}

	/** Never null: an unknown type gets the unknown device's name and icon. */
	public static ResourceInfo getResourceInfo(String type) {
		// A null type finds no entry, since no put stores a null key, and so it also yields
		// DEFAULT.
		ResourceInfo info = RESOURCES.get(type);
		return info == null ? DEFAULT : info;
	}
}
