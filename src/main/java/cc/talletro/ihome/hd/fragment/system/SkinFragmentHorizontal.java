/*
 * Shows the skins as a horizontal strip inside SkinChoosePopupView, which calls these lifecycle
 * methods itself. A tap closes the popup, when one is set, and then applies the tapped skin.
 */
package cc.talletro.ihome.hd.fragment.system;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.utils.SkinUtil;
import cc.talletro.ihome.hd.view.HorizontalScrollViewWithAdapter;

public class SkinFragmentHorizontal extends AbstractSkinSetFragment {
	
	private final static String TAG = SkinFragmentHorizontal.class.getSimpleName();
	
	private HorizontalScrollViewWithAdapter mScrollView;
	private SkinChoosePopupView mPopupView;
	private SkinAdapter mSkinApadter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_skin_setting, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		mScrollView = (HorizontalScrollViewWithAdapter) view.findViewById(R.id.scrollView);
		mScrollView.setItemSpacing(mActivity.getResources().getDimensionPixelOffset(R.dimen.content_margin_mid));

		// initItem runs before the adapter is built from mSkinLists.
		initItem();
		
		mSkinApadter = new SkinAdapter(mActivity, mSkinLists);
		
		mScrollView.setOnItemClickListener(mOnItemClickListener);
		mScrollView.setAdapter(mSkinApadter);

	}

	private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The popup is dismissed before the skin is applied. With no popup set, the skin is
			// still applied.
			if(mPopupView  != null)
				mPopupView.dismiss();
			SkinUtil.SkinItem skin = mSkinLists.get(position);
			onSkinChoosed(skin);
		}
	};

	/**
	 * This must be called before any tap for a pick to close the popup; SkinChoosePopupView calls
	 * it before building the view.
	 */
	public void setPopupwindow(SkinChoosePopupView popupView) {
		mPopupView = popupView;
	}
}
