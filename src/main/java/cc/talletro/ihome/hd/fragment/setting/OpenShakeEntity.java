/*
 * Shake setting row: a checkable view whose tick mirrors the boolean stored under
 * P_KEY_OPEN_SHAKE, which reads as false until first saved. A click flips the tick and stores the
 * new state, and each getShowView call re-reads storage first, so the row shows the saved value.
 */
package cc.talletro.ihome.hd.fragment.setting;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import cc.talletro.ihome.hd.R;

/**
 * 摇一摇 
 */
public class OpenShakeEntity extends AbstractSystemEntity{

	private static final long serialVersionUID = 1L;
	private final Context context;
	private final CheckedTextView mCheckedTextView;

	public OpenShakeEntity(Context context) {
		super(context, -1, R.string.open_shake);
		this.context = context;
		mCheckedTextView = new CheckedTextView(context);
		mCheckedTextView.setCheckMarkDrawable(R.drawable.btn_check_holo_dark);
	}

	@Override
	public void initSystemState(Context context) {
		mCheckedTextView.setChecked(getBoolean("P_KEY_OPEN_SHAKE", false));
	}

	@Override
	public void doSomethingAboutSystem(Context context) {
		// Toggle first and then save, so the stored value is the new state and not the one the
		// user just left.
		mCheckedTextView.toggle();
		putBoolean("P_KEY_OPEN_SHAKE", mCheckedTextView.isChecked());
	}

	@Override
	public View getShowView() {
		initSystemState(context);
		return mCheckedTextView;
	}
}
