/*
 * Voice-alarm setting row: the check mark mirrors the boolean stored under
 * P_KEY_ALARM_NOTE_TYPE_TTS_ENABLE, which counts as on until first saved. A click flips the mark,
 * stores it, and starts or stops the GoogleTtsManager service to match. getShowView only reloads
 * the mark from storage and does not touch the service.
 */
package cc.talletro.ihome.hd.fragment.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.service.GoogleTtsManager;

public class TtsEntity extends AbstractSystemEntity {
	
	private static final long serialVersionUID = 1L;
	private final Context context;
	private final CheckedTextView mCheckedTextView;

	public TtsEntity(Context context) {
		super(context, -1, R.string.voice_alarm);
		this.context = context;
		mCheckedTextView = new CheckedTextView(context);
		mCheckedTextView.setCheckMarkDrawable(R.drawable.btn_check_holo_dark);
	}

	@Override
	public void initSystemState(Context context) {
		mCheckedTextView.setChecked(getBoolean("P_KEY_ALARM_NOTE_TYPE_TTS_ENABLE", true));
	}

	@Override
	public void doSomethingAboutSystem(Context context) {
		mCheckedTextView.toggle();
		putBoolean("P_KEY_ALARM_NOTE_TYPE_TTS_ENABLE", mCheckedTextView.isChecked());
		// The service follows the state just saved: turning the option on starts GoogleTtsManager,
		// turning it off stops it, so the stored flag and the running service change together on
		// each click.
		if (mCheckedTextView.isChecked()) {
			context.startService(new Intent(context, GoogleTtsManager.class));
		} else {
			context.stopService(new Intent(context, GoogleTtsManager.class));
		}
	}

	@Override
	public View getShowView() {
		initSystemState(context);
		return mCheckedTextView;
	}
}
