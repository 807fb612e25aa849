/*
 * Lists the tasks of one scene on the current gateway, loaded through LoaderManager by a
 * TaskInfoLoader that filters by gateway and scene ID and sorts by device type, then device ID.
 * onAttach fixes the scene, either from the arguments or as a placeholder with scene ID "-1", and
 * sends a GetTask request only if no request for that gateway and scene key is already recorded in
 * StaticContent. A TaskEvent for the same scene later reloads the list. Tapping a row posts a
 * TaskDetailEvent that this class handles itself, either by adding a TaskDetailsFragment on a dual
 * panel or by starting TaskDetailsActivity. A SceneEvent updates or removes the fragment, and a
 * sign-in as another account removes or finishes it.
 */
package cc.talletro.ihome.hd.fragment.task;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.database.DatabaseUtilsCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.TaskDetailsActivity;
import cc.talletro.ihome.hd.adapter.TaskThumbnailInfoAdapter;
import cc.talletro.ihome.hd.entity.TaskEntity;
import cc.talletro.ihome.hd.event.SceneEvent;
import cc.talletro.ihome.hd.event.SigninEvent;
import cc.talletro.ihome.hd.event.TaskDetailEvent;
import cc.talletro.ihome.hd.event.TaskEvent;
import cc.talletro.ihome.hd.fragment.internal.TalletroListFragment;
import cc.talletro.ihome.hd.loader.TaskInfoLoader;
import cc.talletro.ihome.hd.moduls.SceneManager;
import cc.talletro.ihome.hd.tools.SendMessage;
import cc.talletro.ihome.hd.utils.DisplayUtil;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.ixlerio.customview.util.StaticContent;

import java.util.List;

public class TaskThumbnailListFragment extends TalletroListFragment {
	public static final String TAG = TaskThumbnailListFragment.class.getSimpleName();
	/**
	 * Read in onAttach; when the fragment has no arguments, a SceneInfo for the current gateway
	 * with scene ID "-1" is used instead.
	 */
	public static final String EXTRA_SCENE_INFO = "extra_scene_info";// SceneInfo
																		// Serializable

