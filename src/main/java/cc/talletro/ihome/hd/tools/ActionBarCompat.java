/*
 * Wraps an ActionBarSherlock ActionBar so screens can call one API whether or not a bar is in use.
 * mNullBar is decided once in the constructor: it is true when no bar was passed or when the
 * use_dual_panel resource is true. In that case every setter does nothing and every getter returns
 * a fixed fallback: 0, -1, false, null, or the constructor's context. Otherwise each call is
 * forwarded unchanged to the wrapped bar.
 */
package cc.talletro.ihome.hd.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SpinnerAdapter;

import cc.talletro.ihome.hd.R;

import com.actionbarsherlock.app.ActionBar;

public class ActionBarCompat {

	private final Context mContext;
	private final ActionBar mActionBar;
	private final boolean mNullBar;

	public ActionBarCompat(Context context, ActionBar actionBar) {
		mContext = context;
		mActionBar = actionBar;
		boolean dual = mContext.getResources().getBoolean(R.bool.use_dual_panel);
		// The non-short-circuit | still reads the resource when actionBar is null. Both operands
		// are booleans, so the result equals ||.
		mNullBar = mActionBar == null | dual;
	}

	public void setCustomView(View view) {
		if (!mNullBar) {
			mActionBar.setCustomView(view);
		}
	}

	public void setCustomView(View view, ActionBar.LayoutParams layoutParams) {
		if (!mNullBar) {
			mActionBar.setCustomView(view, layoutParams);
		}
	}

	public void setCustomView(int resId) {
		if (!mNullBar) {
			mActionBar.setCustomView(resId);
		}
	}

	public void setIcon(int resId) {
		if (!mNullBar) {
			mActionBar.setIcon(resId);
		}
	}

	public void setIcon(Drawable icon) {
		if (!mNullBar) {
			mActionBar.setIcon(icon);
		}
	}

	public void setLogo(int resId) {
		if (!mNullBar) {
			mActionBar.setLogo(resId);
		}
	}

	public void setLogo(Drawable logo) {
		if (!mNullBar) {
			mActionBar.setLogo(logo);
		}
	}

	public void setListNavigationCallbacks(SpinnerAdapter adapter, ActionBar.OnNavigationListener callback) {
		if (!mNullBar) {
			mActionBar.setListNavigationCallbacks(adapter, callback);
		}
	}

	public void setSelectedNavigationItem(int position) {
		if (!mNullBar) {
			mActionBar.setSelectedNavigationItem(position);
		}
	}

	/**
	 * 0 without a bar, so index-based callers get the first position rather than an error.
	 */
	public int getSelectedNavigationIndex() {
		return mNullBar ? 0 : mActionBar.getSelectedNavigationIndex();
	}

	public int getNavigationItemCount() {
		return mNullBar ? 0 : mActionBar.getNavigationItemCount();
	}

	public void setTitle(CharSequence title) {
		if (!mNullBar) {
			mActionBar.setTitle(title);
		}
	}

	public void setTitle(int resId) {
		if (!mNullBar) {
			mActionBar.setTitle(resId);
		}
	}

	public void setSubtitle(CharSequence subtitle) {
		if (!mNullBar) {
			mActionBar.setSubtitle(subtitle);
		}
	}

	public void setSubtitle(int resId) {
		if (!mNullBar) {
			mActionBar.setSubtitle(resId);
		}
	}

	public void setDisplayOptions(int options) {
		if (!mNullBar) {
			mActionBar.setDisplayOptions(options);
		}
	}

	public void setDisplayOptions(int options, int mask) {
		if (!mNullBar) {
			mActionBar.setDisplayOptions(options, mask);
		}
	}

	public void setDisplayUseLogoEnabled(boolean useLogo) {
		if (!mNullBar) {
			mActionBar.setDisplayUseLogoEnabled(useLogo);
		}
	}

	public void setDisplayShowHomeEnabled(boolean showHome) {
		if (!mNullBar) {
			mActionBar.setDisplayShowHomeEnabled(showHome);
		}
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		if (!mNullBar) {
			mActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
		}
	}

	public void setDisplayShowTitleEnabled(boolean showTitle) {
		if (!mNullBar) {
			mActionBar.setDisplayShowTitleEnabled(showTitle);
		}
	}

	public void setDisplayShowCustomEnabled(boolean showCustom) {
		if (!mNullBar) {
			mActionBar.setDisplayShowCustomEnabled(showCustom);
		}
	}

