/*
 * Background-run setting row that keeps a check mark in step with the boolean stored under
 * P_KEY_RUN_ON_BACKGROUND, which counts as on until first saved. A click flips the mark and writes
 * it back, and getShowView reloads the mark from storage before returning it.
 */
package cc.talletro.ihome.hd.fragment.setting;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import cc.talletro.ihome.hd.R;

public class RunOnBackgroundEntity extends AbstractSystemEntity {

	private static final long serialVersionUID = 1L;
	private final Context context;
	private final CheckedTextView mCheckedTextView;

	public RunOnBackgroundEntity(Context context) {
		super(context, -1, R.string.run_backgroud);
		this.context = context;
		mCheckedTextView = new CheckedTextView(context);
		mCheckedTextView.setCheckMarkDrawable(R.drawable.btn_check_holo_dark);
	}

	@Override
	public void initSystemState(Context context) {
		mCheckedTextView.setChecked(getBoolean("P_KEY_RUN_ON_BACKGROUND", true));
	}

	@Override
	public void doSomethingAboutSystem(Context context) {
		// The saved value is read from the view after toggling, so view and storage agree after
		// every click.
		mCheckedTextView.toggle();
		putBoolean("P_KEY_RUN_ON_BACKGROUND", mCheckedTextView.isChecked());
	}

	@Override
	public View getShowView() {
		initSystemState(context);
		return mCheckedTextView;
	}

}
