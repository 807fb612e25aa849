/*
 * Lists timed scenes from T_TIMING_SCENE, dropping rows whose scene ID is empty or whose scene is
 * absent from the application's scene map. Name and icon come from the map entry, while time,
 * weekday and group fields come from the row; errors are printed and the partial list is returned.
 */
package cc.talletro.ihome.hd.loader;

import android.content.Context;
import android.database.Cursor;

import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.timingscene.TimingSceneInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * This class used as data loader of time scene.
 */
@SuppressWarnings("unused")
public class TimingSceneLoader extends WLBaseLoader<List<TimingSceneInfo>> {
	/**
	 * Reference to the application's scene map, taken at construction; entries are looked up by
	 * gateway ID and scene ID joined into one string.
	 */
	private final Map<String, SceneInfo> mSceneInfoMap;

	public TimingSceneLoader(Context contexts) {
		super(contexts);
		mSceneInfoMap = MainApplication.getApplication().sceneInfoMap;
	}

	@Override
	public List<TimingSceneInfo> loadInBackground() {
		Cursor cursor = null;
		List<TimingSceneInfo> tList = Lists.newArrayList();
		try {

			cursor = mBaseHelper.getReadableDatabase().query(mDistinct,
					"T_TIMING_SCENE", mProjection, mSelection, mSelectionArgs,
					mGroupBy, null, mSortOrder, null);
			Map<String, SceneInfo> sceneInfoMap = mSceneInfoMap;
			String gwID, sceneID;

			SceneInfo info;
			TimingSceneInfo ts;
			while (cursor.moveToNext()) {
				gwID = cursor.getString(0);
				sceneID = cursor.getString(1);

				if (StringUtil.isNullOrEmpty(sceneID)) {
					continue;
				}

				// The key is the plain concatenation, e.g. gateway "gw" and scene "12" give
				// "gw12"; the gateway ID is used only for this lookup and is not stored in the
				// result.
				info = sceneInfoMap.get(gwID + sceneID);
				if (info == null) {
					continue;
				}

				ts = new TimingSceneInfo();
				ts.sceneID = sceneID;
				ts.sceneIcon = info.getIcon();
				ts.sceneName = info.getName();
				ts.time = cursor.getString(2);
				ts.weekDay = cursor.getString(3);
				ts.groupID = cursor.getString(4);
				ts.groupName = cursor.getString(5);
				ts.groupStatus = cursor.getString(6);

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
