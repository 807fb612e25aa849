/*
 * Hosts two timing-scene list fragments, one for group ID "1" and one for group ID "2". Each is
 * placed into its own container view and stored in a map under that ID. Two checkable tabs decide
 * which of the pair is shown: a change on a tab shows that tab's fragment and hides the other in
 * one transaction. Main-thread event callbacks use the map to reload one group or both. A sign-in
 * to a different account, or a failed gateway check on resume, calls removeOrFinishSelf.
 */
package cc.talletro.ihome.hd.fragment.task;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.entity.MoreSettingModulEntity;
import cc.talletro.ihome.hd.event.SigninEvent;
import cc.talletro.ihome.hd.event.TimingSceneEvent;
import cc.talletro.ihome.hd.fragment.internal.TalletroFragment;
import cc.talletro.ihome.wan.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows both timing scene groups on one page, each in its own
 * {@link TimingSceneFragment}, switched by two tabs.
 */
public class TimingSceneConfigureFragment extends TalletroFragment {

    /**
     * Keyed by the group ID passed to createGroup, so a TimingSceneEvent carrying that ID reaches
     * the matching fragment.
     */
    private final Map<String, TimingSceneFragment> mFragmentMap = new HashMap<>();

    private CompoundButton mAutoTab;
    private CompoundButton mTimerTab;
    private TimingSceneFragment mTimingSceneFragmentGroupA;
    private TimingSceneFragment mTimingSceneFragmentGroupB;

    /**
     * Describes this page as a MoreSettingModulEntity keyed by this class's name, with its icon
     * selector and title string.
     */
    public static MoreSettingModulEntity getModulEntity(Context context, TalletroFragment parent) {
        return new MoreSettingModulEntity(TimingSceneConfigureFragment.class.getName(), context, R.drawable.more_timingscene_icon_selector, R.string.more_timing_scene);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAutoTab = (CompoundButton) view.findViewById(R.id.radio_tab_auto);
        mTimerTab = (CompoundButton) view.findViewById(R.id.radio_tab_timer);
        // Listeners are set only when both tabs exist in the layout. The auto tab is still checked
        // below if present, which fires the listener and shows group A.
        if (null != mAutoTab && null != mTimerTab) {
            mAutoTab.setOnCheckedChangeListener(mTabChangeListener);
            mTimerTab.setOnCheckedChangeListener(mTabChangeListener);
        }
        // Both group fragments must exist before the tab is checked, because the listener passes
        // them to changeFragmentState.
        mTimingSceneFragmentGroupA = new TimingSceneFragment();
        mTimingSceneFragmentGroupB = new TimingSceneFragment();
        // Group "1" goes into the auto container and group "2" into the timer container. These IDs
        // are also the T_GROUP_ID value each child loads.
        createGroup("1", R.id.fragment_auto, mTimingSceneFragmentGroupA);
        createGroup("2", R.id.fragment_timer, mTimingSceneFragmentGroupB);
        if (null != mAutoTab) {
            mAutoTab.setChecked(true);
        }
    }

    private void createGroup(String id, int viewID, TimingSceneFragment fragment) {
        Bundle arg = new Bundle();
        arg.putString(TimingSceneFragment.EXTRA_TAG_INDEX, id);
        fragment.setArguments(arg);
        // The ID is put into the arguments before startFragment, so the child can read it in its
        // onCreate.
        startFragment(viewID, fragment, false, false, null);
        mFragmentMap.put(id, fragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the account manager's check against mCurrentUseGwID fails, the page is removed or
        // finished.
        if (!getAccountManger().checkSameGWInfo(mCurrentUseGwID)) {
            removeOrFinishSelf();
        }
    }

    private final CompoundButton.OnCheckedChangeListener mTabChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // isChecked is not consulted, so any state change of a tab, checking or unchecking,
            // shows that tab's group and hides the other.
            if (buttonView == mAutoTab) {
                changeFragmentState(mTimingSceneFragmentGroupA, mTimingSceneFragmentGroupB);
            } else if (buttonView == mTimerTab) {
                changeFragmentState(mTimingSceneFragmentGroupB, mTimingSceneFragmentGroupA);
            }
        }
    };

    private void changeFragmentState(Fragment show, Fragment hide) {
        // Skips the transaction when the target is already visible, so repeated tab events commit
        // nothing.
        if (!show.isVisible()) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.show(show);
            if (hide != null) {
                ft.hide(hide);
            }
            ft.commit();
        }
    }

    public void onEventMainThread(TimingSceneEvent event) {
        final Map<String, TimingSceneFragment> map = mFragmentMap;
        // A null or empty group ID reloads every registered group. Otherwise only the matching
        // group reloads, and an unknown ID is ignored.
        if (StringUtil.isNullOrEmpty(event.groupID)) {
            for (TimingSceneFragment fragment : map.values()) {
                fragment.reloadData();
            }
        } else {
            TimingSceneFragment fragment = map.get(event.groupID);
            if (null != fragment) fragment.reloadData();
        }
    }

    public void onEventMainThread(SigninEvent event) {
        if (SigninEvent.ACTION_SIGNIN_RESULT.equals(event.action)) {
            // Only a successful sign-in to an account other than the last one closes the page.
            // Failed sign-ins and other actions are ignored.
            if (event.isSigninSuccess && !getAccountManger().isLastSigninSameAsThis()) {
                removeOrFinishSelf();
            }
        }
    }
}
