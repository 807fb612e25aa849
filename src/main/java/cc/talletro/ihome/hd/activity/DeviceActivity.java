/*
 * Places the Device tab's fragment in the module content container on a fresh start only.
 */
package cc.talletro.ihome.hd.activity;

import android.os.Bundle;

import cc.talletro.ihome.hd.fragment.DeviceFragment;
import cc.talletro.ihome.hd.utils.DisplayUtil;

/**
 * Tab activity of the Device tab: holds DeviceFragment as its root fragment.
 */
public class DeviceActivity extends BaseGroupChildActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a restore the fragment manager brings the fragment back itself, so replacing it
		// again would discard the restored one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(DisplayUtil.getModulContentViewID(), new DeviceFragment()).commitAllowingStateLoss();
		}
	}
}
