/*
 * Settings entry that opens the current gateway's web configuration page in a browser. It acts
 * only when the app reports a Wi-Fi connection. It then loads every gateway row from the database
 * and picks the one whose ID matches the current account's gateway. If that row has an IP, it
 * starts an ACTION_VIEW intent for http plus that IP. Otherwise one toast reports no usable LAN
 * address and another reports that the app is not in LAN mode.
 */
package cc.talletro.ihome.hd.fragment.setting;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomToast;

import java.util.List;

public class GatewayConfigEntity extends AbstractSystemEntity {

    private static final long serialVersionUID = 1L;

    private MainApplication mApp;

    public GatewayConfigEntity(Context context) {
        super(context, -1, R.string.gateway_configuration);
        mApp = MainApplication.getApplication();
    }

    @Override
    public View getShowView() {
        return null;
    }

    @Override
    public void doSomethingAboutSystem(Context context) {

        if (mApp.isNetWorkWiFi) {

            GatewayInfo currentGatewayInfo = null;
            List<GatewayInfo> gatewayInfos = getGatewayInfo();
            // Matching is by gateway ID string, and the first match wins.
            String currentGwId = AccountManager.getAccountManger().mCurrentInfo.getGwID();
            for (GatewayInfo g: gatewayInfos) {
                if (StringUtil.equals(g.getGwID(), currentGwId)) {
                    currentGatewayInfo = g;
                    break;
                }
            }

            // A missing row and an empty IP both lead to the not-effective-LAN toast.
            if (currentGatewayInfo != null && !StringUtil.isNullOrEmpty(currentGatewayInfo.getGwIP())) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://"+currentGatewayInfo.getGwIP()));
                context.startActivity(intent);
            } else
                CustomToast.showToast(context, context.getResources().getString(R.string.hint_not_effective_lan),Toast.LENGTH_SHORT, false);
        } else
            CustomToast.showToast(context, context.getResources().getString(R.string.hint_not_lan_mode),Toast.LENGTH_SHORT, false);

    }

    @Override
    public void initSystemState(Context context) {
    	
    }

    /**
     * Builds one GatewayInfo per cursor row, reading columns by position: 0 ID, 1 password, 2 IP.
     * An empty cursor yields an empty list and a null cursor yields null.
     */
    private List<GatewayInfo> getGatewayInfo(){

        List<GatewayInfo> gatewayInfos = Lists.newArrayList();

        Cursor cursor = loadGatewayInfo();

        if (cursor != null) {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body is
            // skipped.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GatewayInfo gatewayInfo = new GatewayInfo();
                gatewayInfo.setGwID(cursor.getString(0));
                gatewayInfo.setGwPwd(cursor.getString(1));
                gatewayInfo.setGwIP(cursor.getString(2));
                gatewayInfos.add(gatewayInfo);
                cursor.moveToNext();
            }
        } else
            return null;

        return gatewayInfos;
    }

    private Cursor loadGatewayInfo(){
        return mApp.mDataBaseHelper.selectGatewayInfo();
    }

}
