/*
 * Base for door locks that turns the lock's state into display text and an image the user can tap
 * to send control data. The open and close commands are the fixed strings "1" and "2".
 * parseDataWithProtocol reads the state queries that subclasses implement, together with optional
 * unlock-method hooks, to choose a string resource. Two view proxies share one layout. The
 * password variant checks the online state first and, when a confirmation dialog has been set
 * through setConfirmDoorPwDialog, shows that dialog instead of sending.
 */
package cc.talletro.app.model.device.impls.controlable;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.impls.alarmable.Alarmable;

import com.ixlerio.customview.ui.CustomDialog;

public abstract class AbstractDoorLock extends ControlableDeviceImpl implements
		Alarmable {

	protected static final int SMALL_OPEN_D = R.drawable.device_door_lock_open;
	protected static final int SMALL_CLOSE_D = R.drawable.device_door_lock_close;
	protected static final int BIG_OPEN_D = R.drawable.device_door_lock_open_big;
	protected static final int BIG_CLOSE_D = R.drawable.device_door_lock_close_big;
	protected static final int BIG_UNKNOW_D = R.drawable.device_door_lock_close_big;

	protected static final String DATA_CTRL_STATE_OPEN_1 = "1";
	protected static final String DATA_CTRL_STATE_CLOSE_2 = "2";
	protected static final String DATA_CTRL_STATE_OPEN_3 = "3";

	protected static final String DEVICE_STATE_FF = "FF";
	protected static final String DEVICE_STATE_11 = "11";

	protected static final String DEVICE_STATE_10 = "10";
	protected static final String DEVICE_STATE_21 = "21";
	protected static final String DEVICE_STATE_29 = "29";
	protected static final String DEVICE_STATE_30 = "30";
	protected static final String DEVICE_STATE_25 = "25";
	protected static final String DEVICE_STATE_24 = "24";
	protected static final String DEVICE_STATE_23 = "23";
	protected static final String DEVICE_STATE_22 = "22";
	protected static final String DEVICE_STATE_26 = "26";

	public AbstractDoorLock(Context context, String type) {
		super(context, type);
	}

	@Override
	public String getOpenSendCmd() {
		return DATA_CTRL_STATE_OPEN_1;
	}

	@Override
	public String getCloseSendCmd() {
		return DATA_CTRL_STATE_CLOSE_2;
	}

	@Override
	public CharSequence parseDataWithProtocol(boolean isSimpleShow) {
		CharSequence doorState = "";
		if (isOpened()) {
			// Unlock methods are tested in a fixed order, so when a subclass reports more than
			// one, the earliest wins. For example, password and card both true gives the password
			// text.
			if (isUnLocked()) {
				if (isPasswordUnLocked())
					doorState = getString(R.string.device_state_pass_open);
				else if (isButtonUnLocked())
					doorState = getString(R.string.device_state_buttons_open);
				else if (isCardUnLocked())
					doorState = getString(R.string.device_state_cards_open);
				else if (isFingerUnLocked())
					doorState = getString(R.string.device_state_fingers_open);
				else if (isKeyUnLocked()) {
					doorState = getString(R.string.device_state_key_open);
				} else {
					// Reached when the lock is unlocked but no method hook returns true, which is
					// the default because every hook here returns false.
					doorState = getString(R.string.device_state_unlock_remove);
				}
			} else if (isSecureUnLocked()) {
				doorState = getString(R.string.device_state_unlock);
			}
		} else if (isClosed()) {
			if (isLocked()) {
				doorState = getString(R.string.device_state_lock);
			} else if (isSecureLocked()) {
				doorState = getString(R.string.device_state_lock_save);
			}
		} else {
			// Each listed epData code selects one message resource. The comparisons call equals on
			// the constant, so a null epData falls through to null rather than throwing.
			if ("144".equals(epData)) {
				doorState = String.format("%s", getString(R.string.device_state_key_validation));
			} else if ("145".equals(epData)) {
				doorState = String.format("%s", getString(R.string.device_state_key_fail));
			} else if ("23".equals(epData)) {
				doorState = String.format("%s", getString(R.string.device_state_alarm_inbreak));
			} else if ("29".equals(epData)) {
				doorState = String.format("%s", getString(R.string.device_state_alarm_destory));
			} else if ("28".equals(epData)) {
				doorState = String.format("%s", getString(R.string.device_state_no_powers));
			} else {
				doorState = null;
			}
		}
		return doorState;
	}

	/**
	 * Hook for subclasses; returning false keeps this method out of the unlock text choice.
	 */
	public boolean isPasswordUnLocked() {
		return false;
	}

	public boolean isButtonUnLocked() {
		return false;
	}

	public boolean isFingerUnLocked() {
		return false;
	}

	public boolean isCardUnLocked() {
		return false;
	}

	public boolean isKeyUnLocked() {
		return false;
	}

	public abstract boolean isLocked();

	public abstract boolean isSecureLocked();

	public abstract boolean isSecureUnLocked();

	public abstract boolean isStateUnknow();

	public abstract boolean isUnLocked();

	protected class ConfirmPwdViewResourceProxy extends ViewResourceProxy {

		protected ConfirmPwdViewResourceProxy() {

		}

		@Override
		public void onClick(View v) {
			if (!isDeviceOnLine()) {
				Toast.makeText(getContext(), R.string.device_offline,
						Toast.LENGTH_SHORT).show();
			} else {
				// A null dialog means there is no confirmation step, so control data is sent at
				// once.
				if (confirmDoorPwDialog != null) {
					confirmDoorPwDialog.show();
				} else {
					createControlOrSetDeviceSendData(1, null, true);
				}
			}
		}

	}

	protected class ViewResourceProxy extends AbstractDevice.SimpleViewResource implements
			View.OnClickListener {

		private ImageView mBottomView;

		protected ViewResourceProxy() {

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.device_two_state, container, false);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// The image view is found here, and it must exist before initViewStatus runs because
			// initViewStatus dereferences it.
			mBottomView = (ImageView) view
					.findViewById(R.id.dev_state_imageview_0);
			mBottomView.setOnClickListener(this);
		}

		@Override
		public void initViewStatus() {
			super.initViewStatus();
			Drawable pD[] = getStateBigPictureArray();
			// Only the first drawable of the big picture array is shown, so the array must have at
			// least one entry.
			mBottomView.setImageDrawable(pD[0]);
			Drawable result = mBottomView.getDrawable();
			// An AnimationDrawable does not play when it is merely set on the view, so it is
			// started here.
			if (result instanceof AnimationDrawable) {
				AnimationDrawable animationDrawable = (AnimationDrawable) result;
				animationDrawable.start();
			}
		}

		@Override
		public void onClick(View v) {
			// Unlike the password variant, this click sends without checking the online state.
			createControlOrSetDeviceSendData(1, null, true);
		}
	}

	/**
	 * Optional and set from outside; it is read on each click of the password proxy.
	 */
	private CustomDialog confirmDoorPwDialog;

	public void setConfirmDoorPwDialog(CustomDialog confirmDoorPwDialog) {
		this.confirmDoorPwDialog = confirmDoorPwDialog;
	}
}
