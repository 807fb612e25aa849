/*
 * Starts a search through SearchLoaderManager from a Robolectric activity, using an
 * AbstractSearchCallBack that records each callback as a label. It then checks which labels appear
 * and in what order: onSearching off the main looper, then success, no result or, for a single
 * result with auto-choose on, a choice.
 */
package com.ixlerio.customview.loader.impls;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.ixlerio.customview.loader.SearchLoaderManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbstractSearchCallBackTest {

	private final List<String> mCalls = new ArrayList<String>();

	/** Runs a search that finds the given items and returns the callbacks it reached. */
	private List<String> search(final List<String> found, final boolean singleAutoChoose) throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SearchLoaderManager.getInstance().startLoader(activity, 10002, new AbstractSearchCallBack<List<String>>(activity) {
			@Override
			public List<String> onSearching() {
				// Only the plain label is expected, so the search must run on a thread other than
				// the main looper's.
				mCalls.add(Looper.myLooper() == Looper.getMainLooper() ? "searching on main" : "searching");
				return found;
			}

			@Override
			public boolean wantHandleSearchNoResult() {
				return true;
			}

			@Override
			public boolean isSingleResultAutoChoose() {
				return singleAutoChoose;
			}

			@Override
			public void onSearchSuccess(List<String> results) {
				mCalls.add("success " + results);
			}

			@Override
			public void onSearchNoResult() {
				mCalls.add("no result");
			}

			@Override
			public void onResultDialogSelected(DialogInterface dialog, List<String> results, int which) {
				mCalls.add("chosen " + results.get(which));
			}
		});
		// Waits up to 500 × 10 ms, which is 5 s, for two callbacks. The sleep gives the background
		// search time to run, and idling runs whatever it posted to the main looper.
		for (int i = 0; i < 500 && mCalls.size() < 2; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return mCalls;
	}

	@Test
	public void resultReachesOnSearchSuccess() throws Exception {
		assertEquals(Arrays.asList("searching", "success [gw1, gw2]"), search(Arrays.asList("gw1", "gw2"), true));
	}

	@Test
	public void noResultReachesOnSearchNoResult() throws Exception {
		assertEquals(Arrays.asList("searching", "no result"), search(Collections.<String>emptyList(), true));
	}

	@Test
	public void singleResultIsChosenAutomatically() throws Exception {
		search(Arrays.asList("gw1"), true);
		// The loop stops at two calls, so one more idle is needed for the automatic choice, which
		// picks index 0.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("searching", "success [gw1]", "chosen gw1"), mCalls);
	}
}
