/*
 * Builds grouped alarm data for the current gateway in two passes over T_MSG. First,
 * initGroupAlarmData collects one row per device from the alarm messages (T_MSG_TYPE '0') of the
 * gateway taken from AccountManager. Then loadInBackground, for each of those devices, resolves a
 * display name from DeviceCache, or from DeviceResource by endpoint type when the device is
 * unknown, and queries that device's alarms newest first. The group list and the matching list of
 * child lists are stored into the object from AlarmMessageEntity.getInstance and returned.
 */
package cc.talletro.ihome.hd.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.app.model.device.utils.DeviceResource;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.databases.CustomDataBaseHelper;
import cc.talletro.ihome.hd.entity.AlarmMessageEntity;
import cc.talletro.ihome.hd.entity.MsgAlarmEntity;
import cc.talletro.ihome.hd.tools.AccountManager;

import java.util.List;

public class MsgAlarmLoader extends WLBaseLoader<AlarmMessageEntity> {
    
    /**
     * Holds one entry per device with alarms. Its index matches the child list at the same index
     * in mAlarmChildEntities.
     */
    private List<MsgAlarmEntity> mAlarmGroupEntities;
    /**
     * Holds each device's alarms newest first, added in the same order as the groups.
     */
    private List<List<MsgAlarmEntity>> mAlarmChildEntities;
    private final DeviceCache mDeviceCache;
    /**
     * The group query opens its database through CustomDataBaseHelper with this context, while the
     * child queries use the base loader's helper.
     */
    private Context mContext;
    
    public MsgAlarmLoader(Context context) {
        super(context);
        mDeviceCache = DeviceCache.getInstance(context);
        mContext = context;
    }
    
    private void initGroupAlarmData() {
        // A new list is made on each call, so repeated loads do not pile up groups.
        mAlarmGroupEntities = Lists.newArrayList();
        final SQLiteDatabase db = CustomDataBaseHelper.getInstance(mContext).getReadableDatabase();
        Cursor cursor = null;
        try {
            // GROUP BY T_MSG_DEV_ID yields one row per device. Which message supplies the group's
            // endpoint type and data is left to SQLite.
            cursor = db.rawQuery("SELECT T_MSG_DEV_GW_ID,T_MSG_DEV_ID,T_MSG_DEV_EP_TYPE,T_MSG_DEV_EP_DATA " +
                    "FROM T_MSG WHERE T_MSG_DEV_GW_ID= ?"
                    + " AND T_MSG_TYPE = '0' GROUP BY T_MSG_DEV_ID",
                    new String[] { String.valueOf(AccountManager.getAccountManger().mCurrentInfo.getGwID()) });
            while (cursor.moveToNext()) {
                MsgAlarmEntity msgAlarmEntity = new MsgAlarmEntity();
                msgAlarmEntity.gwID = cursor.getString(0);
                msgAlarmEntity.devID = cursor.getString(1);
                msgAlarmEntity.epType = cursor.getString(2);
                msgAlarmEntity.epdataString = cursor.getString(3);
                mAlarmGroupEntities.add(msgAlarmEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor stays null if the query failed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    @Override
    public AlarmMessageEntity loadInBackground() {
        initGroupAlarmData();
        mAlarmChildEntities = Lists.newArrayList();
        Cursor cursor = null;
        for (MsgAlarmEntity msgAlarmEntity : mAlarmGroupEntities) {
            String typeName = null;
            String deviceName = null;
            TalletroDevice device = mDeviceCache.getDeviceByID(getContext(), msgAlarmEntity.gwID, msgAlarmEntity.devID);
            // For an unknown device, the name falls back to a resource chosen by endpoint type.
            // getResourceInfo must return info for that type, since its name is read at once.
            if (device == null) {
                DeviceResource.ResourceInfo resorceInfo = DeviceResource.getResourceInfo(msgAlarmEntity.epType);
                typeName = mContext.getResources().getString(resorceInfo.name);
            } else {
                typeName = device.getDeviceName();
            }
            // deviceName and typeName hold the same value, which is written onto each child and
            // onto the group entry.
            deviceName = typeName;
            List<MsgAlarmEntity> alarmList = Lists.newArrayList();
            try {
                final SQLiteDatabase db2 = mBaseHelper.getReadableDatabase();
                // The query keeps only alarm-type messages (T_MSG_TYPE '0'), so the child lists
                // include only the device's alarms.
                cursor = db2.query("T_MSG",
                        new String[] { "T_MSG_ID", "T_MSG_DEV_GW_ID", "T_MSG_DEV_ID", "T_MSG_TIME", "T_MSG_DEV_EP_DATA" },
                        "T_MSG_DEV_GW_ID = ? AND T_MSG_DEV_ID = ? AND T_MSG_TYPE = '0' ",
                        new String[] { msgAlarmEntity.gwID, msgAlarmEntity.devID }, null, null, "T_MSG_TIME DESC");
                while (cursor.moveToNext()) {
                    MsgAlarmEntity msgAlarmEntity2 = new MsgAlarmEntity();
                    msgAlarmEntity2.alarmMsgID = cursor.getString(0);
                    msgAlarmEntity2.gwID = cursor.getString(1);
                    msgAlarmEntity2.devID = cursor.getString(2);
                    msgAlarmEntity2.alarmTime = cursor.getString(3);
                    msgAlarmEntity2.epdataString = cursor.getString(4);
                    msgAlarmEntity2.devName = typeName;
                    // The group entry gets its name only inside this loop, so a device whose child
                    // query returns no rows keeps devName unset.
                    msgAlarmEntity.devName = deviceName;
                    alarmList.add(msgAlarmEntity2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // The list is added even when it is empty or the query failed, which keeps groups and
            // children aligned by index.
            mAlarmChildEntities.add(alarmList);
        }
        // The fields of the object from AlarmMessageEntity.getInstance are overwritten with this
        // load's lists.
        final AlarmMessageEntity alarmMessageEntity = AlarmMessageEntity.getInstance();
        alarmMessageEntity.alarmGroupMsg = mAlarmGroupEntities;
        alarmMessageEntity.alarmChildMsg = mAlarmChildEntities;
        return alarmMessageEntity;
    }
    
}
