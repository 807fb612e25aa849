/*
 * A pushed message shown in one list, built from a message-table row, an alarm entity or a social
 * entity. Its type string selects the kind: "0" alarm, "1" sensor, "2" social, "3" scene, "4"
 * offline. runDelete uses that type to choose the database table it deletes from.
 */
package cc.talletro.ihome.hd.entity;

import android.database.Cursor;
import android.text.TextUtils;

import cc.talletro.ihome.hd.activity.MainApplication;

/**
 * 推送消息实体
 * 
 *
 */
public class MessageEventEntity {

	private final MainApplication mApp;

	public String userID;
	
	public String gwID;
	
	public String devID;
	
	public String epName;

	public String epType;

	public String epData;

	public String ep;

	public String time;

	public String priority;
	/**
	 * <li>0 报警 </li><li>1 传感器 </li> <li>2 社交</li> <li>3 场景</li> <li>4 离线</li>
	 */
	public String type;
	
	public String msgID;
	
	public MessageEventEntity(Cursor cursor){
		mApp =  MainApplication.getApplication();
		// Columns are read by position, and the row order differs from the field order: 0 msgID, 1
		// userID, 2 gwID, then devID, ep, epName, epType, epData, time, priority and type.
		msgID = cursor.getString(0);
		gwID = cursor.getString(2);
		userID = cursor.getString(1);
		devID = cursor.getString(3);
		ep = cursor.getString(4);
		epName = cursor.getString(5);
		epType = cursor.getString(6);
		epData = cursor.getString(7);
		time = cursor.getString(8);
		priority = cursor.getString(9);
		type = cursor.getString(10); 
	}
	
	/**
	 * Converts an alarm into the shared shape, setting type "0" and filling the fields an alarm
	 * lacks with empty strings rather than null.
	 */
	public MessageEventEntity(MsgAlarmEntity msgEntity){
		mApp =  MainApplication.getApplication();
		msgID = msgEntity.alarmMsgID;
		gwID = msgEntity.gwID;
		userID = "";
		devID = msgEntity.devID;
		ep = "";
		epName = "";
		epType = "";
		epData = "";
		time = msgEntity.alarmTime;
		priority = ""; 
		type = "0";
	}
	
	/**
	 * Maps social fields onto the device-shaped fields: appID goes into devID, userName into
	 * epName, userType into epType and data into epData. Type is set to "2".
	 */
	public MessageEventEntity(SocialEntity socialEntity){
		mApp =  MainApplication.getApplication();
		msgID = socialEntity.socialID;
		gwID = socialEntity.gwID;
		userID = socialEntity.userID;
		devID = socialEntity.appID;
		ep = "";
		epName = socialEntity.userName;
		epType = socialEntity.userType;
		epData = socialEntity.data;
		time = socialEntity.time;
		priority = ""; 
		type = "2";
		
	}
	
	/**
	 * The branch follows the argument's type, but the gateway always comes from this object. For
	 * example, an argument with type "2" deletes from the social table by its msgID. Types other
	 * than "0" and "2" fall through to the message table and use this object's msgID and type, not
	 * the argument's.
	 */
	public boolean runDelete(MessageEventEntity mEntity) {
		if ("0".equals(mEntity.type)) {
			return mApp.mDataBaseHelper.deleteAlarmMessage(gwID, mEntity.msgID, mEntity.devID, mEntity.type);
		}else if("2".equals(mEntity.type)) {
			return mApp.mDataBaseHelper.deleteFromSocial(gwID, mEntity.msgID);
		}
		 return mApp.mDataBaseHelper.deleteFromMessage(gwID, msgID,type);
	}
	
	public boolean isMessageAlarm() {
		return TextUtils.equals("0", type);
	}
	
	public boolean isMessageScene() {
		return TextUtils.equals("3", type);
	}
	
	public boolean isMessageSensor() {
		return TextUtils.equals("1", type);
	}
	
	public boolean isMessageOffline() {
		return TextUtils.equals("4", type);
	}

	public boolean isMessageSNS() {
		return TextUtils.equals("2", type);
	}
}
