/*
 * Shows a swipeable three-page introduction and, from its last page, leaves for the home screen.
 * onCreateView inflates the three guide pages into guideViews before it returns the pager layout.
 * onViewCreated then wraps that list in GuidePagerAdapter and binds a CirclePageIndicator to the
 * same ViewPager. Pressing the button on the final page stores in Preference that the first run is
 * over, together with the current version code. It then starts MainHomeActivity and finishes the
 * hosting activity.
 */
package cc.talletro.ihome.hd.fragment.system;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.activity.MainHomeActivity;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.tools.Preference;
import cc.talletro.ihome.hd.utils.VersionUtil;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class GuideUIFragment extends Fragment {
	private static final String TAG = GuideUIFragment.class.getSimpleName();
	/**
	 * Filled by initViews and handed to GuidePagerAdapter without copying, so the pager shows the
	 * pages in the order they were added.
	 */
	private final List<View> guideViews = Lists.newArrayList();
	private Preference mPreference;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Fetched before initViews so that the click listener wired there already has it.
		mPreference = MainApplication.getApplication().mPreference;
		// attachToRoot is false so the pages get no parent here. Had they been attached to
		// container, the addView in instantiateItem would fail on a view that already has a
		// parent.
		initViews(inflater, container, false);
		return inflater.inflate(R.layout.fragment_home_message_display,
				container, false);
	}

	private void initViews(LayoutInflater inflater, ViewGroup container,
			boolean attachToRoot) {
		// inflate guide views and put in the list
		View guideView1 = inflater.inflate(R.layout.app_guide_ui_1, container,
				attachToRoot);
		guideViews.add(guideView1);
		View guideView2 = inflater.inflate(R.layout.app_guide_ui_2, container,
				attachToRoot);
		guideViews.add(guideView2);
		View guideView4 = inflater.inflate(R.layout.app_guide_ui_4, container,
				attachToRoot);
		guideViews.add(guideView4);

		// Only the last page carries the button that ends the guide.
		Button buttonExperience = (Button) guideView4
				.findViewById(R.id.immediately_experience_imageView);

		buttonExperience.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentActivity fragmentActivity = getActivity();
				// The first-run flag and the current version code are both stored before
				// MainHomeActivity is started.
				mPreference.saveIsFirstIn(false);
				mPreference.saveAppVersion(VersionUtil
						.getVersionCode(fragmentActivity));
				Intent intent = new Intent(fragmentActivity,
						MainHomeActivity.class);
				startActivity(intent);
				// finish self
				fragmentActivity.finish();
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewPager guideViewPager = (ViewPager) view
				.findViewById(R.id.home_viewPager);
		guideViewPager.setAdapter(new GuidePagerAdapter(guideViews));

		CirclePageIndicator circlePageIndicator = (CirclePageIndicator) view
				.findViewById(R.id.indicator);
		// Called after setAdapter because the indicator reads its page count from the pager's
		// adapter.
		circlePageIndicator.setViewPager(guideViewPager);
	}

	/**
	 * Serves the prebuilt page views directly as pager items; no page view is created or recycled
	 * per position.
	 */
	private class GuidePagerAdapter extends PagerAdapter {
		private final List<View> viewList;

		public GuidePagerAdapter(List<View> list) {
			this.viewList = list;
		}

		@Override
		public int getCount() {
			// A null list yields zero pages instead of an exception.
			return viewList != null ? viewList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page View itself as the item key, so identity comparison
			// matches a page to its key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position), 0);
			return viewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the page from the pager only; it stays in viewList and is added again when
			// the page comes back into range.
			container.removeView(viewList.get(position));
		}
	}
}
