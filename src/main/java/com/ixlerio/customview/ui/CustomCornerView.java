/*
 * Inflates its own layout into this LinearLayout and reads the title and summary from the layout's
 * attributes once, at construction. The switch stays hidden until a listener is attached. Later
 * calls change the summary and the switch state, and read back the title.
 */
package com.ixlerio.customview.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerio.customview.R;

/**
 * A settings row: a title and a summary (android:title and android:summary in the layout), and a
 * switch that shows once a switch listener is set.
 */
public class CustomCornerView extends LinearLayout {

	public interface OnCheckedSwitchChangeListener {
		/**
		 * @param view the CustomCornerView whose switch the user turned
		 */
		void onCheckedSwitchChanged(View view, boolean isChecked);
	}

	private final TextView mTitleView, mSummaryView;
	private final Switch mSwitch;

	public CustomCornerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		// Attaching to this view makes the inflated views its children, so the findViewById calls
		// below find them.
		LayoutInflater.from(context).inflate(R.layout.customview_corner_view, this);
		mTitleView = (TextView) findViewById(R.id.customview_corner_title);
		mSummaryView = (TextView) findViewById(R.id.customview_corner_summary);
		mSwitch = (Switch) findViewById(R.id.customview_corner_switch);
		// Indexes 0 and 1 of the TypedArray follow this array's order, title then summary; an
		// absent attribute gives null text.
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.title, android.R.attr.summary });
		mTitleView.setText(a.getText(0));
		mSummaryView.setText(a.getText(1));
		// The TypedArray is recycled once read, as the platform requires.
		a.recycle();
	}

	public void setOnCheckedSwitchChangeListener(final OnCheckedSwitchChangeListener listener) {
		mSwitch.setVisibility(View.VISIBLE);
		// A click listener fires only on user taps, so setSwicthCheckStat never reaches the
		// listener. When the click is reported, isChecked already holds the new state.
		mSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCheckedSwitchChanged(CustomCornerView.this, mSwitch.isChecked());
			}
		});
	}

	public void setSwicthCheckStat(boolean checked) {
		mSwitch.setChecked(checked);
	}

	public void setCornerSummary(String summary) {
		mSummaryView.setText(summary);
	}

	public String getCornerTitle() {
		return String.valueOf(mTitleView.getText());
	}
}
