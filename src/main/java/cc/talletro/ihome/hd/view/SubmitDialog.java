/*
 * Asks for confirmation through the custom dialog builder, with OK and Cancel buttons. OK passes
 * the caller's action id to the listener, so one listener can tell several confirmations apart.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.content.DialogInterface;

import com.ixlerio.customview.ui.CustomDialog;

/**
 * A yes/no confirmation; yes reports the action it was shown for.
 */
public class SubmitDialog {
	private final Context mContext;
	private OnSubmitDialogSubmitListener mListener;

	public interface OnSubmitDialogSubmitListener {
		void onDialogSubmit(DialogInterface dialogInterface, int actionID);
	}

	public SubmitDialog(Context context) {
		mContext = context;
	}

	public void setOnSubmitDialogSubmitListener(OnSubmitDialogSubmitListener listener) {
		mListener = listener;
	}

	public void showSubmitDialog(final int actionID, int title, int message, boolean cancelable, int icon) {
		new CustomDialog.Builder(mContext).setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without a listener, OK has no effect here beyond what the builder does
						// itself.
						if (mListener != null) {
							mListener.onDialogSubmit(dialog, actionID);
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).setAutoDismiss(true)
				.create(cancelable, false).show();
	}
}
