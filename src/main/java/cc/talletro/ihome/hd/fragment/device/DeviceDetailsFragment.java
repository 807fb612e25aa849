/*
 * Shows the detail screen for one attached device. The device inflates its own view into a frame,
 * and this fragment adds a favourite checkbox, a relative-info menu, and a menu checkbox that
 * reveals search, edit, delete and control icons. The device must be attached before onAttach,
 * because onAttach, onCreateView and every later callback dereference mDevice. Device listeners
 * live from onViewCreated to onDestroyView, while the relative-info menu is on the event bus only
 * from onResume to onPause, which is also when a changed favourite state is written. For door-lock
 * type codes a password dialog is built and handed to the device, and event handlers refresh the
 * action bar or close the screen.
 */
package cc.talletro.ihome.hd.fragment.device;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.impls.controlable.AbstractDoorLock;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceRequestListener;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.event.ConfirmPwdEvent;
import cc.talletro.ihome.hd.event.DeviceEvent;
import cc.talletro.ihome.hd.event.RefreshIRCategoryEvent;
import cc.talletro.ihome.hd.event.SigninEvent;
import cc.talletro.ihome.hd.fragment.device.toc.TwoOutputAddFragment;
import cc.talletro.ihome.hd.fragment.internal.TalletroFragment;
import cc.talletro.ihome.hd.interfaces.AttchTalletroDevice;
import cc.talletro.ihome.hd.moduls.DeviceManager;
import cc.talletro.ihome.hd.moduls.FavorityTracker;
import cc.talletro.ihome.hd.tools.DeviceRelativeInfoListMenu;
import cc.talletro.ihome.hd.tools.DeviceSetFragmentUtil;
import cc.talletro.ihome.hd.tools.DeviceTool;
import cc.talletro.ihome.hd.tools.DoorPwdCheckManagerBase;
import cc.talletro.ihome.hd.tools.SendMessage;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.util.MD5Util;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomDialog;

import java.util.List;

/**
 * the device's details gui
 *
 */
