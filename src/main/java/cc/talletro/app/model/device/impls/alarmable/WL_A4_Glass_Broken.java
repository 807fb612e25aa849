/*
 * Models a type-A4 security sensor and adapts the alarm state it inherits from the parent security
 * class to the Controlable interface. The normal state reads as opened and the alarming state as
 * closed. The open and close protocols reuse the parent's alarm and normal protocols. The one
 * command it defines is "0", which is the default for controlDevice and is also sent by the middle
 * button of its expanded view, whose two other buttons are hidden.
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

@DeviceClassify(category = Category.C_SECURITY, devTypes = "A4")
public class WL_A4_Glass_Broken extends WL_02_09_Security implements Controlable {

    private final static String  DATA_CTRL_STATE_0                 = "0";

    public WL_A4_Glass_Broken(Context context, String name) {
        super(context, name);
    }

    @Override
    public boolean isOpened() {
        // Open and closed are derived from the inherited alarm checks, not from a separate switch
        // state.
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
        return DATA_CTRL_STATE_0;
    }

    @Override
    public String getCloseSendCmd() {
        // Returns null, so this device defines no close command.
        return null;
    }

    @Override
    public String controlDevice(String ctrlState) {
        // A missing state falls back to the open command, so null gives "0"; any other value is
        // passed through unchanged.
        return isNull(ctrlState) ? getOpenSendCmd() : ctrlState;
    }

    @Override
    protected IViewResource createViewResourceProxy() {
        return new ViewResourceProxy();
    }

    /** 定义控件 */
    private class ViewResourceProxy extends WL_02_09_Security.ViewResourceProxy {
        /**
         * Set in onViewCreated; onClick compares by identity, so it matches nothing until the view
         * is created.
         */
        private ImageView mRemoveAlarmView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle saveInstanceBundle) {
            // Passing false inflates without attaching; the container only supplies layout
            // parameters.
            View root = inflater.inflate(R.layout.device_two_state_expand,
                    container, false);
            return root;
        }

        @Override
        public void onViewCreated(View view, Bundle saveInstanceState) {
            // The parent's setup runs first, so the button changes below are applied on top of it.
            super.onViewCreated(view, saveInstanceState);
            // 隐藏左右按钮
            view.findViewById(R.id.dev_state_button_0).setVisibility(View.INVISIBLE);
            // INVISIBLE, unlike GONE, keeps the hidden buttons' space in the layout.
            view.findViewById(R.id.dev_state_button_2).setVisibility(View.INVISIBLE);

            mRemoveAlarmView = (ImageView) view.findViewById(R.id.dev_state_button_1);
            mRemoveAlarmView.setImageDrawable(getDrawable(R.drawable.ctrl_remove_or_disable_selector));
            mRemoveAlarmView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == mRemoveAlarmView) {
                // Always sends "0", whatever the current alarm state is; any other view's click is
                // left to the parent.
                createControlOrSetDeviceSendData(1, DATA_CTRL_STATE_0, true, 1);
            } else  {
                super.onClick(v);
            }
        }
    }
}
