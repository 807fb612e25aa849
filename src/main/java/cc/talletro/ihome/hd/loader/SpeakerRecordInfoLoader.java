/*
 * Fills a list with one SpeakerRecordEntity per row of T_SPEAKER_RECORDS, using WLBaseLoader's
 * projection, selection, group-by and sort order; a failure prints its trace and returns the rows
 * read so far.
 */
package cc.talletro.ihome.hd.loader;

import android.content.Context;
import android.database.Cursor;

import cc.talletro.ihome.hd.entity.SpeakerRecordEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 音箱记录数据加载器
 */
@SuppressWarnings("unused")
public class SpeakerRecordInfoLoader extends WLBaseLoader<List<SpeakerRecordEntity>> {

	public SpeakerRecordInfoLoader(Context contexts) {
		super(contexts);
	}

	@Override
	public List<SpeakerRecordEntity> loadInBackground() {
		Cursor cursor = null;
		List<SpeakerRecordEntity> entities = new ArrayList<SpeakerRecordEntity>();
		try {
			// No having clause is given and the distinct flag is ignored, so only the group-by can
			// merge rows.
			cursor = mBaseHelper.getReadableDatabase().query(
					"T_SPEAKER_RECORDS", mProjection, mSelection,
					mSelectionArgs, mGroupBy, null, mSortOrder);

			while (cursor.moveToNext()) {
				SpeakerRecordEntity entity = new SpeakerRecordEntity(cursor);
				entities.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return entities;
	}

}
