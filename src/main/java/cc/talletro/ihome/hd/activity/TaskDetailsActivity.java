/*
 * Shows TaskDetailsFragment full screen, handing it the launching intent's extras as its
 * arguments.
 */
package cc.talletro.ihome.hd.activity;

import android.os.Bundle;

import cc.talletro.ihome.hd.fragment.task.TaskDetailsFragment;

/**
 * Single-panel host of TaskDetailsFragment: the auto and timer tasks of one device (extra EXTRA_TASK_ENTITY); the intent extras are its arguments.
 */
public class TaskDetailsActivity extends NestGatewayActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start; after recreation the fragment manager restores the fragment with
		// its arguments, still findable by TAG.
		if (savedInstanceState == null) {
			TaskDetailsFragment fragment = new TaskDetailsFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, TaskDetailsFragment.TAG).commit();
		}
	}
}
