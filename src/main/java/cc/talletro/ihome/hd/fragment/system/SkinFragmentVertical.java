/*
 * Shows the skins as a vertical list on a screen of their own. The action bar gets an up arrow and
 * the change-skin title. A tap passes the skin at that position to onSkinChoosed.
 */
package cc.talletro.ihome.hd.fragment.system;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.utils.SkinUtil;
import cc.talletro.ihome.hd.view.VerticalScrollViewWithAdapter;

public class SkinFragmentVertical extends AbstractSkinSetFragment {
	
	private final static String TAG = SkinFragmentVertical.class.getSimpleName();
	
	private VerticalScrollViewWithAdapter mScrollView;
	private SkinAdapter mSkinApadter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_skin_setting_vertical, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		mScrollView = (VerticalScrollViewWithAdapter) view.findViewById(R.id.scrollView);
		mScrollView.setItemSpacing(getResources().getDimensionPixelOffset(R.dimen.content_margin_mid));

		// initItem runs before the adapter is built from mSkinLists.
		initItem();
		
		mSkinApadter = new SkinAdapter(getActivity(), mSkinLists);
		
		mScrollView.setOnItemClickListener(mOnItemClickListener);
		mScrollView.setAdapter(mSkinApadter);

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This needs an activity with a support action bar, and it runs only once the activity
		// exists.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.preference_change_skin));
	}

	private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes mSkinLists directly. It is the same list the adapter was built
			// with, so item and skin line up only while the list is unchanged.
			SkinUtil.SkinItem skin = mSkinLists.get(position);
			onSkinChoosed(skin);
		}
	};

}
