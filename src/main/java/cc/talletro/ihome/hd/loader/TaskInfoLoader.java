/*
 * Builds one TaskEntity for each distinct key row found in the T_AUTO and T_TIMER tables, then
 * attaches that key's auto and timer rows as TaskInfo lists. loadInBackground filters both tables
 * with WLBaseLoader's selection, unions the keys and orders them by its sort order; for each key,
 * loadTaskInfo runs one more query per table. Only mSelection, mSelectionArgs and mSortOrder are
 * used; projection, group-by and distinct settings are ignored.
 */
package cc.talletro.ihome.hd.loader;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Build;
import android.support.v4.database.DatabaseUtilsCompat;

import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.databases.entitys.Task;
import cc.talletro.ihome.hd.entity.TaskEntity;
import cc.talletro.ihome.wan.entity.TaskInfo;

import java.util.List;

@SuppressWarnings("unused")
public class TaskInfoLoader extends WLBaseLoader<List<TaskEntity>> {

	public TaskInfoLoader(Context contexts) {
		super(contexts);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public List<TaskEntity> loadInBackground() {
		Cursor cursor = null;
		List<TaskEntity> taskInfos = Lists.newArrayList();

		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables("T_AUTO");
		// Distinct stays set when the table is changed below, so both subqueries are built with
		// DISTINCT.
		sqb.setDistinct(true);

		String sqlAuto = sqb.buildQuery(
				Task.Auto.PROJECTION_SIMPLE_TASK_ID, mSelection,
				null, null, null, null, null);

		sqb.setTables("T_TIMER");
		String sqlTimer = sqb.buildQuery(
				Task.Timer.PROJECTION_SIMPLE_TASK_ID, mSelection,
				null, null, null, null, null);

		// The two key projections must match in column count and order, because the union lines
		// them up by position and the loop reads columns 0 to 5.
		String sql = sqb.buildUnionQuery(new String[] { sqlAuto, sqlTimer },
				mSortOrder, null);
		// mSelection appears once in each subquery, so its placeholders occur twice and the
		// arguments are doubled; for example selection "T_GW_ID=?" with {"g1"} becomes {"g1",
		// "g1"}.
		String[] selectionArgs = DatabaseUtilsCompat.appendSelectionArgs(mSelectionArgs, mSelectionArgs);

		try {
			cursor = mBaseHelper.getReadableDatabase().rawQuery(sql,
					selectionArgs);
			while (cursor.moveToNext()) {
				String devID = cursor.getString(0);
				String gwID = cursor.getString(1);
				String sceneID = cursor.getString(2);
				String type = cursor.getString(3);
				String ep = cursor.getString(4);
				String epType = cursor.getString(5);

				TaskEntity entity = new TaskEntity();
				entity.gwID = gwID;
				entity.devID = devID;
				entity.sceneID = sceneID;
				entity.type = type;
				entity.ep = ep;
				entity.epType = epType;

				// load auto task info
				entity.autoTaskList = loadTaskInfo(true, gwID, sceneID, devID,
						type, ep);
				// load timer task info
				entity.timerTaskList = loadTaskInfo(false, gwID, sceneID, devID,
						type, ep);

				taskInfos.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return taskInfos;
	}

	/**
	 * Queries T_AUTO or T_TIMER for rows matching gateway, scene, device and endpoint, ordered by
	 * T_CONTENT_ID. The type argument is not part of the filter; it is only copied into each
	 * TaskInfo, while the endpoint type comes from the row itself.
	 */
	private List<TaskInfo> loadTaskInfo(boolean autoTask, String gwID,
			String sceneID, String devID, String type, String ep) {
		List<TaskInfo> autoTaskList = Lists.newArrayList();

		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables(autoTask ? "T_AUTO" : "T_TIMER");

		String sql = sqb
				.buildQuery(autoTask ? Task.Auto.PROJECTION_AUTO
						: Task.Timer.PROJECTION_TIMER,
						"T_GW_ID=? and T_SCENE_ID=? and T_DEV_ID=? and T_DEV_EP=?",
						null, null, null, "T_CONTENT_ID", null);
		// Argument order must follow the placeholders in the where clause; a null value fails at
		// binding, the exception is caught and an empty list is returned.
		String[] args = { gwID, sceneID, devID, ep };

		Cursor cursor = null;
		try {
			cursor = mBaseHelper.getReadableDatabase().rawQuery(sql, args);
			while (cursor.moveToNext()) {
				TaskInfo taskInfo = new TaskInfo();
				taskInfo.setGwID(gwID);
				taskInfo.setSceneID(sceneID);
				taskInfo.setDevID(devID);
				taskInfo.setType(type);
				taskInfo.setEp(ep);
				taskInfo.setEpType(cursor.getString(0));
				taskInfo.setEpData(cursor.getString(1));
				taskInfo.setContentID(cursor.getString(2));
				// Column 3 is skipped; columns 0 to 2 and 4 are shared by both tables, and the
				// table-specific columns start at 5.
				taskInfo.setAvailable(cursor.getString(4));
				if (autoTask) {
					loadTaskAuto(cursor, taskInfo);
				} else {
					loadTaskTimer(cursor, taskInfo);
				}

				autoTaskList.add(taskInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return autoTaskList;
	}

	/**
	 * Reads auto-task columns 5 to 12, so PROJECTION_AUTO must hold at least 13 columns in this
	 * order.
	 */
	private void loadTaskAuto(Cursor cursor, TaskInfo taskInfo) {
		taskInfo.setSensorID(cursor.getString(5));
		taskInfo.setSensorEp(cursor.getString(6));
		taskInfo.setSensorType(cursor.getString(7));
		taskInfo.setSensorName(cursor.getString(8));
		taskInfo.setSensorCond(cursor.getString(9));
		taskInfo.setSensorData(cursor.getString(10));
		taskInfo.setDelay(cursor.getString(11));
		taskInfo.setForward(cursor.getString(12));
	}

	/**
	 * Reads timer columns 5 and 6 from a PROJECTION_TIMER row.
	 */
	private void loadTaskTimer(Cursor cursor, TaskInfo taskInfo) {
		taskInfo.setTime(cursor.getString(5));
		taskInfo.setWeekday(cursor.getString(6));
	}

	/**
	 * Builds the same list as loadTaskInfo(true, ...), as a separate auto-only query.
	 */
	@SuppressWarnings("unused")
	private List<TaskInfo> loadTaskAuto(String gwID, String sceneID,
			String devID, String type, String ep) {
		List<TaskInfo> autoTaskList = Lists.newArrayList();

		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables("T_AUTO");

		String sql = sqb
				.buildQuery(Task.Auto.PROJECTION_AUTO,
						"T_GW_ID=? and T_SCENE_ID=? and T_DEV_ID=? and T_DEV_EP=?",
						null, null, null, "T_CONTENT_ID", null);
		String[] args = { gwID, sceneID, devID, ep };
		Cursor cursor = null;
		try {
			cursor = mBaseHelper.getReadableDatabase().rawQuery(sql, args);
			while (cursor.moveToNext()) {
				TaskInfo taskInfo = new TaskInfo();

				taskInfo.setGwID(gwID);
				taskInfo.setSceneID(sceneID);
				taskInfo.setDevID(devID);
				taskInfo.setType(type);
				taskInfo.setEp(ep);
				taskInfo.setEpType(cursor.getString(0));
				taskInfo.setEpData(cursor.getString(1));
				taskInfo.setContentID(cursor.getString(2));
				taskInfo.setAvailable(cursor.getString(4));
				loadTaskAuto(cursor, taskInfo);

				autoTaskList.add(taskInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return autoTaskList;
	}

	/**
	 * Builds a timer list like loadTaskInfo(false, ...) but with a null projection, so all T_TIMER
	 * columns come back in table order and the positions read below follow that order rather than
	 * PROJECTION_TIMER.
	 */
	@SuppressWarnings("unused")
	private List<TaskInfo> loadTaskTimer(String gwID, String sceneID,
			String devID, String type, String ep) {
		List<TaskInfo> timerTaskList = Lists.newArrayList();

		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables("T_TIMER");

		String sql = sqb
				.buildQuery(null,
						"T_GW_ID=? and T_SCENE_ID=? and T_DEV_ID=? and T_DEV_EP=?",
						null, null, null, "T_CONTENT_ID", null);

		String[] args = { gwID, sceneID, devID, ep };
		Cursor cursor = null;
		try {
			cursor = mBaseHelper.getReadableDatabase().rawQuery(sql, args);
			while (cursor.moveToNext()) {
				TaskInfo taskInfo = new TaskInfo();
				taskInfo.setGwID(gwID);
				taskInfo.setSceneID(sceneID);
				taskInfo.setDevID(devID);
				taskInfo.setType(type);
				taskInfo.setEp(ep);
				taskInfo.setEpType(cursor.getString(0));
				taskInfo.setEpData(cursor.getString(1));
				taskInfo.setContentID(cursor.getString(2));
				taskInfo.setAvailable(cursor.getString(4));
				loadTaskTimer(cursor, taskInfo);
				timerTaskList.add(taskInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return timerTaskList;
	}

}
