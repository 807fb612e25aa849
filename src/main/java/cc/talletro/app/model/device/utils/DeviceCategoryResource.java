/*
 * Builds, once at class load, static tables that turn string type codes into drawable resource ids
 * for device icons. For five codes a SparseArray maps a category index to an inner HashMap from
 * icon index to drawable, while code "22" uses one flat SparseIntArray from index to drawable. A
 * parallel list per code holds one icon per category in the same order, and chooseCategoryIcon
 * looks these lists up by code string. The getters and getCurrentCategoryIconList return these
 * shared static objects directly, so every caller reads and can change the same instances.
 */
package cc.talletro.app.model.device.utils;

import android.util.SparseArray;
import android.util.SparseIntArray;

import cc.talletro.app.model.device.R;
import cc.talletro.ihome.wan.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only static members are shown, and every table is filled in the static block below before any
 * getter can run.
 */
public class DeviceCategoryResource {

	/**
	 * Type codes are compared as strings. They are the keys of chooseCategoryIcon, not of the
	 * SparseArrays, which are keyed by category index.
	 */
	public static final String TYPE_15_EMS = "15";
	public static final String TYPE_16_DOCK = "16";
	public static final String TYPE_22_IR = "22";
	public static final String TYPE_61_LIGHT_1 = "61";
	public static final String TYPE_65_SHADE = "65";
	public static final String TYPE_77_SR_EMS = "77";
	/**
	 * Has no map or list of its own. getCurrentCategoryIconList is the only place that uses it.
	 */
	public static final String TYPE_50_DOCK_1_ = "50";

	/**
	 * Outer key is a category index from 0 to 4. The inner map's key is an icon index from 0 to 3,
	 * and SparseArray.get returns null for any other outer key.
	 */
	public static final SparseArray<Map<Integer, Integer>> TYPE_15_EMS_MAP = new SparseArray<Map<Integer, Integer>>();
	public static final SparseArray<Map<Integer, Integer>> TYPE_16_DOCK_MAP = new SparseArray<Map<Integer, Integer>>();
	/**
	 * Flat, unlike the other tables: each key from 0 to 7 maps straight to one drawable.
	 * SparseIntArray.get returns 0 for a key that is absent, not null.
	 */
	public static final SparseIntArray TYPE_22_IR_MAP = new SparseIntArray();
	public static final SparseArray<Map<Integer, Integer>> TYPE_61_LIGHT_1_MAP = new SparseArray<Map<Integer, Integer>>();
	public static final SparseArray<Map<Integer, Integer>> TYPE_65_SHADE_MAP = new SparseArray<Map<Integer, Integer>>();
	public static final SparseArray<Map<Integer, Integer>> TYPE_77_SR_EMS_MAP = new SparseArray<Map<Integer, Integer>>();

	/**
	 * Each list is filled in the same order as the keys of its SparseArray, so position i in the
	 * list pairs with category key i.
	 */
	public static final List<Integer> TYPE_15_EMS_LIST = new ArrayList<>();
	public static final List<Integer> TYPE_16_DOCK_LIST = new ArrayList<>();
	public static final List<Integer> TYPE_22_IR_LIST = new ArrayList<>();
	public static final List<Integer> TYPE_61_LIGHT_1_LIST = new ArrayList<>();
	public static final List<Integer> TYPE_65_SHADE_LIST = new ArrayList<>();
	public static final List<Integer> TYPE_77_SR_EMS_LIST = new ArrayList<>();

	/**
	 * Must stay declared above the static block. Static initializers run in text order, and the
	 * block's put calls would throw NullPointerException on a field that is still null.
	 */
	public static final Map<String, List<Integer>> chooseCategoryIcon = new HashMap<>();

