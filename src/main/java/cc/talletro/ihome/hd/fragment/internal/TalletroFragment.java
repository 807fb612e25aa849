/*
 * Shared base for the app's fragments. onAttach captures the host BaseActivity, reads the panel
 * mode from resources and records the gateway ID current at that moment. onStart and onStop pair
 * EventBus registration with the fragment's started lifetime, so subclass onEvent handlers only
 * run between those two calls. The remaining methods wrap the app singletons, the loader manager
 * and fragment transactions, so subclasses share one way of loading data and swapping fragments.
 */
package cc.talletro.ihome.hd.fragment.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.BaseActivity;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.tools.ProgressDialogManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockFragment;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;

/**
 * Base of the app's fragments: panel mode, host activity, the gateway in use at creation, loader
 * and fragment helpers, and EventBus registration for subclasses that have onEvent methods.
 */
public abstract class TalletroFragment extends SherlockFragment {
	/**
	 * Bound to the main looper so reloadData can hand loader work from any thread to the UI
	 * thread.
	 */
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	protected boolean mUseDualPanel;
	protected BaseActivity mActivity;
	protected String mCurrentUseGwID;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Cast without a check, so every host activity must extend BaseActivity or attaching
		// throws ClassCastException.
		mActivity = (BaseActivity) activity;
		mUseDualPanel = activity.getResources().getBoolean(R.bool.use_dual_panel);
		// In a single panel the options menu stands in for the inline add, edit and save views.
		setHasOptionsMenu(!mUseDualPanel);
		// Holds the ID as it was at attach time; nothing here updates the field again.
		mCurrentUseGwID = getAccountManger().mCurrentInfo.getGwID();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Fragments without a handler are never registered, which is why onStop checks
		// isRegistered before unregistering.
		if (hasEventMethods()) {
			getEventBus().register(this);
		}
	}

	@Override
	public void onStop() {
		if (getEventBus().isRegistered(this)) {
			getEventBus().unregister(this);
		}
		super.onStop();
	}

	private boolean hasEventMethods() {
		// getMethods lists only public methods, inherited ones included, so a handler must be
		// public to be found.
		for (Method method : getClass().getMethods()) {
			if (method.getName().startsWith("onEvent")) {
				return true;
			}
		}
		return false;
	}

	public MainApplication getApplication() {
		return MainApplication.getApplication();
	}

	public AccountManager getAccountManger() {
		return AccountManager.getAccountManger();
	}

	public ProgressDialogManager getDialogManager() {
		return ProgressDialogManager.getDialogManager();
	}

	public EventBus getEventBus() {
		return EventBus.getDefault();
	}

	public ActionBar getSupportActionBar() {
		// A tab activity is a child of the group activity, which holds the action bar.
		Activity activity = getSherlockActivity().getParent();
		return (activity instanceof SherlockFragmentActivity ? (SherlockFragmentActivity) activity : getSherlockActivity())
				.getSupportActionBar();
	}

	/**
	 * Restarts the loader; callers on event threads are moved to the main thread.
	 */
	public <D> void reloadData(final int id, final LoaderManager.LoaderCallbacks<D> callbacks) {
		// restartLoader must run on the main thread. From another thread the call is posted
		// instead, and since the fragment may be detached by the time it runs, isAdded is checked
		// first.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			MAIN_HANDLER.post(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						getLoaderManager().restartLoader(id, null, callbacks);
					}
				}
			});
		} else {
			// restartLoader drops any loader with this id and builds a new one through
			// callbacks.onCreateLoader, so the data is read fresh.
			getLoaderManager().restartLoader(id, null, callbacks);
		}
	}

	public <D> void loadDataOnce(int id, LoaderManager.LoaderCallbacks<D> callbacks) {
		// initLoader reuses an existing loader with this id and redelivers its last result, so
		// repeated calls do not read again.
		getLoaderManager().initLoader(id, null, callbacks);
	}

	/**
	 * Puts the fragment into the container, replacing what is there or adding to it.
	 */
	public void startFragment(int containerViewId, Fragment fragment, boolean addToBackStack, boolean replace,
			String tag) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (replace) {
			ft.replace(containerViewId, fragment, tag);
		} else {
			ft.add(containerViewId, fragment, tag);
		}
		if (addToBackStack) {
			// The tag doubles as the back-stack entry name.
			ft.addToBackStack(tag);
		}
		// Allows commits after the activity saved its state, at the price that such a change may
		// be lost if the activity is recreated.
		ft.commitAllowingStateLoss();
	}

	public void removeFragment(Fragment fragment) {
		FragmentManager fm = getFragmentManager();
		// getFragmentManager is null when the fragment is not added, and then nothing is removed.
		if (fm != null) {
			fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
	}

	/**
	 * Inside a tab (a child activity) the fragment leaves the panel; as the content of its own
	 * activity the activity is finished.
	 */
	public void removeOrFinishSelf() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		// isChild is true when the activity runs inside a parent activity, which is the tab case.
		if (activity.isChild()) {
			FragmentManager fm = getFragmentManager();
			if (fm.getBackStackEntryCount() > 0) {
				// Reverts the latest back-stack transaction, asynchronously, instead of removing
				// this fragment directly.
				fm.popBackStack();
			} else {
				removeFragment(this);
			}
		} else {
			activity.finish();
		}
	}
}
