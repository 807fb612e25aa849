/*
 * Handles device type 06 with the parent's alarm and defense logic. It adds a Controlable view of
 * that state, with open as normal and closed as alarming, plus a layout with one extra button that
 * sends the data "0". Taps on the cover image still go to the parent's defense toggle.
 */
package cc.talletro.app.model.device.impls.alarmable;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.impls.controlable.Controlable;
import cc.talletro.app.model.device.interfaces.IViewResource;

@DeviceClassify(category = Category.C_SECURITY, devTypes = "06")
public class WL_06_Water_Sensor extends WL_02_09_Security implements Controlable {

    private static final String DATA_CTRL_STATE_0 = "0";

    public WL_06_Water_Sensor(Context context, String ID) {
        super(context, ID);
    }

    ///////////////////////////////////////////////////////////////////////////
    //////// interface Controlable function area
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean isOpened() {
        // Opened and closed follow normal and alarming, so data outside 0 and 1 makes both false.
        return isNormal();
    }

    @Override
    public boolean isClosed() {
        return isAlarming();
    }

    @Override
    public String getOpenProtocol() {
        return getAlarmProtocol();
    }

    @Override
    public String getCloseProtocol() {
        return getNormalProtocol();
    }

    @Override
    public String getOpenSendCmd() {
        // The open command is "0", matching the normal protocol; getCloseSendCmd returns null
        // because there is no close command.
        return DATA_CTRL_STATE_0;
    }

    @Override
    public String getCloseSendCmd() {
        return null;
    }

    @Override
    public String controlDevice(String openOrClose) {
        // A missing command is replaced by "0"; a given command is returned as is.
        return isNull(openOrClose) ? getOpenSendCmd() : openOrClose;
    }
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected IViewResource createViewResourceProxy() {
        return new ViewResourceProxy();
    }

    private class ViewResourceProxy extends WL_02_09_Security.ViewResourceProxy {
        private ImageView mRemoveAlarmView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Skips the superclass, so this layout replaces the parent's two-image one; it still
            // needs the two state image ids bound by the parent's onViewCreated.
            return inflater.inflate(R.layout.device_two_state_expand, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Only the middle button is used; the outer buttons are hidden but keep their space,
            // so the middle one stays in place.
            view.findViewById(R.id.dev_state_button_0).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.dev_state_button_2).setVisibility(View.INVISIBLE);
            mRemoveAlarmView = (ImageView) view.findViewById(R.id.dev_state_button_1);
            mRemoveAlarmView.setImageDrawable(getDrawable(R.drawable.ctrl_remove_or_disable_selector));
            mRemoveAlarmView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Compared by identity because the cover image shares this listener; any other view
            // goes to the parent's defense toggle.
            if (v == mRemoveAlarmView) {
                createControlOrSetDeviceSendData(1, "0", true, 1);
            } else {
                super.onClick(v);
            }
        }
    }
}