	private View mButtonMenuAddView;
	private TaskThumbnailInfoAdapter mTaskInfoAdapter;
	/**
	 * True when the GetTask key for this gateway and scene was already in StaticContent at attach
	 * time.
	 */
	private boolean mHadSendGetTask;
	private SceneInfo mCurrentSceneInfo;
	private static final int LOADER_ID_SCENE_TASK = 2;
	/**
	 * Position last passed to showDetails.
	 */
	private int mCurrentPos = -1;
	private final LoaderManager.LoaderCallbacks<List<TaskEntity>> mTaskInfoLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<TaskEntity>>() {

		@Override
		public Loader<List<TaskEntity>> onCreateLoader(int id, Bundle args) {
			GatewayInfo current = getAccountManger().mCurrentInfo;
			TaskInfoLoader loader = new TaskInfoLoader(getActivity());
			// concatenateWhere wraps each clause in parentheses and joins them with AND, giving
			// "(T_GW_ID=?) AND (T_SCENE_ID=?)", bound in order to the two arguments below.
			loader.setSelection(DatabaseUtilsCompat.concatenateWhere("T_GW_ID=?", "T_SCENE_ID=?"));
			// The gateway ID comes from the account's current gateway, not from the scene's own
			// gateway ID.
			loader.setSelectionArgs(new String[] { current.getGwID(), mCurrentSceneInfo.getSceneID() });
			loader.setSortOrder("T_DEV_TYPE , T_DEV_ID");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<TaskEntity>> loader, List<TaskEntity> data) {
			mTaskInfoAdapter.swapData(data);
			// The list fades in only when the fragment is resumed; otherwise it appears without
			// animation.
			if (isResumed()) {
				setListShown(true);
			} else {
				setListShownNoAnimation(true);
			}
			// An empty result hides the bottom add button; the empty view, which has its own add
			// icon and click listener, takes its place.
			updateBottomMenuViewState(data.isEmpty());
		}

		@Override
		public void onLoaderReset(Loader<List<TaskEntity>> loader) {
			// Drops the adapter's data when the loader is reset.
			mTaskInfoAdapter.swapData(null);
		}

	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle arg = getArguments();
		if (arg != null) {
			// The arguments must hold a SceneInfo under EXTRA_SCENE_INFO, or the scene is null.
			mCurrentSceneInfo = (SceneInfo) arg.getSerializable(EXTRA_SCENE_INFO);
		} else {
			mCurrentSceneInfo = new SceneInfo();
			mCurrentSceneInfo.setGwID(getAccountManger().mCurrentInfo.getGwID());
			mCurrentSceneInfo.setSceneID("-1");
		}
		// add a static code to avoid sending GetTask message unnecessarily
		// result in
		// listened GetTask message back again and again
		String gwID = mCurrentSceneInfo.getGwID();
		String sceneID = mCurrentSceneInfo.getSceneID();
		// The key is "Get Task: " followed by the gateway ID and scene ID with no separator;
		// gateway "G1" and scene "5" give "Get Task: G15".
		mHadSendGetTask = StaticContent.getInstance().contains("Get Task: " + gwID + sceneID);
		if (!mHadSendGetTask) {
			// The key is recorded before sending, so later attaches for this gateway and scene
			// skip the request.
			StaticContent.getInstance().add("Get Task: " + gwID + sceneID);
			// Sends the version stored in preferences under the scene ID, or "-1" when none is
			// stored.
			String version = getApplication().mPreference.getString(sceneID, "-1");
			SendMessage.sendGetTaskMsg(gwID, version, sceneID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_scene_thumb_list, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mButtonMenuAddView = view.findViewById(R.id.common_menu_add);
		mButtonMenuAddView.setOnClickListener(mAddTaskClickListener);
		// On a single panel the bottom add button is never shown; updateBottomMenuViewState keeps
		// it hidden as well.
		if (!mUseDualPanel) {
			mButtonMenuAddView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setEmptyText(getText(R.string.hint_add_device_task));
		View emptyView = getEmptyView();
		if (emptyView instanceof TextView) {
			TextView view = (TextView) emptyView;
			// The empty text gets the add icon and the add listener, so an empty scene can still
			// add a task while the bottom button is hidden.
			view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wl_menu_add_selector, 0, 0, 0);
			view.setOnClickListener(mAddTaskClickListener);
		}

		// The adapter starts with no data; onLoadFinished fills it.
		mTaskInfoAdapter = new TaskThumbnailInfoAdapter(getActivity(), null);
		setListAdapter(mTaskInfoAdapter);

		// hide the list until the data is loaded
		setListShown(false);
		// Needs mCurrentSceneInfo, which onAttach has already set.
		setActionBarInfoWithScene();
	}

	private void setActionBarInfoWithScene() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(
				getResources().getString(R.string.modul_scene) + "--" + mCurrentSceneInfo.getName());
		getSupportActionBar().setIcon(
				SceneManager.getSceneIconDrawable_Dark_Small(getActivity(), mCurrentSceneInfo.getIcon()));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_scene_task_thumb, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean action = false;
		// The menu item and both add buttons all go through addNewTask.
		if (item.getItemId() == R.id.common_menu_add) {
			addNewTask();
			action = true;
		} else {
			action = super.onOptionsItemSelected(item);
		}
		return action;
	}

	@Override
	public void onResume() {
		super.onResume();
		// mCurrentUseGwID is compared with the account's gateway; on a mismatch the task list is
		// never loaded.
		if (!getAccountManger().checkSameGWInfo(mCurrentUseGwID)) {// check if it
																	// is the
																	// same
																	// gateway
			removeOrFinishSelf();
		} else {// if it is in the same gateway,start loading data
			// The stored tasks show at once; the TaskEvent of a GetTask reply, which may come
			// before this fragment listens, reloads them.
			reloadData(LOADER_ID_SCENE_TASK, mTaskInfoLoaderCallbacks);
		}
	}

	public List<TaskEntity> getTaskEntities() {
		return mTaskInfoAdapter.getData();
	}

	public SceneInfo getCurrentSceneInfo() {
		return mCurrentSceneInfo;
	}

	/**
	 * Wraps the TaskEntity at pos with action "2" and the scene ID; this class's own
	 * TaskDetailEvent handler then opens the details screen.
	 */
	public void showDetails(int pos) {
		mCurrentPos = pos;
		TaskDetailEvent event = new TaskDetailEvent("2", mCurrentSceneInfo.getSceneID(),
				mTaskInfoAdapter.getItem(pos));
		getEventBus().post(event);
	}

	protected void updateBottomMenuViewState(boolean empty) {
		// Shown only on a dual panel with at least one task; a dual panel with zero tasks gives
		// GONE.
		mButtonMenuAddView.setVisibility(mUseDualPanel && !empty ? View.VISIBLE : View.GONE);
	}

	private void addNewTask() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		String sceneID = mCurrentSceneInfo.getSceneID();
		// The transaction begun here is handed to showDeviceDialog along with this fragment and
		// the scene ID.
		AddDeviceToSceneFragment.showDeviceDialog(fm, ft, this, sceneID);
	}

