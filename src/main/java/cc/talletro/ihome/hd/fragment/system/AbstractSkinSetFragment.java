/*
 * Base fragment for choosing a skin. initItem fills mSkinLists from the skin cache, and
 * SkinAdapter shows each item's thumbnail. onSkinChoosed stores the picked theme and messages the
 * application only when the theme differs from the one already saved.
 */
package cc.talletro.ihome.hd.fragment.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.adapter.WLBaseAdapter;
import cc.talletro.ihome.hd.fragment.internal.TalletroFragment;
import cc.talletro.ihome.hd.utils.SkinUtil;
import cc.talletro.ihome.hd.view.ColorFrameImageView;

import com.ixlerio.customview.ui.ScreenSize;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AbstractSkinSetFragment extends TalletroFragment {
	protected final List<SkinUtil.SkinItem> mSkinLists = new ArrayList<SkinUtil.SkinItem>();

	/**
	 * Appends every cached item without clearing the list first, so a second call adds each skin
	 * again.
	 */
	protected void initItem() {
		Map<String, SkinUtil.SkinItem> cacheItemMap = SkinUtil.CACHE_ITEM_MAP;
		Iterator<SkinUtil.SkinItem> iterator = cacheItemMap.values().iterator();
		while (iterator.hasNext())
			mSkinLists.add(iterator.next());
	}

	protected void onSkinChoosed(SkinUtil.SkinItem item) {
		MainApplication app = getApplication();
		// The saved preference value is converted to a theme id before the compare, so both sides
		// use the same form.
		int oldThemeId = app.mSkinUtil.convertPref2ThemeId(app.mPreference.getThemeID());
		int themeId = item.themeID;
		if (oldThemeId != themeId) {
			app.mPreference.saveThemeID(app.mSkinUtil.convertThemeId2Pref(themeId));
			// ask the application to apply the new skin
			app.childHandler.obtainMessage(114, themeId, themeId).sendToTarget();
		}
	}

	public class SkinAdapter extends WLBaseAdapter<SkinUtil.SkinItem> {

		public SkinAdapter(Context context, List<SkinUtil.SkinItem> data) {
			super(context, data);
		}

		@Override
		protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
			ImageView iv = new ColorFrameImageView(context);
			iv.setAdjustViewBounds(true);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// Caps each thumbnail at a third of the screen height; it keeps its aspect ratio up to
			// that cap.
			iv.setMaxHeight(ScreenSize.screenHeight / 3);
			return iv;
		}

		@Override
		protected void bindView(Context context, View view, int pos, SkinUtil.SkinItem item) {
			Cache.getCache().displayDrawable((ImageView) view, item.thumbImgRes);
		}
	}

}
