/*
 * Loads message rows from the T_MSG table in the background, one MessageEventEntity per row, using
 * the base loader's projection, selection, grouping and sort order.
 */
package cc.talletro.ihome.hd.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.talletro.ihome.hd.entity.MessageEventEntity;

import java.util.ArrayList;
import java.util.List;

public class MessageEventLoader extends WLBaseLoader<List<MessageEventEntity>>{
	
	public MessageEventLoader(Context contexts) {
		super(contexts);
	}

	@Override
	public List<MessageEventEntity> loadInBackground() {
		List<MessageEventEntity> messageEventEntities = new ArrayList<MessageEventEntity>();;
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = mBaseHelper.getReadableDatabase();
			cursor = db.query("T_MSG", mProjection, mSelection, mSelectionArgs, mGroupBy, null, mSortOrder);
			while(cursor.moveToNext()){
				MessageEventEntity entity = new MessageEventEntity(cursor);
				messageEventEntities.add(entity);
			}
		} catch (Exception e) {
			// Errors are only printed, so callers get an empty or partial list instead of an
			// exception.
			e.printStackTrace();
		} finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return messageEventEntities;
	}

	
}