	static {
		// In each 16 inner map, keys 0 and 2 hold the open drawables and keys 1 and 3 the close
		// ones, with 2 and 3 being the big variants. For example, TYPE_16_DOCK_MAP.get(2).get(3)
		// yields device_heater_close_big.
		Map<Integer, Integer> TYPE_16_DOCK_DEFAULT = new HashMap<>();
		TYPE_16_DOCK_DEFAULT.put(0, R.drawable.device_dock_open);
		TYPE_16_DOCK_DEFAULT.put(1, R.drawable.device_dock_close);
		TYPE_16_DOCK_DEFAULT.put(2, R.drawable.device_dock_open_big);
		TYPE_16_DOCK_DEFAULT.put(3, R.drawable.device_dock_close_big);
		// Keys 0 and 1 share one drawable here, so the fan icon looks the same at both of those
		// indexes.
		Map<Integer, Integer> TYPE_16_DOCK_FAN = new HashMap<>();
		TYPE_16_DOCK_FAN.put(0, R.drawable.device_ventilating_fan);
		TYPE_16_DOCK_FAN.put(1, R.drawable.device_ventilating_fan);
		TYPE_16_DOCK_FAN.put(2, R.drawable.device_ventilating_fan_open_big);
		TYPE_16_DOCK_FAN.put(3, R.drawable.device_ventilating_fan_1);
		Map<Integer, Integer> TYPE_16_DOCK_HEATER = new HashMap<>();
		TYPE_16_DOCK_HEATER.put(0, R.drawable.device_heater_open);
		TYPE_16_DOCK_HEATER.put(1, R.drawable.device_heater_close);
		TYPE_16_DOCK_HEATER.put(2, R.drawable.device_heater_open_big);
		TYPE_16_DOCK_HEATER.put(3, R.drawable.device_heater_close_big);
		Map<Integer, Integer> TYPE_16_DOCK_RADIATOR = new HashMap<>();
		TYPE_16_DOCK_RADIATOR.put(0, R.drawable.device_radiator_open);
		TYPE_16_DOCK_RADIATOR.put(1, R.drawable.device_radiator_close);
		TYPE_16_DOCK_RADIATOR.put(2, R.drawable.device_radiator_open_big);
		TYPE_16_DOCK_RADIATOR.put(3, R.drawable.device_radiator_close_big);
		Map<Integer, Integer> TYPE_16_DOCK_SOLENOIDVALVE = new HashMap<>();
		TYPE_16_DOCK_SOLENOIDVALVE.put(0, R.drawable.device_solenoidvavle_open);
		TYPE_16_DOCK_SOLENOIDVALVE.put(1, R.drawable.device_solenoidvavle_close);
		TYPE_16_DOCK_SOLENOIDVALVE.put(2, R.drawable.device_solenoidvavle_open_big);
		TYPE_16_DOCK_SOLENOIDVALVE.put(3, R.drawable.device_solenoidvavle_close_big);
		
		
		// These category keys 0 to 4 are the indexes the picker list below lines up with.
		TYPE_16_DOCK_MAP.put(0, TYPE_16_DOCK_DEFAULT);
		TYPE_16_DOCK_MAP.put(1, TYPE_16_DOCK_FAN);
		TYPE_16_DOCK_MAP.put(2, TYPE_16_DOCK_HEATER);
		TYPE_16_DOCK_MAP.put(3, TYPE_16_DOCK_RADIATOR);
		TYPE_16_DOCK_MAP.put(4, TYPE_16_DOCK_SOLENOIDVALVE);
		
		
		// Each entry is the key-1 (close) drawable of the inner map at the same category key, so
		// position 3 is device_radiator_close from TYPE_16_DOCK_RADIATOR.
		TYPE_16_DOCK_LIST.add(R.drawable.device_dock_close);
		TYPE_16_DOCK_LIST.add(R.drawable.device_ventilating_fan);
		TYPE_16_DOCK_LIST.add(R.drawable.device_heater_close);
		TYPE_16_DOCK_LIST.add(R.drawable.device_radiator_close);
		TYPE_16_DOCK_LIST.add(R.drawable.device_solenoidvavle_close);
		
		
		// These inner maps hold the same drawables as the 16 maps but are separate HashMap
		// instances. Changing one table does not change the other.
		Map<Integer, Integer> TYPE_15_EMS_DEFAULT = new HashMap<>();
		TYPE_15_EMS_DEFAULT.put(0, R.drawable.device_dock_open);
		TYPE_15_EMS_DEFAULT.put(1, R.drawable.device_dock_close);
		TYPE_15_EMS_DEFAULT.put(2, R.drawable.device_dock_open_big);
		TYPE_15_EMS_DEFAULT.put(3, R.drawable.device_dock_close_big);
		Map<Integer, Integer> TYPE_15_EMS_FAN = new HashMap<>();
		TYPE_15_EMS_FAN.put(0, R.drawable.device_ventilating_fan);
		TYPE_15_EMS_FAN.put(1, R.drawable.device_ventilating_fan);
		TYPE_15_EMS_FAN.put(2, R.drawable.device_ventilating_fan_open_big);
		TYPE_15_EMS_FAN.put(3, R.drawable.device_ventilating_fan_1);
		Map<Integer, Integer> TYPE_15_EMS_HEATER = new HashMap<>();
		TYPE_15_EMS_HEATER.put(0, R.drawable.device_heater_open);
		TYPE_15_EMS_HEATER.put(1, R.drawable.device_heater_close);
		TYPE_15_EMS_HEATER.put(2, R.drawable.device_heater_open_big);
		TYPE_15_EMS_HEATER.put(3, R.drawable.device_heater_close_big);
		Map<Integer, Integer> TYPE_15_EMS_RADIATOR = new HashMap<>();
		TYPE_15_EMS_RADIATOR.put(0, R.drawable.device_radiator_open);
		TYPE_15_EMS_RADIATOR.put(1, R.drawable.device_radiator_close);
		TYPE_15_EMS_RADIATOR.put(2, R.drawable.device_radiator_open_big);
		TYPE_15_EMS_RADIATOR.put(3, R.drawable.device_radiator_close_big);
		Map<Integer, Integer> TYPE_15_EMS_SOLENOIDVALVE = new HashMap<>();
		TYPE_15_EMS_SOLENOIDVALVE.put(0, R.drawable.device_solenoidvavle_open);
		TYPE_15_EMS_SOLENOIDVALVE.put(1, R.drawable.device_solenoidvavle_close);
		TYPE_15_EMS_SOLENOIDVALVE.put(2, R.drawable.device_solenoidvavle_open_big);
		TYPE_15_EMS_SOLENOIDVALVE.put(3, R.drawable.device_solenoidvavle_close_big);
		
		// Uses the same category layout, keys 0 to 4, as TYPE_16_DOCK_MAP.
		TYPE_15_EMS_MAP.put(0, TYPE_15_EMS_DEFAULT);
		TYPE_15_EMS_MAP.put(1, TYPE_15_EMS_FAN);
		TYPE_15_EMS_MAP.put(2, TYPE_15_EMS_HEATER);
		TYPE_15_EMS_MAP.put(3, TYPE_15_EMS_RADIATOR);
		TYPE_15_EMS_MAP.put(4, TYPE_15_EMS_SOLENOIDVALVE);
		
		
		
		// Position 0 uses device_calc_dock_close, which is not in TYPE_15_EMS_DEFAULT. Positions 1
		// to 4 match the key-1 drawables of the inner maps, as in the 16 list.
		TYPE_15_EMS_LIST.add(R.drawable.device_calc_dock_close);
		TYPE_15_EMS_LIST.add(R.drawable.device_ventilating_fan);
		TYPE_15_EMS_LIST.add(R.drawable.device_heater_close);
		TYPE_15_EMS_LIST.add(R.drawable.device_radiator_close);
		TYPE_15_EMS_LIST.add(R.drawable.device_solenoidvavle_close);
		
		
		// Same drawables as the 15 and 16 tables, again built as separate map instances.
		Map<Integer, Integer> TYPE_77_SR_EMS_DEFAULT = new HashMap<>();
		TYPE_77_SR_EMS_DEFAULT.put(0, R.drawable.device_dock_open);
		TYPE_77_SR_EMS_DEFAULT.put(1, R.drawable.device_dock_close);
		TYPE_77_SR_EMS_DEFAULT.put(2, R.drawable.device_dock_open_big);
		TYPE_77_SR_EMS_DEFAULT.put(3, R.drawable.device_dock_close_big);
		Map<Integer, Integer> TYPE_77_SR_EMS_FAN = new HashMap<>();
		TYPE_77_SR_EMS_FAN.put(0, R.drawable.device_ventilating_fan);
		TYPE_77_SR_EMS_FAN.put(1, R.drawable.device_ventilating_fan);
		TYPE_77_SR_EMS_FAN.put(2, R.drawable.device_ventilating_fan_open_big);
		TYPE_77_SR_EMS_FAN.put(3, R.drawable.device_ventilating_fan_1);
		Map<Integer, Integer> TYPE_77_SR_EMS_HEATER = new HashMap<>();
		TYPE_77_SR_EMS_HEATER.put(0, R.drawable.device_heater_open);
		TYPE_77_SR_EMS_HEATER.put(1, R.drawable.device_heater_close);
		TYPE_77_SR_EMS_HEATER.put(2, R.drawable.device_heater_open_big);
		TYPE_77_SR_EMS_HEATER.put(3, R.drawable.device_heater_close_big);
		Map<Integer, Integer> TYPE_77_SR_EMS_RADIATOR = new HashMap<>();
		TYPE_77_SR_EMS_RADIATOR.put(0, R.drawable.device_radiator_open);
		TYPE_77_SR_EMS_RADIATOR.put(1, R.drawable.device_radiator_close);
		TYPE_77_SR_EMS_RADIATOR.put(2, R.drawable.device_radiator_open_big);
		TYPE_77_SR_EMS_RADIATOR.put(3, R.drawable.device_radiator_close_big);
		Map<Integer, Integer> TYPE_77_SR_EMS_SOLENOIDVALVE = new HashMap<>();
		TYPE_77_SR_EMS_SOLENOIDVALVE.put(0, R.drawable.device_solenoidvavle_open);
		TYPE_77_SR_EMS_SOLENOIDVALVE.put(1, R.drawable.device_solenoidvavle_close);
		TYPE_77_SR_EMS_SOLENOIDVALVE.put(2, R.drawable.device_solenoidvavle_open_big);
		TYPE_77_SR_EMS_SOLENOIDVALVE.put(3, R.drawable.device_solenoidvavle_close_big);
		
		
		TYPE_77_SR_EMS_MAP.put(0, TYPE_77_SR_EMS_DEFAULT);
		TYPE_77_SR_EMS_MAP.put(1, TYPE_77_SR_EMS_FAN);
		TYPE_77_SR_EMS_MAP.put(2, TYPE_77_SR_EMS_HEATER);
		TYPE_77_SR_EMS_MAP.put(3, TYPE_77_SR_EMS_RADIATOR);
		TYPE_77_SR_EMS_MAP.put(4, TYPE_77_SR_EMS_SOLENOIDVALVE);
		
		
		
		// Same contents as TYPE_15_EMS_LIST, including device_calc_dock_close at position 0, but
		// kept as its own list object.
		TYPE_77_SR_EMS_LIST.add(R.drawable.device_calc_dock_close);
		TYPE_77_SR_EMS_LIST.add(R.drawable.device_ventilating_fan);
		TYPE_77_SR_EMS_LIST.add(R.drawable.device_heater_close);
		TYPE_77_SR_EMS_LIST.add(R.drawable.device_radiator_close);
		TYPE_77_SR_EMS_LIST.add(R.drawable.device_solenoidvavle_close);
		
		
		
		
		// Keys 0 to 7 run without gaps, and each key maps to exactly one drawable, with no open,
		// close or big variants.
		TYPE_22_IR_MAP.put(0, R.drawable.device_ir_control_normal);

		TYPE_22_IR_MAP.put(1, R.drawable.device_tv);
		
		
		
		TYPE_22_IR_MAP.put(2, R.drawable.device_set_top_box);
		
		
		
		
		TYPE_22_IR_MAP.put(3, R.drawable.device_panel_speaker_normal);

		TYPE_22_IR_MAP.put(4, R.drawable.device_ac);
		
		TYPE_22_IR_MAP.put(5, R.drawable.device_dvd);
		TYPE_22_IR_MAP.put(6, R.drawable.device_projector_open);
		TYPE_22_IR_MAP.put(7, R.drawable.device_fan);
		
		
		// Added in key order, so TYPE_22_IR_LIST.get(i) equals TYPE_22_IR_MAP.get(i) for every i
		// from 0 to 7. For example, position 4 is device_ac.
		TYPE_22_IR_LIST.add(R.drawable.device_ir_control_normal);
		TYPE_22_IR_LIST.add(R.drawable.device_tv);
		TYPE_22_IR_LIST.add(R.drawable.device_set_top_box);
		TYPE_22_IR_LIST.add(R.drawable.device_panel_speaker_normal);
		TYPE_22_IR_LIST.add(R.drawable.device_ac);
		TYPE_22_IR_LIST.add(R.drawable.device_dvd);
		TYPE_22_IR_LIST.add(R.drawable.device_projector_open);
		TYPE_22_IR_LIST.add(R.drawable.device_fan);

		// Differs from the 16 tables only in this default map, which uses the device_button_1
		// drawables. The other four inner maps repeat the same drawables.
		Map<Integer, Integer> TYPE_61_LIGHT_1_DEFAULT = new HashMap<>();
		TYPE_61_LIGHT_1_DEFAULT.put(0, R.drawable.device_button_1_open);
		TYPE_61_LIGHT_1_DEFAULT.put(1, R.drawable.device_button_1_close);
		TYPE_61_LIGHT_1_DEFAULT.put(2, R.drawable.device_button_1_open_big);
		TYPE_61_LIGHT_1_DEFAULT.put(3, R.drawable.device_button_1_close_big);
		Map<Integer, Integer> TYPE_61_LIGHT_1_FAN = new HashMap<>();
		TYPE_61_LIGHT_1_FAN.put(0, R.drawable.device_ventilating_fan);
		TYPE_61_LIGHT_1_FAN.put(1, R.drawable.device_ventilating_fan);
		TYPE_61_LIGHT_1_FAN.put(2, R.drawable.device_ventilating_fan_open_big);
		TYPE_61_LIGHT_1_FAN.put(3, R.drawable.device_ventilating_fan_1);
		Map<Integer, Integer> TYPE_61_LIGHT_1_HEATER = new HashMap<>();
		TYPE_61_LIGHT_1_HEATER.put(0, R.drawable.device_heater_open);
		TYPE_61_LIGHT_1_HEATER.put(1, R.drawable.device_heater_close);
		TYPE_61_LIGHT_1_HEATER.put(2, R.drawable.device_heater_open_big);
		TYPE_61_LIGHT_1_HEATER.put(3, R.drawable.device_heater_close_big);
		Map<Integer, Integer> TYPE_61_LIGHT_1_RADIATOR = new HashMap<>();
		TYPE_61_LIGHT_1_RADIATOR.put(0, R.drawable.device_radiator_open);
		TYPE_61_LIGHT_1_RADIATOR.put(1, R.drawable.device_radiator_close);
		TYPE_61_LIGHT_1_RADIATOR.put(2, R.drawable.device_radiator_open_big);
		TYPE_61_LIGHT_1_RADIATOR.put(3, R.drawable.device_radiator_close_big);
		Map<Integer, Integer> TYPE_61_LIGHT_1_SOLENOIDVALVE = new HashMap<>();
		TYPE_61_LIGHT_1_SOLENOIDVALVE.put(0, R.drawable.device_solenoidvavle_open);
		TYPE_61_LIGHT_1_SOLENOIDVALVE.put(1, R.drawable.device_solenoidvavle_close);
		TYPE_61_LIGHT_1_SOLENOIDVALVE.put(2, R.drawable.device_solenoidvavle_open_big);
		TYPE_61_LIGHT_1_SOLENOIDVALVE.put(3, R.drawable.device_solenoidvavle_close_big);
		
		
		// Category keys 0 to 4 line up with positions 0 to 4 of TYPE_61_LIGHT_1_LIST.
		TYPE_61_LIGHT_1_MAP.put(0, TYPE_61_LIGHT_1_DEFAULT);
		TYPE_61_LIGHT_1_MAP.put(1, TYPE_61_LIGHT_1_FAN);
		TYPE_61_LIGHT_1_MAP.put(2, TYPE_61_LIGHT_1_HEATER);
		TYPE_61_LIGHT_1_MAP.put(3, TYPE_61_LIGHT_1_RADIATOR);
		TYPE_61_LIGHT_1_MAP.put(4, TYPE_61_LIGHT_1_SOLENOIDVALVE);
		
		// Each entry is the key-1 drawable of the inner map at the same category key, as in the 16
		// list.
		TYPE_61_LIGHT_1_LIST.add(R.drawable.device_button_1_close);
		TYPE_61_LIGHT_1_LIST.add(R.drawable.device_ventilating_fan);
		TYPE_61_LIGHT_1_LIST.add(R.drawable.device_heater_close);
		TYPE_61_LIGHT_1_LIST.add(R.drawable.device_radiator_close);
		TYPE_61_LIGHT_1_LIST.add(R.drawable.device_solenoidvavle_close);

		// Shade inner maps take six icon indexes rather than four: 0, 1 and 2 are open, close and
		// mid, and 3, 4 and 5 are the big versions in the same order.
		Map<Integer, Integer> TYPE_65_SHADE_DEFAULT = new HashMap<>();
		TYPE_65_SHADE_DEFAULT.put(0, R.drawable.device_shade_open);
		TYPE_65_SHADE_DEFAULT.put(1, R.drawable.device_shade_close);
		TYPE_65_SHADE_DEFAULT.put(2, R.drawable.device_shade_mid);
		TYPE_65_SHADE_DEFAULT.put(3, R.drawable.device_shade_open_big);
		TYPE_65_SHADE_DEFAULT.put(4, R.drawable.device_shade_close_big);
		TYPE_65_SHADE_DEFAULT.put(5, R.drawable.device_shade_mid_big);
		
		Map<Integer, Integer> TYPE_65_SHADE_PROJECTOR = new HashMap<>();
		TYPE_65_SHADE_PROJECTOR.put(0, R.drawable.device_projector_open);
		TYPE_65_SHADE_PROJECTOR.put(1, R.drawable.device_projector_close);
		TYPE_65_SHADE_PROJECTOR.put(2, R.drawable.device_projector_mid);
		TYPE_65_SHADE_PROJECTOR.put(3, R.drawable.device_projector_open_big);
		TYPE_65_SHADE_PROJECTOR.put(4, R.drawable.device_projector_close_big);
		TYPE_65_SHADE_PROJECTOR.put(5, R.drawable.device_projector_mid_big);
		
		Map<Integer, Integer> TYPE_65_SHADE_TV_DOOR = new HashMap<>();
		TYPE_65_SHADE_TV_DOOR.put(0, R.drawable.device_tv_door_open);
		TYPE_65_SHADE_TV_DOOR.put(1, R.drawable.device_tv_door_close);
		TYPE_65_SHADE_TV_DOOR.put(2, R.drawable.device_tv_door_mid);
		TYPE_65_SHADE_TV_DOOR.put(3, R.drawable.device_tv_door_open_big);
		TYPE_65_SHADE_TV_DOOR.put(4, R.drawable.device_tv_door_close_big);
		TYPE_65_SHADE_TV_DOOR.put(5, R.drawable.device_tv_door_mid_big);
		
		Map<Integer, Integer> TYPE_65_SHADE_ROLLING_DOOR = new HashMap<>();
		TYPE_65_SHADE_ROLLING_DOOR.put(0, R.drawable.device_rolling_door_open);
		TYPE_65_SHADE_ROLLING_DOOR.put(1, R.drawable.device_rolling_door_close);
		TYPE_65_SHADE_ROLLING_DOOR.put(2, R.drawable.device_rolling_door_mid);
		TYPE_65_SHADE_ROLLING_DOOR.put(3, R.drawable.device_rolling_door_open_big);
		TYPE_65_SHADE_ROLLING_DOOR.put(4, R.drawable.device_rolling_door_close_big);
		TYPE_65_SHADE_ROLLING_DOOR.put(5, R.drawable.device_rolling_door_mid_big);
		
		Map<Integer, Integer> TYPE_65_SHADE_AUTO_FLOOR = new HashMap<>();
		TYPE_65_SHADE_AUTO_FLOOR.put(0, R.drawable.device_auto_door_open);
		TYPE_65_SHADE_AUTO_FLOOR.put(1, R.drawable.device_auto_door_close);
		TYPE_65_SHADE_AUTO_FLOOR.put(2, R.drawable.device_auto_door_mid);
		TYPE_65_SHADE_AUTO_FLOOR.put(3, R.drawable.device_auto_door_open_big);
		TYPE_65_SHADE_AUTO_FLOOR.put(4, R.drawable.device_auto_door_close_big);
		TYPE_65_SHADE_AUTO_FLOOR.put(5, R.drawable.device_auto_door_mid_big);
		
		// This map has no mid drawables. Keys 2 and 5 repeat the close drawables of keys 1 and 4,
		// so a mid index shows the closed clock.
		Map<Integer, Integer> TYPE_65_SHADE_FLOOR_CLOCK = new HashMap<>();
		TYPE_65_SHADE_FLOOR_CLOCK.put(0, R.drawable.device_floor_clock_open);
		TYPE_65_SHADE_FLOOR_CLOCK.put(1, R.drawable.device_floor_clock_close);
		TYPE_65_SHADE_FLOOR_CLOCK.put(2, R.drawable.device_floor_clock_close);
		TYPE_65_SHADE_FLOOR_CLOCK.put(3, R.drawable.device_floor_clock_open_big);
		TYPE_65_SHADE_FLOOR_CLOCK.put(4, R.drawable.device_floor_clock_close_big);
		TYPE_65_SHADE_FLOOR_CLOCK.put(5, R.drawable.device_floor_clock_close_big);
		// Category keys run from 0 to 5, one more than the other SparseArrays, matching the six
		// entries of TYPE_65_SHADE_LIST.
		TYPE_65_SHADE_MAP.put(0, TYPE_65_SHADE_DEFAULT);
		TYPE_65_SHADE_MAP.put(1, TYPE_65_SHADE_PROJECTOR);
		TYPE_65_SHADE_MAP.put(2, TYPE_65_SHADE_TV_DOOR);
		TYPE_65_SHADE_MAP.put(3, TYPE_65_SHADE_ROLLING_DOOR);
		TYPE_65_SHADE_MAP.put(4, TYPE_65_SHADE_AUTO_FLOOR);
		TYPE_65_SHADE_MAP.put(5, TYPE_65_SHADE_FLOOR_CLOCK);
		

		// Each entry is the key-1 drawable of the inner map at the same category key. For example,
		// position 2 is device_tv_door_close, whose big form is TYPE_65_SHADE_MAP.get(2).get(4).
		TYPE_65_SHADE_LIST.add(R.drawable.device_shade_close);
		TYPE_65_SHADE_LIST.add(R.drawable.device_projector_close);
		TYPE_65_SHADE_LIST.add(R.drawable.device_tv_door_close);
		TYPE_65_SHADE_LIST.add(R.drawable.device_rolling_door_close);
		TYPE_65_SHADE_LIST.add(R.drawable.device_auto_door_close);
		TYPE_65_SHADE_LIST.add(R.drawable.device_floor_clock_close);
		
		
		
		// Six types are registered here, and "50" is routed to the
		// "16" list in code rather than by an entry here.
		chooseCategoryIcon.put(TYPE_15_EMS, TYPE_15_EMS_LIST);
		chooseCategoryIcon.put(TYPE_77_SR_EMS, TYPE_77_SR_EMS_LIST);
		chooseCategoryIcon.put(TYPE_16_DOCK, TYPE_16_DOCK_LIST);
		chooseCategoryIcon.put(TYPE_22_IR, TYPE_22_IR_LIST);
		chooseCategoryIcon.put(TYPE_61_LIGHT_1, TYPE_61_LIGHT_1_LIST);
		chooseCategoryIcon.put(TYPE_65_SHADE, TYPE_65_SHADE_LIST);
	}

