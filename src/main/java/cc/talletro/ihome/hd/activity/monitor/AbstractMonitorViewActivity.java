/*
 * Ties camera SDK work to the activity lifecycle and leaves the camera-specific parts to
 * subclasses through abstract hooks. onCreate reads the camera, builds a per-camera dialog key and
 * calls initSDK; onResume and onPause start and stop playback; onDestroy clears the progress
 * dialog and then calls uninitSDK. Subclasses post connection state to the handler returned by
 * getMessageAction.
 */
package cc.talletro.ihome.hd.activity.monitor;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.BaseActivity;
import cc.talletro.ihome.hd.camera.CameraInfo;
import cc.talletro.ihome.hd.tools.ProgressDialogManager;

/**
 * Base of the live-view screens. The camera comes in the extra "extra_camera"; the SDK is set up
 * on create and released on destroy, and the video plays while the screen is resumed. Message 101
 * on getMessageAction() shows a "connecting" progress, 100 hides it.
 */
public abstract class AbstractMonitorViewActivity extends BaseActivity {
	public static final String EXTRA_CAMERA = "extra_camera";
	private static final int MSG_CONNECTED = 100;
	private static final int MSG_CONNECTING = 101;

	protected CameraInfo mCamInfo;
	protected int rotation;

	private String mDialogKey;
	/**
	 * Created on the thread that builds the activity, so posted messages are handled there and may
	 * safely touch the dialog.
	 */
	private final Handler mMessageAction = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final ProgressDialogManager manager = ProgressDialogManager.getDialogManager();
			if (msg.what == MSG_CONNECTING) {
				manager.showDialog(mDialogKey, AbstractMonitorViewActivity.this,
						getString(R.string.monitor_result_connecting), null);
			} else if (msg.what == MSG_CONNECTED && manager.containsDialog(mDialogKey)) {
				// Dismissed only when a dialog under this key exists, so a repeated or early 100
				// is ignored.
				manager.dimissDialog(mDialogKey, 0);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// read before BaseActivity.onCreate runs initUi
		mCamInfo = (CameraInfo) getIntent().getSerializableExtra(EXTRA_CAMERA);
		// Keyed by camera id so ProgressDialogManager can find and dismiss this camera's dialog
		// later.
		mDialogKey = "Monitor: " + mCamInfo.camId;
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(mCamInfo.camName);
		initSDK();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startPlaySurfaceView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopPlaySurfaceView();
	}

	@Override
	protected void onDestroy() {
		// Queued messages are dropped first so a late 101 cannot reopen the dialog on a destroyed
		// screen.
		mMessageAction.removeCallbacksAndMessages(null);
		// Handled directly rather than posted, so the dialog is gone before the SDK is released.
		mMessageAction.handleMessage(Message.obtain(mMessageAction, MSG_CONNECTED));
		uninitSDK();
		super.onDestroy();
	}

	public Handler getMessageAction() {
		return mMessageAction;
	}

	/** Nothing by default: MonitorWLActivity sets its content in its own onCreate. */
	@Override
	public void initContentView() {
	}

	@Override
	public void initUi() {
	}

	protected abstract void initPortCtrlUI();

	protected abstract void initLandCtrlUI();

	protected abstract void initRotationUI(Configuration newConfig);

	protected abstract void initSDK();

	protected abstract void uninitSDK();

	protected abstract void startPlaySurfaceView();

	protected abstract void stopPlaySurfaceView();

	protected abstract void listenin();

	protected abstract void speakout();

	protected abstract void cruise();

	protected abstract void horizontalRotation();

	protected abstract void verticalRotation();

	protected abstract void snapshot();

	protected abstract void showErrToast(int errCode);
}
