/*
 * Lists the scenes of the current gateway, sorted by numeric scene ID, with edit and delete
 * actions on each row and an add button. A tap opens the scene's task list, either in the detail
 * pane as a TaskThumbnailListFragment or as a separate activity, depending on mUseDualPanel. The
 * list reloads on every resume and on every SceneEvent. mNextTimeScrollBottom carries a request
 * from the event handler to the next finished load, which then scrolls to the last row.
 */
package cc.talletro.ihome.hd.fragment.task;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.TaskThumbnailListActivity;
import cc.talletro.ihome.hd.adapter.SceneListAdapter;
import cc.talletro.ihome.hd.databases.entitys.Scene;
import cc.talletro.ihome.hd.event.SceneEvent;
import cc.talletro.ihome.hd.fragment.internal.TalletroListFragment;
import cc.talletro.ihome.hd.loader.SceneInfoLoader;
import cc.talletro.ihome.hd.moduls.SceneManager;
import cc.talletro.ihome.hd.utils.DisplayUtil;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.slideexpandable.ActionSlideExpandableListView;

import java.util.List;

public class SceneEditListFragment extends TalletroListFragment {
	public static final String TAG = SceneEditListFragment.class.getSimpleName();

	private static final int LOADER_ID_SCENE = 1;

	/**
	 * Position of the last opened scene, -1 while none; it is saved and restored under TAG across
	 * recreation.
	 */
	private int mCurrentPos = -1;
	/**
	 * Set by onEventBackgroundThread and cleared by the first onLoadFinished that follows, so the
	 * scroll happens once.
	 */
	private boolean mNextTimeScrollBottom;

	private SceneListAdapter mSceneListAdapter;
	private View mButtonMenuAddView;
	private ActionSlideExpandableListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_scene_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mButtonMenuAddView = view.findViewById(R.id.common_menu_add);
		mButtonMenuAddView.setOnClickListener(mAddSceneClickListener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setEmptyText(getText(R.string.hint_no_scene_add_hint));
		mSceneListAdapter = new SceneListAdapter(getActivity(), null);

		// fill list
		mListView = (ActionSlideExpandableListView) getListView();
		// Only the edit and delete views inside each row send clicks to mActionClickListener.
		mListView.setItemActionListener(mActionClickListener, R.id.common_menu_edit, R.id.common_menu_del);

		setListAdapter(mSceneListAdapter);
		// Hides the list until the first load arrives; onLoadFinished shows it again.
		setListShown(false);
		// Single choice mode lets setItemChecked in showDetails keep the opened scene highlighted
		// next to the detail pane.
		if (mUseDualPanel) {
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadData(LOADER_ID_SCENE, mSceneInfoLoaderCallbacks);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(TAG, mCurrentPos);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			mCurrentPos = savedInstanceState.getInt(TAG);
		}
	}

	/**
	 * The chosen SceneInfo goes to either destination as the serializable "extra_scene_info"
	 * argument.
	 */
	public void showDetails(int pos) {
		mCurrentPos = pos;
		boolean dualPanel = mUseDualPanel;
		SceneInfo info = mSceneListAdapter.getItem(pos);
		Bundle args = new Bundle();
		args.putSerializable("extra_scene_info", info);

		if (dualPanel) {
			// We can display everything in-place with fragments, so update
			// the list to highlight the selected item and show the data.
			getListView().setItemChecked(pos, true);

			TaskThumbnailListFragment detailsFragment = new TaskThumbnailListFragment();
			detailsFragment.setArguments(args);
			startFragment(DisplayUtil.getModulContentDetailsViewID(), detailsFragment, !dualPanel, true, TaskThumbnailListFragment.TAG);
		} else {
			mActivity.JumpTo(TaskThumbnailListActivity.class, args);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		showDetails(position);
	}

	private final LoaderManager.LoaderCallbacks<List<SceneInfo>> mSceneInfoLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<SceneInfo>>() {

		@Override
		public Loader<List<SceneInfo>> onCreateLoader(int id, Bundle args) {
			GatewayInfo current = getAccountManger().mCurrentInfo;
			SceneInfoLoader loader = new SceneInfoLoader(getActivity());
			loader.setProjection(Scene.PROJECTION);
			loader.setSelection("T_SCENE_GW_ID=?");
			loader.setSelectionArgs(new String[]{current.getGwID()});
			// The cast makes IDs sort as numbers, so "10" follows "9" rather than coming before
			// "2" as it would in text order.
			loader.setSortOrder("CAST (T_SCENE_ID AS INT)  ASC");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<SceneInfo>> loader, List<SceneInfo> data) {
			mSceneListAdapter.swapData(data);
			// The list is shown with animation only when the fragment is resumed.
			if (isResumed()) {
				setListShown(true);
			} else {
				setListShownNoAnimation(true);
			}

			if (mNextTimeScrollBottom) {
				mNextTimeScrollBottom = false;
				// In ascending ID order the last row, at data.size() - 1, holds the highest scene
				// ID.
				getListView().smoothScrollToPosition(data.size() - 1);
			}
		}

		@Override
		public void onLoaderReset(Loader<List<SceneInfo>> loader) {
			mSceneListAdapter.swapData(null);
		}
	};

	/**
	 * Only an event from this client whose action equals "1" asks for the scroll, but every event
	 * triggers a reload.
	 */
	public void onEventBackgroundThread(SceneEvent event) {
		if (event.isFromMe && StringUtil.equals("1", event.action)) {
			mNextTimeScrollBottom = true;
		}
		reloadData(LOADER_ID_SCENE, mSceneInfoLoaderCallbacks);
	}

	private final ActionSlideExpandableListView.OnActionClickListener mActionClickListener = new ActionSlideExpandableListView.OnActionClickListener() {
		@Override
		public void onClick(View itemView, View clickedView, int position) {
			int id = clickedView.getId();
			switch (id) {
			case R.id.common_menu_edit:
				// The edit call passes false, while the add button passes true with a null scene.
				SceneManager.editSceneInfo(getActivity(), false, mSceneListAdapter.getItem(position));
				break;
			case R.id.common_menu_del:
				SceneManager.deleteSceneInfo(getActivity(), mSceneListAdapter.getItem(position));
				break;
			}
		}
	};

	private final View.OnClickListener mAddSceneClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SceneManager.editSceneInfo(getActivity(), true, null);
		}

	};
}
