/*
 * Drives one search through a support loader. onCreateLoader may open a progress dialog and
 * returns a BaseLoader whose background work is onSearching. onLoadFinished then closes that
 * dialog and routes the result through the overridable hooks and flags. mDialog is the only state
 * the two callbacks share, holding whichever dialog is up. toArray turns any result shape into one
 * item count that drives every branch.
 */
package com.ixlerio.customview.loader.impls;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.ixlerio.customview.R;
import com.ixlerio.customview.fragment.BaseLoader;
import com.ixlerio.customview.ui.CustomDialog;
import com.ixlerio.customview.ui.CustomProgressDialog;

import java.util.Collection;

/**
 * One search: onSearching runs off the main thread, then the result comes back on the main thread.
 * An empty result (null, or an empty array or collection) goes to onSearchNoResult when
 * wantHandleSearchNoResult, else a dialog says nothing was found. Any other result goes to
 * onSearchSuccess and, when isWantShowResult and not isCustomResultView, is offered in a list
 * dialog, or handed straight to onResultDialogSelected when it is a single result and
 * isSingleResultAutoChoose.
 */
public abstract class AbstractSearchCallBack<T> implements LoaderManager.LoaderCallbacks<T> {

	protected final Context mContext;
	/**
	 * The dialog this search shows now: the progress dialog, then the result list.
	 */
	private DialogInterface mDialog;

	public AbstractSearchCallBack(Context context) {
		mContext = context;
	}

	public abstract T onSearching();

	public void onSearchSuccess(T results) {
	}

	public void onSearchNoResult() {
	}

	/**
	 * Closes the result dialog; subclasses take the chosen result.
	 */
	public void onResultDialogSelected(DialogInterface dialog, T results, int which) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public boolean setProgressDialogShown() {
		return true;
	}

	public boolean wantHandleSearchNoResult() {
		return false;
	}

	public boolean isWantShowResult() {
		return true;
	}

	public boolean isCustomResultView() {
		return false;
	}

	public boolean isSingleResultAutoChoose() {
		return false;
	}

	public String getSearchHint() {
		return mContext.getString(R.string.customview_search_hint);
	}

	public String getSearchNoResultContent() {
		return mContext.getString(R.string.customview_search_no_result);
	}

	public String getResultDialogTilte() {
		return mContext.getString(R.string.customview_search_result_title);
	}

	/**
	 * The list dialog's lines, one per result.
	 */
	public CharSequence[] setResultDialogContent(T results) {
		// Each result becomes its String.valueOf text. A list of two items gives two lines, and a
		// null element gives the line "null".
		Object[] items = toArray(results);
		CharSequence[] lines = new CharSequence[items.length];
		for (int i = 0; i < items.length; i++) {
			lines[i] = String.valueOf(items[i]);
		}
		return lines;
	}

	/**
	 * How long the progress dialog waits at most, in ms.
	 */
	public int getSearchShowTime() {
		return 10000;
	}

	public DialogInterface getDialogInterface() {
		return mDialog;
	}

	public int getResultDialogIcon() {
		return 0;
	}

	public int getResultDialogButton() {
		return android.R.string.cancel;
	}

	@Override
	public Loader<T> onCreateLoader(int id, Bundle args) {
		// The progress dialog closes itself after getSearchShowTime ms, whether or not the search
		// has finished.
		if (setProgressDialogShown()) {
			CustomProgressDialog dialog = new CustomProgressDialog(mContext);
			dialog.showDialog(null, getSearchHint(), null, getSearchShowTime());
			mDialog = dialog;
		}
		// The anonymous BaseLoader keeps the cached-result behaviour and runs onSearching on the
		// background thread.
		return new BaseLoader<T>(mContext) {
			@Override
			public T loadInBackground() {
				return onSearching();
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<T> loader, final T data) {
		// Clearing mDialog here means the later branches never dismiss the progress dialog again
		// or hand it on as the result dialog.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		// The count comes from toArray: null gives 0, a collection or object array gives its size,
		// and any other value gives 1.
		int count = toArray(data).length;
		if (count == 0) {
			if (wantHandleSearchNoResult()) {
				onSearchNoResult();
			} else {
				// This dialog has only the positive button, with a null listener; auto dismiss
				// closes it on tap.
				new CustomDialog.Builder(mContext).setIcon(getResultDialogIcon())
						.setTitle(getResultDialogTilte()).setMessage(getSearchNoResultContent())
						.setPositiveButton(getResultDialogButton(), null).setAutoDismiss(true)
						.create(true, false).show();
			}
			return;
		}
		onSearchSuccess(data);
		// onSearchSuccess has already run by this point, so a subclass with its own result view
		// takes the data there.
		if (!isWantShowResult() || isCustomResultView()) {
			return;
		}
		if (count == 1 && isSingleResultAutoChoose()) {
			// mDialog was cleared above, so the dialog passed here is null and the base
			// onResultDialogSelected dismisses nothing. Index 0 is the only result.
			onResultDialogSelected(getDialogInterface(), data, 0);
			return;
		}
		CustomDialog dialog = new CustomDialog.Builder(mContext).setIcon(getResultDialogIcon())
				.setTitle(getResultDialogTilte())
				.setItems(setResultDialogContent(data), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// data is the whole result, and which is the tapped index into the lines
						// from setResultDialogContent.
						onResultDialogSelected(dialog, data, which);
					}
				}).setPositiveButton(getResultDialogButton(), null).setAutoDismiss(true)
				.create(true, false);
		// Stored so that getDialogInterface returns the visible list dialog.
		mDialog = dialog;
		dialog.show();
	}

	@Override
	public void onLoaderReset(Loader<T> loader) {
	}

	/**
	 * A Collection is copied into a new array, and an Object[] is returned as it is. Any other
	 * non-null value, a primitive array included, counts as one item.
	 */
	private static Object[] toArray(Object results) {
		if (results == null) {
			return new Object[0];
		}
		if (results instanceof Collection) {
			return ((Collection<?>) results).toArray();
		}
		if (results instanceof Object[]) {
			return (Object[]) results;
		}
		return new Object[] { results };
	}
}
