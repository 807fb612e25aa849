/*
 * Reads T_SCENE rows into SceneInfo objects on the loader's background thread, using
 * WLBaseLoader's projection, selection and sort order; on any exception the trace is printed and
 * the rows read so far are returned.
 */
package cc.talletro.ihome.hd.loader;

import android.content.Context;
import android.database.Cursor;

import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.wan.entity.SceneInfo;

import java.util.List;

@SuppressWarnings("unused")
public class SceneInfoLoader extends WLBaseLoader<List<SceneInfo>> {

	public SceneInfoLoader(Context contexts) {
		super(contexts);
	}

	@Override
	public List<SceneInfo> loadInBackground() {
		Cursor cursor = null;
		List<SceneInfo> roomInfos = Lists.newArrayList();
		try {
			cursor = mBaseHelper.getReadableDatabase().query("T_SCENE",
					mProjection, mSelection, mSelectionArgs, null, null, mSortOrder);
			while (cursor.moveToNext()) {
				SceneInfo roomInfo = new SceneInfo();
				// Columns are read by position, so the projection, or the table's own column order
				// when it is null, must give these five values in this order.
				roomInfo.setGwID(cursor.getString(0));
				roomInfo.setSceneID(cursor.getString(1));
				roomInfo.setName(cursor.getString(2));
				roomInfo.setIcon(cursor.getString(3));
				roomInfo.setStatus(cursor.getString(4));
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
