/*
 * Places the Monitor tab's fragment in the module content container on a fresh start only.
 */
package cc.talletro.ihome.hd.activity;

import android.os.Bundle;

import cc.talletro.ihome.hd.fragment.MonitorFragment;
import cc.talletro.ihome.hd.utils.DisplayUtil;

/**
 * Tab activity of the Monitor tab: holds MonitorFragment as its root fragment.
 */
public class MonitorActivity extends BaseGroupChildActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped after a restore, because the fragment manager has already re-created the
		// fragment in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(DisplayUtil.getModulContentViewID(), new MonitorFragment()).commitAllowingStateLoss();
		}
	}
}
