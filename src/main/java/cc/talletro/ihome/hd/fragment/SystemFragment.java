/*
 * Shows the system setting rows and runs each row's own action when it is tapped.
 * onActivityCreated builds the rows from loadContainViewModulEntities, each an
 * AbstractSystemEntity subclass built with the activity context. A click calls
 * doSomethingAboutSystem on the clicked entity. getModulEntity is how MoreFragment lists this
 * screen, identified by this class's name.
 */
package cc.talletro.ihome.hd.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.SystemInfoAdapter;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.entity.MoreSettingModulEntity;
import cc.talletro.ihome.hd.fragment.internal.TalletroListFragment;
import cc.talletro.ihome.hd.fragment.setting.AbstractSystemEntity;
import cc.talletro.ihome.hd.fragment.setting.AudioReminderEntity;
import cc.talletro.ihome.hd.fragment.setting.ChangeSkinEntity;
import cc.talletro.ihome.hd.fragment.setting.ClearLocalCacheEntity;
import cc.talletro.ihome.hd.fragment.setting.GatewayConfigEntity;
import cc.talletro.ihome.hd.fragment.setting.OpenGpsEntity;
import cc.talletro.ihome.hd.fragment.setting.OpenShakeEntity;
import cc.talletro.ihome.hd.fragment.setting.RunOnBackgroundEntity;
import cc.talletro.ihome.hd.fragment.setting.StartOnBootCompletedEntity;
import cc.talletro.ihome.hd.fragment.setting.SwitchAccountEntity;
import cc.talletro.ihome.hd.fragment.setting.SystemVersionInfoEntity;
import cc.talletro.ihome.hd.fragment.setting.TrafficFlowManagementEntity;
import cc.talletro.ihome.hd.fragment.setting.TtsEntity;
import cc.talletro.ihome.hd.fragment.setting.VibratingReminderEntity;
import cc.talletro.ihome.hd.fragment.setting.deprecated.QuitSystemEntity;

import java.util.List;

public class SystemFragment extends TalletroListFragment {
    private final static String TAG = SystemFragment.class.getSimpleName();
    private SystemInfoAdapter mSystemInfoAdapter;

    /**
     * The class name stored here is what MoreFragment.showDetails instantiates in dual-panel mode
     * or hands to MoreDetailsActivity in single-panel mode.
     */
    public static MoreSettingModulEntity getModulEntity(Context context, TalletroListFragment parent) {
        return new MoreSettingModulEntity(SystemFragment.class.getName(), context, R.drawable.system_setting_icon_selector, R.string.preference_system_setting);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_container, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstBundle) {
        super.onActivityCreated(savedInstBundle);
        // The list stays hidden while the adapter is built and attached, then is shown again.
        setListShown(false);
        mSystemInfoAdapter = new SystemInfoAdapter(getActivity(), loadContainViewModulEntities());
        setListAdapter(mSystemInfoAdapter);
        setListShown(true);
    }

    /**
     * List order is both display order and the position onListItemClick receives. The quit entry
     * is added only in dual-panel mode, the reverse of MoreFragment, which adds its quit row only
     * in single-panel mode.
     */
    public List<AbstractSystemEntity> loadContainViewModulEntities() {
        List<AbstractSystemEntity> entities = Lists.newArrayList();
        Context context = getActivity();
        entities.add(new StartOnBootCompletedEntity(context));
        entities.add(new RunOnBackgroundEntity(context));
        entities.add(new OpenGpsEntity(context));
        entities.add(new OpenShakeEntity(context));
        entities.add(new AudioReminderEntity(context));
        entities.add(new VibratingReminderEntity(context));
        entities.add(new TtsEntity(context));
        entities.add(new TrafficFlowManagementEntity(context));
        entities.add(new SystemVersionInfoEntity(context));
        entities.add(new GatewayConfigEntity(context));
        entities.add(new ChangeSkinEntity(context));
        entities.add(new ClearLocalCacheEntity(context));
        entities.add(new SwitchAccountEntity(context));
        // This gives 13 rows in single-panel mode and 14 in dual-panel mode.
        if (mUseDualPanel) {
            entities.add(new QuitSystemEntity(context));
        }

        return entities;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // position maps straight onto the list built above, so 0 is StartOnBootCompletedEntity.
        // What happens next is decided by each entity's own doSomethingAboutSystem.
        mSystemInfoAdapter.getItem(position).doSomethingAboutSystem(getActivity());
    }
}
