/*
 * Handles device type 05 with the parent's alarm and defense logic. It adds a Controlable view of
 * the same state, in which open means normal and closed means alarming, plus a layout with one
 * extra button that sends the data "0". Taps on the cover image still reach the parent's defense
 * toggle.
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

@DeviceClassify(category = Category.C_SECURITY, devTypes = "05")
public class WL_05_Motion_Fence extends WL_02_09_Security implements Controlable {

    private static final String DATA_CTRL_STATE_0 = "0";

    public WL_05_Motion_Fence(Context context, String ID) {
        super(context, ID);
    }

    ///////////////////////////////////////////////////////////////////////////
    //////// interface Controlable function area
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean isOpened() {
        // Open and closed mirror normal and alarming, so data outside 0 and 1 is neither opened
        // nor closed.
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
        // The open command is "0", the same value as the normal protocol; there is no close
        // command, so getCloseSendCmd returns null.
        return DATA_CTRL_STATE_0;
    }

    @Override
    public String getCloseSendCmd() {
        return null;
    }

    @Override
    public String controlDevice(String openOrClose) {
        // A missing command becomes "0"; any given command passes through unchanged.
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
            // Does not call the superclass, so this layout replaces the parent's; it must still
            // contain the two state image ids that the parent's onViewCreated binds.
            return inflater.inflate(R.layout.device_two_state_expand, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Only the middle of the three buttons is used; the outer two are hidden but still
            // keep their space in the layout.
            view.findViewById(R.id.dev_state_button_0).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.dev_state_button_2).setVisibility(View.INVISIBLE);
            mRemoveAlarmView = (ImageView) view.findViewById(R.id.dev_state_button_1);
            mRemoveAlarmView.setImageDrawable(getDrawable(R.drawable.ctrl_remove_or_disable_selector));
            mRemoveAlarmView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The identity check tells the remove button apart from the cover image, which uses
            // the same listener; cover taps fall through to the parent's defense toggle.
            if (v == mRemoveAlarmView) {
                createControlOrSetDeviceSendData(1, "0", true, 1);
            } else {
                super.onClick(v);
            }
        }
    }
}
