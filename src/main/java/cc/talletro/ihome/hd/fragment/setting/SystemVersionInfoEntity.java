/*
 * Version row: shows "V" plus the app's version name and, on click, runs a manual update check
 * behind a progress dialog. UpdateViewClick starts the check through UpdateManger and opens a
 * dialog tagged "Update". The update listener later closes that dialog on the main thread with a
 * result code. The dismiss callback then turns a non-OK code into a message dialog. The tag
 * "Update" is what ties showDialog to the later dimissDialog.
 */
package cc.talletro.ihome.hd.fragment.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.tools.ProgressDialogManager;
import cc.talletro.ihome.hd.tools.UpdateManger;
import cc.talletro.ihome.hd.utils.VersionUtil;

import com.ixlerio.customview.ui.CustomDialog;
import com.ixlerio.customview.ui.CustomProgressDialog;
import com.ixlerio.customview.ui.CustomToast;

public class SystemVersionInfoEntity extends AbstractSystemEntity {

	private static final long serialVersionUID = 1L;
	private final Context context;
	private final MainApplication mApplication;
	private final ProgressDialogManager mDialogManager;
	/**
	 * Built once in the constructor, so every click reuses the same UpdateManger and the same
	 * listener.
	 */
	private final UpdateViewClick updateViewClick;
	private final ImageView iconImageView;
	private final TextView versionInfoTextView;
	private final LinearLayout sysInfoLinearLayout;

	public SystemVersionInfoEntity(Context context) {
		super(context, -1, R.string.system_version_info);
		this.context = context;
		mApplication = MainApplication.getApplication();
		mDialogManager = ProgressDialogManager.getDialogManager();
		iconImageView = new ImageView(context);
		versionInfoTextView = new TextView(context);
		sysInfoLinearLayout = new LinearLayout(context);
		updateViewClick = new UpdateViewClick();
	}

	private final class UpdateViewClick {
		/** Soft update Listener */
		private final UpdateManger.OnUpdateListener onUpdateListener = new UpdateManger.OnUpdateListener() {
			@Override
			public void onUpdateStart(int state) {
			}

			@Override
			public void onUpdateFail(int state) {
				// Failure, completion and no-update each close the dialog with their own code, -1,
				// 0 and -2; onDismiss below turns the code into a message.
				dimissDialog(-1);
			}

			@Override
			public void onUpdateComplete(int state) {
				dimissDialog(0);
			}

			@Override
			public void onNoUpdate(int state) {
				dimissDialog(-2);
			}
		};

		/** The listener is called on the update worker threads: the dialog is closed on the main thread. */
		private final Handler mHandler = new Handler(Looper.getMainLooper());

		private void dimissDialog(final int result) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mDialogManager.dimissDialog("Update", result);
				}
			});
		}
		
		/**
		 * Field initializers run in declaration order, so onUpdateListener and mHandler above
		 * already exist when this UpdateManger is built; moving this line above them would pass a
		 * null listener.
		 */
		UpdateManger mUpdateManger = new UpdateManger(context, onUpdateListener); 

		/** Update soft manual */
		public void updateSoftManual() {
			// The current files are downloading
			if (mApplication.isDownloading) {
				// While a download is running, a toast is shown and no second check starts.
				CustomToast.showToast(context, 0, context.getString(R.string.version_update_ing), Toast.LENGTH_LONG, false);
				return;
			}
			// The check is started before the dialog is opened; the result only reaches the dialog
			// through dimissDialog with the shared "Update" tag.
			mUpdateManger.checkUpdate(UpdateManger.OnUpdateListener.TYPE_NEW_VERSION);

			mDialogManager.showDialog("Update", context, context.getString(R.string.version_please_wait),
					new CustomProgressDialog.OnDialogDismissListener() {

						@Override
						public void onDismiss(CustomProgressDialog p, int c) {
							// An OK result closes quietly; any other code opens a message dialog
							// titled version_check_update.
							if (c != p.OK_DIALOG) {
								// The message stays 0 when the code is neither ERROR_DIALOG nor
								// NO_UPDATE_DIALOG.
								int message = 0, title = R.string.version_check_update;
								if (p.ERROR_DIALOG == c) {
									message = R.string.version_check_fail;
								} else if (p.NO_UPDATE_DIALOG == c) {
									message = R.string.version_no_update;
								}
								new CustomDialog.Builder(context).setTitle(title).setMessage(message)
										.setPositiveButton(android.R.string.ok, null).setAutoDismiss(true)
										.create(true, false).show();
							}
						}
					});
		}
	}

	@Override
	public void initSystemState(Context context) {
		// do nothing
	}

	@Override
	public void doSomethingAboutSystem(Context context) {
		updateViewClick.updateSoftManual();
	}

	@Override
	public View getShowView() {
		String sysVersion = VersionUtil.getVersionName(context);
		versionInfoTextView.setText("V" + sysVersion);
		// getShowView is called again each time the row is shown, and the same child views are
		// reused, so they must be detached first; adding a view that still has a parent throws
		// IllegalStateException.
		sysInfoLinearLayout.removeAllViews();
		sysInfoLinearLayout.addView(versionInfoTextView);
		sysInfoLinearLayout.addView(iconImageView);
		return sysInfoLinearLayout;
	}
}
