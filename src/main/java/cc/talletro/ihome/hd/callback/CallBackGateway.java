/*
 * Reacts to server and gateway connection results, in which state or event 0 means success. A lost
 * connection clears the gateway flag and reconnects the SDK. In the background it broadcasts and
 * marks all devices offline at once; in the foreground it posts a 40 second "GatewayDown" dialog
 * whose timeout does the same cleanup. A successful gateway connect updates the account, posts
 * events, syncs the time offset and requests scenes, devices, timing scenes and alarm counts, then
 * requests the device list again 30 seconds later. Action keys in StaticContent decide whether a
 * DialogEvent is posted for a result.
 */
package cc.talletro.ihome.hd.callback;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.event.DialogEvent;
import cc.talletro.ihome.hd.event.GatewayEvent;
import cc.talletro.ihome.hd.event.NetworkEvent;
import cc.talletro.ihome.hd.event.SigninEvent;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.tools.ProgressDialogManager;
import cc.talletro.ihome.hd.tools.SendMessage;
import cc.talletro.ihome.hd.utils.DateUtil;
import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.GatewayInfo;

import com.ixlerio.customview.ui.CustomProgressDialog;
import com.ixlerio.customview.ui.CustomToast;
import com.ixlerio.customview.util.StaticContent;

import de.greenrobot.event.EventBus;

public class CallBackGateway {

	private final ServiceCallback mServiceCallback;

	private final Context mContext;

	private final MainApplication mApp;

	private final AccountManager mAccountManger;

	private final ProgressDialogManager mDialogManager;

	private final EventBus mEventBus;

	public CallBackGateway(Context context, ServiceCallback serviceCallback) {
		mContext = context;
		mServiceCallback = serviceCallback;
		mApp = MainApplication.getApplication();
		mAccountManger = AccountManager.getAccountManger();
		mDialogManager = ProgressDialogManager.getDialogManager();
		mEventBus = EventBus.getDefault();
		mRefreshDevListRunnable = new RefreshDevListRunnable();
	}

	public void ConnectServer(int state) {
		if (state == 0) {
			mApp.isConnectedServer = true;
		} else {
			mApp.isConnectedServer = false;
			onConnectionDown(true, R.string.hint_reconnect_network);
		}
	}

	private void onConnectionDown(boolean wantShowErr, int reasonRes) {
		// The flag is cleared before reconnecting, so repeated down callbacks do nothing until the
		// gateway is marked connected again. Demo mode never reacts.
		if (mAccountManger.isConnectedGW && !mApp.isDemo) {
			mAccountManger.isConnectedGW = false;
			NetSDK.reconnect();
			boolean isBackround = mServiceCallback.isBackround();
			if (isBackround) {
				mContext.sendBroadcast(new Intent("cc.talletro.ihome.hd.ACTION_BACKGROUND"));
				whenConnectFailed(mContext, wantShowErr);
			} else {
				mApp.childHandler.post(new ConnectErrorRunnable(reasonRes));
			}
		}
	}

	/**
	 * Clears every pending StaticContent entry, marks all devices offline in the database and in
	 * the device callback for the current gateway. A NetworkEvent is posted only when an error
	 * should be shown.
	 */
	private void whenConnectFailed(Context context, boolean wantShowErr) {
		StaticContent.getInstance().clear();
		mApp.mDataBaseHelper.updateAllDevOffLine();
		String gwID = mAccountManger.mCurrentInfo.getGwID();
		mServiceCallback.mDeviceCallBack.updateDeviceOfflineState(gwID,
				wantShowErr);
		if (wantShowErr) {
			mEventBus.post(new NetworkEvent());
		}
	}

