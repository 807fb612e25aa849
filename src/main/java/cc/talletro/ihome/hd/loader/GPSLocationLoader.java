/*
 * Loads stored locations from the T_LOCATION table in the background, building one GpsEntity per
 * cursor row from the base loader's query fields.
 */
package cc.talletro.ihome.hd.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.talletro.ihome.hd.entity.GpsEntity;

import java.util.ArrayList;
import java.util.List;

public class GPSLocationLoader extends WLBaseLoader<List<GpsEntity>> {

    public GPSLocationLoader(Context context) {
        super(context);
    }

    @Override
    public List<GpsEntity> loadInBackground() {
        List<GpsEntity> dataEntities = new ArrayList<GpsEntity>();

        Cursor cursor = null;

        try {
            final SQLiteDatabase db = mBaseHelper.getReadableDatabase();
            // The constructor takes only a context, so projection, selection and sort order are
            // whatever the base loader's fields hold at load time.
            cursor = db.query("T_LOCATION", mProjection, mSelection, mSelectionArgs, null, null,
                    mSortOrder);

            while (cursor.moveToNext()) {
                GpsEntity entity = new GpsEntity(cursor);
                dataEntities.add(entity);
            }
        } catch (Exception e) {
            // Failures are only printed, and the list built so far is still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return dataEntities;
    }
}
