/*
 * Reads camera records from the T_MONITOR table in the background and converts each row to a
 * CameraInfo, parsing the ID, type and port from text. Projection and sort order can be set
 * through the second constructor. Values are read by column index, so that projection must keep
 * the expected order.
 */
package cc.talletro.ihome.hd.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.talletro.ihome.hd.camera.CameraInfo;

import java.util.ArrayList;
import java.util.List;

public class MonitorInfoLoader extends WLBaseLoader<List<CameraInfo>> {

    public MonitorInfoLoader(Context contexts) {
        super(contexts);
    }

    public MonitorInfoLoader(Context contexts, String[] projection, String sortOrder) {
        super(contexts, projection, sortOrder);
    }

    @Override
    public List<CameraInfo> loadInBackground() {

        List<CameraInfo> cameraInfos = new ArrayList<CameraInfo>();
        Cursor cursor = null;
        try {

            final SQLiteDatabase monitorDb = mBaseHelper.getReadableDatabase();

            cursor = monitorDb.query(mDistinct, "T_MONITOR", mProjection, mSelection, mSelectionArgs,
                    mGroupBy, null, mSortOrder, null);

            while (cursor.moveToNext()) {
                CameraInfo info = new CameraInfo();
                // The column order is fixed: ID at 0, gateway at 1, name at 2, type at 3, UID at
                // 4, host at 5, port at 6, user name at 7, password at 8 and bound device at 9.
                info.setCamId(Integer.parseInt(cursor.getString(0)));
                info.setCamName(cursor.getString(2));
                info.setCamType(Integer.parseInt(cursor.getString(3)));
                info.setGwId(cursor.getString(1));
                info.setUid(cursor.getString(4));
                info.setHost(cursor.getString(5));
                info.setPort(Integer.parseInt(cursor.getString(6)));
                info.setUsername(cursor.getString(7));
                info.setPassword(cursor.getString(8));
                info.setBindDev(cursor.getString(9));

                cameraInfos.add(info);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return cameraInfos;
    }
}
