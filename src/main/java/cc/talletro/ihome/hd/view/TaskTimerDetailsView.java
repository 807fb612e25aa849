/*
 * Binds the timer section of a task details screen, a 24-hour TimePicker and a weekday repeat
 * selector, to the timer TaskInfo returned by getDetailsTask. Values flow to the views through
 * initCustomDetailsView and updateViewStateWithTask. User edits flow back through the picker and
 * weekday listeners into updateTaskValue, which writes the task and then calls
 * syncTaskValueChange. Type code 9 carries the time string and 10 the weekday string in both
 * directions. The listeners are registered in onFinishInflate, so the view must be inflated from
 * XML before edits are picked up.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.v4.TimePicker;

public class TaskTimerDetailsView extends AbstractTaskDetailsView {

	/**
	 * Appended as the third two-digit field of every time string the picker listener builds.
	 */
	private static final int TIME_ERROR = 30;

	private TimePicker mTimePicker;
	private RepeatWeekDayView mRepeatWeekDayView;

	public TaskTimerDetailsView(Context context) {
		this(context, null);
	}

	public TaskTimerDetailsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TaskTimerDetailsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	@Override
	protected void inflateContentView(LayoutInflater inflater) {
		inflater.inflate(R.layout.task_timer_view_layout, this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTimePicker = (TimePicker) findViewById(R.id.task_details_timer_time);
		mRepeatWeekDayView = (RepeatWeekDayView) findViewById(R.id.task_details_timer_weekday);

		// Listeners are attached here because the child views exist only after inflation.
		mTimePicker.setIs24HourView(true);
		mTimePicker.setOnTimeChangedListener(mOnTimeChangedListener);
		mRepeatWeekDayView.setOnRepeatWeekChangedListener(mOnRepeatWeekChangedListener);
	}

	@Override
	protected void onAttachedTask() {
		boolean isDefenseType = DeviceUtil.isDeviceDefenseable(mSetTaskDevice);
		// INVISIBLE rather than GONE keeps the section's space in the layout when the device is
		// defense-capable.
		setVisibility(isDefenseType ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * originTimerTask 2 UIState
	 */
	@Override
	protected void initCustomDetailsView(TaskInfo taskInfo) {
		initTime(taskInfo);
		initWeekDay(taskInfo);
	}

	private void initTime(TaskInfo taskInfo) {
		String time = taskInfo.getTime();
		updateViewStateWithTask(9, time);
	}

	private void initWeekDay(TaskInfo taskInfo) {
		String weekDay = taskInfo.getWeekday();
		updateViewStateWithTask(10, weekDay);
	}

	/**
	 * UIState 2 originTimerTask
	 */
	@Override
	protected boolean updateTaskValue(int type, Object newValue) {
		super.updateTaskValue(type, newValue);
		boolean caseSuccess = true;
		// Writes go into the details task. An unknown type code changes nothing and returns false,
		// but still reaches syncTaskValueChange.
		TaskInfo taskInfo = getDetailsTask();
		switch (type) {
		case 9:
			taskInfo.setTime((String) newValue);
			break;
		case 10:
			taskInfo.setWeekday((String) newValue);
			break;
		default:
			caseSuccess = false;
			break;
		}
		syncTaskValueChange();
		return caseSuccess;
	}

	/**
	 * originTimerTask 2 UIState
	 */
	@Override
	protected void updateViewStateWithTask(int type, Object newValue) {
		super.updateViewStateWithTask(type, newValue);
		switch (type) {
		case 9:
			String time = (String) newValue;
			// A non-empty time must contain a colon; for example, "08:05:30" sets the picker to
			// hour 8 and minute 5, while null or empty resets it to 00:00.
			if (!StringUtil.isNullOrEmpty(time)) {
				String[] times = time.split(":");
				int hour = StringUtil.toInteger(times[0]);
				int minute = StringUtil.toInteger(times[1]);
				mTimePicker.setCurrentHour(hour);
				mTimePicker.setCurrentMinute(minute);
			} else {
				mTimePicker.setCurrentHour(0);
				mTimePicker.setCurrentMinute(0);
			}
			break;
		case 10:
			// A null or empty weekday string falls back to the selector's own default.
			if (!StringUtil.isNullOrEmpty((String) newValue)) {
				mRepeatWeekDayView.setRepeatWeekDay((String) newValue);
			} else {
				mRepeatWeekDayView.setRepeatWeekDayDefault();
			}
			break;
		}
	}

	private final TimePicker.OnTimeChangedListener mOnTimeChangedListener = new TimePicker.OnTimeChangedListener() {

		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			String hourString = String.format("%02d", hourOfDay);
			String minuteString = String.format("%02d", minute);
			// For hour 8 and minute 5 this builds "08:05:30".
			String millisecondString = String.format("%02d", TIME_ERROR);
			String time = hourString + ":" + minuteString + ":" + millisecondString;
			String oldTime = getDetailsTask().getTime();
			// Skips the write and the sync when the task already holds the same string, so a
			// callback carrying the stored value does not call updateTaskValue.
			if (!TextUtils.equals(oldTime, time)) {
				updateTaskValue(9, time);
			}
		}
	};

	private final RepeatWeekDayView.OnRepeatWeekChangedListener mOnRepeatWeekChangedListener = new RepeatWeekDayView.OnRepeatWeekChangedListener() {

		@Override
		public void onWeekDayChanged(RepeatWeekDayView weekView, String weekDay) {
			String oldWeek = getDetailsTask().getWeekday();
			// Only a changed weekday string is written back, in the same way as the time listener.
			if (!TextUtils.equals(oldWeek, weekDay)) {
				updateTaskValue(10, weekDay);
			}
		}
	};
}
