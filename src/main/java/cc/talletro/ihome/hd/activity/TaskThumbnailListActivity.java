/*
 * Shows TaskThumbnailListFragment full screen, handing it the launching intent's extras as its
 * arguments.
 */
package cc.talletro.ihome.hd.activity;

import android.os.Bundle;

import cc.talletro.ihome.hd.fragment.task.TaskThumbnailListFragment;

/**
 * Single-panel host of TaskThumbnailListFragment: the device tasks of one scene (extra "extra_scene_info"); the intent extras are its arguments.
 */
public class TaskThumbnailListActivity extends NestGatewayActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start; after recreation the fragment manager restores the fragment with
		// its arguments, still findable by TAG.
		if (savedInstanceState == null) {
			TaskThumbnailListFragment fragment = new TaskThumbnailListFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, TaskThumbnailListFragment.TAG).commit();
		}
	}
}
