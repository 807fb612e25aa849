/*
 * Loads every T_SHAKE row matching WLBaseLoader's projection, selection and sort order, building
 * one ShakeEntity per cursor row; on an exception the trace is printed and the partial list is
 * returned.
 */
package cc.talletro.ihome.hd.loader;

import android.content.Context;
import android.database.Cursor;

import cc.talletro.ihome.hd.entity.ShakeEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ShakeLoader extends WLBaseLoader<List<ShakeEntity>> {

	public ShakeLoader(Context contexts) {
		super(contexts);
	}

	public ShakeLoader(Context contexts, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		super(contexts, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public List<ShakeEntity> loadInBackground() {
		Cursor cursor = null;
		List<ShakeEntity> dataEntities = new ArrayList<ShakeEntity>();
		try {
			// Group-by and distinct are not passed to this query, so setting them has no effect on
			// this loader.
			cursor = mBaseHelper.getReadableDatabase().query("T_SHAKE",
					mProjection, mSelection, mSelectionArgs, null, null,
					mSortOrder);
			while (cursor.moveToNext()) {
				ShakeEntity entity = new ShakeEntity(cursor);
				dataEntities.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return dataEntities;
	}

}
