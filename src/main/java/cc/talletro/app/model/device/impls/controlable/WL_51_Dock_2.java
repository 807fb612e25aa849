/*
 * A two-outlet switch built on AbstractMultiEpSameTypeDevice. It supplies the open and close
 * values, the small icons and a horizontal container, and builds a Dock_EP_Achieve for each
 * endpoint device it is asked for. Each of those is an ordinary switch that sends "1" or "0" and
 * is open only when its data is exactly "1".
 */
package cc.talletro.app.model.device.impls.controlable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.interfaces.IViewResource;

/**
 * 两路插座: one switched outlet per endpoint, "1" on and "0" off.
 */
@DeviceClassify(category = Category.C_CONTROL, devTypes = { "51" })
public class WL_51_Dock_2 extends AbstractMultiEpSameTypeDevice {

	private static final int SMALL_OPEN_D = R.drawable.device_dock_open;
	private static final int SMALL_CLOSE_D = R.drawable.device_dock_close;
	private static final int BIG_OPEN_D = R.drawable.device_dock_open_big;
	private static final int BIG_CLOSE_D = R.drawable.device_dock_close_big;

	private static final String DATA_CTRL_STATE_OPEN_1 = "1";
	private static final String DATA_CTRL_STATE_CLOSE_0 = "0";

	public WL_51_Dock_2(Context context, String type) {
		super(context, type);
	}

	@Override
	public String getOpenProtocol() {
		return DATA_CTRL_STATE_OPEN_1;
	}

	@Override
	public String getCloseProtocol() {
		return DATA_CTRL_STATE_CLOSE_0;
	}

	@Override
	public int getStateSmallIconBackground() {
		return 0;
	}

	@Override
	public int getOpenSmallIcon() {
		return SMALL_OPEN_D;
	}

	@Override
	public int getCloseSmallIcon() {
		return SMALL_CLOSE_D;
	}

	@Override
	public Drawable getDefaultStateSmallIcon() {
		// Skips the proxy lookup and always shows the closed icon as the default.
		return getDrawable(SMALL_CLOSE_D);
	}

	@Override
	public TalletroDevice getAchieveEpDevice(Context context, String epType) {
		// The child takes epType as its device type, so its own requests send that type when it
		// has no endpoint.
		return new Dock_EP_Achieve(context, epType);
	}

	@Override
	public ViewGroup onCreateViewGroup(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built in code, not inflated, and laid out left to right; the container argument is not
		// used.
		LinearLayout mergeGroup = new LinearLayout(getContext());
		mergeGroup.setOrientation(LinearLayout.HORIZONTAL);
		return mergeGroup;
	}

	// An inner class, so it shares the outer constants; its open protocol comes from
	// ControlableDeviceImpl and equals "1".
	private final class Dock_EP_Achieve extends AbstractSwitchDevice {
		public Dock_EP_Achieve(Context context, String type) {
			super(context, type);
		}

		@Override
		public String getOpenSendCmd() {
			return DATA_CTRL_STATE_OPEN_1;
		}

		@Override
		public String getCloseSendCmd() {
			return DATA_CTRL_STATE_CLOSE_0;
		}

		@Override
		public int getOpenSmallIcon() {
			return SMALL_OPEN_D;
		}

		@Override
		public int getCloseSmallIcon() {
			return SMALL_CLOSE_D;
		}

		@Override
		public int getOpenBigPic() {
			return BIG_OPEN_D;
		}

		@Override
		public int getCloseBigPic() {
			return BIG_CLOSE_D;
		}

		@Override
		protected IViewResource createViewResourceProxy() {
			// Replaces the tap-to-toggle view with a proxy built around this endpoint device.
			return new Simple_EP_Achieve_ViewResourceProxy(this);
		}
	}
}
