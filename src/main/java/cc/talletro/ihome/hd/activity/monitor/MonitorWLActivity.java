/*
 * Opens a SIP video call to a camera when the activity is created and renders its video in a
 * surface added to the layout. onCreate runs initView, attachVideoPreview and setListener in that
 * order, because the surface is added to mainframe and the button needs its listener. It then
 * loads, configures and starts the SIP stack, registers an account and places the call.
 * Call-change broadcasts fetch the current calls, and a runnable on the UI thread binds the last
 * call's video to the surface. The send button sends the message field's text to the same SIP
 * address. onDestroy releases the wake locks and removes the surface.
 */
package cc.talletro.ihome.hd.activity.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cc.talletro.ihome.hd.R;

import com.talletro.siplibrary.api.SipController;
import com.talletro.siplibrary.manager.SipCallSession;
import com.talletro.siplibrary.manager.SipProfile;

import org.webrtc.videoengine.ViERenderer;

public class MonitorWLActivity extends AbstractMonitorViewActivity implements
		View.OnClickListener {

	/**
	 * Log tag for every log call here except the receiver's first one, which uses its own tag.
	 */
	private static final String THIS_FILE = "MainActivity";
	private SipCallSession callInfo;
	/**
	 * Written by callStateReceiver and read by UpdateUIFromCallRunnable on the UI thread; it stays
	 * null until the first CALL_CHANGED broadcast.
	 */
	private SipCallSession[] callsInfo = null;
	private Button register;
	private EditText servername;
	private EditText num;
	private EditText remotefrom;
	private EditText message;
	private Button sendmessage;
	private Button addaccount;
	private Button showvideo;
	private Button sendvideo;
	private Button sendaudio;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	private PowerManager.WakeLock videoWakeLock;
	private ViewGroup mainframe;
	private SurfaceView cameraPreview;
	/**
	 * Stays null if onCreate returns before registration succeeds; makeCall and the send button
	 * both pass it to the SIP controller.
	 */
	private SipProfile account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wl_cloud_camera_layout);
		initView();
		attachVideoPreview();
		setListener();
		try {
			// The load result is kept until the stack is configured. Because of short-circuiting,
			// startSip runs only when loading succeeded. A failure or an exception ends onCreate,
			// so no account is registered and no call is placed.
			boolean loaded = SipController.getInstance().loadSip(this);
			SipController.getInstance().setTranslateMode(false);
			SipController.getInstance().setUserCalist(
					"/storage/sdcard1/TLS/user-calist.pem",
					"/storage/sdcard1/TLS/user-cert.pem",
					"/storage/sdcard1/TLS/user-privkey.pem");
			if (!loaded || !SipController.getInstance().startSip(this)) {
				Log.e(THIS_FILE, "Unable to load or start the SIP stack");
				return;
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "Unable to load or start the SIP stack", e);
			return;
		}
		String serverName = "sipserver.example";
		// The camera uid serves as both SIP user name and password; if registration throws,
		// no call is placed.
		String uid = mCamInfo.uid;
		String pwd = uid;
		try {
			account = SipController.getInstance().registerSipAccount(uid, pwd,
					serverName, uid);
		} catch (Exception e) {
			Log.e(THIS_FILE, "Unable to register the SIP account", e);
			return;
		}

		cameraPreview.setVisibility(cameraPreview.getVisibility() == View.VISIBLE ? View.GONE
				: View.VISIBLE);
		// attachVideoPreview adds the renderer as GONE; whatever the toggle above gives, the
		// surface is left VISIBLE before the call starts, so the video has a place to draw.
		cameraPreview.setVisibility(View.VISIBLE);
		String callMsg = message.getText().toString().trim();
		String sendTo = "sipserver.example";
		String username = mCamInfo.password;
		username += "@" + sendTo;
		SipController.getInstance().makeCall(username, true, account, this);
	}

	private void initView() {
		sendmessage = (Button) findViewById(R.id.sendmessage);
		message = (EditText) findViewById(R.id.message);
		mainframe = (ViewGroup) findViewById(R.id.mainframe);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The lock is not reference counted, so one release frees it; the isHeld check skips the
		// release when it was never acquired.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		detachVideoPreview();
	}

	/**
	 * Nulling cameraPreview means a later attachVideoPreview creates a fresh renderer rather than
	 * logging that none is needed.
	 */
	private void detachVideoPreview() {
		if (mainframe != null && cameraPreview != null) {
			mainframe.removeView(cameraPreview);
		}
		if (videoWakeLock != null && videoWakeLock.isHeld()) {
			videoWakeLock.release();
		}
		if (cameraPreview != null) {
			cameraPreview = null;
		}
	}

	private void attachVideoPreview() {
		powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
		// Flags request a bright screen, turn the screen on when acquired, and keep it on briefly
		// after release; with reference counting off, one release() frees it however often it was
		// acquired.
		wakeLock = this.powerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE,
				"com.sip.sipdemo.onIncomingCall");
		this.wakeLock.setReferenceCounted(false);
		// The renderer is created only once: full width, a fixed 800-pixel height, pinned to the
		// top, and hidden until onCreate shows it.
		if (cameraPreview == null) {
			cameraPreview = ViERenderer.CreateRenderer(this, true);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 800);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			cameraPreview.setVisibility(View.GONE);
			mainframe.addView(cameraPreview, lp);
			if (videoWakeLock == null) {
				this.videoWakeLock = this.powerManager.newWakeLock(
						PowerManager.SCREEN_BRIGHT_WAKE_LOCK
								| PowerManager.ACQUIRE_CAUSES_WAKEUP,
						"com.sip.sipdemo.videoCall");
				this.videoWakeLock.setReferenceCounted(false);
			}
		} else {
			Log.d(THIS_FILE, "NO NEED TO Create Local Renderer");
		}

		// The same receiver is registered under two filters, so it gets both actions; onReceive
		// acts only on CALL_CHANGED.
		registerReceiver(this.callStateReceiver, new IntentFilter(
				"com.talletro.siplibrary.service.CALL_CHANGED"));
		registerReceiver(this.callStateReceiver, new IntentFilter(
				"com.talletro.siplibrary.service.MEDIA_CHANGED"));
	}

	private void setListener() {
		sendmessage.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sends to the same address the call used; a null account or any exception is caught and
		// only printed.
		case R.id.sendmessage:
			try {
				String msg = message.getText().toString().trim();
				String sendTo = "sipserver.example";
				String username = mCamInfo.password;
				username += "@" + sendTo;

				SipController.getInstance().sendMessage(msg, account, username);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Binds the video of the latest call to the preview surface.
	 */
	private class UpdateUIFromCallRunnable implements Runnable {
		UpdateUIFromCallRunnable() {

		}

		@Override
		public void run() {
			// Expects at least one call in callsInfo and binds the video of the last entry.
			callInfo = callsInfo[callsInfo.length - 1];
			SipController.getInstance().setVideoAndroidRenderer(
					callInfo.getCallId(), cameraPreview);
		}
	}

	/**
	 * Receives call and media state changes from the SIP service; only call
	 * changes are handled.
	 */
	private BroadcastReceiver callStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("PML", "BroadcastReceiver callStateReceiver");
			// The receiver compares getAction() against the CALL_CHANGED string, so a broadcast
			// without an action would throw here.
			if (action.equals("com.talletro.siplibrary.service.CALL_CHANGED")) {
				callsInfo = SipController.getInstance().getCalls();
				Log.d(THIS_FILE, "The call is:" + callsInfo.length);
				runOnUiThread(new UpdateUIFromCallRunnable());
			}
		}
	};

	public synchronized void setCallState(SipCallSession aCallInfo) {

	}

	@Override
	protected void initPortCtrlUI() {

	}

	@Override
	protected void initLandCtrlUI() {

	}

	@Override
	protected void initRotationUI(Configuration newConfig) {

	}

	@Override
	protected void initSDK() {

	}

	@Override
	protected void uninitSDK() {

	}

	@Override
	protected void startPlaySurfaceView() {

	}

	@Override
	protected void stopPlaySurfaceView() {

	}

	@Override
	protected void listenin() {

	}

	@Override
	protected void speakout() {

	}

	@Override
	protected void cruise() {

	}

	@Override
	protected void horizontalRotation() {

	}

	@Override
	protected void verticalRotation() {

	}

	@Override
	protected void snapshot() {

	}

	@Override
	protected void showErrToast(int errCode) {

	}
}
