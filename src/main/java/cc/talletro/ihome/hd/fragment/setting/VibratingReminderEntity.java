/*
 * Vibration-reminder setting row that mirrors the boolean stored under
 * P_KEY_ALARM_NOTE_TYPE_VIBRATE_ENABLE, which reads as on when never saved. A click toggles the
 * check mark and stores the result, and getShowView reloads the mark from storage each time.
 */
package cc.talletro.ihome.hd.fragment.setting;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import cc.talletro.ihome.hd.R;

public class VibratingReminderEntity extends AbstractSystemEntity {

	private static final long serialVersionUID = 1L;
	private final Context context;
	private final CheckedTextView mCheckedTextView;

	public VibratingReminderEntity(Context context) {
		super(context, -1, R.string.vibrating_reminder);
		this.context = context;
		mCheckedTextView = new CheckedTextView(context);
		mCheckedTextView.setCheckMarkDrawable(R.drawable.btn_check_holo_dark);
	}

	@Override
	public void initSystemState(Context context) {
		mCheckedTextView.setChecked(getBoolean("P_KEY_ALARM_NOTE_TYPE_VIBRATE_ENABLE", true));
	}

	@Override
	public void doSomethingAboutSystem(Context context) {
		// Toggle before saving so the stored key matches the mark shown after the click.
		mCheckedTextView.toggle();
		putBoolean("P_KEY_ALARM_NOTE_TYPE_VIBRATE_ENABLE", mCheckedTextView.isChecked());
	}

	@Override
	public View getShowView() {
		initSystemState(context);
		return mCheckedTextView;
	}
}
