/*
 * Hosts three infrared control pages (set-top box, air conditioner and general) in a swipeable
 * pager with a circle indicator, and gives each page the same device and edit flag. The adapter
 * records by position every page it creates or reattaches, so getChoosedViewCodeData can ask the
 * page now showing for its chosen key code. The device and edit flag are set on the instance by
 * newInstance, not stored in fragment arguments.
 */
package cc.talletro.ihome.hd.fragment.device.ir;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.fragment.internal.TalletroFragment;
import cc.talletro.ihome.hd.interfaces.AttchTalletroDevice;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * 全局红外设备
 * 
 */
public class AllInfraredDeviceFragment extends TalletroFragment implements AttchTalletroDevice {
	private TalletroDevice mDevice;
	/**
	 * Passed to every page's newInstance. For the air page it becomes choose-code mode.
	 */
	private boolean mEditMode;

	private ViewPager mIRTypeViewPager;
	/**
	 * Maps pager position to page fragment; the capacity of 3 matches getCount.
	 */
	private final SparseArrayCompat<AbstractAllIRFragment> mFragmentInstanceArray = new SparseArrayCompat<AbstractAllIRFragment>(
			3);

	public static Fragment newInstance(TalletroDevice mDevice, boolean editMode) {
		AllInfraredDeviceFragment fragment = new AllInfraredDeviceFragment();
		fragment.attachTalletroDevice(mDevice);
		fragment.mEditMode = editMode;
		return fragment;
	}

	@Override
	public void onDeviceOnLineStateChange(boolean isOnLine) {
	}

	@Override
	public void attachTalletroDevice(TalletroDevice device) {
		this.mDevice = device;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveState) {
		return inflater.inflate(R.layout.fragment_all_infrare_device, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle saveState) {
		mIRTypeViewPager = (ViewPager) view.findViewById(R.id.ir_all_viewPager);
		// A limit of 3 covers all three pages, so none is destroyed while swiping and each keeps
		// its loaded data and choice.
		mIRTypeViewPager.setOffscreenPageLimit(3);
		mIRTypeViewPager.setHorizontalFadingEdgeEnabled(false);
		// Uses the child fragment manager so the pages are nested inside this fragment.
		mIRTypeViewPager.setAdapter(new IRTypeAdapter(getChildFragmentManager()));
		CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

		indicator.setViewPager(mIRTypeViewPager);
	}

	private class IRTypeAdapter extends FragmentPagerAdapter {

		public IRTypeAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Stays null for any position outside 0–2, which cannot be reached while getCount
			// returns 3.
			AbstractAllIRFragment fragment = null;
			switch (position) {
			case 0:
				fragment = IRSTBControlFragment.newInstance(mDevice, mEditMode);
				break;
			case 1:
				fragment = IRAirControlFragment.newInstance(mDevice, mEditMode);
				break;
			case 2:
				fragment = IRGeneralControlFragment.newInstance(mDevice, mEditMode, true);
				break;
			}
			mFragmentInstanceArray.put(position, fragment);
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// When FragmentPagerAdapter finds an existing fragment in the manager it skips
			// getItem, so recording here keeps the array filled after recreation too.
			AbstractAllIRFragment fragment = (AbstractAllIRFragment) super.instantiateItem(container, position);
			mFragmentInstanceArray.put(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}
	}

	public String getChoosedViewCodeData() {
		// Delegates to whichever page is showing, so the result depends on the tab the user left
		// open.
		return mFragmentInstanceArray.get(mIRTypeViewPager.getCurrentItem()).getChoosedViewCodeData();
	}
}
