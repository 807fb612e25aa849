/*
 * Loads the key table once into a map from code to key and answers lookups from it.
 */
package cc.talletro.app.model.device.uirc;

import android.content.Context;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.uirc.parse.KeyCodeParse;
import cc.talletro.app.model.device.uirc.parse.KeyCodeParse.KeyCode;
import cc.talletro.app.model.device.utils.DeviceException;

import java.io.IOException;
import java.util.Map;

/**
 * The set-top-box keys by code, read once from the table shipped with the app
 * (res/raw/device_ir_keycodes).
 */
public class IRSupportKeyCode {

	private static IRSupportKeyCode mInstance;

	private final Map<String, KeyCode> mKeyCodes;

	private IRSupportKeyCode(Context context) {
		try {
			// A read failure leaves mInstance null, so the next getInstance reads the table again.
			mKeyCodes = KeyCodeParse.parse(context.getResources().openRawResource(R.raw.device_ir_keycodes));
		} catch (IOException e) {
			throw new DeviceException("cannot read the key code table: " + e);
		}
	}

	/**
	 * The context matters only on the first successful call.
	 */
	public static synchronized IRSupportKeyCode getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new IRSupportKeyCode(context);
		}
		return mInstance;
	}

	/** null for a code the table lacks */
	public KeyCode getSupportKeyCodeByCode(String code) {
		// A code listed twice in the table gives the name from its last line.
		return mKeyCodes.get(code);
	}
}
