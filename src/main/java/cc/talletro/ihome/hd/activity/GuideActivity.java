/*
 * Guide screen that hosts GuideUIFragment in the app_guide layout. On resume it hands its intent
 * to initNotification and marks itself current. Back stops the application and ends the process.
 */
package cc.talletro.ihome.hd.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.fragment.system.GuideUIFragment;

public class GuideActivity extends FragmentActivity {
	private final MainApplication mApplication = MainApplication.getApplication();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_guide);
		// Skipped on recreation so the restored fragment is not added twice.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.app_guide, new GuideUIFragment()).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.mApplication.initNotification(this.getIntent());
		mApplication.mCurrentActivity = this;
	}

	public void onBackPressed() {
		MainApplication.getApplication().stopApplication();
		finish();
		// Ends the process after the application is stopped and this activity finishes.
		System.exit(0);
	}

}
