/*
 * Dialog for picking devices of the current gateway to add to an NFC configuration.
 * showDeviceDialog makes an NFCConfigureFragment its target, onCreateDialog builds the list, and
 * onActivityCreated starts a DeviceInfoLoader. onLoadFinished filters the loaded rows before they
 * reach the adapter. On OK, each checked row becomes a MifareSectorInfo, and the list goes back as
 * an NFCEvent on the default EventBus.
 */
package cc.talletro.ihome.hd.fragment.system;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.database.DatabaseUtilsCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.AddDeviceInfoAdapter;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.collect.Sets;
import cc.talletro.ihome.hd.databases.entitys.Device;
import cc.talletro.ihome.hd.event.NFCEvent;
import cc.talletro.ihome.hd.loader.DeviceInfoLoader;
import cc.talletro.ihome.hd.moduls.DeviceManager;
import cc.talletro.ihome.hd.nfc.MifareSectorInfo;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.utils.SqlUtil;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Set;

public class AddDeviceToNFCFragment extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String TAG = AddDeviceToNFCFragment.class.getSimpleName();
    private static final int LOADER_DEVICES = 1;
    private AddDeviceInfoAdapter mAddDeviceInfoAdapter;
    private LinearLayout mEmptyLayout;
    private List<MifareSectorInfo> mMifareSectorInfos;

    /**
     * Shows at most one copy. If a dialog with this tag is already showing, it returns. Otherwise
     * it removes any leftover one in the same transaction, then adds the new one to the back stack
     * under the tag.
     */
    public static void showDeviceDialog(final FragmentManager fm, final FragmentTransaction ft, final NFCConfigureFragment nfcConfigureFragment) {
        DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
        if (df != null) {
            if (df.getDialog().isShowing()) return;
            ft.remove(df);
        }
        AddDeviceToNFCFragment fragment = new AddDeviceToNFCFragment();
        // Kept as the target fragment, which the system restores if it rebuilds this fragment.
        fragment.setTargetFragment(nfcConfigureFragment, 0);
        // Not cancelable, so back or an outside touch leaves it open; only the two buttons close
        // it.
        fragment.setCancelable(false);
        fragment.show(ft.addToBackStack(TAG), TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setContentView(createView());
        builder.setTitle(R.string.hint_select_device);
        builder.setPositiveButton(android.R.string.ok, this);
        builder.setNegativeButton(android.R.string.cancel, this);
        return builder.create(true, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses restartLoader, so every activity creation runs a fresh query instead of reusing an
        // earlier result. The callbacks rely on the adapter and empty view that createView set up
        // from onCreateDialog.
        getLoaderManager().restartLoader(LOADER_DEVICES, null, mDeviceInfoCallbacks);
    }

    /**
     * Sets the two fields the loader callbacks use. The adapter starts with no data until
     * onLoadFinished swaps a list in. Row clicks go to the adapter's onSelection, whose bit set
     * onClick reads by position.
     */
    public View createView() {
        mAddDeviceInfoAdapter = new AddDeviceInfoAdapter(getActivity(), null);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_add_device_info, null);
        ListView listView = (ListView) view.findViewById(R.id.action_pop_menu_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(mAddDeviceInfoAdapter);
        listView.setEnabled(true);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                mAddDeviceInfoAdapter.onSelection(position);
            }
        });
        mEmptyLayout = (LinearLayout) view.findViewById(R.id.no_data);
        return view;
    }

    /**
     * Linear scan that returns true at the first equal entry; an empty array gives false.
     */
    private boolean isInUnSupport(String str, String[] unsupport) {
        int len = unsupport.length;
        boolean isInUnsupport = false;
        for (int i = 0; i < len; i++) {
            if (StringUtil.equals(str, unsupport[i])) {
                isInUnsupport = true;
                break;
            }
        }
        return isInUnsupport;
    }

    /**
     * Joins the gateway id placeholder, filled from the loader's selection args, to an IN list of
     * device types. The list holds the four door lock codes, then every task type not found in
     * unSupportArray. That array is empty, so all task types stay: with 10 task types, newArray
     * holds 14 entries.
     */
    private String makeTaskDeviceWhereClauseString() {
        // (T_DEVICE_GW_ID=?) AND (T_DEVICE_TYPE IN (XXX))

        final String whereClause = new StringBuilder().append(
                "T_DEVICE_GW_ID").append("=?").toString();
        String[] unSupportArray = new String[0];
        String[] doorLockArray = {"67", "68", "69", "70"};


        String[] oldArray = DeviceManager.DEVICE_HAS_TASK_TYPES;
        // 在旧的数组中除去所有不支持的
        int oldArrayLen = oldArray.length;
        int unsupportLength = unSupportArray.length;
        String[] supportArray = new String[oldArrayLen - unsupportLength];
        int k = 0;
        for (int i = 0; i < oldArrayLen; i++) {
            String tempStr = oldArray[i];
            boolean isInUnSupport = isInUnSupport(
                    tempStr, unSupportArray);
            if (!isInUnSupport) {
                supportArray[k] = tempStr;
                k++;
            }
        }

        int doorLockLen = doorLockArray.length;
        int supportLen = supportArray.length;
        String[] newArray = new String[doorLockLen + supportLen];
        // Door lock codes go first, then the supported types, in that order.
        System.arraycopy(doorLockArray, 0, newArray, 0, doorLockLen);
        System.arraycopy(supportArray, 0, newArray, doorLockLen, supportLen);
        String taskTypeClause = SqlUtil.convertArr2SqlArr(newArray);
        return DatabaseUtilsCompat.concatenateWhere(whereClause,
                new StringBuilder().append("T_DEVICE_TYPE").append(" IN (")
                        .append(taskTypeClause).append(" )").toString());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel only dismisses, sending no event.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                // Row i is taken only when bit i of the adapter's selection set is on, so the data
                // list and the bit set must stay aligned by position. Each chosen row keeps its
                // device id, endpoint and endpoint type, and its type is fixed to "01".
                List<MifareSectorInfo> entities = Lists.newArrayList();
                List<DeviceInfo> lists = mAddDeviceInfoAdapter.getData();
                for (int i = 0; i < lists.size(); i++) {
                    if (mAddDeviceInfoAdapter.getBitSet().get(i)) {
                        DeviceInfo deviceInfo = lists.get(i);
                        MifareSectorInfo mifareSectorInfo = new MifareSectorInfo();
                        mifareSectorInfo.setID(deviceInfo.getDevID());
                        mifareSectorInfo.setType("01");
                        mifareSectorInfo.setEp(deviceInfo.getDevEPInfo().getEp());
                        mifareSectorInfo.setEpType(deviceInfo.getDevEPInfo().getEpType());
                        entities.add(mifareSectorInfo);
                    }
                }
                // Posted even when nothing is checked; the event then carries an empty list.
                EventBus.getDefault().post(new NFCEvent(StringUtil.toInteger("1"), false, entities, null));
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    private final LoaderManager.LoaderCallbacks<List<DeviceInfo>> mDeviceInfoCallbacks = new LoaderManager.LoaderCallbacks<List<DeviceInfo>>() {

        @Override
        public Loader<List<DeviceInfo>> onCreateLoader(int id, Bundle args) {
            // Reads the gateway current when the loader is created; its id fills the single ? in
            // the selection.
            final GatewayInfo current = AccountManager.getAccountManger().mCurrentInfo;
            final DeviceInfoLoader loader = new DeviceInfoLoader(getActivity());
            loader.setDistinct(false);
            loader.setProjection(Device.PROJECTION_SINGLE);
            loader.setSelection(makeTaskDeviceWhereClauseString());
            loader.setSelectionArgs(new String[]{current.getGwID()});
            loader.setSortOrder("T_DEVICE_TYPE");
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<List<DeviceInfo>> loader,
                                   List<DeviceInfo> data) {

            // 除去 epType 为 "19" 的数据
            if (data != null) {
                // Stepping i back after a removal rechecks the element that slid into slot i. For
                // endpoint types [19, 19, 5], both leading rows go and the third stays.
                for (int i = 0; i < data.size(); i++) {
                    if (StringUtil.equals(data.get(i).getDevEPInfo().getEpType(), "19")) {
                        data.remove(i);
                        i--;
                    }
                }
            }
            //除去当前nfc已经配置的设备

            mMifareSectorInfos = ((NFCConfigureFragment) getTargetFragment()).getMifareInfos();

            // A loaded row counts as already configured when both its device id and endpoint match
            // an entry. Matches are collected in a set and removed after the loop, so the list
            // does not shift while it is indexed.
            if (data != null && mMifareSectorInfos != null && !mMifareSectorInfos.isEmpty()) {
                int loadDatasize = data.size();
                int currentShowSize = mMifareSectorInfos.size();
                Set<DeviceInfo> deviceInfoSet = Sets.newHashSet();
                for (int j = 0; j < loadDatasize; j++) {
                    DeviceInfo loadInfo = data.get(j);

                    String loadID = loadInfo.getDevID();
                    String loadEp = loadInfo.getDevEPInfo().getEp();


                    for (int i = 0; i < currentShowSize; i++) {
                        MifareSectorInfo currentShowInfo = mMifareSectorInfos.get(i);
                        String id = currentShowInfo.getID();
                        String ep = currentShowInfo.getEp();
                        if (TextUtils.equals(loadID, id) && TextUtils.equals(loadEp, ep)) {
                            deviceInfoSet.add(loadInfo);
                            break;
                        }
                    }
                }
                data.removeAll(deviceInfoSet);
            }

            // Shows the no-data view when nothing loaded or every row was filtered out; the
            // adapter still receives the list, even if it is null.
            if (data == null || data.isEmpty()) {
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
            mAddDeviceInfoAdapter.swapData(data);
        }

        @Override
        public void onLoaderReset(Loader<List<DeviceInfo>> loader) {
            mAddDeviceInfoAdapter.swapData(null);
        }
    };

}
