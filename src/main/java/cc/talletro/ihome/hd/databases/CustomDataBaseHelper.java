/*
 * Owns the single SQLite database. onCreate builds every table from the entity classes' column
 * names through create, and onUpgrade drops all T_ tables and rebuilds them. The public methods
 * read and write rows for one gateway at a time. Writes go through small helpers: put skips null
 * values, update rejects empty value sets, and replace, delete and update turn row counts into
 * booleans. Most insert-or-update methods try an update first and insert only when no row matched,
 * so key columns are added to the values only on the insert path. onDelete and replaceBatch wrap
 * several writes in one transaction.
 */
package cc.talletro.ihome.hd.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cc.talletro.ihome.hd.databases.entitys.Area;
import cc.talletro.ihome.hd.databases.entitys.Device;
import cc.talletro.ihome.hd.databases.entitys.DeviceIR;
import cc.talletro.ihome.hd.databases.entitys.Favority;
import cc.talletro.ihome.hd.databases.entitys.GPSLocation;
import cc.talletro.ihome.hd.databases.entitys.Messages;
import cc.talletro.ihome.hd.databases.entitys.Monitor;
import cc.talletro.ihome.hd.databases.entitys.Scene;
import cc.talletro.ihome.hd.databases.entitys.Shake;
import cc.talletro.ihome.hd.databases.entitys.Signin;
import cc.talletro.ihome.hd.databases.entitys.Social;
import cc.talletro.ihome.hd.databases.entitys.SpeakerRecord;
import cc.talletro.ihome.hd.databases.entitys.Task;
import cc.talletro.ihome.hd.databases.entitys.TimingScene;
import cc.talletro.ihome.hd.databases.entitys.Version;
import cc.talletro.ihome.hd.entity.ShakeEntity;
import cc.talletro.ihome.hd.entity.SpeakerRecordEntity;

import java.util.List;

/**
 * The app's database. Every table has a gateway column, and all values are kept as text except
 * the integer IDs and times.
 */
