/*
 * Binds one device at a time to the cell: attachAdapter swaps the state listener onto the new
 * device, keeps the adapter and paints icon and name. An online-state callback only asks the
 * adapter to rebind, so repainting runs through the adapter rather than inside the callback.
 * Offline devices get a grayscale icon and a colored offline prefix on the name.
 */
package cc.talletro.ihome.hd.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.AdapterWrapper;
import cc.talletro.ihome.hd.interfaces.AttchTalletroDevice;
import cc.talletro.ihome.hd.utils.DisplayUtil;

/**
 * Base list cell bound to a TalletroDevice. While attached it listens for state changes and
 * refreshes through the adapter.
 */
public class DeviceThumbnailView extends LinearLayout implements
		AttchTalletroDevice {
	protected static final String CONSTANT_COLOR_START = "<font color=#f31961>";
	protected static final String UNIT_MORE = "[";
	protected static final String UNIT_LESS = "]";
	protected static final String CONSTANT_COLOR_END = "</font>";

	protected ImageView mIconView;
	protected TextView mNameView;

	protected TalletroDevice mTalletroDevice;
	protected AdapterWrapper mAdapterWrapper;

	public DeviceThumbnailView(Context context) {
		this(context, null);
	}

	public DeviceThumbnailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DeviceThumbnailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mIconView = (ImageView) findViewById(R.id.device_icon);
		mNameView = (TextView) findViewById(R.id.device_name);
	}

	@Override
	public void onDeviceOnLineStateChange(boolean isOnline) {
		// Relies on attachAdapter having stored mAdapterWrapper.
		mAdapterWrapper.notifyDataSetChanged();
	}

	@Override
	public void attachTalletroDevice(TalletroDevice talletroDevice) {
		if (mTalletroDevice != null) {
			mTalletroDevice.unregisterStateChangeListener(this);
		}
		mTalletroDevice = talletroDevice;
		// The listener is registered on each attach, after removal from any previous device. It is
		// also removed in onDetachedFromWindow, which assumes a device was attached.
		talletroDevice.registerStateChangeListener(this);
	}

	public void attachAdapter(TalletroDevice device, AdapterWrapper adapter) {
		attachTalletroDevice(device);
		mAdapterWrapper = adapter;
		// Refresh runs after the device is stored because setDeviceIcon and setDeviceName read
		// mTalletroDevice for the online state.
		refreshDeviceState(device);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mTalletroDevice.unregisterStateChangeListener(this);
	}

	protected void refreshDeviceState(TalletroDevice talletroDevice) {
		setDeviceIcon(talletroDevice.getStateSmallIcon());
		setDeviceName(talletroDevice.getDeviceName());
	}

	protected void setDeviceIcon(Drawable icon) {
		// Alpha 150 of 255 dims the grayscale icon to roughly 59 percent opacity.
		if (!mTalletroDevice.isDeviceOnLine()) {
			icon = DisplayUtil.toGrayscaleDrawable(getContext(), icon);
			icon.setAlpha(150);
		}
		mIconView.setImageDrawable(icon);
	}

	protected void setDeviceName(CharSequence name) {
		Resources resources = getResources();
		// The bracketed, colored offline label is always built but used only when offline, where
		// Html.fromHtml renders the font tag; an online device shows its plain name with no
		// prefix.
		StringBuilder sb = new StringBuilder();

		sb.append(UNIT_MORE);
		sb.append(CONSTANT_COLOR_START);
		sb.append(resources.getString(R.string.device_offline));
		sb.append(CONSTANT_COLOR_END);
		sb.append(UNIT_LESS);

		sb.append(name);
		mNameView
				.setText(!mTalletroDevice.isDeviceOnLine() ? Html.fromHtml(sb
						.toString()) : name);
	}
}
