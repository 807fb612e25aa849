/*
 * Shows the current gateway's scenes in a grid and refreshes them through a loader. On resume and
 * on every SceneEvent, the loader id and callbacks go to reloadData. The callbacks query scenes
 * whose gateway id matches the account's current gateway, sort them numerically by scene id and
 * swap the result into the adapter. A GotoEvent naming SceneEditListFragment replaces the content
 * area with that fragment.
 */
package cc.talletro.ihome.hd.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.SceneInfoAdapter;
import cc.talletro.ihome.hd.databases.entitys.Scene;
import cc.talletro.ihome.hd.event.GotoEvent;
import cc.talletro.ihome.hd.event.SceneEvent;
import cc.talletro.ihome.hd.fragment.internal.TalletroFragment;
import cc.talletro.ihome.hd.fragment.task.SceneEditListFragment;
import cc.talletro.ihome.hd.loader.SceneInfoLoader;
import cc.talletro.ihome.hd.utils.DisplayUtil;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;

import java.util.List;

public class SceneFragment extends TalletroFragment {
    private final static String TAG = SceneFragment.class.getSimpleName();
    /**
     * The one loader this fragment uses; onCreateLoader ignores the id it receives.
     */
    private static final int LOADER_ID_SCENE = 0x1;
    private SceneInfoAdapter mSceneEditAdapter;

    private final LoaderManager.LoaderCallbacks<List<SceneInfo>> mSceneInfoLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<SceneInfo>>() {

        @Override
        public Loader<List<SceneInfo>> onCreateLoader(int id, Bundle args) {
            // mCurrentInfo must be non-null when the loader is created, because its gateway id
            // feeds the selection argument.
            GatewayInfo current = getAccountManger().mCurrentInfo;
            SceneInfoLoader loader = new SceneInfoLoader(getActivity());
            loader.setProjection(Scene.PROJECTION);
            // The placeholder is bound to the gateway id, so only that gateway's scenes are
            // returned.
            loader.setSelection("T_SCENE_GW_ID=?");
            loader.setSelectionArgs(new String[]{current.getGwID()});
            // Casting sorts scene ids as numbers, so 2 comes before 10, whereas comparing them as
            // text would put 10 first.
            loader.setSortOrder("CAST (T_SCENE_ID AS INT)  ASC");
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<List<SceneInfo>> loader, List<SceneInfo> sceneEntities) {
            // Replaces the grid contents with the fresh query result.
            mSceneEditAdapter.swapData(sceneEntities);
        }

        @Override
        public void onLoaderReset(Loader<List<SceneInfo>> loader) {
            // Clears the adapter when the loader's data is released, so it keeps no old list.
            mSceneEditAdapter.swapData(null);
        }
    };

    private GridView mAbsListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scene, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts with no data and is filled by onLoadFinished.
        mSceneEditAdapter = new SceneInfoAdapter(getActivity(), null);
        mAbsListView = (GridView) view.findViewById(R.id.gridViewShowInfo);
        mAbsListView.setAdapter(mSceneEditAdapter);
        // The empty view shows whenever the adapter has no scenes, including before the first load
        // finishes.
        mAbsListView.setEmptyView(view.findViewById(android.R.id.empty));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up scene changes made while another screen was in front.
        reloadData(LOADER_ID_SCENE, mSceneInfoLoaderCallbacks);
    }

    /**
     * Any SceneEvent triggers a full reload; nothing in the event is read.
     */
    public void onEventBackgroundThread(SceneEvent event) {
        reloadData(LOADER_ID_SCENE, mSceneInfoLoaderCallbacks);
    }

    public void onEventMainThread(GotoEvent event) {
        // Compared by class identity; GotoEvents for other classes are ignored here.
        if (event.fClass == SceneEditListFragment.class) {
            SceneEditListFragment sceneListFragment = new SceneEditListFragment();
            startFragment(DisplayUtil.getModulContentViewID(), sceneListFragment, true, true, SceneEditListFragment.TAG);
        }
    }
}
