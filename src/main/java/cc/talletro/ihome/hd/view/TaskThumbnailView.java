/*
 * Fills a task summary row for one device: its icon and name, the ON and OFF states and times of
 * its timer tasks, and the ON and OFF states of its auto tasks, whose link views name the device
 * matching each task's sensor ID. Child views are looked up in onFinishInflate, so the layout must
 * be inflated from XML before attachTask is called. attachTask stores the TaskEntity first,
 * because the name and auto-task lookups read its ep and gwID fields, and then refreshes the
 * views. Each refresh resets both timer and both auto views to unchecked and blank, then applies
 * matching TaskInfo entries, so a reused row shows nothing from a previous task.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.entity.TaskEntity;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import java.util.List;

public class TaskThumbnailView extends LinearLayout {

	private View mDelView;
	private ImageView mIconView;
	private TextView mNameView;

	private CompoundButton mTimerONStatusView;
	private CompoundButton mTimerOFFStatusView;
	private TextView mTimerONTimeView;
	private TextView mTimerOFFTimeView;

	private CompoundButton mAutoONStatusView;
	private CompoundButton mAutoOFFStatusView;
	private TextView mAutoONLinkView;
	private TextView mAutoOFFLinkView;

	/**
	 * Set by attachTask; setAutoUIStatusByContent and, for compound devices, setDeviceName read
	 * its gwID and ep fields, so it must be non-null before they run.
	 */
	private TaskEntity mTask;

	public TaskThumbnailView(Context context) {
		super(context);
	}

	public TaskThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TaskThumbnailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mIconView = (ImageView) findViewById(R.id.device_icon);
		mNameView = (TextView) findViewById(R.id.device_name);

		mTimerONStatusView = (CompoundButton) findViewById(R.id.task_timer_on_status);
		mTimerOFFStatusView = (CompoundButton) findViewById(R.id.task_timer_off_status);
		mTimerONTimeView = (TextView) findViewById(R.id.task_timer_on_time);
		mTimerOFFTimeView = (TextView) findViewById(R.id.task_timer_off_time);

		mAutoONStatusView = (CompoundButton) findViewById(R.id.task_auto_on_status);
		mAutoOFFStatusView = (CompoundButton) findViewById(R.id.task_auto_off_status);
		mAutoONLinkView = (TextView) findViewById(R.id.task_auto_on_link);
		mAutoOFFLinkView = (TextView) findViewById(R.id.task_auto_off_link);

		// The delete button used by setOnDeleteViewClickListener, which therefore works only after
		// inflation.
		mDelView = findViewById(R.id.device_btn_left);
	}

	public void attachTask(TalletroDevice device, TaskEntity taskEntity) {
		mTask = taskEntity;

		setDeviceIcon(device);
		setDeviceName(device);
		initContentView(taskEntity);
	}

	// Event
	public void setOnDeleteViewClickListener(OnClickListener listener) {
		mDelView.setOnClickListener(listener);
	}

	// setter
	public void setDeviceIcon(TalletroDevice device) {
		// Unlike the other views this one is null-checked, so setting the icon before inflation
		// does nothing.
		if (mIconView != null) {
			mIconView.setImageDrawable(device.getDefaultStateSmallIcon());
		}
	}

	public void setDeviceName(TalletroDevice device) {
		boolean compoundDevice = DeviceUtil.isDeviceCompound(device);
		StringBuilder sb = new StringBuilder();
		sb.append(device.getDeviceName());
		// A compound device's name gets "---" and the index string for mTask.ep appended, which is
		// why mTask must already be set.
		if (compoundDevice) {
			sb.append("---");
			sb.append(DeviceUtil.ep2IndexString(mTask.ep));
		}
		mNameView.setText(sb.toString());
	}

	private void initContentView(TaskEntity taskEntity) {
		final CompoundButton timerONStatusView = mTimerONStatusView;
		final CompoundButton timerOFFStatusView = mTimerOFFStatusView;
		final TextView timerONTimeView = mTimerONTimeView;
		final TextView timerOFFTimeView = mTimerOFFTimeView;
		final CompoundButton autoONStatusView = mAutoONStatusView;
		final CompoundButton autoOFFStatusView = mAutoOFFStatusView;
		final TextView autoONLinkView = mAutoONLinkView;
		final TextView autoOFFLinkView = mAutoOFFLinkView;

		// Both lists are dereferenced directly, so a TaskEntity must supply non-null lists, empty
		// when there are no tasks.
		final List<TaskInfo> timerTasks = taskEntity.timerTaskList;
		final List<TaskInfo> autoTasks = taskEntity.autoTaskList;

		// content ID "2" drives the ON views, "3" the OFF views
		if (!timerTasks.isEmpty()) {
			// Defaults come first in both branches so values from an earlier attachTask are
			// cleared. Entries are then applied in list order, so when two share a content ID the
			// later one wins, and other IDs are ignored.
			setTimerUIStatusDefault(timerONStatusView, timerOFFStatusView, timerONTimeView, timerOFFTimeView);
			String contentID;
			for (TaskInfo timer : timerTasks) {
				contentID = timer.getContentID();
				if ("2".equals(contentID)) {
					setTimerUIStatusByContent(timer, timerONStatusView, timerONTimeView);
				} else if ("3".equals(contentID)) {
					setTimerUIStatusByContent(timer, timerOFFStatusView, timerOFFTimeView);
				}
			}
		} else {
			setTimerUIStatusDefault(timerONStatusView, timerOFFStatusView, timerONTimeView, timerOFFTimeView);
		}

		if (!autoTasks.isEmpty()) {
			// The auto tasks follow the same reset-then-apply order as the timers, using the link
			// views.
			setAutoUIStatusDefault(autoONStatusView, autoOFFStatusView, autoONLinkView, autoOFFLinkView);
			String contentID;
			for (TaskInfo auto : autoTasks) {
				contentID = auto.getContentID();
				if ("2".equals(contentID)) {
					setAutoUIStatusByContent(auto, autoONStatusView, autoONLinkView);
				} else if ("3".equals(contentID)) {
					setAutoUIStatusByContent(auto, autoOFFStatusView, autoOFFLinkView);
				}
			}
		} else {
			setAutoUIStatusDefault(autoONStatusView, autoOFFStatusView, autoONLinkView, autoOFFLinkView);
		}
	}

	private void setTimerUIStatusByContent(TaskInfo task, CompoundButton statusButton, TextView timeView) {
		final String enable = task.getAvailable();
		final String time = task.getTime();

		// Checked only when the availability string is exactly "1"; any other value leaves the
		// button unchecked.
		statusButton.setChecked("1".equals(enable));

		// A time such as "08:05:30" splits into three parts and shows 08:05. A string with no
		// colon leaves the time view at the default that setTimerUIStatusDefault wrote just
		// before.
		String[] timeSplit = time.split(":");
		if (timeSplit.length >= 2) {
			setTimerViewTimeShow(timeView, timeSplit[0], timeSplit[1]);
		}
	}

	private void setAutoUIStatusByContent(TaskInfo task, CompoundButton statusButton, TextView linkView) {
		// The linked device is looked up by the task's gateway ID and sensor ID; when the cache
		// has no match, the link text is cleared rather than left from an earlier task.
		DeviceCache mCache = DeviceCache.getInstance(getContext());

		String enable = task.getAvailable();
		statusButton.setChecked("1".equals(enable));
		String sensorID = task.getSensorID();

		TalletroDevice device = mCache.getDeviceByID(getContext(), mTask.gwID, sensorID);

		if (device != null) {
			linkView.setText(device.getDeviceName());
		} else {
			linkView.setText(null);
		}
	}

	private void setAutoUIStatusDefault(CompoundButton autoONStatusView, CompoundButton autoOFFStatusView,
			TextView autoONLinkView, TextView autoOFFLinkView) {
		autoONStatusView.setChecked(false);
		autoOFFStatusView.setChecked(false);
		autoONLinkView.setText(null);
		autoOFFLinkView.setText(null);
	}

	private void setTimerUIStatusDefault(CompoundButton timerONStatusView, CompoundButton timerOFFStatusView,
			TextView timerONTimeView, TextView timerOFFTimeView) {
		timerONStatusView.setChecked(false);
		timerOFFStatusView.setChecked(false);
		// Null hour and minute go through the same parsing and padding, so the default text
		// depends on how StringUtil.toInteger treats null.
		setTimerViewTimeShow(timerONTimeView, null, null);
		setTimerViewTimeShow(timerOFFTimeView, null, null);
	}

	private void setTimerViewTimeShow(TextView tv, String hour, String minute) {
		// Each part is parsed and zero-padded to two digits, so "8" and "5" become "08:05".
		hour = String.format("%02d", (StringUtil.toInteger(hour, 10)));
		minute = String.format("%02d", (StringUtil.toInteger(minute, 10)));
		tv.setText(hour + ":" + minute);
	}

}