	public void setBackgroundDrawable(Drawable d) {
		if (!mNullBar) {
			mActionBar.setBackgroundDrawable(d);
		}
	}

	public void setStackedBackgroundDrawable(Drawable d) {
		if (!mNullBar) {
			mActionBar.setStackedBackgroundDrawable(d);
		}
	}

	public void setSplitBackgroundDrawable(Drawable d) {
		if (!mNullBar) {
			mActionBar.setSplitBackgroundDrawable(d);
		}
	}

	/**
	 * Null without a bar; callers must check before inflating into or querying the view.
	 */
	public View getCustomView() {
		return mNullBar ? null : mActionBar.getCustomView();
	}

	public CharSequence getTitle() {
		return mNullBar ? null : mActionBar.getTitle();
	}

	public CharSequence getSubtitle() {
		return mNullBar ? null : mActionBar.getSubtitle();
	}

	public int getNavigationMode() {
		return mNullBar ? 0 : mActionBar.getNavigationMode();
	}

	public void setNavigationMode(int mode) {
		if (!mNullBar) {
			mActionBar.setNavigationMode(mode);
		}
	}

	/**
	 * -1 without a bar, unlike the 0 the other int getters return. Callers masking flags receive
	 * every bit set.
	 */
	public int getDisplayOptions() {
		return mNullBar ? -1 : mActionBar.getDisplayOptions();
	}

	/**
	 * Null without a bar; the addTab overloads ignore the call in that mode anyway, but code
	 * touching the tab directly must check for null.
	 */
	public ActionBar.Tab newTab() {
		return mNullBar ? null : mActionBar.newTab();
	}

	public void addTab(ActionBar.Tab tab) {
		if (!mNullBar) {
			mActionBar.addTab(tab);
		}
	}

	public void addTab(ActionBar.Tab tab, boolean setSelected) {
		if (!mNullBar) {
			mActionBar.addTab(tab, setSelected);
		}
	}

	public void addTab(ActionBar.Tab tab, int position) {
		if (!mNullBar) {
			mActionBar.addTab(tab, position);
		}
	}

	public void addTab(ActionBar.Tab tab, int position, boolean setSelected) {
		if (!mNullBar) {
			mActionBar.addTab(tab, position, setSelected);
		}
	}

	public void removeTab(ActionBar.Tab tab) {
		if (!mNullBar) {
			mActionBar.removeTab(tab);
		}
	}

	public void removeTabAt(int position) {
		if (!mNullBar) {
			mActionBar.removeTabAt(position);
		}
	}

	public void removeAllTabs() {
		if (!mNullBar) {
			mActionBar.removeAllTabs();
		}
	}

	public void selectTab(ActionBar.Tab tab) {
		if (!mNullBar) {
			mActionBar.selectTab(tab);
		}
	}

	public ActionBar.Tab getSelectedTab() {
		return mNullBar ? null : mActionBar.getSelectedTab();
	}

	public ActionBar.Tab getTabAt(int index) {
		return mNullBar ? null : mActionBar.getTabAt(index);
	}

	/**
	 * 0 without a bar, so loops over tabs run zero times.
	 */
	public int getTabCount() {
		return mNullBar ? 0 : mActionBar.getTabCount();
	}

	/**
	 * 0 without a bar, so layout offsets computed from it add no space.
	 */
	public int getHeight() {
		return mNullBar ? 0 : mActionBar.getHeight();
	}

	public void show() {
		if (!mNullBar) {
			mActionBar.show();
		}
	}

	public void hide() {
		if (!mNullBar) {
			mActionBar.hide();
		}
	}

	/**
	 * Reports false without a bar, even if show() was just called.
	 */
	public boolean isShowing() {
		return mNullBar ? false : mActionBar.isShowing();
	}

	public void addOnMenuVisibilityListener(ActionBar.OnMenuVisibilityListener listener) {
		if (!mNullBar) {
			mActionBar.addOnMenuVisibilityListener(listener);
		}
	}

	public void removeOnMenuVisibilityListener(ActionBar.OnMenuVisibilityListener listener) {
		if (!mNullBar) {
			mActionBar.removeOnMenuVisibilityListener(listener);
		}
	}

	public void setHomeButtonEnabled(boolean enabled) {
		if (!mNullBar) {
			mActionBar.setHomeButtonEnabled(enabled);
		}
	}

	/**
	 * Without a bar, falls back to the context given to the constructor, so inflation still works.
	 */
	public Context getThemedContext() {
		return mNullBar ? mContext : mActionBar.getThemedContext();
	}
}
