/*
 * Hosts child activities inside this activity by owning a LocalActivityManager and forwarding each
 * lifecycle step to it after the superclass has handled its own. The children's saved state is
 * nested in and restored from this activity's bundle, and activity results are routed to the
 * current child.
 */
package cc.talletro.ihome.hd.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;

/**
 * An ActivityGroup on top of BaseActivity: hosts the tab activities with its own
 * LocalActivityManager (one resumed child at a time) and passes its lifecycle on to them.
 */
public abstract class BaseGroupActivity extends BaseActivity {
	/**
	 * Bundle key under which the children's saved states are nested in this activity's own state.
	 */
	private static final String STATES_KEY = "android:states";

	private final LocalActivityManager mLocalActivityManager = new LocalActivityManager(this, true);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle states = savedInstanceState != null ? savedInstanceState.getBundle(STATES_KEY) : null;
		// Runs on every create, passing null when no state was saved.
		mLocalActivityManager.dispatchCreate(states);
	}

	@Override
	public void initContentView() {
	}

	@Override
	public void initUi() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle state = mLocalActivityManager.saveInstanceState();
		if (state != null) {
			// Skipped when the manager has nothing to save, so the next onCreate reads null.
			outState.putBundle(STATES_KEY, state);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing is passed on so the children are paused as finishing whenever the host is.
		mLocalActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		mLocalActivityManager.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocalActivityManager.dispatchDestroy(isFinishing());
	}

	/**
	 * A tab's fragments start their activities through this host (see
	 * BaseGroupChildActivity.startActivityFromFragment), so the results are handed on to the
	 * current tab's activity, whose fragment they belong to.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		((BaseGroupChildActivity) getCurrentActivity()).onActivityResult(requestCode, resultCode, data);
	}

	public final LocalActivityManager getLocalActivityManager() {
		return mLocalActivityManager;
	}

	/**
	 * The child activity of the checked tab; all tab activities are BaseActivity subclasses.
	 */
	public BaseActivity getCurrentActivity() {
		// Cast only; a child that is not a BaseActivity would throw ClassCastException here.
		return (BaseActivity) mLocalActivityManager.getCurrentActivity();
	}
}
