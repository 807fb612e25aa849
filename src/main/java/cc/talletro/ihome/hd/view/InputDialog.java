/*
 * Asks for one line of text in a custom dialog holding a single-line EditText, prefilled with the
 * given text and with the cursor placed at its end. OK trims the text. Empty input marks the field
 * with an error and returns before the dismiss and the listener call. Otherwise the dialog is
 * dismissed, and the listener gets the input together with the caller's action id, so one listener
 * can serve several prompts.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import cc.talletro.ihome.hd.R;

import com.ixlerio.customview.ui.CustomDialog;

/**
 * A one-line text entry; OK with a non-empty text reports it with the action it was shown for.
 */
public class InputDialog {
	private final Context mContext;
	private OnInputDialogSubmitListener mListener;

	public interface OnInputDialogSubmitListener {
		void onInputSubmit(DialogInterface dialogInterface, String input, int actionID);
	}

	public InputDialog(Context context) {
		mContext = context;
	}

	public void setOnInputDialogSubmitListener(OnInputDialogSubmitListener listener) {
		mListener = listener;
	}

	public void showInputDialog(final int actionID, int title, boolean cancelable, int icon, String text) {
		final EditText editText = new EditText(mContext);
		editText.setSingleLine(true);
		editText.setText(text);
		editText.setSelection(editText.getText().length());
		new CustomDialog.Builder(mContext).setIcon(icon).setTitle(title).setContentView(editText)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String input = editText.getText().toString().trim();
						// Input made only of whitespace counts as empty because of the trim above.
						if (input.length() == 0) {
							editText.setError(mContext.getString(R.string.hint_not_null));
							return;
						}
						dialog.dismiss();
						if (mListener != null) {
							mListener.onInputSubmit(dialog, input, actionID);
						}
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only dismisses; the listener is not told.
						dialog.dismiss();
					}
				}).create(cancelable, false).show();
	}
}