	/**
	 * Returns the static field itself, not a copy. Any put or remove a caller makes is seen by
	 * every later caller.
	 */
	public static SparseArray<Map<Integer, Integer>> getType_61_LIGHT_1() {
		return TYPE_61_LIGHT_1_MAP;
	}

	/**
	 * Returns the shared SparseIntArray. Reading a key outside 0 to 7 gives 0 rather than a
	 * drawable id.
	 */
	public static SparseIntArray getType_22_IR() {
		return TYPE_22_IR_MAP;
	}

	/**
	 * Returns the shared TYPE_15_EMS_MAP, whose category keys 0 to 4 match the positions of
	 * TYPE_15_EMS_LIST.
	 */
	public static SparseArray<Map<Integer, Integer>> getType_15_EMS() {
		return TYPE_15_EMS_MAP;
	}
	
	/**
	 * Returns the icon picker list for a device type string. Type "50" borrows the "16" list, so
	 * both show the same choices. Any unknown, null or empty type returns null; callers must
	 * handle that. Because StringUtil.equals is used only for the "50" test, the plain map lookup
	 * handles every other string, including null, which HashMap accepts as a key.
	 */
	public static List<Integer>getCurrentCategoryIconList(String string){
		// For "50", this check must run before the plain lookup, because chooseCategoryIcon has no
		// "50" key and that lookup would return null.
		if(StringUtil.equals(string, TYPE_50_DOCK_1_)){
			return chooseCategoryIcon.get(TYPE_16_DOCK);
		}else{
			// Returns the same list object stored in the map, so any change a caller makes to it
			// is seen by later callers.
			return chooseCategoryIcon.get(string);
		}
	}
	
	/**
	 * Returns the shared table for "16". Code "50" has no table here, so only the icon list is
	 * shared with "50", through getCurrentCategoryIconList.
	 */
	public static SparseArray<Map<Integer, Integer>> getType_16_Dock() {
		return TYPE_16_DOCK_MAP;
	}
	/**
	 * Inner maps from this table use icon indexes 0 to 5, not 0 to 3, so callers must not assume
	 * the four-index layout of the other tables.
	 */
	public static SparseArray<Map<Integer, Integer>> getType_65_Shade() {
		return TYPE_65_SHADE_MAP;
	}
	
	/**
	 * Returns the shared TYPE_77_SR_EMS_MAP, whose drawables match the 15 table key for key but
	 * live in separate instances.
	 */
	public static SparseArray<Map<Integer, Integer>> getType_77_SR_EMS() {
		return TYPE_77_SR_EMS_MAP;
	}

}
