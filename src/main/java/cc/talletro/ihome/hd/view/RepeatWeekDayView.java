/*
 * Keeps the weekly repeat days as seven check boxes, Monday first. Each box takes an equal share
 * of the width and is labelled with the default locale's short weekday name. getRepeatWeekDay
 * reads the boxes into a seven-character '1'/'0' string in the same order. setRepeatWeekDay writes
 * such a string back while suppressing change reports, so the listener hears only the user's
 * toggles.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Seven day toggles, Monday to Sunday. The repeat days are a string of seven '0'/'1' flags in that
 * order, e.g. "1111100" for the working days.
 */
public class RepeatWeekDayView extends LinearLayout {
	private static final String DEFAULT_WEEKDAY = "1111111";
	/**
	 * Maps each display slot to its Calendar day constant: slot 0 is Monday and slot 6 is Sunday.
	 */
	private static final int[] DAYS = { Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
			Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY };

	private final CheckBox[] mDayViews = new CheckBox[7];
	private OnRepeatWeekChangedListener mListener;
	private boolean mUpdating;

	public interface OnRepeatWeekChangedListener {
		void onWeekDayChanged(RepeatWeekDayView weekView, String weekDay);
	}

	public RepeatWeekDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// The short weekday names are indexed by the Calendar day constants, so names[DAYS[i]]
		// picks the label for slot i.
		String[] names = new DateFormatSymbols().getShortWeekdays();
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Every toggle reports the whole new string; for example, unchecking Friday on
				// "1111100" reports "1111000".
				if (!mUpdating && mListener != null) {
					mListener.onWeekDayChanged(RepeatWeekDayView.this, getRepeatWeekDay());
				}
			}
		};
		for (int i = 0; i < DAYS.length; i++) {
			mDayViews[i] = new CheckBox(context);
			mDayViews[i].setText(names[DAYS[i]]);
			mDayViews[i].setOnCheckedChangeListener(listener);
			addView(mDayViews[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setOnRepeatWeekChangedListener(OnRepeatWeekChangedListener listener) {
		mListener = listener;
	}

	public String getRepeatWeekDay() {
		StringBuilder sb = new StringBuilder();
		for (CheckBox day : mDayViews) {
			sb.append(day.isChecked() ? '1' : '0');
		}
		return sb.toString();
	}

	public void setRepeatWeekDay(String weekDay) {
		// Each setChecked below fires the shared check listener, and this flag keeps those
		// programmatic changes from reaching the outside listener.
		mUpdating = true;
		for (int i = 0; i < mDayViews.length; i++) {
			// Missing or short input leaves the remaining days unchecked: null gives "0000000" and
			// "11" gives "1100000". Any character other than '1' counts as off.
			mDayViews[i].setChecked(weekDay != null && i < weekDay.length() && weekDay.charAt(i) == '1');
		}
		mUpdating = false;
	}

	public void setRepeatWeekDayDefault() {
		setRepeatWeekDay(DEFAULT_WEEKDAY);
	}
}
