/*
 * A main-thread Handler arms a timeout runnable each time showDialog shows the dialog. The dialog
 * can close through dismissProgressDialog, the cancel button or the timeout. Each of these removes
 * the runnable, closes the dialog and passes a result code to the optional listener. onStop also
 * removes the runnable when the dialog closes any other way.
 */
package com.ixlerio.customview.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlerio.customview.R;

/**
 * A waiting dialog with a message and an optional cancel button. It closes with a result: OK when
 * the work is done, ERROR when its time runs out, NO_UPDATE when the user cancels it.
 */
public class CustomProgressDialog extends Dialog {

	/**
	 * These result codes are passed to OnDialogDismissListener.
	 */
	public static final int OK_DIALOG = 0;
	public static final int ERROR_DIALOG = -1;
	public static final int NO_UPDATE_DIALOG = -2;

	/**
	 * Set when the user pressed the cancel button, cleared each time a dialog is shown.
	 */
	public static boolean isCancle;

	public interface OnDialogDismissListener {
		void onDismiss(CustomProgressDialog dialog, int result);
	}

	/**
	 * Bound to the main looper, so the timeout always runs on the UI thread, whichever thread
	 * built the dialog.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			dismissProgressDialog(ERROR_DIALOG);
		}
	};
	private final TextView mMessageView;
	private final Button mCancelButton;
	private OnDialogDismissListener mListener;

	public CustomProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customview_progress_dialog);
		mMessageView = (TextView) findViewById(R.id.customview_progress_message);
		mCancelButton = (Button) findViewById(R.id.customview_progress_cancel);
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before dismissing, so the listener can already read it.
				isCancle = true;
				dismissProgressDialog(NO_UPDATE_DIALOG);
			}
		});
	}

	public void setProgressDrawable(int res) {
		((ProgressBar) findViewById(R.id.customview_progress))
				.setIndeterminateDrawable(getContext().getResources().getDrawable(res));
	}

	/**
	 * Shows the cancel button with the given text.
	 */
	public void setCancleDialog(String text) {
		mCancelButton.setText(text);
		mCancelButton.setVisibility(View.VISIBLE);
	}

	public void setCancleButtonBackground(int res) {
		mCancelButton.setBackgroundResource(res);
	}

	public void setOnDialogDismissListener(OnDialogDismissListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the dialog for the request named by key; after timeout ms it closes with ERROR_DIALOG.
	 * A null message or title is left out.
	 */
	public void showDialog(String key, String message, String title, int timeout) {
		// The flag is static and shared by every instance; it is cleared on each show, so it only
		// speaks of the latest dialog.
		isCancle = false;
		mMessageView.setText(message);
		mMessageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
		setTitle(title);
		// Removing first makes a second showDialog restart the countdown instead of arming two
		// timeouts. For example, a 10000 ms dialog shown again 4000 ms later closes at 14000 ms.
		mHandler.removeCallbacks(mTimeoutRunnable);
		mHandler.postDelayed(mTimeoutRunnable, timeout);
		show();
	}

	public void dismissProgressDialog() {
		dismissProgressDialog(OK_DIALOG);
	}

	/**
	 * Closes the dialog and reports the result to the listener.
	 */
	public void dismissProgressDialog(int result) {
		// Removing the runnable keeps the timeout from reporting ERROR_DIALOG after an earlier
		// close.
		mHandler.removeCallbacks(mTimeoutRunnable);
		dismiss();
		// The listener runs after dismiss, with whatever result this call was given.
		if (mListener != null) {
			mListener.onDismiss(this, result);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closed some other way (back key): the timeout must not report later.
		mHandler.removeCallbacks(mTimeoutRunnable);
	}
}
