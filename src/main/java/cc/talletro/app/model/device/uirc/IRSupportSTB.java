/*
 * Loads the set-top-box table once into boxes grouped by area and a flat list of every box, and
 * answers lookups by area or by code from them.
 */
package cc.talletro.app.model.device.uirc;

import android.content.Context;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.uirc.parse.STBParse;
import cc.talletro.app.model.device.uirc.parse.STBParse.Box;
import cc.talletro.app.model.device.uirc.parse.STBParse.STB;
import cc.talletro.app.model.device.utils.DeviceException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The set-top boxes the universal IR remote knows, by area, read once from the table shipped with
 * the app (res/raw/device_ir_stb).
 */
public class IRSupportSTB {

	private static IRSupportSTB mInstance;

	private final Map<String, STB> mAreas;
	private final List<Box> mBoxs = new ArrayList<Box>();

	private IRSupportSTB(Context context) {
		try {
			mAreas = STBParse.parse(context.getResources().openRawResource(R.raw.device_ir_stb));
		} catch (IOException e) {
			throw new DeviceException("cannot read the set-top box table: " + e);
		}
		// Flattens in the table's area order, so mBoxs lists the boxes area by area, one entry per
		// table line.
		for (STB stb : mAreas.values()) {
			mBoxs.addAll(stb.getBoxs());
		}
	}

	public static synchronized IRSupportSTB getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new IRSupportSTB(context);
		}
		return mInstance;
	}

	/** The boxes of every area. */
	public List<Box> getSupportSTBBoxs() {
		return mBoxs;
	}

	/** The boxes of the area; none for an area the table lacks. */
	public STB getSupportSTBsInArea(String area) {
		STB stb = mAreas.get(area);
		// A fresh empty STB for an unknown area lets callers iterate without a null check; boxes
		// added to it are not kept.
		return stb == null ? new STB() : stb;
	}

	/** The box one of whose code sets is the code; null when none. */
	public Box getSupportBoxByCode(String code) {
		// Searches the flat list, so the first box in area order whose codes include the code
		// wins.
		for (Box box : mBoxs) {
			if (box.getCodes().contains(code)) {
				return box;
			}
		}
		return null;
	}
}
