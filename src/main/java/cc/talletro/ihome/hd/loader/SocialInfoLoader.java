/*
 * Loads T_SOCIAL rows into SocialEntity objects, one per cursor row, applying WLBaseLoader's
 * projection, selection, group-by and sort order; exceptions are printed and the partial list is
 * returned.
 */
package cc.talletro.ihome.hd.loader;

import android.content.Context;
import android.database.Cursor;

import cc.talletro.ihome.hd.entity.SocialEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class SocialInfoLoader extends WLBaseLoader<List<SocialEntity>> {

	public SocialInfoLoader(Context contexts) {
		super(contexts);
	}

	@Override
	public List<SocialEntity> loadInBackground() {
		Cursor cursor = null;
		List<SocialEntity> socilEntities = new ArrayList<SocialEntity>();
		try {
			// The distinct flag is not passed to this query, so setDistinct does not change the
			// result.
			cursor = mBaseHelper.getReadableDatabase().query("T_SOCIAL",
					mProjection, mSelection, mSelectionArgs, mGroupBy, null,
					mSortOrder);
			while (cursor.moveToNext()) {
				SocialEntity entity = new SocialEntity(cursor);
				socilEntities.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return socilEntities;
	}
}
