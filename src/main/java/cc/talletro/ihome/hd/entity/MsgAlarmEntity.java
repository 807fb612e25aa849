/*
 * Plain holder of one alarm row's fields, set one field at a time because it has no constructor of
 * its own.
 */
package cc.talletro.ihome.hd.entity;

/**
 * An alarm message of T_MSG: a device's group row, or one of its alarms (with ID and time).
 */
public class MsgAlarmEntity {
	public String gwID;
	public String devID;
	public String epType;
	public String epdataString;
	public String alarmMsgID;
	public String alarmTime;
	public String devName;
}
