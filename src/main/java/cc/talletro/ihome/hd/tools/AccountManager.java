/*
 * Singleton that tracks which gateway the app is signed in to and drives sign-in, switching,
 * logout and removal of gateway accounts. signinAccount shows a progress dialog, preloads the
 * gateway's devices from the database, and starts a SigninTask. That task picks the server
 * address, hashes the password when needed, starts NetSDK if it is not valid, connects, and sends
 * the connect-gateway message. mSigninTask doubles as the busy flag: it is cleared when the task
 * finishes or when the dialog is cancelled. updateCurrentAccount swaps mCurrentInfo and
 * mLastGwInfo and stores a pending switch target once that gateway becomes current.
 */
package cc.talletro.ihome.hd.tools;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.callback.ServiceCallback;
import cc.talletro.ihome.hd.collect.Sets;
import cc.talletro.ihome.hd.event.SigninEvent;
import cc.talletro.ihome.hd.service.MainService;
import cc.talletro.ihome.hd.utils.LogUtil;
import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.util.MD5Util;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomDialog;
import com.ixlerio.customview.ui.CustomProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AccountManager {

	private static final String TAG = AccountManager.class.getSimpleName();
	/**
	 * Created on the first call to getAccountManger and reused after that.
	 */
	private static AccountManager instance = null;

	/**
	 * The gateway that was current before the last change; stays null until the first
	 * updateCurrentAccount call.
	 */
	public GatewayInfo mLastGwInfo;
	/**
	 * Placeholder meaning "no gateway"; isLastSigninSameAsThis compares against it by identity, so
	 * it must stay this one instance.
	 */
	public static GatewayInfo DEFAULT = new GatewayInfo();
	static {
		DEFAULT.setGwID("000000000000");
		DEFAULT.setGwPwd("");
	}
	/**
	 * updateCurrentAccount sets both flags together, true exactly when it receives non-null info;
	 * logoutAccount only sends a disconnect while isConnectedGW is true.
	 */
	public boolean isConnectedGW = false;
	public boolean isCertifiedGW = false;
	public GatewayInfo mCurrentInfo = DEFAULT;

	private AccountMenu mRecordsMenu;
	/**
	 * The gateway a switch signs in to; it becomes the last one signed in once the sign-in succeeds.
	 */
	private GatewayInfo mSwitchInfo;
	private final MainApplication mApp;
	private SigninTask mSigninTask;
	private final DeviceCache mCache;
	private final Set<String> mCachedGwIDSet = Sets.newHashSet();
	private final CacheDataFromDB mDeviceFromDB;
	/**
	 * Receives the outcome of the sign-in progress dialog shown by signinAccount.
	 */
	private final CustomProgressDialog.OnDialogDismissListener mDialogDismissListener = new CustomProgressDialog.OnDialogDismissListener() {

		@Override
		public void onDismiss(CustomProgressDialog progressDialog, int type) {
			switch (type) {
			case -2:
				// 取消：同时断开网络请求
				if (mSigninTask != null) {
					// cancel(true) may interrupt doInBackground, and nulling the field makes
					// isSigning false, so a new sign-in can start.
					mSigninTask.cancel(true);
					mSigninTask = null;
				}
				NetSDK.disconnect();
				mApp.isConnectedServer = false;
				LogUtil.logWarn("OnDialogDismissListener.disconnect");
				break;
			case -1:
				// 网络超时（未手动取消时提示）
				if (!CustomProgressDialog.isCancle) {
					CustomDialog.showCustomDialog(mApp.mCurrentActivity, 0,
							R.string.operation_title,
							R.string.hint_net_timeout,
							R.string.operation_sure, null, 0, true, true);
					// Setting the flag keeps a later timeout dismissal from opening a second hint
					// dialog.
					CustomProgressDialog.isCancle = true;
				}
				break;
			}
		}
	};

	/********************** SigninTask **********************/
	private class SigninTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Holds at most one address, either serIP or the first matching record's IP; it can also
		 * be empty.
		 */
		private final Set<String> ipArray;
		private final String pwdTag;
		private String serIP;
		private final String gwID;
		private String pwd;

		public SigninTask(String serIP, String gwID, String pwd, String pwdTag) {
			this.serIP = serIP;
			this.gwID = gwID;
			this.pwd = pwd;
			this.pwdTag = pwdTag;
			this.ipArray = new HashSet<String>();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// An empty serIP needs attachAccountMenu to have been called, because the address is
			// looked up among the menu's recorded gateways by matching gwID.
			if (StringUtil.isNullOrEmpty(serIP)) {
				List<GatewayInfo> tempGwInfos = mRecordsMenu.getRecordsData();
				if (tempGwInfos != null) {
					for (GatewayInfo gwInfo : tempGwInfos) {
						if (TextUtils.equals(gwID, gwInfo.getGwID()) && !StringUtil.isNullOrEmpty(gwInfo.getGwIP())) {
							ipArray.add(gwInfo.getGwIP());
							break;
						}
					}
				}
			} else {
				ipArray.add(serIP);
			}

			// When pwdTag equals pwd, the password is sent as given; switchAccount passes the
			// stored password as both, so it is not hashed.
			if (!TextUtils.equals(pwdTag, pwd)) {
				pwd = MD5Util.encrypt(pwd);
			}
			// NetSDK must be initialised and the service started before connect, which needs a
			// working SDK.
			if (!NetSDK.isValid()) {
				mApp.startService(new Intent(mApp, MainService.class));
				NetSDK.init(new ServiceCallback(mApp));
			}
			// The connection is opened first, then the connect-gateway message is sent over it.
			SendMessage.connect(mApp.registerInfo, ipArray.toArray());
			SendMessage.sendConnectGwMsg(gwID, pwd);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Clears the busy flag so isSigning returns false again.
			mSigninTask = null;
		}

	};

	private AccountManager() {
		mApp = MainApplication.getApplication();
		mCache = DeviceCache.getInstance(mApp);
		mDeviceFromDB = new CacheDataFromDB(mApp);
	}

	public static AccountManager getAccountManger() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	public void attachAccountMenu(AccountMenu menu) {
		mRecordsMenu = menu;
	}

	public void RequestSigninDialog() {
		EventBus.getDefault().post(new SigninEvent(SigninEvent.ACTION_SIGNIN_REQUEST, false, false));
	}

	/**
	 * Saves the gateway as the last signed-in ID and upserts its history row, using the current
	 * time in milliseconds as a string.
	 */
	public void modifyAccount(GatewayInfo info) {
		mApp.mPreference.saveLastSigninID(info.getGwID());
		mApp.mDataBaseHelper.insertOrUpdateGwHistory(info.getGwID(), info.getGwPwd(), String.valueOf(System.currentTimeMillis()), null, true);

	}

	/**
	 * mLastGwInfo only moves when its ID differs from the current one. Example: last=A, current=A,
	 * update(C) leaves last=A and sets current=C. A further update(D) then sets last=C and
	 * current=D.
	 */
	public void updateCurrentAccount(GatewayInfo info) {
		final boolean nullInfo = info == null;
		if (mLastGwInfo != null) {
			if (StringUtil.equals(mLastGwInfo.getGwID(), mCurrentInfo.getGwID()) == false) {
				//gw change now.
				mLastGwInfo = mCurrentInfo;
			}
		} else {
			// first time
			mLastGwInfo = mCurrentInfo;
		}
		mCurrentInfo = nullInfo ? DEFAULT : info;
		// The switch target is persisted only once a gateway with the same ID becomes current, and
		// is then cleared.
		if (!nullInfo && mSwitchInfo != null && StringUtil.equals(mSwitchInfo.getGwID(), info.getGwID())) {
			modifyAccount(mSwitchInfo);
			mSwitchInfo = null;
		}
		isConnectedGW = !nullInfo;
		isCertifiedGW = !nullInfo;
	}


	/**
	 * A null ID ends the connection and asks for a sign-in dialog. The ID "-1" stops the
	 * application and exits the process. Any other ID logs out the current gateway and signs in to
	 * the new one 500 ms later.
	 */
	public void switchAccount(Context context, final GatewayInfo info) {
		if (info != null) {
			if (info.getGwID() == null) {
				NetSDK.disconnect();
				mApp.isConnectedServer = false;
				RequestSigninDialog();
			} else if (StringUtil.equals("-1", info.getGwID())) {
				mApp.stopApplication();
				if (mApp.mCurrentActivity != null) {
					mApp.mCurrentActivity.finish();
				}
				System.exit(0);

			} else {
				logoutAccount(mCurrentInfo);
				final Context oldContext = context;
				mApp.childHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// mSwitchInfo is set before the sign-in starts so updateCurrentAccount can
						// match it; mCurrentInfo then reads as DEFAULT until a gateway is
						// reported.
						mSwitchInfo = info;
						signinAccount(oldContext, null, info.getGwID(), info.getGwPwd(), info.getGwPwd());
						mCurrentInfo = DEFAULT;
					}
				}, 500);
			}
		}
	}

	/**
	 * Does nothing while a SigninTask is pending. An empty password skips the connection attempt
	 * and requests the sign-in dialog instead.
	 */
	public void signinAccount(Context context, String serIP, String gwID, String gwPwd, String pwdTag) {
		if (!isSigning()) {
			if (StringUtil.isNullOrEmpty(gwPwd)) {
				NetSDK.disconnect();
				mApp.isConnectedServer = false;
				RequestSigninDialog();
			} else {
				// reset 
				NetSDK.disconnect();
				mApp.isConnectedServer = false;
				mCachedGwIDSet.remove(gwID);
				// loading
				final String key = "Connect Gw: " + gwID;
				final String msg = context.getString(R.string.hint_connect_gateway_msg);
				final String cancel = context.getString(R.string.hint_connect_gateway_cancel);
				Log.d("sysout", "start:" + new Date(System.currentTimeMillis()));
				// The dialog is keyed by gateway ID and given a 20000 ms limit. It cannot be
				// dismissed by back press, only by its cancel button or the listener.
				CustomProgressDialog cpd = (CustomProgressDialog) ProgressDialogManager.getDialogManager().showDialog(key, mApp.mCurrentActivity, msg, cancel, mDialogDismissListener, 20000);
				cpd.setCancelable(false);
				cpd.setCancleButtonBackground(R.drawable.signin_selector);
				// signin task
				mDeviceFromDB.cacheDevice(gwID);
				mSigninTask = new SigninTask(serIP, gwID, gwPwd, pwdTag);
				mSigninTask.execute();
			}
		}
	}

	public boolean isSigning() {
		return mSigninTask != null;

	}

	public void logoutAccount(GatewayInfo info) {
		if (info != null && isConnectedGW)
			SendMessage.sendDisConnectGwMsg(info.getGwID());
	}

	/**
	 * Clears all custom gateway preferences, not only those of this ID, then deletes the history
	 * row and the cached devices for the ID.
	 */
	public void removeAccount(String id) {
		mApp.mPreference.clearAllCustomGwData();
		mApp.mDataBaseHelper.deleteFromGwHistory(id);
		mCache.removeDeviceInGateway(id);
	}

	public void removeAllAccount() {
		throw new UnsupportedOperationException("unsupported");
	}

	/**
	 * Returns true if either side is null or the DEFAULT placeholder; otherwise it compares the
	 * gateway IDs.
	 */
	public boolean isLastSigninSameAsThis() {
		return mLastGwInfo == null || mLastGwInfo == DEFAULT || mCurrentInfo == null || mCurrentInfo == DEFAULT ? true : StringUtil.equals(mLastGwInfo.getGwID(), mCurrentInfo.getGwID());
	}

	public boolean checkSameGWInfo(String gwID) {
		// 判断给定网关是否为当前网关
		final String currentID = mCurrentInfo.getGwID();
		return StringUtil.equals(currentID, gwID);
	}

}
