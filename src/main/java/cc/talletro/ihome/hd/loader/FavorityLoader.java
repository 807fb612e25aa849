/*
 * Loads favourites from the T_FAVORITY table in the background and builds one FavorityEntity from
 * each cursor row. Projection, selection, arguments and sort order are passed through the
 * constructor to the base loader, and the query reads them from the base fields.
 */
package cc.talletro.ihome.hd.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.talletro.ihome.hd.entity.FavorityEntity;

import java.util.ArrayList;
import java.util.List;

public class FavorityLoader extends WLBaseLoader<List<FavorityEntity>> {

    public FavorityLoader(Context contexts, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(contexts, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public List<FavorityEntity> loadInBackground() {
        List<FavorityEntity> dataEntities = new ArrayList<FavorityEntity>();

        Cursor cursor = null;

        try {
            final SQLiteDatabase db = mBaseHelper.getReadableDatabase();
            // No grouping or having clause is applied here, and the distinct flag is not passed.
            cursor = db.query("T_FAVORITY", mProjection, mSelection, mSelectionArgs, null, null, mSortOrder);

            while (cursor.moveToNext()) {
                FavorityEntity entity = new FavorityEntity(cursor);
                dataEntities.add(entity);
            }
        } catch (Exception e) {
            // Errors are only printed, so a failed load yields an empty or partial list instead of
            // an exception.
            e.printStackTrace();
        } finally {
            // The cursor stays null when opening the database or the query fails.
            if (cursor != null) {
                cursor.close();
            }
        }

        return dataEntities;
    }
}
