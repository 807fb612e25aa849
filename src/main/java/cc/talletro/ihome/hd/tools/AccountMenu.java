/*
 * Holds the sign-in records for one activity as a list of GatewayInfo, newest first by sign-in
 * time. Each onActivityResumed call reloads the list from the database. getRecordsData hands out
 * whatever the last load produced.
 */
package cc.talletro.ihome.hd.tools;

import android.view.View;

import cc.talletro.ihome.hd.activity.BaseActivity;
import cc.talletro.ihome.hd.databases.entitys.Signin;
import cc.talletro.ihome.hd.loader.SigninRecordsLoader;
import cc.talletro.ihome.wan.entity.GatewayInfo;

import java.util.List;

/**
 * The gateways signed in to or found on the LAN (T_SIGNIN), the latest first, as an activity
 * last read them.
 */
public class AccountMenu {

	private final BaseActivity mActivity;
	private List<GatewayInfo> mRecords;

	public AccountMenu(BaseActivity activity, View anchor) {
		mActivity = activity;
	}

	/**
	 * The records read when the activity was last resumed or the sign-in dialog last shown; null
	 * before that.
	 */
	public List<GatewayInfo> getRecordsData() {
		return mRecords;
	}

	public void onActivityResumed() {
		// loadInBackground runs the query right here on the calling thread, and each call replaces
		// the previous list.
		mRecords = new SigninRecordsLoader(mActivity, Signin.PROJECTION, Signin.TIME + " DESC").loadInBackground();
	}
}
