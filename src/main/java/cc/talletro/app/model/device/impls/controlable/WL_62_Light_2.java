/*
 * Models a light whose endpoints all share one switch type, as AbstractMultiEpSameTypeDevice
 * expects. The outer device gives the base the open "1" and close "0" protocol strings, a small
 * state background and the device_button_2 default icon. Through getAchieveEpDevice it builds one
 * Light_2_EP_Achieve per call, an ordinary switch device that reuses the same static command
 * strings and drawables. onCreateViewGroup returns an empty horizontal container painted with the
 * large state background.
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
import cc.talletro.app.model.device.view.ReflectionLinearLayout;

/**
 *
 * 两路灯
 *
 */
@DeviceClassify(category = Category.C_LIGHT,devTypes = "62")
public class WL_62_Light_2 extends AbstractMultiEpSameTypeDevice {
	/**
	 * The small background reaches the base through getStateSmallIconBackground. The big one is
	 * used only as the container background in onCreateViewGroup.
	 */
	private static final int SMALL_STATE_BACKGROUND = R.drawable.device_button_state_background;
	private static final int BIG_STATE_BACKGROUND = R.drawable.device_button_state_background_big;

	private static final int SMALL_OPEN_D = R.drawable.device_button_2_open;
	private static final int SMALL_CLOSE_D = R.drawable.device_button_2_close;
	private static final int SMALL_DEFAULT_D = R.drawable.device_button_2_default;
	private static final int BIG_OPEN_D = R.drawable.device_button_2_open_big;
	private static final int BIG_CLOSE_D = R.drawable.device_button_2_close_big;

	private static final String DATA_CTRL_STATE_OPEN_1 = "1";
	private static final String DATA_CTRL_STATE_CLOSE_0 = "0";

	public WL_62_Light_2(Context context, String devID) {
		super(context, devID);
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
		return SMALL_STATE_BACKGROUND;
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
		return getDrawable(SMALL_DEFAULT_D);
	}

	/**
	 * Each call returns a new endpoint object built from the given context and id, so nothing
	 * about an endpoint is cached in this class.
	 */
	@Override
	public TalletroDevice getAchieveEpDevice(Context context, String devID) {
		return new Light_2_EP_Achieve(context, devID);
	}

	/**
	 * The inflater, container and saved state are not used. The group is built in code, starts
	 * with no children and lays them out left to right.
	 */
	@Override
	public ViewGroup onCreateViewGroup(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ReflectionLinearLayout mergeGroup = new ReflectionLinearLayout(getContext());
		mergeGroup.setOrientation(LinearLayout.HORIZONTAL);
		mergeGroup.setBackgroundResource(BIG_STATE_BACKGROUND);
		return mergeGroup;
	}

	/**
	 * Every value this endpoint returns comes from the outer class's static constants, so all
	 * endpoints send the same commands and show the same images.
	 */
	private final class Light_2_EP_Achieve extends AbstractSwitchDevice {
		public Light_2_EP_Achieve(Context context, String devID) {
			super(context, devID);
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

		/**
		 * An endpoint's default small icon is its closed image, whereas the outer device uses the
		 * separate device_button_2_default drawable.
		 */
		@Override
		public Drawable getDefaultStateSmallIcon() {
			return getDrawable(SMALL_CLOSE_D);
		}

		@Override
		protected IViewResource createViewResourceProxy() {
			return new Simple_EP_Achieve_ViewResourceProxy(this);
		}
	}
}
