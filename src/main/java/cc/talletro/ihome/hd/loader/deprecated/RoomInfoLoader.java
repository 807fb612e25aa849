/*
 * Reads room rows from the T_AREA table with the loader's projection, selection and sort order,
 * and copies each row into a new RoomInfo in cursor order.
 */
package cc.talletro.ihome.hd.loader.deprecated;

import android.content.Context;
import android.database.Cursor;

import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.loader.WLBaseLoader;
import cc.talletro.ihome.wan.entity.RoomInfo;

import java.util.List;

@Deprecated
public class RoomInfoLoader extends WLBaseLoader<List<RoomInfo>> {
    
    public RoomInfoLoader(Context contexts) {
        super(contexts);
    }
    
    @Override
    public List<RoomInfo> loadInBackground() {
        List<RoomInfo> roomInfos = Lists.newArrayList();
        Cursor cursor = null;
        try {
            cursor = mBaseHelper.getReadableDatabase().query("T_AREA", getProjection(),
                    getSelection(), getSelectionArgs(), null, null,
                    getSortOrder()
            );
            
            // Columns are read by position, with gateway ID, room ID, name, icon and count at
            // indexes 0 to 4, so the projection must list them in that order. On any exception the
            // rooms read so far are returned, and the cursor is still closed in finally.
            while (cursor.moveToNext()) {
                RoomInfo roomInfo = new RoomInfo();
                roomInfo.setGwID(cursor.getString(0));
                roomInfo.setRoomID(cursor.getString(1));
                roomInfo.setName(cursor.getString(2));
                roomInfo.setIcon(cursor.getString(3));
                roomInfo.setCount(cursor.getString(4));
                roomInfos.add(roomInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return roomInfos;
    }
}
