/*
 * Holds text about a sensor reading and shows it in an activity through the same DeviceTool call
 * that AlarmEvent uses in the foreground.
 */
package cc.talletro.ihome.hd.event;

import cc.talletro.ihome.hd.activity.BaseActivity;
import cc.talletro.ihome.hd.tools.DeviceTool;

public class SensorEvent {

	public final CharSequence sensorInfo;

	public SensorEvent(CharSequence sensorInfo) {
		this.sensorInfo = sensorInfo;
	}

	/**
	 * Joins the parts in order, e.g. ("Temp ", "25") gives "Temp 25"; with no arguments the text
	 * is empty.
	 */
	public SensorEvent(CharSequence... sequences) {
		int len = sequences.length;
		// The capacity is the number of parts, not of characters, and the builder grows as needed.
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			sb.append(sequences[i]);
		}
		this.sensorInfo = sb;
	}

	public void resolveEvent(BaseActivity activity) {
		DeviceTool.showDeviceAlarmOrSensorInfo(activity, sensorInfo);
	}

}
