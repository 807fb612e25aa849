/*
 * Places the Scene tab's fragment in the module content container on a fresh start only.
 */
package cc.talletro.ihome.hd.activity;

import android.os.Bundle;

import cc.talletro.ihome.hd.fragment.SceneFragment;
import cc.talletro.ihome.hd.utils.DisplayUtil;

/**
 * Tab activity of the Scene tab: holds SceneFragment as its root fragment.
 */
public class SceneActivity extends BaseGroupChildActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			// Committed allowing state loss, so a late commit is dropped silently instead of
			// throwing.
			getSupportFragmentManager().beginTransaction()
					.replace(DisplayUtil.getModulContentViewID(), new SceneFragment()).commitAllowingStateLoss();
		}
	}
}
