/*
 * Reads rows of the T_DEVICE table in the background and turns each into a DeviceInfo that carries
 * one DeviceEPInfo. The query uses the distinct flag, projection, selection, grouping and sort
 * order held in WLBaseLoader fields. A list is returned even when the query fails.
 */
package cc.talletro.ihome.hd.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import java.util.List;

public class DeviceInfoLoader extends WLBaseLoader<List<DeviceInfo>> {

	public DeviceInfoLoader(Context contexts) {
		super(contexts);
	}

	@Override
	public List<DeviceInfo> loadInBackground() {
		List<DeviceInfo> devices = Lists.newArrayList();
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = mBaseHelper.getReadableDatabase();
			cursor = db.query(mDistinct, "T_DEVICE", mProjection, mSelection, mSelectionArgs,
					mGroupBy, null, mSortOrder, null);
			// Columns are read by position, so the projection must put the device ID at 0, the
			// gateway ID at 1, type, name and room at 2 to 4, and endpoint fields at 6 to 10.
			// Column 5 is never read.
			while (cursor.moveToNext()) {
				DeviceInfo info = new DeviceInfo();
				info.setGwID(cursor.getString(1));
				info.setDevID(cursor.getString(0));
				info.setType(cursor.getString(2));
				info.setName(cursor.getString(3));
				info.setRoomID(cursor.getString(4));
				DeviceEPInfo epInfo = new DeviceEPInfo();
				epInfo.setEp(cursor.getString(6));
				epInfo.setEpType(cursor.getString(7));
				epInfo.setEpName(cursor.getString(8));
				epInfo.setEpData(cursor.getString(9));
				epInfo.setEpStatus(cursor.getString(10));
				info.setDevEPInfo(epInfo);
				devices.add(info);
			}
		} catch (Exception e) {
			// A failure is only printed, so the caller gets the rows read before it, which may be
			// an empty list.
			e.printStackTrace();
		} finally {
			// If the query itself throws, cursor is still null and there is nothing to
			// close.
			if (cursor != null) {
				cursor.close();
			}
		}
		return devices;
	}
}
