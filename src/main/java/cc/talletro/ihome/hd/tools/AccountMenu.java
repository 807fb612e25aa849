package cc.talletro.ihome.hd.tools;

import android.database.Cursor;
import android.view.View;

import cc.talletro.ihome.hd.activity.BaseActivity;
import cc.talletro.ihome.hd.collect.Lists;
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
	 * The records read when the activity was last resumed; null before that.
	 */
	public List<GatewayInfo> getRecordsData() {
		return mRecords;
	}

	public void onActivityResumed() {
		List<GatewayInfo> records = Lists.newArrayList();
		Cursor cursor = mActivity.app.mDataBaseHelper.selectGatewayInfo();
		try {
			while (cursor.moveToNext()) {
				GatewayInfo info = new GatewayInfo();
				info.setGwID(cursor.getString(0));
				info.setGwPwd(cursor.getString(1));
				info.setGwIP(cursor.getString(2));
				info.setTime(cursor.getString(3));
				records.add(info);
			}
		} finally {
			cursor.close();
		}
		mRecords = records;
	}
}
