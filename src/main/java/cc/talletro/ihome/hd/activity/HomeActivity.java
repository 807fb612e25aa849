/*
 * Places the Home tab's fragment in the module content container on a fresh start only.
 */
package cc.talletro.ihome.hd.activity;

import android.os.Bundle;

import cc.talletro.ihome.hd.fragment.HomeFragment;
import cc.talletro.ihome.hd.utils.DisplayUtil;

/**
 * Tab activity of the Home tab: holds HomeFragment as its root fragment.
 */
public class HomeActivity extends BaseGroupChildActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			// Committed allowing state loss, so no exception is thrown if the activity's state was
			// already saved.
			getSupportFragmentManager().beginTransaction()
					.replace(DisplayUtil.getModulContentViewID(), new HomeFragment()).commitAllowingStateLoss();
		}
	}
}