public class CustomDataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ihome.db";

	/**
	 * One helper is shared by all callers, so every caller works on the same open database.
	 */
	private static CustomDataBaseHelper instance;

	public static synchronized CustomDataBaseHelper getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context means the singleton does not hold on to the caller's
			// activity. synchronized stops two threads that race here from building two helpers.
			instance = new CustomDataBaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	private CustomDataBaseHelper(Context context) {
		// Raising Version.CURRENT_VERSION makes SQLiteOpenHelper call onUpgrade on the next open,
		// and onUpgrade drops every table with all its rows.
		super(context, DB_NAME, null, Version.CURRENT_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The Device key is (gateway, device, endpoint), so each device has one row per endpoint,
		// and replace on that key overwrites exactly one endpoint. Columns named without a type
		// get no affinity conversion, so values are stored as passed.
		create(db, Device.TABLE_DEVICE, Device.GW_ID + "," + Device.ID + "," + Device.EP, Device.PROJECTION_SINGLE, Device.DATA, Device.ONLINE);
		create(db, Scene.TABLE_SCENE, Scene.GW_ID + "," + Scene.ID, Scene.PROJECTION);
		create(db, Area.TABLE_AREA, Area.GW_ID + "," + Area.ID, Area.PROJECTION);
		// The demo area table has the same columns and key as the real one.
		create(db, Area.TABLE_AREA_DEMO, Area.GW_ID + "," + Area.ID, Area.PROJECTION);
		// Messages.ID is declared INTEGER PRIMARY KEY, which makes it the rowid. An insert without
		// an ID, as msgValues always does, therefore gets max+1 assigned by SQLite, and no
		// separate key is given.
		create(db, Messages.TABLE_MSG, null, Messages.ID + " INTEGER PRIMARY KEY", Messages.USER_ID, Messages.GW_ID, Messages.DEV_ID,
				Messages.EP, Messages.EP_NAME, Messages.EP_TYPE, Messages.EP_DATA, Messages.TIME + " INTEGER", Messages.PRIORITY, Messages.TYPE);
		create(db, DeviceIR.TABLE_DEVICE_IR, DeviceIR.GW_ID + "," + DeviceIR.ID + "," + DeviceIR.KEYSET, DeviceIR.PROJECTION);
		// Favourites and shake entries have no key, so nothing at table level stops two rows for
		// the same operation.
		create(db, Favority.TABLE_FAVORITY, null, Favority.PROJECTION);
		create(db, Shake.TABLE_SHAKE, null, Shake.PROJECTION);
		create(db, Social.TABLE_SOCIAL, Social.GW_ID + "," + Social.ID, Social.PROJECTION);
		// Keyed by the gateway alone, so each gateway has at most one sign-in record, and a second
		// insert for it fails.
		create(db, Signin.TABLE_SIGNIN, Signin.GW_ID, Signin.PROJECTION);
		create(db, TimingScene.TABLE_TIMING_SCENE, null, TimingScene.PROJECTION);
		// Both task tables share this five-column key.
		String taskKey = Task.GW_ID + "," + Task.SCENE_ID + "," + Task.DEV_ID + "," + Task.DEV_EP + "," + Task.CONTENT_ID;
		create(db, Task.Auto.TABLE_AUTO, taskKey, Task.Auto.PROJECTION_SIMPLE_TASK_ID, Task.EP_DATA, Task.CONTENT_ID, Task.AVAILABLE,
				Task.Auto.SENSOR_ID, Task.Auto.SENSOR_EP, Task.Auto.SENSOR_TYPE, Task.Auto.SENSOR_NAME, Task.Auto.SENSOR_COND,
				Task.Auto.SENSOR_DATA, Task.Auto.DELAY, Task.Auto.FORWARD);
		create(db, Task.Timer.TABLE_TIMER, taskKey, Task.Timer.PROJECTION_SIMPLE_TASK_ID, Task.EP_DATA, Task.CONTENT_ID, Task.AVAILABLE,
				Task.Timer.TIME, Task.Timer.WEEKDAY);
		// Camera IDs are INTEGER columns but unique only together with the gateway. Numeric text
		// IDs are stored as integers, so MAX in selectMaxIDFromMonitor compares them as numbers.
		create(db, Monitor.TABLE_MONITOR, Monitor.GW_ID + "," + Monitor.ID, Monitor.ID + " INTEGER", Monitor.GW_ID, Monitor.NAME,
				Monitor.TYPE, Monitor.UID, Monitor.HOST, Monitor.PORT, Monitor.USER, Monitor.PWD, Monitor.BIND_DEV);
		// Latitude and longitude are REAL so they keep fractional degrees.
		create(db, GPSLocation.TABLE_LOCATION, null, GPSLocation.GW_ID, GPSLocation.ID + " INTEGER PRIMARY KEY", GPSLocation.NAME,
				GPSLocation.LATITUDE + " REAL", GPSLocation.LONGITUDE + " REAL", GPSLocation.ENTER_SCENE_ID, GPSLocation.LEAVE_SCENE_ID);
		create(db, SpeakerRecord.TABLE_SPEAKER_RECORDS, SpeakerRecord.GW_ID + "," + SpeakerRecord.DEV_ID + "," + SpeakerRecord.EP + ","
				+ SpeakerRecord.SONG_ID + "," + SpeakerRecord.AUDIO_TYPE, SpeakerRecord.PROJECTION);
	}

	/**
	 * Columns come as names (given as Strings or String arrays, in order); key is the primary key
	 * list or null.
	 */
	private static void create(SQLiteDatabase db, String table, String key, Object... columns) {
		// For example, create(db, "T_X", "A,B", new String[]{"A","B"}, "C INTEGER") builds CREATE
		// TABLE T_X (A, B, C INTEGER, PRIMARY KEY(A,B)). At least one column is needed, or SQLite
		// rejects the statement.
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
		String sep = "";
		for (Object column : columns) {
			// A String array adds its names in order. Any argument that is neither a String nor a
			// String array throws ClassCastException.
			for (String name : column instanceof String[] ? (String[]) column : new String[] { (String) column }) {
				sql.append(sep).append(name);
				// sep is empty only before the first name, so no leading comma is written.
				sep = ", ";
			}
		}
		if (key != null) {
			sql.append(", PRIMARY KEY(").append(key).append(")");
		}
		db.execSQL(sql.append(")").toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// ESCAPE makes the underscore literal; otherwise _ would match any single character.
		// SQLite's LIKE ignores ASCII case, so t_ names match too. Every stored row is lost before
		// onCreate rebuilds the empty tables.
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 'T\\_%' ESCAPE '\\'", null);
		while (cursor.moveToNext()) {
			db.execSQL("DROP TABLE IF EXISTS " + cursor.getString(0));
		}
		// The cursor is closed before onCreate runs its CREATE statements.
		cursor.close();
		onCreate(db);
	}

	private static String[] args(String... args) {
		return args;
	}

	private static void put(ContentValues cv, String key, String value) {
		// Skipping null leaves the column out: an update then keeps the column's old value instead
		// of writing NULL.
		if (value != null) {
			cv.put(key, value);
		}
	}

	private boolean delete(String table, String where, String... args) {
		// True only when at least one row was removed.
		return getWritableDatabase().delete(table, where, args) > 0;
	}

	private boolean update(String table, ContentValues cv, String where, String... args) {
		// SQLiteDatabase.update rejects empty values with an exception, so a call whose values
		// were all null returns false without touching the database.
		return cv.size() > 0 && getWritableDatabase().update(table, cv, where, args) > 0;
	}

	private boolean replace(String table, ContentValues cv) {
		// REPLACE deletes any row with a conflicting key before inserting, so columns missing from
		// cv end up NULL rather than keeping their old values.
		return getWritableDatabase().replace(table, null, cv) != -1;
	}

	private int selectMaxID(String table, String column) {
		// IFNULL turns the NULL of an empty table into 0, so a caller that adds 1 starts at 1. The
		// long result is narrowed to int.
		return (int) DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT IFNULL(MAX(" + column + "),0) FROM " + table, null);
	}

	// ---------------------------------------------------------------- devices

	public boolean insertOrUpdateDevices(String gwID, String devID, String ep, String epName, String epType, String epData,
			String epStatus, String devName, String roomID, String devType, String data, String category, boolean online) {
		ContentValues cv = new ContentValues();
		cv.put(Device.GW_ID, gwID);
		cv.put(Device.ID, devID);
		cv.put(Device.EP, ep);
		cv.put(Device.EP_NAME, epName);
		cv.put(Device.EP_TYPE, epType);
		cv.put(Device.EP_DATA, epData);
		cv.put(Device.EP_STATUS, epStatus);
		cv.put(Device.NAME, devName);
		cv.put(Device.ROOM_ID, roomID);
		cv.put(Device.TYPE, devType);
		cv.put(Device.DATA, data);
		cv.put(Device.CATEGORY, category);
		// The online flag is stored as the text "1" or "0".
		cv.put(Device.ONLINE, online ? "1" : "0");
		// Every column is supplied, so replacing by (gateway, device, endpoint) rewrites the whole
		// endpoint row.
		return replace(Device.TABLE_DEVICE, cv);
	}

	public boolean updateDevDataByDevId(String epData, String devID, String ep, String gwID) {
		ContentValues cv = new ContentValues();
		cv.put(Device.EP_DATA, epData);
		// False when the gateway, device and endpoint match no row; no row is created.
		return update(Device.TABLE_DEVICE, cv, Device.GW_ID + "=? AND " + Device.ID + "=? AND " + Device.EP + "=?", gwID, devID, ep);
	}

	/**
	 * Null values leave their column unchanged. The device's name, room and category go to all its
	 * rows; the endpoint values go to the row of ep, or to all its rows when ep is null.
	 */
	public boolean updateDeviceInfoByDevId(String gwID, String devID, String ep, String epName, String epData, String epStatus,
			String devName, String roomID, String data, String category) {
		String where = Device.GW_ID + "=? AND " + Device.ID + "=?";
		ContentValues cv = new ContentValues();
		put(cv, Device.NAME, devName);
		put(cv, Device.ROOM_ID, roomID);
		put(cv, Device.CATEGORY, category);
		// The device-level values go out first. An empty set returns false here without failing
		// the call.
		boolean success = update(Device.TABLE_DEVICE, cv, where, gwID, devID);
		cv = new ContentValues();
		put(cv, Device.EP_NAME, epName);
		put(cv, Device.EP_DATA, epData);
		put(cv, Device.EP_STATUS, epStatus);
		put(cv, Device.DATA, data);
		if (ep == null) {
			// The result is true when either update changed a row. For example, with only epData
			// given and ep "1", the first update has nothing to write and returns false, and the
			// second updates row 1 and returns true.
			return update(Device.TABLE_DEVICE, cv, where, gwID, devID) | success;
		}
		return update(Device.TABLE_DEVICE, cv, where + " AND " + Device.EP + "=?", gwID, devID, ep) | success;
	}

	public boolean deleteFromDevice(String gwID, String devID) {
		return delete(Device.TABLE_DEVICE, Device.GW_ID + "=? AND " + Device.ID + "=?", gwID, devID);
	}

	public boolean updateDevOffLine(String gwID, String devID) {
		ContentValues cv = new ContentValues();
		cv.put(Device.ONLINE, "0");
		// Marks every endpoint row of the device offline.
		return update(Device.TABLE_DEVICE, cv, Device.GW_ID + "=? AND " + Device.ID + "=?", gwID, devID);
	}

	public boolean updateAllDevOffLine() {
		ContentValues cv = new ContentValues();
		cv.put(Device.ONLINE, "0");
		// A null where updates every row; the result is false only when the table is empty.
		return update(Device.TABLE_DEVICE, cv, null);
	}

	// ---------------------------------------------------------------- messages

	/**
	 * The message gets the next integer ID.
	 */
	public boolean insertMsg(String gwID, String devID, String ep, String epType, String epName, String epData, long time,
			String priority, String type) {
		return getWritableDatabase().insert(Messages.TABLE_MSG, null, msgValues(gwID, devID, ep, epType, epName, epData, time, priority, type)) != -1;
	}

	/**
	 * Keeps one message of the type per device endpoint: the latest replaces the one before.
	 */
	public boolean insertOrUpdateMsg(String gwID, String devID, String ep, String epType, String epName, String epData, long time,
			String priority, String type) {
		ContentValues cv = msgValues(gwID, devID, ep, epType, epName, epData, time, priority, type);
		// The update may match several rows of the same endpoint and type, and then all of them
		// get the new values. The insert runs only when no row matched, because || stops at a
		// successful update.
		return update(Messages.TABLE_MSG, cv, Messages.GW_ID + "=? AND " + Messages.DEV_ID + "=? AND " + Messages.EP + "=? AND "
				+ Messages.TYPE + "=?", gwID, devID, ep, type)
				|| getWritableDatabase().insert(Messages.TABLE_MSG, null, cv) != -1;
	}

	private static ContentValues msgValues(String gwID, String devID, String ep, String epType, String epName, String epData,
			long time, String priority, String type) {
		ContentValues cv = new ContentValues();
		cv.put(Messages.GW_ID, gwID);
		cv.put(Messages.DEV_ID, devID);
		cv.put(Messages.EP, ep);
		cv.put(Messages.EP_TYPE, epType);
		cv.put(Messages.EP_NAME, epName);
		cv.put(Messages.EP_DATA, epData);
		// Stored as a number, since the TIME column is declared INTEGER.
		cv.put(Messages.TIME, time);
		cv.put(Messages.PRIORITY, priority);
		cv.put(Messages.TYPE, type);
		return cv;
	}

	public int selectMaxIDFromMsg() {
		// 0 when there are no messages.
		return selectMaxID(Messages.TABLE_MSG, Messages.ID);
	}

	/**
	 * Writes all rows in one transaction, each replacing a row of the same key.
	 */
	public void replaceBatch(String table, List<ContentValues> values) {
		SQLiteDatabase db = getWritableDatabase();
		// endTransaction rolls back unless setTransactionSuccessful ran, so an exception in the
		// loop leaves the table unchanged. A replace that only returns -1 does not stop the batch.
		db.beginTransaction();
		try {
			for (ContentValues cv : values) {
				db.replace(table, null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * A null msgID deletes all messages of the type.
	 */
	public boolean deleteFromMessage(String gwID, String msgID, String type) {
		String where = Messages.GW_ID + "=? AND " + Messages.TYPE + "=?";
		if (msgID == null) {
			return delete(Messages.TABLE_MSG, where, gwID, type);
		}
		// msgID is bound as text. Because the ID column is an INTEGER primary key, a numeric
		// string still matches.
		return delete(Messages.TABLE_MSG, where + " AND " + Messages.ID + "=?", gwID, type, msgID);
	}

	/**
	 * Deletes one message, or with a null msgID all messages of the type from the device.
	 */
	public boolean deleteAlarmMessage(String gwID, String msgID, String devID, String type) {
		if (msgID == null) {
			return delete(Messages.TABLE_MSG, Messages.GW_ID + "=? AND " + Messages.DEV_ID + "=? AND " + Messages.TYPE + "=?", gwID,
					devID, type);
		}
		// With a msgID, only the gateway and the ID select the row; devID and type are not part of
		// the filter.
		return delete(Messages.TABLE_MSG, Messages.GW_ID + "=? AND " + Messages.ID + "=?", gwID, msgID);
	}

	// ---------------------------------------------------------------- IR keys

	/**
	 * insert adds (or replaces) the key; otherwise the key of the same keyset is updated.
	 */
	public boolean insertOrUpdateDeviceIRInfo(String gwID, String devID, String ep, String keyset, String irType, String code,
			String name, String status, boolean insert) {
		ContentValues cv = new ContentValues();
		cv.put(DeviceIR.EP, ep);
		cv.put(DeviceIR.TYPE, irType);
		cv.put(DeviceIR.CODE, code);
		cv.put(DeviceIR.NAME, name);
		cv.put(DeviceIR.STATUS, status);
		if (!insert) {
			// The update path writes only the non-key columns. The key columns are added below,
			// for replace, which adds the key or overwrites an existing one.
			return update(DeviceIR.TABLE_DEVICE_IR, cv, DeviceIR.GW_ID + "=? AND " + DeviceIR.ID + "=? AND " + DeviceIR.KEYSET + "=?",
					gwID, devID, keyset);
		}
		cv.put(DeviceIR.GW_ID, gwID);
		cv.put(DeviceIR.ID, devID);
		cv.put(DeviceIR.KEYSET, keyset);
		return replace(DeviceIR.TABLE_DEVICE_IR, cv);
	}

	/**
	 * Deletes the device's keys of one IR type, or all its keys when irType is null.
	 */
	public boolean deleteFromDeviceIR(String gwID, String devID, String irType) {
		String where = DeviceIR.GW_ID + "=? AND " + DeviceIR.ID + "=?";
		if (irType == null) {
			return delete(DeviceIR.TABLE_DEVICE_IR, where, gwID, devID);
		}
		return delete(DeviceIR.TABLE_DEVICE_IR, where + " AND " + DeviceIR.TYPE + "=?", gwID, devID, irType);
	}

	public String selectKeyNameByCode(String gwID, String devID, String code) {
		Cursor cursor = getReadableDatabase().query(DeviceIR.TABLE_DEVICE_IR, args(DeviceIR.NAME),
				DeviceIR.GW_ID + "=? AND " + DeviceIR.ID + "=? AND " + DeviceIR.CODE + "=?", args(gwID, devID, code), null, null, null);
		try {
			// If several keys share the code, the name comes from whichever row SQLite returns
			// first. The finally block closes the cursor even after the return value is computed.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	// ---------------------------------------------------------------- gateway history

	/**
	 * Updates the gateway's record with the values that are not null, or adds the record when
	 * there is none and insert is true.
	 */
	public boolean insertOrUpdateGwHistory(String gwID, String pwd, String time, String ip, boolean insert) {
		ContentValues cv = new ContentValues();
		put(cv, Signin.GW_PWD, pwd);
		put(cv, Signin.TIME, time);
		put(cv, Signin.GW_IP, ip);
		// When pwd, time and ip are all null, update returns false, and the insert below writes a
		// row with just the gateway ID. That insert fails, returning false, when the gateway
		// already has a record, because GW_ID is the key.
		if (update(Signin.TABLE_SIGNIN, cv, Signin.GW_ID + "=?", gwID)) {
			return true;
		}
		if (!insert) {
			return false;
		}
		cv.put(Signin.GW_ID, gwID);
		return getWritableDatabase().insert(Signin.TABLE_SIGNIN, null, cv) != -1;
	}

	/**
	 * Forgets the LAN IPs of all gateways, before a new search.
	 */
	public void updateGwHistoryIPStatus2Default() {
		ContentValues cv = new ContentValues();
		// putNull writes an explicit NULL, which the put helper would have skipped. The row count
		// is ignored, and every row is affected.
		cv.putNull(Signin.GW_IP);
		getWritableDatabase().update(Signin.TABLE_SIGNIN, cv, null, null);
	}

	public boolean deleteFromGwHistory(String gwID) {
		return delete(Signin.TABLE_SIGNIN, Signin.GW_ID + "=?", gwID);
	}

	/**
	 * The gateways' ID, password and IP, the latest signed in first.
	 */
	public Cursor selectGatewayInfo() {
		// The caller owns the returned cursor and must close it.
		return getReadableDatabase().query(Signin.TABLE_SIGNIN, Signin.PROJECTION, null, null, null, null, Signin.TIME + " DESC");
	}

	// ---------------------------------------------------------------- favourites

	/**
	 * Adds the operation with count 1, or counts one more use of it.
	 */
	public void insertFavority(String gwID, String operID, String ep, ContentValues cv) {
		String where = Favority.GW_ID + "=? AND " + Favority.OPER_ID + "=? AND "
				+ (ep == null ? Favority.EP + " IS NULL" : Favority.EP + "=?");
		String[] whereArgs = ep == null ? args(gwID, operID) : args(gwID, operID, ep);
		Cursor cursor = getReadableDatabase().query(Favority.TABLE_FAVORITY, args(Favority.COUNT), where, whereArgs, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				// The caller's ContentValues gains COUNT and is written to every row that matches.
				// A first use inserts count 1; the next use reads 1 and writes 2.
				cv.put(Favority.COUNT, cursor.getInt(0) + 1);
				getWritableDatabase().update(Favority.TABLE_FAVORITY, cv, where, whereArgs);
			} else {
				cv.put(Favority.COUNT, 1);
				getWritableDatabase().insert(Favority.TABLE_FAVORITY, null, cv);
			}
		} finally {
			cursor.close();
		}
	}

	public boolean deleteFromFavority(String gwID, String type, String operID) {
		// The type must match too, so the same operation under another type is kept.
		return delete(Favority.TABLE_FAVORITY, Favority.GW_ID + "=? AND " + Favority.TYPE + "=? AND " + Favority.OPER_ID + "=?", gwID,
				type, operID);
	}

	public boolean findFavority(String gwID, String operID) {
		// Ignores the endpoint and type: any row for the operation counts.
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), Favority.TABLE_FAVORITY,
				Favority.GW_ID + "=? AND " + Favority.OPER_ID + "=?", args(gwID, operID)) > 0;
	}

	// ---------------------------------------------------------------- shake

	/**
	 * insert adds the entry; otherwise the entry of the same operation is updated.
	 */
	public boolean insertShakeInfo(ShakeEntity entity, boolean insert) {
		ContentValues cv = new ContentValues();
		cv.put(Shake.GW_ID, entity.gwID);
		cv.put(Shake.OPER_ID, entity.operateID);
		cv.put(Shake.OPER_TYPE, entity.operateType);
		cv.put(Shake.EP, entity.ep);
		cv.put(Shake.EP_TYPE, entity.epType);
		cv.put(Shake.EP_DATA, entity.epData);
		cv.put(Shake.TIME, entity.time);
		if (insert) {
			// The table has no key, so inserting the same operation twice leaves two rows. The
			// update path rewrites every row of that operation.
			return getWritableDatabase().insert(Shake.TABLE_SHAKE, null, cv) != -1;
		}
		return update(Shake.TABLE_SHAKE, cv, Shake.GW_ID + "=? AND " + Shake.OPER_ID + "=?", entity.gwID, entity.operateID);
	}

	public boolean deleteFromShake(String gwID, String operID) {
		return delete(Shake.TABLE_SHAKE, Shake.GW_ID + "=? AND " + Shake.OPER_ID + "=?", gwID, operID);
	}

	public boolean deleteShakeByGwID(String gwID) {
		return delete(Shake.TABLE_SHAKE, Shake.GW_ID + "=?", gwID);
	}

	// ---------------------------------------------------------------- social

	/**
	 * A null socialID deletes all the gateway's chat.
	 */
	public boolean deleteFromSocial(String gwID, String socialID) {
		if (socialID == null) {
			return delete(Social.TABLE_SOCIAL, Social.GW_ID + "=?", gwID);
		}
		return delete(Social.TABLE_SOCIAL, Social.GW_ID + "=? AND " + Social.ID + "=?", gwID, socialID);
	}

	// ---------------------------------------------------------------- cameras

	/**
	 * Updates the camera, or adds it when there is none and nullInsert is true.
	 */
	public boolean insertOrUpdateMonitor(String id, String gwID, String name, int type, String uid, String host, int port,
			String user, String pwd, String bindDev, boolean nullInsert) {
		ContentValues cv = new ContentValues();
		cv.put(Monitor.NAME, name);
		// Type and port are stored as text.
		cv.put(Monitor.TYPE, String.valueOf(type));
		cv.put(Monitor.UID, uid);
		cv.put(Monitor.HOST, host);
		cv.put(Monitor.PORT, String.valueOf(port));
		cv.put(Monitor.USER, user);
		cv.put(Monitor.PWD, pwd);
		cv.put(Monitor.BIND_DEV, bindDev);
		// cv always holds the camera's own columns, so this update matches whenever the camera
		// exists. The ID and gateway are added only for the insert.
		if (update(Monitor.TABLE_MONITOR, cv, Monitor.GW_ID + "=? AND " + Monitor.ID + "=?", gwID, id)) {
			return true;
		}
		cv.put(Monitor.ID, id);
		cv.put(Monitor.GW_ID, gwID);
		// With nullInsert false, a camera that does not exist is not created, and the result is
		// false.
		return nullInsert && getWritableDatabase().insert(Monitor.TABLE_MONITOR, null, cv) != -1;
	}

	public boolean deleteFromMonitor(String gwID, String id) {
		return delete(Monitor.TABLE_MONITOR, Monitor.GW_ID + "=? AND " + Monitor.ID + "=?", gwID, id);
	}

	public int selectMaxIDFromMonitor() {
		// The maximum is taken over the cameras of all gateways, not just one.
		return selectMaxID(Monitor.TABLE_MONITOR, Monitor.ID);
	}

	// ---------------------------------------------------------------- speaker records

	public boolean insertOrUpdateSpeakerRecords(SpeakerRecordEntity entity) {
		ContentValues cv = new ContentValues();
		cv.put(SpeakerRecord.GW_ID, entity.gwID);
		cv.put(SpeakerRecord.DEV_ID, entity.devID);
		cv.put(SpeakerRecord.EP, entity.ep);
		cv.put(SpeakerRecord.SONG_ID, entity.songID);
		cv.put(SpeakerRecord.SONG_NAME, entity.songName);
		cv.put(SpeakerRecord.AUDIO_TYPE, entity.audioType);
		// The key includes the audio type, so the same song with another audio type is a separate
		// row; replace updates the name of an existing one.
		return replace(SpeakerRecord.TABLE_SPEAKER_RECORDS, cv);
	}

	public boolean deleteFromSpeakerRecords(String gwID, String devID, String ep, String songID) {
		// The audio type is not matched, so every row of the song on that endpoint goes.
		return delete(SpeakerRecord.TABLE_SPEAKER_RECORDS, SpeakerRecord.GW_ID + "=? AND " + SpeakerRecord.DEV_ID + "=? AND "
				+ SpeakerRecord.EP + "=? AND " + SpeakerRecord.SONG_ID + "=?", gwID, devID, ep, songID);
	}

	// ---------------------------------------------------------------- whole gateway

	/**
	 * Deletes everything stored for the gateway but its sign-in record.
	 */
	public void onDelete(String gwID) {
		// Each pair names a table and its gateway column. The sign-in table and the demo area
		// table are not listed, so they are left untouched.
		String[][] tables = { { Device.TABLE_DEVICE, Device.GW_ID }, { Scene.TABLE_SCENE, Scene.GW_ID },
				{ Area.TABLE_AREA, Area.GW_ID }, { Messages.TABLE_MSG, Messages.GW_ID }, { DeviceIR.TABLE_DEVICE_IR, DeviceIR.GW_ID },
				{ Favority.TABLE_FAVORITY, Favority.GW_ID }, { Shake.TABLE_SHAKE, Shake.GW_ID }, { Social.TABLE_SOCIAL, Social.GW_ID },
				{ TimingScene.TABLE_TIMING_SCENE, TimingScene.GW_ID }, { Task.Auto.TABLE_AUTO, Task.GW_ID },
				{ Task.Timer.TABLE_TIMER, Task.GW_ID }, { Monitor.TABLE_MONITOR, Monitor.GW_ID },
				{ GPSLocation.TABLE_LOCATION, GPSLocation.GW_ID }, { SpeakerRecord.TABLE_SPEAKER_RECORDS, SpeakerRecord.GW_ID } };
		SQLiteDatabase db = getWritableDatabase();
		// All deletes commit together; an exception part way rolls every one of them back.
		db.beginTransaction();
		try {
			for (String[] table : tables) {
				db.delete(table[0], table[1] + "=?", args(gwID));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
