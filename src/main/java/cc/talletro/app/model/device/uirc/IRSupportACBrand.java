/*
 * Parses the brand table once per process into a list and answers brand lookups by code from that
 * list.
 */
package cc.talletro.app.model.device.uirc;

import android.content.Context;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.uirc.parse.BrandParse;
import cc.talletro.app.model.device.uirc.parse.BrandParse.ACBrand;
import cc.talletro.app.model.device.utils.DeviceException;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * The air-conditioner brands the universal IR remote knows, read once from the table shipped with
 * the app (res/raw/device_ir_ac_brands).
 */
public class IRSupportACBrand {

	private static IRSupportACBrand mInstance;

	private final List<ACBrand> mBrands;

	private IRSupportACBrand(Context context) {
		try {
			// A read failure becomes an unchecked DeviceException; mInstance then stays null, so
			// the next getInstance tries again.
			mBrands = BrandParse.parse(context.getResources().openRawResource(R.raw.device_ir_ac_brands));
		} catch (IOException e) {
			throw new DeviceException("cannot read the AC brand table: " + e);
		}
	}

	/**
	 * Only the first successful call's context is used; later calls get the same instance whatever
	 * they pass.
	 */
	public static synchronized IRSupportACBrand getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new IRSupportACBrand(context);
		}
		return mInstance;
	}

	public Collection<ACBrand> getSupportBrandList() {
		return mBrands;
	}

	/** The brand one of whose code sets is the code; null when none. */
	public ACBrand getSupportBrandByCode(String code) {
		// Brands are tried in table order, so a code listed under two brands resolves to the
		// earlier one.
		for (ACBrand brand : mBrands) {
			if (brand.getCodes().contains(code)) {
				return brand;
			}
		}
		return null;
	}
}
