/*
 * Shows SkinFragmentVertical full screen under an action bar with an up button and the change-skin
 * title.
 */
package cc.talletro.ihome.hd.activity;

import android.os.Bundle;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.fragment.system.SkinFragmentVertical;

/**
 * Single-panel host of the skin chooser.
 */
public class SkinSetActivity extends NestGatewayActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start, so a restored activity does not add a second copy of the
		// fragment.
		if (savedInstanceState == null) {
			getCompatActionBar().setDisplayHomeAsUpEnabled(true);
			getCompatActionBar().setTitle(R.string.preference_change_skin);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SkinFragmentVertical())
					.commit();
		}
	}
}
