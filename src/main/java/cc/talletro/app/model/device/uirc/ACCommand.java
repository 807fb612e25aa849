/*
 * Maps the remote's air-conditioner codes to the string resources that name them, using fixed
 * tables, one per group. Each nested group offers a lookup by code and, except FanDirection, a
 * lookup by position and a range check. With these a caller can step through a group and tell when
 * it has gone past either end. Every lookup answers null, not an exception, for an unknown code or
 * a bad position.
 */
package cc.talletro.app.model.device.uirc;

import cc.talletro.app.model.device.R;

/**
 * An air-conditioner key of the universal IR remote: its 3-digit code (the first digit names the
 * group: 1 mode, 2 fan speed, 3 fan direction, 4 power, 6 temperature) and the string that
 * describes it. Each group is walked by index, as the remote's buttons cycle through it.
 */
public class ACCommand {

	/**
	 * The code sent to the device, such as "624" for 24 degrees.
	 */
	private final String mCmd;
	private final int mCmdDescription;

	private ACCommand(String cmd, int cmdDescription) {
		mCmd = cmd;
		mCmdDescription = cmdDescription;
	}

	public String getCmd() {
		return mCmd;
	}

	/** string id */
	public int getCmdDescription() {
		return mCmdDescription;
	}

	/**
	 * A linear match by equals in table order; a null or unknown code matches nothing and gives
	 * null.
	 */
	private static ACCommand find(ACCommand[] group, String cmd) {
		for (ACCommand command : group) {
			if (command.mCmd.equals(cmd)) {
				return command;
			}
		}
		return null;
	}

	/**
	 * True for any position outside 0 to length minus one; for the five modes, -1 and 5 are over
	 * range.
	 */
	private static boolean overRange(ACCommand[] group, int index) {
		return index < 0 || index >= group.length;
	}

	private static ACCommand at(ACCommand[] group, int index) {
		return overRange(group, index) ? null : group[index];
	}

	public static class Power {
		/**
		 * Index 0 is on ("402") and index 1 is off ("401"), the reverse of the codes' numeric
		 * order.
		 */
		private static final ACCommand[] COMMANDS = { new ACCommand("402", R.string.device_ac_power_on),
				new ACCommand("401", R.string.device_ac_power_off) };

		public static ACCommand getCommand(String cmd) {
			return find(COMMANDS, cmd);
		}

		public static ACCommand getCommand(int index) {
			return at(COMMANDS, index);
		}

		public static boolean checkOverRange(int index) {
			return overRange(COMMANDS, index);
		}
	}

	public static class Mode {
		/**
		 * Indices 0 to 4 follow the codes "100" to "104".
		 */
		private static final ACCommand[] COMMANDS = { new ACCommand("100", R.string.device_ac_mode_auto),
				new ACCommand("101", R.string.device_ac_mode_cool), new ACCommand("102", R.string.device_ac_mode_dehumidify),
				new ACCommand("103", R.string.device_ac_mode_air_supply), new ACCommand("104", R.string.device_ac_mode_heat) };

		public static ACCommand getCommand(String cmd) {
			return find(COMMANDS, cmd);
		}

		public static ACCommand getCommand(int index) {
			return at(COMMANDS, index);
		}

		public static boolean checkOverRange(int index) {
			return overRange(COMMANDS, index);
		}
	}

	/** 16 to 30 °C */
	public static class Temp {
		/**
		 * The index is the degrees minus 16, and each code is "6" followed by the degrees: index 8
		 * gives "624", 24 °C, and index 15 is over range.
		 */
		private static final ACCommand[] COMMANDS = { new ACCommand("616", R.string.device_ac_temp_16),
				new ACCommand("617", R.string.device_ac_temp_17), new ACCommand("618", R.string.device_ac_temp_18),
				new ACCommand("619", R.string.device_ac_temp_19), new ACCommand("620", R.string.device_ac_temp_20),
				new ACCommand("621", R.string.device_ac_temp_21), new ACCommand("622", R.string.device_ac_temp_22),
				new ACCommand("623", R.string.device_ac_temp_23), new ACCommand("624", R.string.device_ac_temp_24),
				new ACCommand("625", R.string.device_ac_temp_25), new ACCommand("626", R.string.device_ac_temp_26),
				new ACCommand("627", R.string.device_ac_temp_27), new ACCommand("628", R.string.device_ac_temp_28),
				new ACCommand("629", R.string.device_ac_temp_29), new ACCommand("630", R.string.device_ac_temp_30) };

		public static ACCommand getCommand(String cmd) {
			return find(COMMANDS, cmd);
		}

		public static ACCommand getCommand(int index) {
			return at(COMMANDS, index);
		}

		public static boolean checkOverRange(int index) {
			return overRange(COMMANDS, index);
		}
	}

	/** "200" is the automatic speed, then low, medium, high. */
	public static class FanSpeed {
		/**
		 * The index equals the last digit of the code, 0 to 3.
		 */
		private static final ACCommand[] COMMANDS = { new ACCommand("200", R.string.device_ac_fan_auto),
				new ACCommand("201", R.string.device_ac_fan_low), new ACCommand("202", R.string.device_ac_fan_medium),
				new ACCommand("203", R.string.device_ac_fan_high) };

		public static ACCommand getCommand(String cmd) {
			return find(COMMANDS, cmd);
		}

		public static ACCommand getCommand(int index) {
			return at(COMMANDS, index);
		}

		public static boolean checkOverRange(int index) {
			return overRange(COMMANDS, index);
		}
	}

	public static class FanDirection {
		/**
		 * Index 0 is fixed and 1 is swing; this group has no position lookup or range check.
		 */
		private static final ACCommand[] COMMANDS = { new ACCommand("300", R.string.device_ac_direction_fixed),
				new ACCommand("301", R.string.device_ac_direction_swing) };

		public static ACCommand getCommand(String cmd) {
			return find(COMMANDS, cmd);
		}
	}
}
