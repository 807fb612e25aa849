/*
 * One shared instance hands a search callback to an activity's support loader manager. That
 * manager then calls the callback to create the loader and to receive its result.
 */
package com.ixlerio.customview.loader;

import android.support.v4.app.FragmentActivity;

import com.ixlerio.customview.loader.impls.AbstractSearchCallBack;

/**
 * Starts searches in the loader manager of an activity.
 */
public class SearchLoaderManager {

	private static final SearchLoaderManager sInstance = new SearchLoaderManager();

	public static SearchLoaderManager getInstance() {
		return sInstance;
	}

	/**
	 * Runs a fresh search under the loader id, replacing any search still running under it.
	 */
	public void startLoader(FragmentActivity activity, int id, AbstractSearchCallBack<?> callBack) {
		// No arguments bundle is passed, so the callback builds its loader from its own state.
		activity.getSupportLoaderManager().restartLoader(id, null, callBack);
	}
}