public class DeviceDetailsFragment extends TalletroFragment implements AttchTalletroDevice, OnTalletroDeviceRequestListener {
	public final static String TAG = DeviceDetailsFragment.class.getSimpleName();
	/**
	 * Tag put on the device's own view in onCreateView, so that onViewCreated can find that view
	 * again with findViewWithTag and pass it back to the device.
	 */
	private static final String DEVICE_DETAIL = "device_detail_view";
	private CheckBox mFavorityDeviceCheckBox, mShowMenuCheckBox;
	private ImageView mShowRelativeInfoView;
	/**
	 * Favourite state read in onResume; onPause compares the checkbox against it, so the tracker
	 * is written only when the user changed the box.
	 */
	private boolean mIsAlreadyContained = false;
	private ImageView mSearchDeviceImageView;
	private ImageView mDeleteDeviceImageView;
	private ImageView mEditDeviceImageView;
	private CustomDialog mDetailsEpNameDialog;
	private ImageView mControlDeviceImageView;
	/**
	 * Input field of whichever password dialog was built last, since both dialog builders
	 * overwrite it; each dialog's dismiss listener clears it.
	 */
	private EditText mPwdEditText;
	/**
	 * One listener dispatching on view id, set in onViewCreated on the relative-info,
	 * menu-checkbox, search, edit, delete and control views.
	 */
	private final View.OnClickListener mViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.imageView_show_child_device:
					mDeviceRelativeInfoListMenu.showMenu();
					break;
				case R.id.imageView_device_control:
					DeviceSetFragmentUtil.showDeviceSetInfoDialog(getActivity(), mDevice);
					break;
				case R.id.checkBox_show_menu:
					// Checking reveals search, edit and delete, and reveals control only for
					// configurable or bindable devices or the listed type codes; unchecking hides
					// the first three with INVISIBLE, keeping their space, but the control icon
					// with GONE.
					if (mShowMenuCheckBox.isChecked()) {
						mSearchDeviceImageView.setVisibility(View.VISIBLE);
						mEditDeviceImageView.setVisibility(View.VISIBLE);
						mDeleteDeviceImageView.setVisibility(View.VISIBLE);

						if ((DeviceUtil.isDeviceConfigable(mDevice) || DeviceUtil.isDeviceBindable(mDevice)
								|| StringUtil.equals(mDevice.getDeviceType(), "48")
								|| StringUtil.equals(mDevice.getDeviceType(), "90")
								|| StringUtil.equals(mDevice.getDeviceType(),"E4")
								|| StringUtil.equals(mDevice.getDeviceType(),"B9")
								|| StringUtil.equals(mDevice.getDeviceType(),"A1")
								|| StringUtil.equals(mDevice.getDeviceType(),"A2"))) {
							mControlDeviceImageView.setVisibility(View.VISIBLE);
							if (StringUtil.equals(mDevice.getDeviceType(), "A2")) {
								// For type "A2" this replaces the shared listener on the control
								// icon, so from then on its click opens TwoOutputAddFragment
								// instead of the set-info dialog, until onViewCreated sets the
								// shared listener again.
								mControlDeviceImageView.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										FragmentManager manager = getFragmentManager();
										FragmentTransaction transaction = manager.beginTransaction();
										// In single-panel mode the whole activity content is
										// replaced, in dual-panel mode only the details container;
										// both go on the back stack, so Back returns to this
										// screen.
										if (!mUseDualPanel ) {
											transaction.replace(android.R.id.content, new TwoOutputAddFragment(mDevice));
											transaction.addToBackStack(null);
											transaction.commit();
										} else {
											transaction.replace(R.id.modul_content_level_details, new TwoOutputAddFragment(mDevice));
											transaction.addToBackStack(null);
											transaction.commit();
										}
									}
								});
							}
						}
					} else {
						mSearchDeviceImageView.setVisibility(View.INVISIBLE);
						mEditDeviceImageView.setVisibility(View.INVISIBLE);
						mDeleteDeviceImageView.setVisibility(View.INVISIBLE);
						mControlDeviceImageView.setVisibility(View.GONE);
					}
					break;
				case R.id.imageView_device_search:
					SendMessage.sendMakeDevBlinkMsg(getActivity(), mDevice);
					break;
				case R.id.imageView_device_edit:
					// Type "A1" gets the converter edit dialog and every other type
					// EditDeviceInfoFragment, both through the activity's support fragment
					// manager.
					if (StringUtil.equals(mDevice.getDeviceType(), "A1")) {
						FragmentActivity activity = getActivity();
						FragmentManager fm = activity.getSupportFragmentManager();
						EditDeviceforConvertsFragment.showEditDialog(fm, fm.beginTransaction(), mDevice);
					} else {
						FragmentActivity activity = getActivity();
						FragmentManager fm = activity.getSupportFragmentManager();
						EditDeviceInfoFragment.showEditDialog(fm, fm.beginTransaction(), mDevice);
					}
					break;
				case R.id.imageView_device_del:
					// Deleting does not close this screen here; it closes only when
					// removeOrFinishSelf runs, as in the "3" branch of the DeviceEvent handler.
					DeviceManager.deleteDeviceInfo(getActivity(), mDevice.getDeviceInfo());
					break;
			}
		}
	};
	/**
	 * Built in onCreateView only for door-lock type codes and also handed to the device; dismissed
	 * after a correct password or a successful ConfirmPwdEvent.
	 */
	private CustomDialog mConfirmPwdDialog;
	private TextView mErrorView;
	/**
	 * Created in onViewCreated and registered with the event bus only between onResume and
	 * onPause.
	 */
	private DeviceRelativeInfoListMenu mDeviceRelativeInfoListMenu;
	private FavorityTracker mFavorityTracker;
	private TalletroDevice mDevice;

	@Override
	public void attachTalletroDevice(TalletroDevice device) {
		mDevice = device;
		// Retained, so a configuration change keeps the device, which nothing else restores.
		setRetainInstance(true);
	}

	@Override
	public void onDeviceOnLineStateChange(boolean isOnline) {
	}

	/**
	 * Builds a dialog key from the request kind plus gateway and device IDs: type 0 gives "Set
	 * Dev: ", type -1 gives "Set Dev: " only for defensible devices, and any other type gives
	 * "Control Dev: ". For example, type 2 with gateway "G1" and device "D7" gives "Control Dev:
	 * G1D7". The dialog appears only when a response is expected and the attached device, not the
	 * parameter, is not type "90".
	 */
	@Override
	public void onDeviceRequestControlSelf(TalletroDevice device, String endpoint, String endpointType, boolean expectResp,
										   int type) {

		boolean isDangerDev = DeviceUtil.isDeviceDefenseable(device);
		StringBuilder dialogId = new StringBuilder();
		if (type == -1) {
			dialogId.append(isDangerDev ? "Set Dev: " : "Control Dev: ");
		} else if (type == 0) {
			dialogId.append("Set Dev: ");
		} else {
			dialogId.append("Control Dev: ");
		}
		dialogId.append(device.getDeviceGwID()).append(device.getDeviceID());
		if (!StringUtil.equals(mDevice.getDeviceType(), "90") && expectResp) {
			String key = dialogId.toString();
			getDialogManager().showDialog(key, getActivity(),null,null);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Lets the device bind to the activity before any view exists; a fresh FavorityTracker is
		// created on each attach.
		mDevice.onAttachView(activity);
		mFavorityTracker = new FavorityTracker();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device_details_and_menu, container, false);
		FrameLayout fLayout = (FrameLayout) view.findViewById(R.id.device_details_frameLayout);

		// 密码锁的处理
		if (StringUtil.equals(mDevice.getDeviceType(), "70")) {
			// For type "70" the dialog's OK button passes the password itself as control data, and
			// the device receives the dialog through the AbstractDoorLock cast.
			mConfirmPwdDialog = confirmPwdDialog();
			// Clearing the input on dismiss makes each later showing start empty.
			mConfirmPwdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mPwdEditText.setText("");
				}
			});
			((AbstractDoorLock) mDevice).setConfirmDoorPwDialog(mConfirmPwdDialog);
		}

		// 强制密码锁的处理
		boolean isForceDeviceLock = isDoorLockByType(mDevice.getDeviceType());
		// Type codes "67", "68" and "69" get a dialog that checks the password locally before
		// sending; these codes never overlap with "70", so at most one dialog is built.
		if (isForceDeviceLock) {
			mConfirmPwdDialog = confirmPwdDialogForDoor3();
			mConfirmPwdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mPwdEditText.setText("");
				}
			});
			((AbstractDoorLock) mDevice).setConfirmDoorPwDialog(mConfirmPwdDialog);
		}

		// The device builds its own content inside the frame, which then fills the frame centred.
		View deviceDetailView = mDevice.onCreateView(inflater, fLayout, savedInstanceState);
		deviceDetailView.setTag(DEVICE_DETAIL);
		fLayout.addView(deviceDetailView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		return view;
	}

	/**
	 * True only for the exact strings "67", "68" and "69"; null gives false.
	 */
	public boolean isDoorLockByType(String devType) {
		return "67".equals(devType) || "68".equals(devType)
				|| "69".equals(devType);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TalletroDevice device = mDevice;
		// Registered with each view, as onDestroyView unregisters them.
		device.registerStateChangeListener(this);
		device.registerControlRequestListener(this);
		device.onViewCreated(view.findViewWithTag(DEVICE_DETAIL), savedInstanceState);

		mFavorityDeviceCheckBox = (CheckBox) view.findViewById(R.id.checkBox_favority_device);

		mShowRelativeInfoView = (ImageView) view.findViewById(R.id.imageView_show_child_device);
		mShowRelativeInfoView.setOnClickListener(mViewClickListener);
		mDeviceRelativeInfoListMenu = new DeviceRelativeInfoListMenu(mActivity, mShowRelativeInfoView, device);
		// The relative-info icon is hidden only when the device has no children (null or empty
		// list) and also cannot bind.
		boolean canBind = DeviceUtil.isDeviceBindable(device);
		List<TalletroDevice> children = device.getChildDevices();
		if ((children == null || children.isEmpty()) && !canBind) {
			mShowRelativeInfoView.setVisibility(View.GONE);
		}

		mShowMenuCheckBox = (CheckBox) view.findViewById(R.id.checkBox_show_menu);
		mShowMenuCheckBox.setOnClickListener(mViewClickListener);

		mSearchDeviceImageView = (ImageView) view.findViewById(R.id.imageView_device_search);
		mSearchDeviceImageView.setOnClickListener(mViewClickListener);

		mEditDeviceImageView = (ImageView) view.findViewById(R.id.imageView_device_edit);
		mEditDeviceImageView.setOnClickListener(mViewClickListener);

		mDeleteDeviceImageView = (ImageView) view.findViewById(R.id.imageView_device_del);
		mDeleteDeviceImageView.setOnClickListener(mViewClickListener);

		mControlDeviceImageView = (ImageView) view.findViewById(R.id.imageView_device_control);
		mControlDeviceImageView.setOnClickListener(mViewClickListener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); // 不加这句，就不显示home箭头
		// Title and logo come from the device here and are refreshed later by the DeviceEvent
		// handler.
		getSupportActionBar().setTitle(mDevice.getDeviceName());
		getSupportActionBar().setLogo(mDevice.getStateSmallIcon());
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the signed-in gateway differs from the device's gateway, the screen closes without
		// reading the favourite state or registering the menu.
		if (!getAccountManger().checkSameGWInfo(mDevice.getDeviceGwID())) {
			removeOrFinishSelf();
		} else {
			// The favourite checkbox is shown only for devices that are neither sensorable nor
			// configurable and whose type is none of the listed codes; for all others it is
			// hidden.
			if (!DeviceUtil.isDeviceSensorable(mDevice) && !DeviceUtil.isDeviceConfigable(mDevice)
					&& !StringUtil.equals(mDevice.getDeviceType(),"90")
					&& !StringUtil.equals(mDevice.getDeviceType(), "70") //密码锁没有favority，强制密码锁没有favority
					&& !StringUtil.equals(mDevice.getDeviceType(), "69")
					&& !StringUtil.equals(mDevice.getDeviceType(), "68")
					&& !StringUtil.equals(mDevice.getDeviceType(), "67")
					&& !StringUtil.equals(mDevice.getDeviceType(), "A6")
					&& !StringUtil.equals(mDevice.getDeviceType(),"B9")
					&& !StringUtil.equals(mDevice.getDeviceType(),"A1")
					&& !StringUtil.equals(mDevice.getDeviceType(),"A2")) {
				mIsAlreadyContained = mFavorityTracker.whetherAlreadyContainDevice(mDevice.getDeviceGwID(),
						mDevice.getDeviceID());
				mFavorityDeviceCheckBox.setChecked(mIsAlreadyContained);
			} else {
				mFavorityDeviceCheckBox.setVisibility(View.GONE);
			}
			// initViewStatus runs on each resume, so the device view is refreshed after returning
			// to this screen.
			getEventBus().register(mDeviceRelativeInfoListMenu);
			mDevice.initViewStatus();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Writes only on a change: for example, a device that was a favourite and is now unchecked
		// goes to traceDeleteDevice, while an unchanged box does nothing.
		if ((mIsAlreadyContained && mFavorityDeviceCheckBox.isChecked())
				|| (!mIsAlreadyContained && !mFavorityDeviceCheckBox.isChecked())) { // 收藏前と後のチェックボックスの状態が一致するため、変わらない
		} else { // 刚收藏 or 不想要再收藏了
			loveOrHateThisDevice(mFavorityDeviceCheckBox.isChecked());
		}
		getEventBus().unregister(mDeviceRelativeInfoListMenu);
	}

	/**
	 * Collects gateway, device ID, default endpoint, type and endpoint data; the data stays ""
	 * when the device info has no entry for the default endpoint.
	 */
	private void loveOrHateThisDevice(boolean isOrNot) {
		TalletroDevice device = mDevice;
		DeviceInfo info = device.getDeviceInfo();
		String gwID = device.getDeviceGwID();
		String devID = device.getDeviceID();
		String epName = device.getDefaultEndPoint();
		String epType = device.getDeviceType();
		String epData = "";
		if (info.getDevEPInfoByEP(epName) != null) {
			epData = info.getDevEPInfoByEP(epName).getEpData();
		}
		if (isOrNot) { // 想要收藏
			mFavorityTracker.traceFavorityDevice(gwID, devID, epName, epType, epData);
		} else {
			mFavorityTracker.traceDeleteDevice(gwID, devID);
		}
	}

	@Override
	public void onDestroyView() {
		// Listeners are removed before super, so the device stops updating views that are being
		// destroyed.
		mDevice.unregisterStateChangeListener(this);
		mDevice.unregisterControlRequestListener(this);
		mDevice.onDetachView();
		super.onDestroyView();
	}

	/**
	 * Password dialog for type "70": OK with non-empty input passes "9", the length and the
	 * password to the device, so "1234" gives "941234" and a 12-character password gives "912"
	 * followed by it. The dialog is not dismissed here; ConfirmPwdEvent dismisses it.
	 */
	public CustomDialog confirmPwdDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.device_input_door_pwd));
		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_confirm_password, null);
		mPwdEditText = (EditText) view.findViewById(R.id.pwdEditText);
		builder.setContentView(view);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (confirmPwd()) {
					String pwd = mPwdEditText.getText().toString();
					((AbstractDevice) mDevice).createControlOrSetDeviceSendData(1, "9" + pwd.length() + pwd, true);
				}
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create(false, false);
	}

	/**
	 * Password dialog for types "67" to "69": the MD5 hash of the input is compared with the hash
	 * stored under "P_KEY_DEVICE_DOOR_LOCK_PWD", falling back to
	 * DoorPwdCheckManagerBase.WINDOWS_PWD_MD5 when nothing is stored. A match dismisses the dialog
	 * and sends a command with null data and -1, and a mismatch puts an error on the field and
	 * keeps the dialog open.
	 */
	public CustomDialog confirmPwdDialogForDoor3() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.device_input_door_pwd));
		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_confirm_password, null);
		mPwdEditText = (EditText) view.findViewById(R.id.pwdEditText);
		builder.setContentView(view);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (confirmPwd()) {
					String inputpwd = mPwdEditText.getText().toString();
					String confirmdoorpwd = MD5Util.encrypt(inputpwd);
					String doorlockpwd = MainApplication.getApplication().mPreference.getString(
							"P_KEY_DEVICE_DOOR_LOCK_PWD", DoorPwdCheckManagerBase.WINDOWS_PWD_MD5);
					if (confirmdoorpwd.equals(doorlockpwd)) {
						mConfirmPwdDialog.dismiss();
						((AbstractDevice) mDevice).createControlOrSetDeviceSendData(1, null, true, -1);
					} else {
						mErrorView = mPwdEditText;
						mErrorView.requestFocus();
						mErrorView.setError(getResources().getString(R.string.hint_pwd_error));
					}
				}
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create(false, false);
	}

	/**
	 * Returns false and shows the "not null" error on the field when the input is empty, so
	 * neither dialog acts on an empty password.
	 */
	public boolean confirmPwd() {
		boolean ret = true;
		if (mPwdEditText == null || "".equals(mPwdEditText.getText().toString())) {
			mErrorView = mPwdEditText;
			mErrorView.requestFocus();
			mErrorView.setError(getResources().getString(R.string.hint_not_null));
			ret = false;
		}
		return ret;
	}

	/**
	 * Acts only on events for this gateway and device: actions "2" and "0" refresh the title and
	 * logo, "3" closes the screen, and any other action is ignored.
	 */
	public void onEventMainThread(DeviceEvent event) {
		TalletroDevice device = mDevice;
		DeviceInfo info = event.deviceInfo;
		if (DeviceTool.isSameDeviceInstance(device, info.getGwID(), info.getDevID())) {
			if (StringUtil.equals("2", event.action)
					|| StringUtil.equals("0", event.action)) {
				getSupportActionBar().setTitle(device.getDeviceName());
				getSupportActionBar().setLogo(device.getStateSmallIcon());
			} else if (StringUtil.equals("3", event.action)) {// 设备删除
				removeOrFinishSelf();
			}
		}
	}

	/**
	 * Closes when a sign-in succeeded and the account manager reports that the last sign-in was
	 * not the same as this one.
	 */
	public void onEventMainThread(SigninEvent event) { // 登录到其他网关时退出该部分
		if (SigninEvent.ACTION_SIGNIN_RESULT.equals(event.action)) {
			if (event.isSigninSuccess && !getAccountManger().isLastSigninSameAsThis()) {
				removeOrFinishSelf();
			}
		}
	}

	public void onEventMainThread(RefreshIRCategoryEvent event) {

	}

	/**
	 * Handles only events flagged isFromMe: success dismisses the password dialog and passes "11"
	 * to the device, while failure puts the password error on the field and leaves the dialog
	 * open.
	 */
	public void onEventMainThread(ConfirmPwdEvent event) {
		if (event.isFromMe) {
			if (event.result) {
				mConfirmPwdDialog.dismiss();
				((AbstractDevice) mDevice).createControlOrSetDeviceSendData(1, "11", true);
			} else {
				mErrorView = mPwdEditText;
				mErrorView.requestFocus();
				mErrorView.setError(getResources().getString(R.string.hint_pwd_error));
			}
		}
	}

}
