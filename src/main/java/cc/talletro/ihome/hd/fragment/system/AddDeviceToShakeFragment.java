/*
 * Dialog for picking devices of the current gateway to add to a shake configuration.
 * showDeviceDialog makes a ShakeFragment its target, and onActivityCreated starts a
 * DeviceInfoLoader over the list built in onCreateDialog. onLoadFinished drops rows with endpoint
 * type "19" and rows the target already holds. On OK, checked rows become ShakeEntity objects
 * posted in a ShakeEvent on the default EventBus.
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
import cc.talletro.ihome.hd.entity.ShakeEntity;
import cc.talletro.ihome.hd.event.ShakeEvent;
import cc.talletro.ihome.hd.loader.DeviceInfoLoader;
import cc.talletro.ihome.hd.moduls.DeviceManager;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.utils.SqlUtil;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Set;

public class AddDeviceToShakeFragment extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String TAG = AddDeviceToShakeFragment.class.getSimpleName();
    private static final int LOADER_DEVICES = 1;
    private AddDeviceInfoAdapter mAddDeviceInfoAdapter;
    private LinearLayout mEmptyLayout;
    private List<ShakeEntity> mShakeEntities;

    /**
     * Returns if a dialog with this tag is already showing. Otherwise it removes any stale copy in
     * the same transaction, then adds the new dialog to the back stack under the tag.
     */
    public static void showDeviceDialog(final FragmentManager fm, final FragmentTransaction ft, final ShakeFragment shakeFragment) {
        DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
        if (df != null) {
            if (df.getDialog().isShowing()) return;
            ft.remove(df);
        }
        AddDeviceToShakeFragment fragment = new AddDeviceToShakeFragment();
        // Kept as the target fragment, which the system restores if it rebuilds this fragment.
        fragment.setTargetFragment(shakeFragment, 0);
        // Only the OK and Cancel buttons can close the dialog.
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
        // A fresh query runs on every activity creation. The callbacks use the adapter and empty
        // view that createView set up from onCreateDialog, before this point.
        getLoaderManager().restartLoader(LOADER_DEVICES, null, mDeviceInfoCallbacks);
    }

    /**
     * Leaves the adapter empty until loader data arrives. Clicks are handed to the adapter's
     * onSelection, whose bit set onClick later reads row by row.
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
     * Joins "T_DEVICE_GW_ID=?" to an IN list of every task device type. Unlike the NFC dialog,
     * this one adds no door lock codes.
     */
    private String makeTaskDeviceWhereClauseString() {
        // (T_DEVICE_GW_ID=?) AND (T_DEVICE_TYPE IN (XXX))

        final String whereClause = new StringBuilder().append(
                "T_DEVICE_GW_ID").append("=?").toString();
        String[] oldArray = DeviceManager.DEVICE_HAS_TASK_TYPES;
        String taskTypeClause = SqlUtil.convertArr2SqlArr(oldArray);
        return DatabaseUtilsCompat.concatenateWhere(whereClause, new StringBuilder().append("T_DEVICE_TYPE")
                .append(" IN (").append(taskTypeClause).append(" )").toString());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
            // Bit i of the adapter's selection set marks row i of its data, so both must stay
            // aligned. Each chosen row gets its gateway id, device id, endpoint and endpoint type,
            // an operate type of "1", and the current time in milliseconds as a string.
            case DialogInterface.BUTTON_POSITIVE:
                List<ShakeEntity> entities = Lists.newArrayList();
                List<DeviceInfo> lists = mAddDeviceInfoAdapter.getData();
                for (int i = 0; i < lists.size(); i++) {
                    if (mAddDeviceInfoAdapter.getBitSet().get(i)) {
                        DeviceInfo deviceInfo = lists.get(i);
                        ShakeEntity entity = new ShakeEntity();
                        entity.gwID = deviceInfo.getGwID();
                        entity.operateID = deviceInfo.getDevID();
                        entity.operateType = "1";
                        entity.ep = deviceInfo.getDevEPInfo().getEp();
                        entity.epType = deviceInfo.getDevEPInfo().getEpType();
                        entity.time = String.valueOf(System.currentTimeMillis());
                        entities.add(entity);
                    }
                }
                // Sent even with nothing checked; the event then carries an empty list.
                EventBus.getDefault().post(new ShakeEvent("1", entities, null, false));
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    private final LoaderManager.LoaderCallbacks<List<DeviceInfo>> mDeviceInfoCallbacks = new LoaderManager.LoaderCallbacks<List<DeviceInfo>>() {

        @Override
        public Loader<List<DeviceInfo>> onCreateLoader(int id, Bundle args) {
            // The current gateway's id becomes the only selection argument.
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
                // Decrementing i after a removal keeps the next element from being skipped. For
                // endpoint types [19, 19, 5], both 19 rows are removed.
                for (int i = 0; i < data.size(); i++) {
                    if (StringUtil.equals(data.get(i).getDevEPInfo().getEpType(), "19")) {
                        data.remove(i);
                        i--;
                    }
                }
            }
            //除去当前摇一摇已经配置的设备

            mShakeEntities = ((ShakeFragment) getTargetFragment()).getEntities();

            // A row is treated as already added when its device id and endpoint both equal an
            // entity's operateID and ep. Matches are removed together after the scan, so indexing
            // over loadDatasize stays valid.
            if (data != null && mShakeEntities != null && !mShakeEntities.isEmpty()) {
                int loadDatasize = data.size();
                int currentShowSize = mShakeEntities.size();
                Set<DeviceInfo> deviceInfoSet = Sets.newHashSet();
                for (int j = 0; j < loadDatasize; j++) {
                    DeviceInfo loadInfo = data.get(j);

                    String loadID = loadInfo.getDevID();
                    String loadEp = loadInfo.getDevEPInfo().getEp();


                    for (int i = 0; i < currentShowSize; i++) {
                        ShakeEntity currentShowInfo = mShakeEntities.get(i);
                        String id = currentShowInfo.operateID;
                        String ep = currentShowInfo.ep;
                        if (TextUtils.equals(loadID, id) && TextUtils.equals(loadEp, ep)) {
                            deviceInfoSet.add(loadInfo);
                            break;
                        }
                    }
                }
                data.removeAll(deviceInfoSet);
            }
            // The no-data view appears for a null or emptied list; the list is still passed to the
            // adapter.
            if (data == null || data.isEmpty()) {
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
            mAddDeviceInfoAdapter.swapData(data);
        }

        @Override
        public void onLoaderReset(Loader<List<DeviceInfo>> loader) {
            // Clears the adapter so it stops holding the reset loader's list.
            mAddDeviceInfoAdapter.swapData(null);
        }
    };
}
