/*
 * Builder collects texts, icon, content view, items and listeners. create fills the dialog layout,
 * hiding each part left unset, and routes every button and item through one onClick. That onClick
 * calls the listener, then closes the dialog when auto dismiss is set. Singleton dialogs share one
 * static slot, so showing one closes the singleton shown before it if it is still on screen.
 */
package com.ixlerio.customview.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlerio.customview.R;

/**
 * A dialog with an optional icon and title, a message or a content view or a list of items, and up
 * to two buttons. Built through {@link Builder}.
 */
public class CustomDialog extends Dialog {

	/**
	 * The singleton dialog showing now; a new singleton dialog closes it when shown.
	 */
	private static CustomDialog sSingletonDialog;

	/**
	 * Copied from the Builder by create, and read by show.
	 */
	private boolean mSingleton;
	private boolean mAutoDismiss;

	private CustomDialog(Context context) {
		super(context);
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customview_dialog);
	}

	@Override
	public void show() {
		// Only singleton dialogs use the slot; a non-singleton dialog never closes or replaces it.
		if (mSingleton) {
			if (sSingletonDialog != null && sSingletonDialog.isShowing()) {
				sSingletonDialog.dismiss();
			}
			sSingletonDialog = this;
		}
		super.show();
	}

	/**
	 * Shows a dialog with the given texts; a text or icon of 0 is left out. Both buttons close the
	 * dialog after calling the listener.
	 */
	public static CustomDialog showCustomDialog(Context context, int icon, int title, int message,
			int positiveText, DialogInterface.OnClickListener listener, int negativeText,
			boolean cancelable, boolean canceledOnTouchOutside) {
		// The same listener serves both buttons; its which argument tells BUTTON_POSITIVE from
		// BUTTON_NEGATIVE.
		Builder builder = new Builder(context).setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, listener).setAutoDismiss(true);
		if (negativeText != 0) {
			builder.setNegativeButton(negativeText, listener);
		}
		CustomDialog dialog = builder.create(cancelable, canceledOnTouchOutside);
		dialog.show();
		return dialog;
	}

	public static class Builder {
		private final Context mContext;
		private int mIcon;
		private CharSequence mTitle, mMessage, mPositiveText, mNegativeText;
		private View mContentView;
		private CharSequence[] mItems;
		private DialogInterface.OnClickListener mItemsListener, mPositiveListener, mNegativeListener;
		/**
		 * Off by default: a button or item then only calls its listener, which closes the dialog
		 * itself when it wants to.
		 */
		private boolean mAutoDismiss;
		private boolean mSingleton;

		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * Resource id 0 maps to null, which create reads as "leave this part out".
		 */
		private CharSequence text(int res) {
			return res == 0 ? null : mContext.getText(res);
		}

		public Builder setIcon(int icon) {
			mIcon = icon;
			return this;
		}

		public Builder setTitle(int title) {
			return setTitle(text(title));
		}

		public Builder setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(int message) {
			return setMessage(text(message));
		}

		public Builder setMessage(CharSequence message) {
			mMessage = message;
			return this;
		}

		public Builder setContentView(View view) {
			mContentView = view;
			return this;
		}

		/**
		 * A tap on an item calls the listener with the item's index.
		 */
		public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
			mItems = items;
			mItemsListener = listener;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			mPositiveText = text(text);
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			mNegativeText = text(text);
			mNegativeListener = listener;
			return this;
		}

		/**
		 * When set, the dialog closes after a button or an item has called its listener.
		 */
		public Builder setAutoDismiss(boolean autoDismiss) {
			mAutoDismiss = autoDismiss;
			return this;
		}

		/**
		 * When set, showing this dialog closes the singleton dialog shown before it.
		 */
		public Builder setSingleton(boolean singleton) {
			mSingleton = singleton;
			return this;
		}

		public CustomDialog create(boolean cancelable, boolean canceledOnTouchOutside) {
			final CustomDialog dialog = new CustomDialog(mContext);
			dialog.mSingleton = mSingleton;
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

			TextView title = (TextView) dialog.findViewById(R.id.customview_dialog_title);
			title.setText(mTitle);
			// The icon is drawn left of the title text; icon 0 draws none.
			title.setCompoundDrawablesWithIntrinsicBounds(mIcon, 0, 0, 0);
			// The title row shows when either the title or the icon is set.
			title.setVisibility(mTitle == null && mIcon == 0 ? View.GONE : View.VISIBLE);
			TextView message = (TextView) dialog.findViewById(R.id.customview_dialog_message);
			message.setText(mMessage);
			message.setVisibility(mMessage == null ? View.GONE : View.VISIBLE);
			if (mContentView != null) {
				((FrameLayout) dialog.findViewById(R.id.customview_dialog_content)).addView(mContentView);
			}
			ListView list = (ListView) dialog.findViewById(R.id.customview_dialog_list);
			// setItems with null hides the list, while an empty array shows an empty list.
			if (mItems == null) {
				list.setVisibility(View.GONE);
			} else {
				list.setAdapter(new ArrayAdapter<CharSequence>(mContext,
						android.R.layout.simple_list_item_1, mItems));
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Items go through the same onClick as the buttons, so auto dismiss also
						// closes the dialog after an item tap. The index passed is the row
						// position.
						dialog.onClick(mItemsListener, position);
					}
				});
			}
			// A button with null text, never set or set from id 0, is hidden but still carries its
			// click listener.
			dialog.setButton(R.id.customview_dialog_positive, mPositiveText, mPositiveListener,
					DialogInterface.BUTTON_POSITIVE);
			dialog.setButton(R.id.customview_dialog_negative, mNegativeText, mNegativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			dialog.mAutoDismiss = mAutoDismiss;
			return dialog;
		}
	}

	private void setButton(int id, CharSequence text, final DialogInterface.OnClickListener listener,
			final int which) {
		// Binds one of the layout's two buttons; which is the constant its listener receives.
		Button button = (Button) findViewById(id);
		button.setText(text);
		button.setVisibility(text == null ? View.GONE : View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.this.onClick(listener, which);
			}
		});
	}

	private void onClick(DialogInterface.OnClickListener listener, int which) {
		if (listener != null) {
			listener.onClick(this, which);
		}
		// The listener runs before the dismiss, so it still sees the dialog open.
		if (mAutoDismiss) {
			dismiss();
		}
	}
}
