/*
 * Edits one TimingSceneInfo in a row: the chosen scene, a 24-hour time picker, the weekday repeat
 * choice, and a delete button. attachTimingScene must run before any listener fires, because the
 * listeners use the attached entry, the scene list and the adapter. Each edit goes through
 * updateTaskValue, which writes into the attached object itself, refreshes the matching widget and
 * recomputes mValueChanged against a clone taken at attach time. A confirmed delete removes the
 * entry from the adapter's data.
 */
package cc.talletro.ihome.hd.timingscene;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.TimingSceneAdapter;
import cc.talletro.ihome.hd.event.SceneEvent;
import cc.talletro.ihome.hd.moduls.SceneList;
import cc.talletro.ihome.hd.moduls.SceneManager;
import cc.talletro.ihome.hd.utils.DisplayUtil;
import cc.talletro.ihome.hd.view.RepeatWeekDayView;
import cc.talletro.ihome.hd.view.SubmitDialog;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.v4.TimePicker;

public class TimingSceneView extends LinearLayout {
	/**
	 * Used as the fixed third field of every time string built from the picker, so each picked
	 * time ends in ":30".
	 */
	private static final int TIME_ERROR = 30;
	private static final int UPDATE_TIMING_SCENE_ACTION = 0;
	private static final int UPDATE_TIMING_SCENE_TIME = 1;
	private static final int UPDATE_TIMING_SCENE_WEEKDAYA = 2;

