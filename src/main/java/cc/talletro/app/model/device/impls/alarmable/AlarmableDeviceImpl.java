/*
 * Base for alarm devices: it builds the looping alarm animation from the subclass's big alarm
 * frames and derives no extra state from endpoint data.
 */
package cc.talletro.app.model.device.impls.alarmable;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import cc.talletro.app.model.device.impls.AbstractDevice;

/**
 * Base of the alarm sensors: the alarm blinks through the frames of
 * {@link #getAlarmBigDrawableArray()}.
 */
public abstract class AlarmableDeviceImpl extends AbstractDevice implements Alarmable, Alarmable.AlarmableResource {

	public AlarmableDeviceImpl(Context context, String type) {
		super(context, type);
	}

	/**
	 * @param skipFirst
	 *            leave out frame 0 (the normal picture)
	 */
	@Override
	public AnimationDrawable animationAlarm(boolean skipFirst) {
		// Each frame shows for half a second and the sequence repeats.
		return createAnimationFrame(getAlarmBigDrawableArray(), skipFirst);
	}

	@Override
	public void refreshDevice() {
	}
}