	public void ConnectGateway(int state, String gwID, GatewayInfo gwInfo) {
		final String action = "Connect Gw: " + gwID;
		// fromMe is whatever StaticContent returns for removing this action key. Only when it is
		// true is a DialogEvent posted at the end, and the key is removed whatever the state.
		boolean fromMe = StaticContent.getInstance().remove(action);

		if (state == 0) {
			mAccountManger.updateCurrentAccount(gwInfo);
			boolean isBackround = mServiceCallback.isBackround();
			if (isBackround) {
				mContext.sendBroadcast(new Intent("cc.talletro.ihome.hd.ACTION_BACKGROUND"));
			} else {
				CustomToast.showToast(mContext,
						mContext.getString(R.string.hint_connect_success), Toast.LENGTH_SHORT,
						true);
			}
			mEventBus.post(new NetworkEvent()); // connected
			mEventBus.post(new GatewayEvent(GatewayEvent.ACTION_CONNECTED,
					gwID, state));

			long phoneMills = System.currentTimeMillis();
			// The gateway's time string is parsed as a long and stored with its zone ID as an
			// offset for DateUtil.
			DateUtil.setDiffTime(gwInfo.getZoneID(),
					Long.parseLong(gwInfo.getTime()));
			SendMessage.sendGetSceneMsg(gwID);
			SendMessage.sendRefreshDevListMsg(gwID);
			SendMessage.sendGetTimingSceneMsg(gwID);

			SendMessage.sendGetDevAlarmNumMsg(mApp, gwID, null, null);
			StaticContent.getInstance().add("11" + gwID);
			// request the device list once more after 30 seconds
			mRefreshDevListRunnable.setGwID(gwID);
			// One shared runnable is reused, so a second successful connect within 30 seconds
			// changes the gateway ID of the run that is already pending.
			mApp.childHandler.postDelayed(mRefreshDevListRunnable, 30 * 1000);
		} else if ((11) == state) {
			mAccountManger.isConnectedGW = false;
			mAccountManger.RequestSigninDialog();
		} else {
			mAccountManger.isConnectedGW = false;
			NetSDK.disconnect();
			mApp.isConnectedServer = false;
			mAccountManger.RequestSigninDialog();
		}

		// Runs for every result, so a reconnect dismisses the pending reconnect dialog. It passes
		// 0, not the -1 that the dialog's listener treats as a timeout.
		if (mDialogManager.containsDialog("GatewayDown")) {
			mDialogManager.dimissDialog("GatewayDown", 0);
		}
		// EventBus
		mEventBus.post(new SigninEvent(SigninEvent.ACTION_SIGNIN_RESULT,
				gwInfo, state));
		if (fromMe) {
			mEventBus.post(new DialogEvent(action, state));
		}
	}

	public void DisConnectGateway(int event, String gwID) {
		boolean success = (event == 0);
		// Only a successful disconnect clears the current account and marks devices offline, with
		// no NetworkEvent posted.
		if (success) {
			mAccountManger.updateCurrentAccount(null);
			whenConnectFailed(mContext, false);
		}
	}

	public void GatewayData(int state, String gwID) {
		final String action = "Gw Data: " + gwID;
		boolean fromMe = StaticContent.getInstance().remove(action);
		// Results of requests not registered under this action key are ignored entirely.
		if (fromMe) {
			mEventBus.post(new GatewayEvent(GatewayEvent.ACTION_CHANGE_PWD,
					gwID, state));
			mEventBus.post(new DialogEvent(action, state));
		}
	}

	public void GatewayDown(String gwID) {
		onConnectionDown(true, R.string.hint_reconnect_disconnect);
	}

	private class ConnectErrorRunnable implements Runnable {
		final int reasonRes;

		public ConnectErrorRunnable(int reasonRes) {
			this.reasonRes = reasonRes;
		}

		@Override
		public void run() {
			// The reason string is formatted into the generic reconnect hint.
			String mess = mContext.getString(R.string.hint_reconnect,
					mContext.getString(reasonRes));
			mDialogManager
					.showDialog("GatewayDown", mApp.mCurrentActivity, mess,
							new CustomProgressDialog.OnDialogDismissListener() {
								@Override
								public void onDismiss(
										CustomProgressDialog dialog, int event) {
									// -1: the dialog timed out
									if (event == -1) {
										whenConnectFailed(mContext, true);
									}
								}
							}, 40 * 1000).setCancelable(false);
		}
	}

	final RefreshDevListRunnable mRefreshDevListRunnable;

	/**
	 * Static with a private constructor, so only the enclosing class can create it. It holds just
	 * the gateway ID last set before it was posted.
	 */
	static class RefreshDevListRunnable implements Runnable {
		private String gwID;

		private RefreshDevListRunnable() {
		}

		public void setGwID(String gwID) {
			this.gwID = gwID;
		}

		@Override
		public void run() {
			SendMessage.sendRefreshDevListMsg(gwID);
		}
	}
}
