/*
 * Shows, in a grid, the cameras on the current gateway that match the type of the CameraInfo
 * passed in the fragment arguments. onAttach reads that CameraInfo, onViewCreated builds the
 * adapter with no data, and onActivityCreated sets the action bar and starts the loader, so the
 * adapter exists before any load result arrives. The loader callbacks build the SQL selection,
 * then pass the results plus one trailing entry with camType -1 to the adapter. Each CameraEvent
 * reloads the same loader.
 */
package cc.talletro.ihome.hd.fragment.monitor;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.database.DatabaseUtilsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.MonitorDetailsInfoAdapter;
import cc.talletro.ihome.hd.camera.CameraInfo;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.databases.entitys.Monitor;
import cc.talletro.ihome.hd.event.CameraEvent;
import cc.talletro.ihome.hd.fragment.internal.TalletroFragment;
import cc.talletro.ihome.hd.loader.MonitorInfoLoader;
import cc.talletro.ihome.wan.entity.GatewayInfo;

import java.util.List;

public class MonitorDetailsFragment extends TalletroFragment {

    public static final String TAG = MonitorDetailsFragment.class.getSimpleName();
    private static final int LOADER_ID_MONITOR = 1;
    /**
     * Argument key under which the CameraInfo must be stored as a Serializable before this
     * fragment attaches.
     */
    public static final String EXTRA_CAMERINFO = "EXTRA_CAM";
    private CameraInfo mCurrentInfo;
    private MonitorDetailsInfoAdapter mMonitorInfoAdapter;

    /**
     * Query callbacks for LOADER_ID_MONITOR; they read mCurrentInfo, so they depend on onAttach
     * having run.
     */
    private final LoaderManager.LoaderCallbacks<List<CameraInfo>> mMonitorInfoLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<CameraInfo>>() {

        @Override
        public Loader<List<CameraInfo>> onCreateLoader(int id, Bundle args) {
            final GatewayInfo currentGatewayInfo = getAccountManger().mCurrentInfo;
            // For camType 4 the result is "(T_MONITOR_GW_ID=?) AND (T_MONITOR_TYPE IN(?,?))" with
            // args [gwId, "4", "8"]; for other types it is "(T_MONITOR_GW_ID=?) AND
            // (T_MONITOR_TYPE=?)" with [gwId, type].
            String selection = "T_MONITOR_GW_ID=?";
            List<String> arguments = Lists.newArrayList();
            arguments.add(currentGatewayInfo.getGwID());
            // DVR cameras of both 4 and 8 channels are listed together
            if (4 == mCurrentInfo.camType) {
                selection = DatabaseUtilsCompat.concatenateWhere(selection, "T_MONITOR_TYPE IN(?,?)");
                arguments.add(String.valueOf(4));
                arguments.add(String.valueOf(8));
            } else {
                selection = DatabaseUtilsCompat.concatenateWhere(selection, "T_MONITOR_TYPE=?");
                arguments.add(String.valueOf(mCurrentInfo.camType));
            }
            // Argument order must match the order of the ? placeholders in the selection.
            final String[] selectionArgs = new String[arguments.size()];
            arguments.toArray(selectionArgs);
            MonitorInfoLoader monitorLoader = new MonitorInfoLoader(getActivity());
            monitorLoader.setProjection(Monitor.PROJECTION);
            monitorLoader.setSelection(selection);
            monitorLoader.setSelectionArgs(selectionArgs);
            monitorLoader.setSortOrder("T_MONITOR_ID ASC");
            return monitorLoader;
        }

        @Override
        public void onLoadFinished(Loader<List<CameraInfo>> loader, List<CameraInfo> data) {
            // The entry with camType -1 is added after the real cameras, so the adapter always
            // receives at least one item; the loaded list is changed in place.
            CameraInfo info = new CameraInfo();
            info.setCamType(-1);
            data.add(info);
            mMonitorInfoAdapter.swapData(data);
        }

        @Override
        public void onLoaderReset(Loader<List<CameraInfo>> loader) {
            // Null clears the adapter when the loader's data is released.
            mMonitorInfoAdapter.swapData(null);
        }

    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Arguments must hold a CameraInfo under EXTRA_CAMERINFO; a missing one leaves
        // mCurrentInfo null and later calls fail.
        mCurrentInfo = (CameraInfo) getArguments().getSerializable(EXTRA_CAMERINFO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_monitor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts with null data; mCurrentInfo is passed so the adapter knows the camera this
        // screen was opened for.
        mMonitorInfoAdapter = new MonitorDetailsInfoAdapter(getActivity(), null, mCurrentInfo);
        GridView monitorInfoGridView = (GridView) view.findViewById(R.id.gridViewShowMonitorInfo);
        monitorInfoGridView.setAdapter(mMonitorInfoAdapter);
        monitorInfoGridView.setEmptyView(view.findViewById(android.R.id.empty));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mCurrentInfo.camName);
        getSupportActionBar().setLogo(R.drawable.monitor_thumb);
        reloadData(LOADER_ID_MONITOR, mMonitorInfoLoaderCallbacks);
    }

    /**
     * Any CameraEvent reloads the whole list; the event's contents are not read.
     */
    public void onEventMainThread(CameraEvent event) {
        reloadData(LOADER_ID_MONITOR, mMonitorInfoLoaderCallbacks);
    }

}
