/*
 * Wraps a subclass's layout in a frame with a centred progress bar above it. onCreateView builds
 * the empty container, setContentView fills it from a layout resource, and setContentShown toggles
 * between content and progress, fading both when animated. Content starts shown; a subclass that
 * loads data can hide it and show it again once done.
 */
package cc.talletro.ihome.hd.fragment.internal;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A fragment whose content (set with setContentView) is hidden behind a progress indicator until
 * setContentShown(true).
 */
public abstract class TalletroProgressFragment extends TalletroFragment {
	private View mProgressView;
	private FrameLayout mContentContainer;
	private boolean mContentShown = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		FrameLayout root = new FrameLayout(context);
		// Added before the progress bar so the bar draws on top of the content.
		mContentContainer = new FrameLayout(context);
		root.addView(mContentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mProgressView = new ProgressBar(context);
		mProgressView.setVisibility(View.GONE);
		root.addView(mProgressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mContentShown = true;
		return root;
	}

	public void setContentView(int layoutResId) {
		// Replaces any earlier content; needs the view made, since the container exists only
		// between onCreateView and onDestroyView.
		mContentContainer.removeAllViews();
		LayoutInflater.from(getActivity()).inflate(layoutResId, mContentContainer, true);
	}

	public void setContentShown(boolean shown) {
		setContentShown(shown, true);
	}

	public void setContentShownNoAnimation(boolean shown) {
		setContentShown(shown, false);
	}

	private void setContentShown(boolean shown, boolean animate) {
		// With no view yet, or with the state unchanged, there is nothing to do, so animations
		// never replay.
		if (mContentContainer == null || mContentShown == shown) {
			return;
		}
		mContentShown = shown;
		// The two fades run opposite ways; for example, showing the content fades the bar out
		// while the content fades in.
		if (animate) {
			mProgressView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
					shown ? android.R.anim.fade_out : android.R.anim.fade_in));
			mContentContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
					shown ? android.R.anim.fade_in : android.R.anim.fade_out));
		}
		mProgressView.setVisibility(shown ? View.GONE : View.VISIBLE);
		mContentContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDestroyView() {
		mProgressView = null;
		mContentContainer = null;
		super.onDestroyView();
	}
}
