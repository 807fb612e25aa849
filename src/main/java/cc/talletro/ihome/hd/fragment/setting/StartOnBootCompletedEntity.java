/*
 * Start-on-boot setting row: the check mark mirrors the boolean stored under
 * P_KEY_START_ON_BOOT_COMPLETED, which is treated as on when never saved. A click toggles the mark
 * and stores the result, and each getShowView call refreshes the mark from storage first.
 */
package cc.talletro.ihome.hd.fragment.setting;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import cc.talletro.ihome.hd.R;

public class StartOnBootCompletedEntity extends AbstractSystemEntity {

	private static final long serialVersionUID = 1L;
	private final Context context;
	private final CheckedTextView mCheckedTextView;

	public StartOnBootCompletedEntity(Context context) {
		super(context, -1, R.string.run_when_boot);
		this.context = context;
		mCheckedTextView = new CheckedTextView(context);
		mCheckedTextView.setCheckMarkDrawable(R.drawable.btn_check_holo_dark);
	}

	@Override
	public void initSystemState(Context context) {
		mCheckedTextView.setChecked(getBoolean("P_KEY_START_ON_BOOT_COMPLETED", true));
	}

	@Override
	public void doSomethingAboutSystem(Context context) {
		// Toggle before saving so the key holds the state now shown, not the previous one.
		mCheckedTextView.toggle();
		putBoolean("P_KEY_START_ON_BOOT_COMPLETED", mCheckedTextView.isChecked());
	}

	@Override
	public View getShowView() {
		initSystemState(context);
		return mCheckedTextView;
	}

}
