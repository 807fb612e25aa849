/*
 * Binds one GPS trigger entry to a row: a label for the entry's place name, labels for the scene
 * run on entering and on leaving, and a delete button. attachGpsEntity fills the labels from the
 * entity. Once per entity, it also starts GetLocationDetailTask, which turns the stored latitude
 * and longitude into a place name off the main thread. Every edit goes through updateTaskValue,
 * which writes the entity field, saves it with updateEntity, posts TaskValueChangeEvent when that
 * save returns true, and refreshes the matching label. Scene slots are chosen from a shared
 * SceneList popup, and mEnterOrFaraway records which slot the popup is filling.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.location.Address;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.adapter.AdapterWrapper;
import cc.talletro.ihome.hd.entity.GpsEntity;
import cc.talletro.ihome.hd.event.TaskValueChangeEvent;
import cc.talletro.ihome.hd.location.LocationClient;
import cc.talletro.ihome.hd.moduls.SceneList;
import cc.talletro.ihome.hd.tools.GetLocationAddress;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomToast;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class GpsThumbnailView extends LinearLayout {

    /**
     * Keys shared by updateTaskValue and updateViewStateWithTask. The values 1 and 2 are also the
     * codes stored in mEnterOrFaraway, so a popup pick is passed straight through as a key.
     */
    private static final int    UPDATE_LOCATION_NAME                = 0;
    private static final int    UPDATE_LOCATION_ENTER               = 1;
    private static final int    UPDATE_LOCATION_LEAVE               = 2;
    private static final int    UPDATE_LOCATION_LATITUDE_LONGITUDE  = 3;

    /**
     * Source of sceneInfoMap, the lookup that turns a scene id into the name shown on the enter
     * and leave labels.
     */
    private final MainApplication mApplication                      = MainApplication.getApplication();
    /**
     * Read from resources in onFinishInflate. It is the result of a failed lookup, and when it
     * sits in the name label it marks the lookup as failed, so a tap on the set button retries. It
     * must be set before attachGpsEntity, because updateViewStateWithTask calls equals on it.
     */
    private String              GET_LOCATION_ERROR_MSG;

    private TextView            mOriginalPointTV;
    private TextView            mEnterSceneTV;
    private TextView            mLeaveSceneTV;
    private ImageView           mDelOriginalPoint;

    private SceneList           mSceneList;

    /**
     * 1 while the popup fills the enter scene, 2 while it fills the leave scene; any other value
     * sends every popup pick to the rejection toast.
     */
    private int                 mEnterOrFaraway;

    private GpsEntity           mGPSEntity;
    private AdapterWrapper      mAdapterWrapper;

    /**
     * True only while the name label shows a resolved place, not the coordinate hint or the error
     * message; it gates restartLocationTask and chooses between the set button's branches.
     */
    private boolean             mHadGetLocation;
    /**
     * Non-null while a lookup runs, which keeps each view to one lookup at a time; onPostExecute
     * and onCancelled set it back to null.
     */
    private GetLocationDetailTask mLocationDetailTask;

    private final OnClickListener mOnClickListener                      = new OnClickListener() {

                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                int id = v.getId();
                                                                                if (R.id.set_original_point == id) {// 设置原始点
                                                                                    // Three cases: a stored and resolved location gives
                                                                                    // a toast; no stored location restarts the location
                                                                                    // client when it can locate; a stored but unresolved
                                                                                    // location reruns the address lookup.
                                                                                    if (mGPSEntity
                                                                                            .hadSetLocation()
                                                                                            && mHadGetLocation) {
                                                                                        // 用户设置的是原始点（之前获取过经纬度），且成功获取位置信息则无需再次获取，否则需要重新获取
                                                                                        CustomToast
                                                                                                .showToast(
                                                                                                        getContext(),
                                                                                                        getResources()
                                                                                                                .getString(
                                                                                                                        R.string.hint_get_location_repeat),
                                                                                                        Toast.LENGTH_SHORT,
                                                                                                        false);
                                                                                    } else if (!mGPSEntity
                                                                                            .hadSetLocation()) {
                                                                                        // 用户还未设置去过原始点
                                                                                        LocationClient mLocationClient = LocationClient
                                                                                                .getInstance();
                                                                                        if (mLocationClient
                                                                                                .canLocation()) {
                                                                                            mLocationClient
                                                                                                    .restart();
                                                                                        } else {
                                                                                            // Shown when the client reports it cannot locate; no
                                                                                            // state changes on this path.
                                                                                            CustomToast
                                                                                                    .showToast(
                                                                                                            getContext(),
                                                                                                            getResources()
                                                                                                                    .getString(
                                                                                                                            R.string.hint_get_location_can_not_get),
                                                                                                            Toast.LENGTH_SHORT,
                                                                                                            false);
                                                                                        }
                                                                                    } else if (!mHadGetLocation) {
                                                                                        // 用户之前设置过经纬度，获取的位置信息失败，重新获取位置信息
                                                                                        restartLocationTask();
                                                                                    }
                                                                                } else if (R.id.near_original_point_ll == id) {//经过该点（原地进入）
                                                                                    // 1 is also UPDATE_LOCATION_ENTER, the key under
                                                                                    // which the item listener saves the chosen scene.
                                                                                    mEnterOrFaraway = 1;
                                                                                    mSceneList.show(v);

                                                                                } else if (R.id.far_original_point_ll == id) {//经过该点（原地离开）
                                                                                    // 2 is also UPDATE_LOCATION_LEAVE, so the pick is
                                                                                    // saved as the leave scene.
                                                                                    mEnterOrFaraway = 2;
                                                                                    mSceneList.show(v);

                                                                                } else if (R.id.del_original_point == id) {//删除该原始点
                                                                                    // The change event is posted only when runDelete
                                                                                    // reports success; this view does not remove itself.
                                                                                    if (mGPSEntity.runDelete()) {
                                                                                        EventBus.getDefault()
                                                                                                .post(new TaskValueChangeEvent(
                                                                                                        true,
                                                                                                        true));
                                                                                    }
                                                                                }

                                                                            }
                                                                        };

    /**
     * Handles a pick from the scene popup for the slot named in mEnterOrFaraway, refusing a scene
     * that already fills the opposite slot.
     */
    private final SceneList.OnSceneListItemClickListener mItemClickListener      = new SceneList.OnSceneListItemClickListener() {

                                                                            @Override
                                                                            public void onSceneListItemClicked(
                                                                                    SceneList list, int pos,
                                                                                    SceneInfo info) {
                                                                                // Stays false unless a case accepts the pick, so an
                                                                                // unexpected slot code ends in the toast.
                                                                                boolean setSuccess = false;
                                                                                String id = info.getSceneID();
                                                                                switch (mEnterOrFaraway) {

                                                                                    case 1:// 经过该点（原地进入）

                                                                                        String leaveSceneID = mGPSEntity.leaveSceneID;//离开场景ID
                                                                                        // A pick is refused only when its id is non-empty
                                                                                        // and equals the other slot's id. For example, with
                                                                                        // leave scene 5, picking 5 for enter shows the toast
                                                                                        // while picking 7 is saved. A null or empty id is
                                                                                        // always accepted.
                                                                                        if (!StringUtil.isNullOrEmpty(id)
                                                                                                && StringUtil.equals(id,
                                                                                                        leaveSceneID)) {
                                                                                        } else {
                                                                                            setSuccess = true;
                                                                                        }
                                                                                        break;

                                                                                    case 2:// 经过该点（原地离开）

                                                                                        String enterSceneID = mGPSEntity.enterSceneID;//进入场景ID
                                                                                        // Same rule as the enter case, compared against the
                                                                                        // enter scene.
                                                                                        if (!StringUtil.isNullOrEmpty(id)
                                                                                                && StringUtil.equals(id,
                                                                                                        enterSceneID)) {
                                                                                        } else {
                                                                                            setSuccess = true;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                if (setSuccess) {
                                                                                    list.dismiss();
                                                                                    // mEnterOrFaraway serves as the update key, so 1
                                                                                    // saves enterSceneID and 2 saves leaveSceneID; the
                                                                                    // label is refreshed in the same call.
                                                                                    updateTaskValue(mEnterOrFaraway, info.getSceneID());
                                                                                } else {
                                                                                    CustomToast.showToast(
                                                                                            getContext(),
                                                                                            getResources()
                                                                                                    .getString(
                                                                                                            R.string.hint_gps_set_scene_not_same),
                                                                                            Toast.LENGTH_SHORT, false);
                                                                                }
                                                                            }
                                                                        };

    public GpsThumbnailView(Context context) {
        super(context);
    }

    public GpsThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public GpsThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    /**
     * Child views exist only after inflation, so they are looked up here, and all four tappable
     * views share mOnClickListener.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        GET_LOCATION_ERROR_MSG = getResources().getString(R.string.hint_get_location_error);

        mOriginalPointTV = (TextView) findViewById(R.id.original_point);
        findViewById(R.id.set_original_point).setOnClickListener(mOnClickListener);

        findViewById(R.id.near_original_point_ll).setOnClickListener(mOnClickListener);
        mEnterSceneTV = (TextView) findViewById(R.id.near_original_point_tv);
        findViewById(R.id.far_original_point_ll).setOnClickListener(mOnClickListener);
        mLeaveSceneTV = (TextView) findViewById(R.id.far_original_point_tv);

        mDelOriginalPoint = (ImageView) findViewById(R.id.del_original_point);
        mDelOriginalPoint.setOnClickListener(mOnClickListener);
    }

    /**
     * May be called many times on one view with different entities. The popup is created once and
     * reused, while its listener is set again on every call.
     */
    public void attachGpsEntity(GpsEntity taskEntity, AdapterWrapper adapterWrapper) {
        mGPSEntity = taskEntity;
        mAdapterWrapper = adapterWrapper;

        if (mSceneList == null) {
            mSceneList = new SceneList(getContext(), true);
        }
        mSceneList.setOnSceneListItemClickListener(mItemClickListener);

        // Order matters: initContentView sets mHadGetLocation from the entity's stored name, and
        // updateLocation relies on it, through restartLocationTask, to decide whether a lookup is
        // needed.
        initContentView(taskEntity);
        updateLocation();
    }

    private void initContentView(GpsEntity taskEntity) {
        // These calls only refresh labels and do not save, unlike updateTaskValue.
        updateViewStateWithTask(UPDATE_LOCATION_NAME, taskEntity.name);
        updateViewStateWithTask(UPDATE_LOCATION_ENTER, taskEntity.enterSceneID);
        updateViewStateWithTask(UPDATE_LOCATION_LEAVE, taskEntity.leaveSceneID);
    }

    private void updateLocation() {
        GpsEntity taskEntity = mGPSEntity;
        // Resolves the stored coordinates once per entity. receivedLocChange blocks a second
        // lookup on later attaches; while another lookup runs it waits, and that lookup's end
        // starts it.
        if (!taskEntity.receivedLocChange && taskEntity.hadSetLocation() && mLocationDetailTask == null) {
            // Key 3 sets receivedLocChange, starts the lookup and saves the flag. It changes no
            // label, because updateViewStateWithTask has no case for it.
            updateTaskValue(UPDATE_LOCATION_LATITUDE_LONGITUDE, null);
        }
    }

    /**
     * Central write path: stores value in the entity field chosen by key, saves the whole entity,
     * posts the change event when the save returns true, then refreshes the label. For an unknown
     * key it returns false and does nothing. For keys 0 to 2, value is cast, so it must be a
     * String or null.
     */
    private boolean updateTaskValue(int key, Object value) {
        boolean shouldInvalidate = true;
        GpsEntity taskEntity = mGPSEntity;
        switch (key) {

            case UPDATE_LOCATION_NAME:
                taskEntity.name = (String) value;
                break;

            case UPDATE_LOCATION_ENTER:
                taskEntity.enterSceneID = (String) value;//传过来的值， 然后在更新
                break;

            case UPDATE_LOCATION_LEAVE:
                taskEntity.leaveSceneID = (String) value;
                break;

            case UPDATE_LOCATION_LATITUDE_LONGITUDE:
                // Set before the save below, so the flag is stored with the entity and later
                // attaches skip the lookup.
                taskEntity.receivedLocChange = true;
                restartLocationTask();
                break;
            default:
                shouldInvalidate = false;
                break;
        }
        if (shouldInvalidate) {
            if (taskEntity.updateEntity()) {
                EventBus.getDefault().post(new TaskValueChangeEvent(true, true));
            }
            updateViewStateWithTask(key, value);
        }
        return shouldInvalidate;
    }

    /**
     * Starts a lookup only when the label holds no resolved name and no lookup is running; the new
     * task captures the entity bound at this moment.
     */
    private void restartLocationTask() {
        GpsEntity taskEntity = mGPSEntity;
        if (!mHadGetLocation && mLocationDetailTask == null) {
            mLocationDetailTask = new GetLocationDetailTask();
            // params[0] is read as latitude and params[1] as longitude in doInBackground.
            mLocationDetailTask.execute(taskEntity.latitude, taskEntity.longitude);
        }
    }

    /**
     * Refreshes one label from value without saving; key 3 and unknown keys change nothing.
     */
    private void updateViewStateWithTask(int key, Object value) {
        Map<String, SceneInfo> sceneInfoMap = mApplication.sceneInfoMap;
        String originalPointHint = getResources().getString(R.string.original_point_coordinate);
        String nothing = getResources().getString(R.string.nothing);

        String gwID = mGPSEntity.gwID;

        switch (key) {
            case UPDATE_LOCATION_NAME:

                String name = (String) value;
                // An empty or null name falls back to the coordinate hint.
                if (StringUtil.isNullOrEmpty(name)) {
                    name = originalPointHint;//经/纬度
                }
                // mHadGetLocation becomes true only for a real place name; the error message and
                // the hint both leave it false. For example, a failed lookup stores the error
                // text, which keeps the set button's retry branch open.
                if (GET_LOCATION_ERROR_MSG.equals(name)) {
                    mHadGetLocation = false;
                } else if (!StringUtil.equals(originalPointHint, name)) {
                    mHadGetLocation = true;
                } else {
                    mHadGetLocation = false;
                }
                mOriginalPointTV.setText(name);//原始点（经纬度）
                break;

            case UPDATE_LOCATION_ENTER:

                String enterSceneID = (String) value;
                // Scenes are keyed by the gateway id followed directly by the scene id, so gwID G1
                // and scene 3 give G13; a missing entry shows the nothing text.
                SceneInfo enterSceneInfo = sceneInfoMap.get(gwID+enterSceneID);//进入场景
                if (enterSceneInfo != null) {
                    mEnterSceneTV.setText(enterSceneInfo.getName());
                } else {
                    mEnterSceneTV.setText(nothing);
                }
                break;

            case UPDATE_LOCATION_LEAVE:
                String leaveSceneID = (String) value;
                SceneInfo leaveSceneInfo = sceneInfoMap.get(gwID+leaveSceneID);//离开场景
                if (leaveSceneInfo != null) {
                    mLeaveSceneTV.setText(leaveSceneInfo.getName());
                } else {
                    mLeaveSceneTV.setText(nothing);
                }
                break;

        }
    }

    /**
     * Reverse-geocodes a latitude and longitude into one line of text in the background and writes
     * it as the name of the entity the task was created for.
     */
    private class GetLocationDetailTask extends AsyncTask<Double, Void, String> {

        /**
         * Captured when the task is constructed, so the result goes to that entity even if the
         * view was rebound to another one in the meantime.
         */
        private final GpsEntity mEntity = mGPSEntity;

        @Override
        protected String doInBackground(Double... params) {
            GetLocationAddress mAddress = new GetLocationAddress();
            // Result used when no address comes back.
            String location = GET_LOCATION_ERROR_MSG;
            Address address = mAddress.getAddress(params[0], params[1]);
            if (address != null) {
                StringBuilder sb = new StringBuilder();
                // With no address lines, the name joins country, admin area, locality and
                // sub-admin area with no separator, skipping empty parts; for example, country A,
                // admin area B and locality C give ABC. Otherwise only the first address line is
                // used.
                if (address.getMaxAddressLineIndex() == -1) {// 不包含地址信息
                    if (!StringUtil.isNullOrEmpty(address.getCountryName())) {
                        sb.append(address.getCountryName());
                    }
                    if (!StringUtil.isNullOrEmpty(address.getAdminArea())) {
                        sb.append(address.getAdminArea());
                    }
                    if (!StringUtil.isNullOrEmpty(address.getLocality())) {
                        sb.append(address.getLocality());
                    }
                    if (!StringUtil.isNullOrEmpty(address.getSubAdminArea())) {
                        sb.append(address.getSubAdminArea());
                    }
                } else {
                    sb.append(address.getAddressLine(0));// 添加详细地址
                }

                location = sb.toString();
            }
            // Covers an address whose parts were all empty, so the result is never an empty
            // string.
            if (StringUtil.isNullOrEmpty(location)) {// 获取到的位置信息为空,使用错误提示
                location = GET_LOCATION_ERROR_MSG;
            }
            return location;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Cleared first so the updateLocation call below can start another task.
            mLocationDetailTask = null;//完成任务
            // Every save reloads the list with new entity objects, so the row is matched by its id.
            boolean sameRow = StringUtil.equals(mEntity.locID, mGPSEntity.locID);
            // For the same row, the name goes through updateTaskValue so the label and
            // mHadGetLocation follow. For another row, only the captured entity gets the name and
            // is saved, leaving this view's labels to the entity now bound.
            if (sameRow) {
                updateTaskValue(UPDATE_LOCATION_NAME, result);
            } else {
                mEntity.name = result;
                if (mEntity.updateEntity()) {
                    EventBus.getDefault().post(new TaskValueChangeEvent(true, true));
                }
            }
            // The location client is stopped after every completed lookup.
            LocationClient.getInstance().stop();
            if (!sameRow) {
                // Skipped for the same row, whose result was just applied above.
                updateLocation();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cleared so a later attach or tap can start a new lookup; no name is written when the
            // task is cancelled.
            mLocationDetailTask = null;
            LocationClient.getInstance().stop();
        }
    }
}
