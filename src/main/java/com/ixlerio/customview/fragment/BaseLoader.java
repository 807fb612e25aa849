/*
 * Caches the result: deliverResult stores each result, onStartLoading replays it, and onReset
 * clears it.
 */
package com.ixlerio.customview.fragment;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A loader that runs loadInBackground off the main thread when started, keeps its last result and
 * hands it again to a restarted client instead of loading anew, unless the content changed.
 */
public abstract class BaseLoader<D> extends AsyncTaskLoader<D> {

	private D mData;

	public BaseLoader(Context context) {
		super(context);
	}

	@Override
	public void deliverResult(D data) {
		// Once the loader is reset, a late result is dropped and never cached.
		if (isReset()) {
			return;
		}
		mData = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStartLoading() {
		if (mData != null) {
			deliverResult(mData);
		}
		// Loads when nothing is cached, or when the content changed while stopped. Otherwise the
		// cached data alone is delivered.
		if (takeContentChanged() || mData == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		mData = null;
	}
}
