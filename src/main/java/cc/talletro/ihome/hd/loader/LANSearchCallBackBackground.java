/*
 * Runs a silent local network search for gateways through NetSDK.search and records each gateway
 * found in the gateway history table. Its hooks ask for no progress dialog and no shown result,
 * and they take on the handling of an empty result themselves. On success, the stored IP statuses
 * are reset first, and then the ID, IP and current time of each gateway are written inside one
 * transaction. After an empty search the loader is restarted up to twice, counted in
 * mReSearchCount, before the IP statuses are reset.
 */
package cc.talletro.ihome.hd.loader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.utils.LogUtil;
import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;

import com.ixlerio.customview.loader.SearchLoaderManager;
import com.ixlerio.customview.loader.impls.AbstractSearchCallBack;

import java.util.List;

public class LANSearchCallBackBackground extends AbstractSearchCallBack<List<JSONObject>> {

	private final MainApplication mApp;

	/**
	 * Counts the restarts after empty searches. It goes 0, 1, 2 and is set back to 0 after the
	 * third empty result in a row.
	 */
	private int mReSearchCount;

	public LANSearchCallBackBackground(Context context) {
		super(context);
		// The application object must be a MainApplication, because its database helper and
		// current activity are used later.
		mApp = (MainApplication) context.getApplicationContext();
	}

	@Override
	public List<JSONObject> onSearching() {
		return NetSDK.search();
	}

	@Override
	public boolean setProgressDialogShown() {
		return false;
	}

	@Override
	public boolean isCustomResultView() {
		return false;
	}

	@Override
	public boolean wantHandleSearchNoResult() {
		return true;
	}

	@Override
	public boolean isWantShowResult() {
		return false;
	}

	@Override
	public void onSearchSuccess(List<JSONObject> results) {
		SQLiteDatabase db = mApp.mDataBaseHelper.getWritableDatabase();
		db.beginTransaction();
		// The reset runs before the loop, so gateways missing from this search keep the default
		// status while those found are written with the final argument true.
		mApp.mDataBaseHelper.updateGwHistoryIPStatus2Default();
		try {
			for (JSONObject object : results) {
				String gwID = object.getString("gwID");
				String gwIP = object.getString("gwIP");
				String time = String.valueOf(System.currentTimeMillis());
				LogUtil.logWarn(object.toString());
				mApp.mDataBaseHelper.insertOrUpdateGwHistory(gwID, null, time, gwIP, true);
			}
			// If reading gwID or gwIP throws a JSONException, this line is skipped and
			// endTransaction rolls back the writes made in the transaction on this connection.
			db.setTransactionSuccessful();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onSearchNoResult() {
		LogUtil.logWarn("SearchNoResult:: Try to reSearch");
		// Example: empty results at counts 0 and 1 restart the search and raise the count to 1 and
		// then 2. A third empty result at count 2 resets the statuses and sets the count back to
		// 0.
		if (mReSearchCount < 2) {
			LogUtil.logWarn("SearchNoResult:: Try Time " + mReSearchCount);
			// Passes request ID 10002 and the current activity to the shared SearchLoaderManager,
			// reusing this same callback so the counter carries over.
			SearchLoaderManager.getInstance().startLoader(mApp.mCurrentActivity, 10002, this);
			mReSearchCount++;
		} else if (mReSearchCount == 2) {
			LogUtil.logWarn("SearchNoResult:: reset to default state");
			mApp.mDataBaseHelper.updateGwHistoryIPStatus2Default();
			mReSearchCount = 0;
		}
	}

}
