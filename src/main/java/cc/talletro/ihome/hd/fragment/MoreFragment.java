/*
 * Lists the settings modules and opens the one the user picks. Each row is a
 * MoreSettingModulEntity whose mFragmentName names the fragment class behind it. In dual-panel
 * mode showDetails instantiates that class by name into the details container. In single-panel
 * mode it either asks to confirm quitting or starts MoreDetailsActivity with the entity.
 * showDetailsPos and isAutoToSocial, set from outside before onActivityCreated, decide which row
 * opens on start, and each click updates showDetailsPos.
 */
package cc.talletro.ihome.hd.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MoreDetailsActivity;
import cc.talletro.ihome.hd.adapter.MoreModulConfigureAdapter;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.entity.MoreSettingModulEntity;
import cc.talletro.ihome.hd.fragment.device.DeviceConfigureFragment;
import cc.talletro.ihome.hd.fragment.internal.TalletroListFragment;
import cc.talletro.ihome.hd.fragment.monitor.MonitorDetailsFragment;
import cc.talletro.ihome.hd.fragment.system.AboutUsFragment;
import cc.talletro.ihome.hd.fragment.system.AccountConfigureFragment;
import cc.talletro.ihome.hd.fragment.system.GpsFragment;
import cc.talletro.ihome.hd.fragment.system.NFCConfigureFragment;
import cc.talletro.ihome.hd.fragment.system.QuitFragment;
import cc.talletro.ihome.hd.fragment.system.ShakeFragment;
import cc.talletro.ihome.hd.fragment.system.SocialFragment;
import cc.talletro.ihome.hd.fragment.task.TimingSceneConfigureFragment;
import cc.talletro.ihome.hd.utils.DisplayUtil;

import java.util.List;

public class MoreFragment extends TalletroListFragment {
    /**
     * Matches the social row's index in loadMoreInfos: about 0, account 1, device 2, timing scene
     * 3, NFC 4, shake 5, GPS 6, social 7.
     */
    public static final int ID_SOCIAL = 7;
    public static final String AUTO_JUMP = "auto jump to social";
    public static final String TO_SOCIAL = "check social";
    private MoreModulConfigureAdapter mModulEntityAdapter;
    /**
     * The row opened automatically in onActivityCreated, 0 by default; every click overwrites it.
     */
    private int showDetailsPos = 0;
    /**
     * When true, onActivityCreated opens showDetailsPos even in single-panel mode.
     */
    private boolean isAutoToSocial = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_container, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list is hidden while the adapter is built from loadMoreInfos and shown again once it
        // is attached.
        setListShown(false);
        mModulEntityAdapter = new MoreModulConfigureAdapter(getActivity(), loadMoreInfos());
        setListAdapter(mModulEntityAdapter);
        setListShown(true);
        // Dual-panel mode always opens showDetailsPos on start, which is row 0 unless
        // setShowDetailsPosition ran first.
        if (mUseDualPanel) {
            ListView listView = getListView();
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            showDetails(showDetailsPos);
        }
        // This check is separate from the panel check above. In single-panel mode it is the only
        // automatic open, and with showDetailsPos 7 it starts MoreDetailsActivity for the social
        // row.
        if (isAutoToSocial) {
            showDetails(showDetailsPos);
        }
    }

    /**
     * Row order decides positions used by showDetailsPos; adding or removing an entry shifts every
     * later index. The quit row exists only in single-panel mode (in dual-panel mode SystemFragment
     * lists its own), so the two layouts have different row counts.
     */
    public List<MoreSettingModulEntity> loadMoreInfos() {
        boolean dualPanel = mUseDualPanel;
        List<MoreSettingModulEntity> moreSettingModulEntities = Lists.newArrayList();
        moreSettingModulEntities.add(AboutUsFragment.getModulEntity(getActivity(), this));
        moreSettingModulEntities.add(AccountConfigureFragment.getModulEntity(getActivity(), this));
        moreSettingModulEntities.add(DeviceConfigureFragment.getModulEntity(getActivity(), this));
        moreSettingModulEntities.add(TimingSceneConfigureFragment.getModulEntity(getActivity(), this));
        moreSettingModulEntities.add(NFCConfigureFragment.getModulEntity(getActivity(), this));
        moreSettingModulEntities.add(ShakeFragment.getModulEntity(getActivity(), this));
        moreSettingModulEntities.add(GpsFragment.getModulEntity(getActivity(), this));
        moreSettingModulEntities.add(SocialFragment.getModulEntity(getActivity(), this));
        // The system row is built by SystemFragment itself, carrying that class's name as
        // mFragmentName.
        moreSettingModulEntities.add(SystemFragment.getModulEntity(getActivity(), this));
        if (!dualPanel) {
            moreSettingModulEntities.add(QuitFragment.getModulEntity(getActivity(), this));
        }
        return moreSettingModulEntities;
    }

    /**
     * Opens nothing by itself; the value takes effect at the next onActivityCreated or is read
     * back through getShowDetailsPosition.
     */
    public void setShowDetailsPosition(int pos) {
        this.showDetailsPos = pos;
    }

    /**
     * Like the position setter, this only matters if it is set before onActivityCreated runs.
     */
    public void setAutoToSocial(boolean auto) {
        this.isAutoToSocial = auto;
    }

    public int getShowDetailsPosition() {
        return this.showDetailsPos;
    }

    public boolean getAutoToSocial() {
        return this.isAutoToSocial;
    }

    /**
     * pos must be a valid adapter row. Dual-panel mode has 9 rows (0 to 8) and single-panel mode
     * 10 (0 to 9), because only single-panel mode adds the quit row.
     */
    public void showDetails(int pos) {
        MoreSettingModulEntity entity = mModulEntityAdapter.getItem(pos);
        boolean dualPanel = mUseDualPanel;
        if (dualPanel) {    // if in large-screen mode;
            // Fragment.instantiate creates the fragment by reflection from its class name with no
            // arguments, so each module fragment needs a public no-argument constructor.
            Fragment fragment = Fragment.instantiate(getActivity(), entity.mFragmentName);
            // Keeps the chosen row highlighted under the single-choice mode set in
            // onActivityCreated.
            getListView().setItemChecked(pos, true);
            int whichViewAttach = DisplayUtil.getModulContentDetailsViewID();
            startFragment(whichViewAttach, fragment, false, true, MonitorDetailsFragment.TAG);
        } else { // small-screen;
            /*
             * if the item user clicked is quit fragment , launch a dialog window;
             */
            if (QuitFragment.class.getName().equals(entity.mFragmentName)) {
                // The quit row is recognised by class name and shows a confirmation instead of
                // opening a details screen.
                QuitFragment.confirmQuit(getActivity());
            } else {
                Bundle args = new Bundle();
                // The whole entity is passed under MoreDetailsActivity.TAG, so mFragmentName
                // travels with it to the activity.
                args.putSerializable(MoreDetailsActivity.TAG, entity);
                mActivity.JumpTo(MoreDetailsActivity.class, args);
            }
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The position is recorded before opening, so getShowDetailsPosition and a later
        // onActivityCreated point at the clicked row.
        setShowDetailsPosition(position);
        showDetails(position);
    }

}