	private final View.OnClickListener mPickSceneListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mSceneList.show(v);
		}
	};

	private final View.OnClickListener mDeleteSceneListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mSubmitDialog.showSubmitDialog(0, R.string.hint_warning, R.string.hint_sure_del, true, 0);
		}
	};

	private final TimePicker.OnTimeChangedListener mOnTimeChangedListener = new TimePicker.OnTimeChangedListener() {

		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			String hourString = String.format("%02d", hourOfDay);
			String minuteString = String.format("%02d", minute);
			String millisecondString = String.format("%02d", TIME_ERROR);
			// For example, 7:05 on the picker gives "07:05:30".
			String time = hourString + ":" + minuteString + ":" + millisecondString;
			String oldTime = getTimingScene().time;
			// Only a differing string is written, so a callback that yields the stored value
			// leaves the entry and the change flag untouched.
			if (!TextUtils.equals(oldTime, time)) {
				updateTaskValue(UPDATE_TIMING_SCENE_TIME, time);
			}
		}
	};

	private final RepeatWeekDayView.OnRepeatWeekChangedListener mOnRepeatWeekChangedListener = new RepeatWeekDayView.OnRepeatWeekChangedListener() {

		@Override
		public void onWeekDayChanged(RepeatWeekDayView weekView, String weekDay) {
			String oldWeek = getTimingScene().weekDay;
			if (!TextUtils.equals(oldWeek, weekDay)) {
				updateTaskValue(UPDATE_TIMING_SCENE_WEEKDAYA, weekDay);
			}
		}
	};

	private final SceneList.OnSceneListItemClickListener mSceneListItemClickListener = new SceneList.OnSceneListItemClickListener() {

		@Override
		public void onSceneListItemClicked(SceneList list, int pos, SceneInfo scene) {
			// The list closes first, then the picked scene's id, name and icon are copied into the
			// entry.
			list.dismiss();
			updateTaskValue(UPDATE_TIMING_SCENE_ACTION, scene);
		}
	};

	private final SubmitDialog.OnSubmitDialogSubmitListener mDialogSubmitListener = new SubmitDialog.OnSubmitDialogSubmitListener() {

		@Override
		public void onDialogSubmit(DialogInterface dialogInterface, int actionID) {
			// List.remove(Object) matches by equals, so it removes the first entry whose five
			// scene fields match, not necessarily this exact object.
			mTimingSceneAdapter.getData().remove(mTimingScene);
			mTimingSceneAdapter.notifyDataSetChanged();
		}
	};

	private SceneList mSceneList;
	private TimingSceneInfo mTimingScene;
	private TimingSceneInfo mBackUpTimingScene;
	protected TimingSceneAdapter mTimingSceneAdapter;
	/**
	 * True when the attached entry differs from its attach-time snapshot in any of the five scene
	 * fields.
	 */
	private boolean mValueChanged;

	private final TextView mSceneShowTextView;
	private final View mDeleteSceneView;
	private final TimePicker mTimePicker;
	private final RepeatWeekDayView mRepeatWeekDayView;
	private final SubmitDialog mSubmitDialog;

	public TimingSceneView(Context context) {
		this(context, null);
	}

	public TimingSceneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.common_timer_scene_view, this);
		mSceneShowTextView = (TextView) findViewById(R.id.task_details_action);
		mDeleteSceneView = findViewById(R.id.task_details_action_available);
		mTimePicker = (TimePicker) findViewById(R.id.task_details_timer_time);
		mRepeatWeekDayView = (RepeatWeekDayView) findViewById(R.id.task_details_timer_weekday);

		mSceneShowTextView.setOnClickListener(mPickSceneListener);
		mDeleteSceneView.setOnClickListener(mDeleteSceneListener);
		mTimePicker.setIs24HourView(true);
		mTimePicker.setOnTimeChangedListener(mOnTimeChangedListener);
		mRepeatWeekDayView.setOnRepeatWeekChangedListener(mOnRepeatWeekChangedListener);
		mSubmitDialog = new SubmitDialog(context);
		mSubmitDialog.setOnSubmitDialogSubmitListener(mDialogSubmitListener);
	}

	public TimingSceneInfo getTimingScene() {
		return mTimingScene;
	}

	public void attachTimingScene(TimingSceneGroupInfo group,
			TimingSceneInfo timingScene, TimingSceneAdapter adapter) {
		mTimingScene = timingScene;
		// The snapshot is taken before syncTaskValueChange, so the change flag starts false.
		mBackUpTimingScene = timingScene.clone();
		mTimingSceneAdapter = adapter;
		// The scene list is built once and reused when the same view is attached to another entry.
		// Its listener is set again on each attach.
		if (mSceneList == null) {
			mSceneList = new SceneList(getContext(), false);
		}
		mSceneList
				.setOnSceneListItemClickListener(mSceneListItemClickListener);
		// The widget setters below may fire their own listeners, and those go through
		// updateTaskValue, which recomputes the flag.
		syncTaskValueChange();
		initScene(timingScene);
		initTime(timingScene);
		initWeekDay(timingScene);
	}

	private void initScene(TimingSceneInfo timingScene) {
		SceneInfo info = new SceneInfo();
		info.setSceneID(timingScene.sceneID);
		info.setName(timingScene.sceneName);
		info.setIcon(timingScene.sceneIcon);
		updateViewStateWithTask(UPDATE_TIMING_SCENE_ACTION, info);
	}

	private void initTime(TimingSceneInfo timingScene) {
		updateViewStateWithTask(UPDATE_TIMING_SCENE_TIME, timingScene.time);
	}

	private void initWeekDay(TimingSceneInfo timingScene) {
		updateViewStateWithTask(UPDATE_TIMING_SCENE_WEEKDAYA,
				timingScene.weekDay);
	}

	/**
	 * Returns false for an unknown type. In that case the widget is not refreshed, but the change
	 * flag is still recomputed.
	 */
	private boolean updateTaskValue(int type, Object newValue) {
		boolean caseSuccess = true;
		TimingSceneInfo ts = getTimingScene();
		switch (type) {
		case UPDATE_TIMING_SCENE_ACTION:
			SceneInfo info = (SceneInfo) newValue;
			ts.sceneID = info.getSceneID();
			ts.sceneName = info.getName();
			ts.sceneIcon = info.getIcon();
			break;
		case UPDATE_TIMING_SCENE_TIME:
			ts.time = (String) newValue;
			break;
		case UPDATE_TIMING_SCENE_WEEKDAYA:
			ts.weekDay = (String) newValue;
			break;
		default:
			caseSuccess = false;
			break;
		}
		if (caseSuccess) {
			updateViewStateWithTask(type, newValue);
		}
		syncTaskValueChange();
		return caseSuccess;
	}

	private void updateViewStateWithTask(int type, Object newValue) {
		switch (type) {
		case UPDATE_TIMING_SCENE_ACTION:
			SceneInfo info = (SceneInfo) newValue;
			// The dark small icon is turned grey before it is shown to the left of the scene text.
			Drawable icon = SceneManager.getSceneIconDrawable_Dark_Small(getContext(),
					info.getIcon());
			Drawable sceneIcon = DisplayUtil.toGrayscaleDrawable(getContext(),
					icon);
			mSceneShowTextView.setCompoundDrawablesWithIntrinsicBounds(
					sceneIcon, null, null, null);
			// With no scene id, the text shows the add-scene hint in red instead of a name.
			boolean emptyScene = StringUtil.isNullOrEmpty(info.getSceneID());
			mSceneShowTextView
					.setText(emptyScene ? getResources().getString(
							R.string.hint_no_scene_add_hint) : info.getName());
			mSceneShowTextView.setTextColor(emptyScene ? Color.RED
					: getResources().getColor(R.color.text_color_opacity_white));
			break;
		case UPDATE_TIMING_SCENE_TIME:
			String time = String.valueOf(newValue);
			if (!StringUtil.isNullOrEmpty(time)) {
				// Expects at least "H:M". For example, "07:05:30" gives hour 7 and minute 5, and
				// the third field is ignored.
				String[] times = time.split(":");
				int hour = StringUtil.toInteger(times[0]);
				int minute = StringUtil.toInteger(times[1]);
				mTimePicker.setCurrentHour(hour);
				mTimePicker.setCurrentMinute(minute);
			} else {
				// An empty time resets the picker to 00:00 but leaves the stored time empty.
				mTimePicker.setCurrentHour(0);
				mTimePicker.setCurrentMinute(0);
			}
			break;
		case UPDATE_TIMING_SCENE_WEEKDAYA:
			if (!StringUtil.isNullOrEmpty((String) newValue)) {
				mRepeatWeekDayView.setRepeatWeekDay((String) newValue);
			} else {
				// An empty weekday string lets the view apply its own default.
				mRepeatWeekDayView.setRepeatWeekDayDefault();
			}
			break;
		default:
			break;
		}
	}

	private void syncTaskValueChange() {
		// Uses the equals of TimingSceneInfo, so a change only in the group fields does not count.
		mValueChanged = !mBackUpTimingScene.equals(mTimingScene);
	}

	public boolean isValueChanged() {
		return mValueChanged;
	}

	/**
	 * Reloads the scene picker's data when a SceneEvent arrives. mSceneList is null until
	 * attachTimingScene has run.
	 */
	public void onEventMainThread(SceneEvent event) {
		mSceneList.refreshListData();
	}
}
