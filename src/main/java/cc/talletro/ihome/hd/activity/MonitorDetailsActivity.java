/*
 * Shows MonitorDetailsFragment full screen, handing it the launching intent's extras as its
 * arguments.
 */
package cc.talletro.ihome.hd.activity;

import android.os.Bundle;

import cc.talletro.ihome.hd.fragment.monitor.MonitorDetailsFragment;

/**
 * Single-panel host of MonitorDetailsFragment: the cameras of one kind (extra "EXTRA_CAM"); the intent extras are its arguments.
 */
public class MonitorDetailsActivity extends NestGatewayActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start; after recreation the fragment manager restores the fragment with
		// its arguments, still under TAG for lookups.
		if (savedInstanceState == null) {
			MonitorDetailsFragment fragment = new MonitorDetailsFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, MonitorDetailsFragment.TAG).commit();
		}
	}
}
