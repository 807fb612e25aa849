/*
 * Shows a fixed list of six camera-type entries and opens details for the chosen row.
 * onActivityCreated fills the adapter from loadCameraInfos. When mUseDualPanel is set, it also
 * switches the list to single choice and opens row 0 at once. showDetails wraps the row's item in
 * a Bundle under "EXTRA_CAM". It then either places a MonitorDetailsFragment in the details
 * container or starts MonitorDetailsActivity, and a row click goes through the same method.
 */
package cc.talletro.ihome.hd.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MonitorDetailsActivity;
import cc.talletro.ihome.hd.adapter.MonitorInfoAdapter;
import cc.talletro.ihome.hd.camera.CameraInfo;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.fragment.internal.TalletroListFragment;
import cc.talletro.ihome.hd.fragment.monitor.MonitorDetailsFragment;
import cc.talletro.ihome.hd.utils.DisplayUtil;

import java.util.List;

public class MonitorFragment extends TalletroListFragment {
    private final static String TAG = MonitorFragment.class.getSimpleName();

    /**
     * -1 until showDetails first runs, then the position most recently passed to it.
     */
    private int mCurrentPos = -1;
    private MonitorInfoAdapter mMonitorInfoAdapter;
    /**
     * Captured in onActivityCreated; loadCameraInfos reads every label through it.
     */
    private Resources resources;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_container, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list stays hidden while the adapter is built and attached, and is shown again right
        // after setListAdapter.
        setListShown(false);
        // Must be set before loadCameraInfos runs on the next line.
        resources = getResources();
        mMonitorInfoAdapter = new MonitorInfoAdapter(getActivity(), loadCameraInfos());
        setListAdapter(mMonitorInfoAdapter);
        setListShown(true);
        // In dual-panel mode the details container is filled with row 0 straight away;
        // single-panel mode waits for a click.
        if (mUseDualPanel) {
            ListView listView = getListView();
            // Single choice lets setItemChecked in showDetails keep one row highlighted.
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            showDetails(0);
        }
    }

    /**
     * Builds six placeholder entries, one per camera type, in display order. Every camId is -1
     * because no concrete camera is picked yet; only camType and the name tell them apart. Must
     * run after resources is set in onActivityCreated, or getString fails on null.
     */
    public List<CameraInfo> loadCameraInfos() {
        // Capacity 4 is only an initial size; the list grows to hold all six entries.
        List<CameraInfo> entities = Lists.newArrayList(4);
        CameraInfo ipCamera = new CameraInfo();
        ipCamera.camId = -1;
        ipCamera.camType = 1;
        ipCamera.camName = resources.getString(R.string.monitor_ip_video_camera);

        CameraInfo dvrCamera = new CameraInfo();
        dvrCamera.camId = -1;
        dvrCamera.camType = 4;
        dvrCamera.camName = resources.getString(R.string.monitor_hard_disk_video_camera);

        CameraInfo cloudCamera_1 = new CameraInfo();
        cloudCamera_1.camId = -1;
        cloudCamera_1.camType = 11;
        cloudCamera_1.camName = resources.getString(R.string.monitor_cloud_one_video_camera);

        CameraInfo cloudCamera_2 = new CameraInfo();
        cloudCamera_2.camId = -1;
        cloudCamera_2.camType = 12;
        cloudCamera_2.camName = resources.getString(R.string.monitor_cloud_two_video_camera);

        CameraInfo cloudCamera_3 = new CameraInfo();
        cloudCamera_3.camId = -1;
        cloudCamera_3.camType = 13;
        cloudCamera_3.camName = resources.getString(R.string.monitor_cloud_three_video_camera);

        CameraInfo doorPhone = new CameraInfo();
        doorPhone.camId = -1;
        doorPhone.camType = 21;
        doorPhone.camName = resources.getString(R.string.monitor_sip_door_phone);

        entities.add(ipCamera);
        entities.add(dvrCamera);
        entities.add(cloudCamera_1);
        entities.add(cloudCamera_2);
        entities.add(cloudCamera_3);
        entities.add(doorPhone);

        return entities;
    }

    /**
     * pos indexes the adapter rows. Both branches pass the same Bundle, so the details fragment
     * and the details activity must both read the item from key EXTRA_CAM.
     */
    public void showDetails(int pos) {
        boolean dualPanel = mUseDualPanel;
        mCurrentPos = pos;
        Bundle args = new Bundle();
        // The item goes in through putSerializable, so whatever the adapter returns must be
        // Serializable.
        args.putSerializable("EXTRA_CAM", mMonitorInfoAdapter.getItem(pos));
        if (dualPanel) {
            getListView().setItemChecked(pos, true);
            MonitorDetailsFragment fragment = new MonitorDetailsFragment();
            fragment.setArguments(args);
            // !dualPanel is always false here, because this branch runs only when dualPanel is
            // true.
            startFragment(DisplayUtil.getModulContentDetailsViewID(), fragment, !dualPanel, true, MonitorDetailsFragment.TAG);
        } else {
            // Single-panel mode opens a separate activity with the same arguments instead of
            // embedding a fragment.
            mActivity.JumpTo(MonitorDetailsActivity.class, args);
        }
    }

    /**
     * Clicks take the same path as the automatic first selection in dual-panel mode.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        showDetails(position);
    }

}