	private final View.OnClickListener mAddTaskClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			addNewTask();
		}
	};

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		showDetails(position);
	}

	public void onEventMainThread(SceneEvent event) {
		SceneInfo current = mCurrentSceneInfo;
		SceneInfo eventSceneInfo = event.sceneInfo;
		// Only events whose gateway ID and scene ID both match the shown scene apply.
		if (StringUtil.equals(current.getGwID(), eventSceneInfo.getGwID())
				&& StringUtil.equals(current.getSceneID(), eventSceneInfo.getSceneID())) {
			if (StringUtil.equals("2", event.action)) {
				// Action "2" replaces the held SceneInfo with the event's and refreshes the title
				// and icon; action "3" removes this fragment.
				mCurrentSceneInfo = eventSceneInfo;
				setActionBarInfoWithScene();
			} else if (StringUtil.equals("3", event.action)) {
				removeFragment(this);
			}
		}
	}

	/**
	 * Following the EventBus naming, this runs on a background thread; it compares only scene IDs,
	 * and TextUtils.equals treats two nulls as equal.
	 */
	public void onEventBackgroundThread(TaskEvent event) {
		SceneInfo currentInfo = getCurrentSceneInfo();
		String currentSceneID = currentInfo == null ? null : currentInfo.getSceneID();
		String sceneID = event.sceneID;
		if (TextUtils.equals(currentSceneID, sceneID)) {
			reloadData(LOADER_ID_SCENE_TASK, mTaskInfoLoaderCallbacks);
		}
	}

	public void onEventMainThread(TaskDetailEvent event) {

		boolean dualPanel = mUseDualPanel;

		Bundle args = new Bundle();
		args.putParcelable(TaskDetailsFragment.EXTRA_TASK_ENTITY, event.args);
		mHadSendGetTask = true;
		// On a dual panel the scene edit list and this list are hidden and the details fragment is
		// added into the content view; the back stack entry lets Back undo all three steps.
		if (dualPanel) {
			TaskDetailsFragment fragment = new TaskDetailsFragment();
			fragment.setArguments(args);
			final FragmentManager fm = getFragmentManager();
			Fragment editListFragment = fm.findFragmentByTag(SceneEditListFragment.TAG);
			FragmentTransaction ft = fm.beginTransaction();
			ft.hide(editListFragment);
			ft.hide(this);
			ft.add(DisplayUtil.getModulContentViewID(), fragment, TaskDetailsFragment.TAG);
			ft.addToBackStack(null);
			ft.commit();
		} else {
			// On a single panel the same arguments are passed to TaskDetailsActivity.
			mActivity.JumpTo(TaskDetailsActivity.class, args);
		}
	}

	/**
	 * Acts only on a successful sign-in result for an account other than the last one.
	 */
	public void onEventMainThread(SigninEvent event) {
		if (SigninEvent.ACTION_SIGNIN_RESULT.equals(event.action)) {
			if (event.isSigninSuccess && !getAccountManger().isLastSigninSameAsThis()) {
				removeOrFinishSelf();
			}
		}
	}
}
