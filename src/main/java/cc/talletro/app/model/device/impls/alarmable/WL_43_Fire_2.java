/*
 * Models a type-43 security sensor whose endpoint data reads "0101" when alarming and "0100" when
 * normal, and adapts it to the Controlable interface so switch-style code can drive it. Opened
 * maps to the normal state and closed to the alarming state. The one command it defines is "10",
 * which is the default for controlDevice and is also sent by the middle button of its expanded
 * view. The view proxy reuses the parent security proxy and changes only the layout and the middle
 * button; other clicks go to the parent.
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

@DeviceClassify(category = Category.C_SECURITY, devTypes = "43")
public class WL_43_Fire_2 extends WL_02_09_Security implements Controlable {

    private final static String	DATA_ALARM_STATE_ALARM_01			= "0101";
    private final static String	DATA_ALARM_STATE_NORMAL_00			= "0100";
    private final static String  DATA_CTRL_STATE_10                 = "10";

    public WL_43_Fire_2(Context context, String name) {
        super(context, name);
    }

    @Override
    public boolean isAlarming() {
        // Only an exact match counts as alarming, and equals is called on the constant, so a null
        // epData gives false instead of throwing.
        return DATA_ALARM_STATE_ALARM_01.equals(epData);
    }
    
	@Override
	public String getAlarmProtocol() {
		return DATA_ALARM_STATE_ALARM_01;
	}

	@Override
	public String getNormalProtocol() {
		return DATA_ALARM_STATE_NORMAL_00;
	}

    @Override
    public boolean isOpened() {
        // Open and closed are read from the alarm state, not from a separate switch state.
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
        return DATA_CTRL_STATE_10;
    }

    @Override
    public String getCloseSendCmd() {
        // Returns null, so this device defines no close command.
        return null;
    }

	@Override
	public String controlDevice(String ctrlState) {
        // A missing state falls back to the open command, so null gives "10"; any other value is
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
				// Always sends "10", whatever the current alarm state is.
				createControlOrSetDeviceSendData(1, DATA_CTRL_STATE_10, true, 1);
			} else  {
				super.onClick(v);
			}
		}
	}
}
