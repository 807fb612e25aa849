/*
 * Converts between theme style resource IDs and string names through a static insertion-ordered
 * map of five skins, THEME_SKIN_0 to THEME_SKIN_4. Unknown inputs fall back to THEME_SKIN_0 and
 * R.style.WLTheme in either direction. A name without a map entry, such as THEME_SKIN_5, therefore
 * converts to WLTheme.
 */
package cc.talletro.ihome.hd.utils;

import android.content.Context;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.wan.util.StringUtil;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class SkinUtil {
	public static final String THEME_DEFAULT_SKIN_0 = "THEME_SKIN_0";
	public static final String THEME_DEFAULT_SKIN_1 = "THEME_SKIN_1";
	public static final String THEME_DEFAULT_SKIN_2 = "THEME_SKIN_2";
	public static final String THEME_DEFAULT_SKIN_3 = "THEME_SKIN_3";
	public static final String THEME_DEFAULT_SKIN_4 = "THEME_SKIN_4";
	public static final String THEME_DEFAULT_SKIN_5 = "THEME_SKIN_5";
	public static final String THEME_DEFAULT_SKIN_6 = "THEME_SKIN_6";

	/**
	 * The map is public and mutable; entries added later take part in both conversions.
	 */
	public static Map<String, SkinItem> CACHE_ITEM_MAP = new LinkedHashMap<String, SkinItem>();
	static {
		CACHE_ITEM_MAP.put(THEME_DEFAULT_SKIN_0, new SkinItem(THEME_DEFAULT_SKIN_0, R.style.WLTheme, R.drawable.common_global_window_background));
		CACHE_ITEM_MAP.put(THEME_DEFAULT_SKIN_1, new SkinItem(THEME_DEFAULT_SKIN_1, R.style.WLTheme_Skin_1, R.drawable.common_global_window_background_skin_1));
		CACHE_ITEM_MAP.put(THEME_DEFAULT_SKIN_2, new SkinItem(THEME_DEFAULT_SKIN_2, R.style.WLTheme_Skin_2, R.drawable.common_global_window_background_skin_2));
		CACHE_ITEM_MAP.put(THEME_DEFAULT_SKIN_3, new SkinItem(THEME_DEFAULT_SKIN_3, R.style.WLTheme_Skin_3, R.drawable.common_global_window_background_skin_3));
		CACHE_ITEM_MAP.put(THEME_DEFAULT_SKIN_4, new SkinItem(THEME_DEFAULT_SKIN_4, R.style.WLTheme_Skin_4, R.drawable.common_global_window_background_skin_4));
	}

	private final Context mContext;

	public SkinUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * Reverse lookup by linear scan over the values: R.style.WLTheme_Skin_2 gives "THEME_SKIN_2",
	 * and an ID with no entry gives "THEME_SKIN_0".
	 */
	public String convertThemeId2Pref(int themeID) {
		Map<String, SkinItem> cacheItemMap = CACHE_ITEM_MAP;
		Collection<SkinItem> collect = cacheItemMap.values();
		String pref = null;
		for (SkinItem skinItem : collect) {
			if (themeID == skinItem.themeID) {
				pref = skinItem.themeName;
				break;
			}
		}
		if (StringUtil.isNullOrEmpty(pref)) {
			pref = THEME_DEFAULT_SKIN_0;
		}
		return pref;
	}

	/**
	 * A null or unknown name finds no entry and returns R.style.WLTheme, matching the default of
	 * convertThemeId2Pref.
	 */
	public int convertPref2ThemeId(String saveStr) {
		SkinItem skinItem = CACHE_ITEM_MAP.get(saveStr);
		if (skinItem == null) {
			return R.style.WLTheme;
		} else {
			return skinItem.themeID;
		}
	}

	/**
	 * Pairs a skin name with its style resource and a drawable; the map fills thumbImgRes with
	 * each skin's window background.
	 */
	public static final class SkinItem {
		public int thumbImgRes;
		public int themeID;
		public String themeName;

		public SkinItem(String styleName, int themeId, int thumbImgRes) {
			this.themeName = styleName;
			this.themeID = themeId;
			this.thumbImgRes = thumbImgRes;
		}

	}
}
