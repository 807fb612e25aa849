/*
 * Reads rows of the T_DEVICE_IR table in the background and maps each one to a DeviceIRInfo that
 * describes one key of an infrared device. Callers can fix the projection and sort order through
 * the second constructor. Selection, grouping and the distinct flag come from the base loader
 * fields.
 */
package cc.talletro.ihome.hd.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.talletro.ihome.wan.entity.DeviceIRInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the keys of infrared devices.
 */
public class IRDeviceKeysLoader extends WLBaseLoader<List<DeviceIRInfo>> {

    public IRDeviceKeysLoader(Context contexts) {
        super(contexts);
    }

    /**
     * Any projection given here must keep the column order that loadInBackground reads by index.
     */
    public IRDeviceKeysLoader(Context contexts, String[] projection, String sortOrder) {
        super(contexts, projection, sortOrder);
    }

    @Override
    public List<DeviceIRInfo> loadInBackground() {
        List<DeviceIRInfo> infraredDeviceKeyNames = new ArrayList<DeviceIRInfo>();
        Cursor cursor = null;
        try {
            final SQLiteDatabase irDb = mBaseHelper.getReadableDatabase();
            cursor = irDb.query(mDistinct, "T_DEVICE_IR", mProjection, mSelection, mSelectionArgs, mGroupBy,
                    null, mSortOrder, null);
            while (cursor.moveToNext()) {
                DeviceIRInfo dirInfo = new DeviceIRInfo();
                // Columns are read by position: keyset at 3, IR type at 4, code at 5, name at 6
                // and status at 7. Columns 0 to 2 are not read.
                dirInfo.setIRType(cursor.getString(4));
                dirInfo.setCode(cursor.getString(5));
                dirInfo.setKeyset(cursor.getString(3));
                dirInfo.setName(cursor.getString(6));
                dirInfo.setStatus(cursor.getString(7));
                infraredDeviceKeyNames.add(dirInfo);
            }
        } catch (Exception e) {
            // A failure is printed and the partly filled list is still returned.
            e.printStackTrace();
        } finally {
            // The query may not have produced a cursor.
            if (cursor != null) {
                cursor.close();
            }
        }

        return infraredDeviceKeyNames;
    }
}
