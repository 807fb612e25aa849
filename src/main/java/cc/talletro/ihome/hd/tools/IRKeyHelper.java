/*
 * Resolves a display name for a learned IR key code, falling back to the ir_key_set string when
 * nothing matches. For irType 1, a 9-character code is cut to its last three characters and tried
 * in turn against two fixed TV codes, the air-conditioner command tables, the supported STB key
 * list and finally the per-device names stored in the database. Any other irType uses only the
 * database, keyed by the last three characters of a 4-character code. Codes of other lengths, and
 * null or empty codes, keep the default.
 */
package cc.talletro.ihome.hd.tools;

import android.content.Context;
import android.text.TextUtils;

import cc.talletro.app.model.device.uirc.ACCommand;
import cc.talletro.app.model.device.uirc.IRSupportKeyCode;
import cc.talletro.app.model.device.uirc.parse.KeyCodeParse;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.databases.CustomDataBaseHelper;
import cc.talletro.ihome.wan.util.StringUtil;

public class IRKeyHelper {

	public static String getKeyByCode(Context context, String gwID, String devID, String code, int irType) {

		String rtnKey = context.getString(R.string.ir_key_set);

		if (!StringUtil.isNullOrEmpty(code)) {
			CustomDataBaseHelper mDataBaseHelper = MainApplication.getApplication().mDataBaseHelper;

			String subIndexCode = "";
			if (1 == irType) {
				if (code.length() == 9) {// 001400008 65 10 03 tv
					// For example "123456789" yields "789"; this three-character suffix is the key
					// for every lookup below, and the first non-empty name found stops the chain.
					subIndexCode = code.substring(6);

					String keyName = getNameFromSpecialTV(context, subIndexCode);
					if (TextUtils.isEmpty(keyName)) {
						keyName = getNameFromAC(context, subIndexCode);
					}
					if (TextUtils.isEmpty(keyName)) {
						keyName = getNameFromSTB(context, subIndexCode);
					}
					if (TextUtils.isEmpty(keyName)) {
						keyName = mDataBaseHelper.selectKeyNameByCode(gwID, devID, subIndexCode);
					}

					if (!TextUtils.isEmpty(keyName)) {
						rtnKey = keyName;
					}
				}
			} else {
				if (code.length() == 4) {// 00, 01
					// Only the first character is dropped, so "a012" yields "012"; the database is
					// then searched with the gateway and device IDs.
					subIndexCode = code.substring(1);

					String keyName = mDataBaseHelper.selectKeyNameByCode(gwID, devID, subIndexCode);
					if (!TextUtils.isEmpty(keyName)) {
						rtnKey = keyName;
					}
				}
			}

		}

		return rtnKey;
	}

	private static String getNameFromSpecialTV(Context context, String code) {
		String keyName = null;
		if ("611".equals(code))
			keyName = context.getString(R.string.ir_key_tv_power);
		else if ("612".equals(code))
			keyName = "TV/AV";

		return keyName;
	}

	private static String getNameFromAC(Context context, String code) {
		// The ACCommand tables are tried in a fixed order and the first non-null match wins, so a
		// code present in several tables gets the Power description.
		ACCommand command = ACCommand.Power.getCommand(code);
		if (command == null)
			command = ACCommand.Mode.getCommand(code);
		if (command == null)
			command = ACCommand.Temp.getCommand(code);
		if (command == null)
			command = ACCommand.FanSpeed.getCommand(code);
		if (command == null)
			command = ACCommand.FanDirection.getCommand(code);
		return command == null ? null : context.getString(command.getCmdDescription());
	}

	private static String getNameFromSTB(Context context, String code) {
		KeyCodeParse.KeyCode keyCode = IRSupportKeyCode.getInstance(context).getSupportKeyCodeByCode(code);
		return keyCode == null ? null : keyCode.getName();
	}
}
