/*
 * Maps a device's epData to an open or closed state and back. isOpened compares epData with
 * getOpenProtocol, and the icons, picture and coloured state text follow that state. A tap on the
 * view sends a control request with no data, which controlDevice turns into the opposite command.
 * Subclasses supply the four drawables and the commands.
 */
package cc.talletro.app.model.device.impls.controlable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;
import cc.talletro.app.model.device.utils.SpannableUtil;

/**
 * A two-state device (on/off): it is open while its data equals the open protocol, and a control
 * request without data toggles it.
 */
public abstract class AbstractSwitchDevice extends ControlableDeviceImpl {

	public AbstractSwitchDevice(Context context, String type) {
		super(context, type);
	}

	public abstract int getOpenSmallIcon();

	public abstract int getCloseSmallIcon();

	public abstract int getOpenBigPic();

	public abstract int getCloseBigPic();

	@Override
	public boolean isOpened() {
		// Exact match only: with an open protocol of "1", epData "1" is open and anything else,
		// null included, is closed.
		return isSameAs(getOpenProtocol(), epData);
	}

	@Override
	public boolean isClosed() {
		return !isOpened();
	}

	@Override
	public String controlDevice(String data) {
		// Empty data means toggle: an open device gets the close command, otherwise the open
		// command, judged from the last reported state.
		if (isNull(data)) {
			return isOpened() ? getCloseSendCmd() : getOpenSendCmd();
		}
		return data;
	}

	@Override
	protected IProperties createPropertiesProxy() {
		return new SwitchPropertiesProxy();
	}

	@Override
	protected IViewResource createViewResourceProxy() {
		return new SimpleSwitchViewResourceProxy();
	}

	private class SwitchPropertiesProxy extends SimplePropeties {

		@Override
		public Drawable getDefaultStateSmallIcon() {
			return getDrawable(getCloseSmallIcon());
		}

		@Override
		public Drawable getStateSmallIcon() {
			return getDrawable(isOpened() ? getOpenSmallIcon() : getCloseSmallIcon());
		}

		@Override
		public Drawable[] getStateBigPictureArray() {
			return new Drawable[] { getDrawable(isOpened() ? getOpenBigPic() : getCloseBigPic()) };
		}

		@Override
		public CharSequence parseDataWithProtocol(boolean simple) {
			boolean opened = isOpened();
			// Green "open" or orange "close" text; the simple flag makes no difference here.
			return SpannableUtil.makeSpannable(getString(opened ? R.string.device_state_open : R.string.device_state_close),
					new ForegroundColorSpan(getColor(opened ? R.color.green : R.color.orange)));
		}
	}

	/**
	 * The state picture; a tap switches the device over.
	 */
	protected class SimpleSwitchViewResourceProxy extends SimpleViewResource implements View.OnClickListener {

		private ImageView mStateView;

		public SimpleSwitchViewResourceProxy() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.device_two_state, container, false);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			// The layout must hold an ImageView with this ID; initViewStatus relies on it being
			// found here.
			mStateView = (ImageView) view.findViewById(R.id.dev_state_imageview_0);
			mStateView.setOnClickListener(this);
		}

		@Override
		public void initViewStatus() {
			// Only the first picture is used; mStateView must already have been set by
			// onViewCreated.
			mStateView.setImageDrawable(getStateBigPictureArray()[0]);
		}

		@Override
		public void onClick(View v) {
			// A control request without data, so controlDevice toggles it, with a response
			// expected.
			createControlOrSetDeviceSendData(1, null, true);
		}
	}
}
