/*
 * Abstract loader base that holds SQLite query settings for the subclasses' loadInBackground and
 * fetches the application's database helper. Every constructor delegates to the six-argument one,
 * leaving omitted settings null; distinct is set only through setDistinct and otherwise stays
 * false. Subclasses read the package-private fields directly, so a setter's value is used on the
 * next load.
 */
package cc.talletro.ihome.hd.loader;

import android.content.Context;

import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.databases.CustomDataBaseHelper;

import com.ixlerio.customview.fragment.BaseLoader;

public abstract class WLBaseLoader<D> extends BaseLoader<D> {
	protected CustomDataBaseHelper mBaseHelper;
	/**
	 * Package-private query settings read directly by the loaders in this package; a null
	 * projection selects every column and a null selection matches every row.
	 */
	boolean mDistinct;
	String[] mProjection;
	String mSelection;
	String[] mSelectionArgs;
	String mGroupBy;
	String mSortOrder;

	public WLBaseLoader(Context contexts, String[] projection,
			String selection, String[] selectionArgs, String groupBy,
			String sortOrder) {
		super(contexts);
		// The helper is taken from the application at construction, so the application must
		// already hold it when a loader is created.
		mBaseHelper = MainApplication.getApplication().mDataBaseHelper;
		mProjection = projection;
		mSelection = selection;
		mSelectionArgs = selectionArgs;
		mGroupBy = groupBy;
		mSortOrder = sortOrder;
	}

	public WLBaseLoader(Context contexts) {
		this(contexts, null, null, null, null, null);
	}

	public WLBaseLoader(Context contexts, String selection,
			String[] selectionArgs) {
		this(contexts, null, selection, selectionArgs, null, null);
	}

	public WLBaseLoader(Context contexts, String[] projection,
			String selection, String[] selectionArgs) {
		this(contexts, projection, selection, selectionArgs, null, null);
	}

	public WLBaseLoader(Context contexts, String[] projection, String sortOrder) {
		this(contexts, projection, null, null, null, sortOrder);
	}

	public WLBaseLoader(Context contexts, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		this(contexts, projection, selection, selectionArgs, null, sortOrder);
	}

	public boolean getDistinct() {
		return this.mDistinct;
	}

	/**
	 * Only assigns the field; nothing reloads, and the next loadInBackground reads the new value.
	 */
	public void setDistinct(boolean distinct) {
		mDistinct = distinct;
	}

	public String[] getProjection() {
		return mProjection;
	}

	public void setProjection(String[] projection) {
		mProjection = projection;
	}

	public String getSelection() {
		return mSelection;
	}

	public void setSelection(String selection) {
		mSelection = selection;
	}

	public String[] getSelectionArgs() {
		return mSelectionArgs;
	}

	public void setSelectionArgs(String[] selectionArgs) {
		mSelectionArgs = selectionArgs;
	}

	public String getGroupBy() {
		return mGroupBy;
	}

	public void setGroupBy(String groupBy) {
		mGroupBy = groupBy;
	}

	public String getSortOrder() {
		return mSortOrder;
	}

	public void setSortOrder(String sortOrder) {
		mSortOrder = sortOrder;
	}

}
