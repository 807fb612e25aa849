/*
 * Switch-account row with no stored state and no side view, since getShowView returns null. A
 * click posts a SigninEvent carrying ACTION_SIGNIN_REQUEST on the default EventBus; whichever
 * subscriber handles it does the work, and this method returns at once.
 */
package cc.talletro.ihome.hd.fragment.setting;

import android.content.Context;
import android.view.View;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.event.SigninEvent;

import de.greenrobot.event.EventBus;

/**
 * 切换帐号
 */
public class SwitchAccountEntity extends AbstractSystemEntity {

	private static final long serialVersionUID = 1L;

	public SwitchAccountEntity(Context context) {
		super(context, -1, R.string.preference_switch_account);
	}

	@Override
	public void initSystemState(Context context) {
		// do nothing
	}

	@Override
	public void doSomethingAboutSystem(Context context) {
		EventBus.getDefault().post(new SigninEvent(SigninEvent.ACTION_SIGNIN_REQUEST, false, true));
	}

	@Override
	public View getShowView() {
		return null;
	}
}
