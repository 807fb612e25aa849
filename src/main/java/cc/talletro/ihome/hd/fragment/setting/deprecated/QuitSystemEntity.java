/*
 * Settings entry that quits the app. It passes -1 and the quit label to the base class, loads no
 * state, shows no view, and on use hands the context to QuitFragment's quit confirmation.
 */
package cc.talletro.ihome.hd.fragment.setting.deprecated;

import android.content.Context;
import android.view.View;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.fragment.setting.AbstractSystemEntity;
import cc.talletro.ihome.hd.fragment.system.QuitFragment;

public class QuitSystemEntity extends AbstractSystemEntity {
	private static final long serialVersionUID = 1L;

	public QuitSystemEntity(Context context) {
		super(context, -1, R.string.more_quit);
	}

	@Override
	public void initSystemState(Context context) {
	}

	@Override
	public void doSomethingAboutSystem(Context context) {
		QuitFragment.confirmQuit(context);
	}

	@Override
	public View getShowView() {
		return null;
	}

}
