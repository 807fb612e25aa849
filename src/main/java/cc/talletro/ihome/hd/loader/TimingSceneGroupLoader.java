/*
 * Produces one TimingSceneGroupInfo per row of T_TIMING_SCENE matching WLBaseLoader's distinct
 * flag, selection, group-by and sort order, keeping only the group ID, name and status.
 */
package cc.talletro.ihome.hd.loader;

import android.content.Context;
import android.database.Cursor;

import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.timingscene.TimingSceneGroupInfo;

import java.util.List;

@SuppressWarnings("unused")
public class TimingSceneGroupLoader extends
		WLBaseLoader<List<TimingSceneGroupInfo>> {

	public TimingSceneGroupLoader(Context contexts) {
		super(contexts);
	}

	@Override
	public List<TimingSceneGroupInfo> loadInBackground() {
		Cursor cursor = null;
		List<TimingSceneGroupInfo> tList = Lists.newArrayList();
		try {
			cursor = mBaseHelper.getReadableDatabase().query(mDistinct,
					"T_TIMING_SCENE", mProjection, mSelection, mSelectionArgs,
					mGroupBy, null, mSortOrder, null);
			while (cursor.moveToNext()) {
				// Columns 4 to 6 are read, so the projection needs at least seven columns; without
				// distinct or a group-by, rows sharing a group give repeated entries.
				String groupID = cursor.getString(4);
				String groupMame = cursor.getString(5);
				String groupStatus = cursor.getString(6);

				TimingSceneGroupInfo ts = new TimingSceneGroupInfo();
				ts.groupID = groupID;
				ts.groupName = groupMame;
				ts.groupStatus = groupStatus;

				tList.add(ts);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return tList;
	}

}
