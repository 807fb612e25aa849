/*
 * Confirms and then exits the whole application. Opening this fragment shows the confirmation as
 * soon as its activity is created, and confirmQuit can also be called directly with any Context.
 * On confirm it stops the application, finishes the current activity or its activity group, and
 * ends the process.
 */
package cc.talletro.ihome.hd.fragment.system;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.BaseGroupActivity;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.entity.MoreSettingModulEntity;
import cc.talletro.ihome.hd.fragment.internal.TalletroFragment;

import com.ixlerio.customview.ui.CustomDialog;

public class QuitFragment extends TalletroFragment {

	public static MoreSettingModulEntity getModulEntity(Context context,
			TalletroFragment parent) {
		return new MoreSettingModulEntity(QuitFragment.class.getName(),
				context, R.drawable.system_quit_icon_selector, R.string.more_quit);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs once the activity exists, so getActivity() returns the host here.
		confirmQuit(getActivity());
	}

	public static void confirmQuit(Context context) {
		new CustomDialog.Builder(context)
				.setTitle(R.string.hint_warning)
				.setMessage(
						context.getResources().getString(
								R.string.more_can_not_receive_messages_after_exit))
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// quit our application
								MainApplication application = MainApplication
										.getApplication();
								application.stopApplication();
								// The activity to close is the application's current one. If it is
								// embedded in a BaseGroupActivity, all of the group's child
								// activities are removed and the group is finished instead.
								Activity activity = application.mCurrentActivity;
								if (activity.isChild()) {
									BaseGroupActivity groupActivity = (BaseGroupActivity) activity
											.getParent();
									groupActivity.getLocalActivityManager()
											.removeAllActivities();
									groupActivity.finish();
								} else
									activity.finish();
								// finish only asks for the activities to close, and the process
								// ends right after without waiting for that.
								System.exit(0);
							}
						}).setNegativeButton(android.R.string.cancel, null).setAutoDismiss(true)
				.create(false, false).show();
	}

}
