/*
 * A social post record built empty or from a database row, with gateway, post ID, user details,
 * data and time.
 */
package cc.talletro.ihome.hd.entity;

import android.database.Cursor;

/**
 * 社交实体
 */
public class SocialEntity {

	public String gwID;
	// 发布内容编号
	public String socialID;
	public String userType;
	public String userID;
	public String appID;
	public String userName;
	// 数据
	public String data;
	public String time;

	public SocialEntity() {
	}

	/**
	 * Reads columns by position in field order: gwID, socialID, userType, userID, appID, userName,
	 * data, time.
	 */
	public SocialEntity(Cursor cursor) {
		gwID = cursor.getString(0);
		socialID = cursor.getString(1);
		userType = cursor.getString(2);
		userID = cursor.getString(3);
		appID = cursor.getString(4);
		userName = cursor.getString(5);
		data = cursor.getString(6);
		time = cursor.getString(7);
	}
}
