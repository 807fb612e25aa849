/*
 * Loads one place from a cursor, lets the caller edit its public fields, then writes them back
 * with updateEntity or removes the row with runDelete; both match the row by gateway ID and place
 * ID. A new place starts as a bare row that holds only the gateway ID, added by insertNewEntity.
 */
package cc.talletro.ihome.hd.entity;

import android.content.ContentValues;
import android.database.Cursor;

import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.databases.entitys.GPSLocation;

/**
 * A GPS place (T_LOCATION) with the scenes run on entering and on leaving it. A place whose
 * latitude and longitude are both 0 has no location yet.
 */
public class GpsEntity {
	public String gwID;
	public String locID;
	public String name;
	public double latitude;
	public double longitude;
	public String enterSceneID;
	public String leaveSceneID;
	/**
	 * Set once the shown location of the place has been looked up or changed.
	 */
	public boolean receivedLocChange;

	/**
	 * Columns are read by position, in the order of GPSLocation.PROJECTION.
	 */
	public GpsEntity(Cursor cursor) {
		gwID = cursor.getString(0);
		locID = cursor.getString(1);
		name = cursor.getString(2);
		latitude = cursor.getDouble(3);
		longitude = cursor.getDouble(4);
		enterSceneID = cursor.getString(5);
		leaveSceneID = cursor.getString(6);
	}

	/**
	 * Example: latitude 0 and longitude 12.5 gives true; only exactly 0 for both gives false.
	 */
	public boolean hadSetLocation() {
		return latitude != 0 || longitude != 0;
	}

	/**
	 * Adds a place with no location to the gateway.
	 */
	public static boolean insertNewEntity(String gwID) {
		ContentValues cv = new ContentValues();
		cv.put(GPSLocation.GW_ID, gwID);
		// SQLiteDatabase.insert returns -1 on failure, which becomes false; all other columns are
		// left to the table's defaults.
		return MainApplication.getApplication().mDataBaseHelper.getWritableDatabase().insert(GPSLocation.TABLE_LOCATION, null, cv) != -1;
	}

	public boolean updateEntity() {
		ContentValues cv = new ContentValues();
		cv.put(GPSLocation.NAME, name);
		cv.put(GPSLocation.LATITUDE, latitude);
		cv.put(GPSLocation.LONGITUDE, longitude);
		cv.put(GPSLocation.ENTER_SCENE_ID, enterSceneID);
		cv.put(GPSLocation.LEAVE_SCENE_ID, leaveSceneID);
		// gwID and locID only find the row and are never written; when no row matches, nothing is
		// updated and the result is false.
		return MainApplication.getApplication().mDataBaseHelper.getWritableDatabase().update(GPSLocation.TABLE_LOCATION, cv,
				GPSLocation.GW_ID + "=? AND " + GPSLocation.ID + "=?", new String[] { gwID, locID }) > 0;
	}

	public boolean runDelete() {
		// Like updateEntity, this returns true only when at least one matching row was removed.
		return MainApplication.getApplication().mDataBaseHelper.getWritableDatabase().delete(GPSLocation.TABLE_LOCATION,
				GPSLocation.GW_ID + "=? AND " + GPSLocation.ID + "=?", new String[] { gwID, locID }) > 0;
	}
}
