/*
 * Holds alarm messages as a list of group entries plus a list of message lists, shared through one
 * instance that getInstance returns.
 */
package cc.talletro.ihome.hd.entity;

import java.util.List;

/**
 * 报警模块
 *
 */
public class AlarmMessageEntity {

	public List<MsgAlarmEntity> alarmGroupMsg;

	public List<List<MsgAlarmEntity>> alarmChildMsg;

	public static AlarmMessageEntity alarmMessageEntity = new AlarmMessageEntity();

	private AlarmMessageEntity() {

	}

	public static AlarmMessageEntity getInstance() {
		return alarmMessageEntity;
	}
}
