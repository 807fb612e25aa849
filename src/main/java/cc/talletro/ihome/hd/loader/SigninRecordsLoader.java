/*
 * Lists sign-in records from T_SIGNIN as GatewayInfo objects, one per row, honouring
 * WLBaseLoader's distinct flag, selection, group-by and sort order; errors are printed and
 * whatever was read is returned.
 */
package cc.talletro.ihome.hd.loader;

import android.content.Context;
import android.database.Cursor;

import cc.talletro.ihome.wan.entity.GatewayInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class SigninRecordsLoader extends WLBaseLoader<List<GatewayInfo>> {

	public SigninRecordsLoader(Context contexts, String[] projection,
			String sortOrder) {
		// Selection, its arguments and group-by start as null and distinct as false; call the
		// setters before the load to change them.
		super(contexts, projection, sortOrder);
	}

	@Override
	public List<GatewayInfo> loadInBackground() {
		Cursor cursor = null;
		List<GatewayInfo> gatewayInfos = new ArrayList<GatewayInfo>();
		try {
			cursor = mBaseHelper.getReadableDatabase().query(mDistinct,
					"T_SIGNIN", mProjection, mSelection, mSelectionArgs,
					mGroupBy, null, mSortOrder, null);
			while (cursor.moveToNext()) {
				GatewayInfo info = new GatewayInfo();
				info.setGwID(cursor.getString(0));
				info.setGwPwd(cursor.getString(1));
				info.setGwIP(cursor.getString(2));
				info.setTime(cursor.getString(3));
				gatewayInfos.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return gatewayInfos;
	}

}
