/*
 * Plays a camera stream on a SurfaceView through HCCamHelper, with channel radio buttons and a
 * snapshot button built twice, once for portrait and once for landscape. mCamInfo supplies host,
 * port, credentials, camera type and the selected channel. Starting playback runs on a new thread
 * that logs in, or reuses the login while the port is unchanged, then plays the selected channel.
 * Message 101 is sent to getMessageAction before that thread starts and 100 when it ends. Picking
 * a channel stops and restarts playback, and a rotation swaps the visible control set and
 * re-checks the current channel's button.
 */
package cc.talletro.ihome.hd.activity.monitor;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.camera.CameraUtil;
import cc.talletro.ihome.hd.utils.FileUtil;
import cc.talletro.ihome.hd.utils.LogUtil;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomToast;
import com.ixlerio.netsdk.HCCamHelper;

public class MonitorHCActivity extends AbstractMonitorViewActivity implements View.OnClickListener {
	private final String TAG = MonitorHCActivity.class.getSimpleName();
	/**
	 * True only after startPlay succeeded and until stopPlay succeeds. It is written on the worker
	 * thread and read on the UI thread; it blocks a second start and a re-selection of the playing
	 * channel.
	 */
	private boolean playFlag = false;
	/**
	 * Negative means no login; otherwise holds the id returned by login and is reused across
	 * starts.
	 */
	private int m_iLogID = -1;
	/**
	 * Port of the last successful login and play; starts at -1 and is compared with mCamInfo.port
	 * to decide whether to log in again.
	 */
	private int currPort = -1;
	private int currChannel;
	private boolean isLandscape = false;
	/**
	 * Starts true to match the landscape groups being shown; each surface tap in landscape flips
	 * it along with their visibility.
	 */
	private boolean isGroupLandShowing = true;
	private SurfaceView surfaceView;
	private LinearLayout setGroup;
	private LinearLayout ctrlGroup;
	private RadioGroup ctrlGroup4;
	private RadioGroup ctrlGroup8;
	private RadioButton channel1Button;
	private RadioButton channel2Button;
	private RadioButton channel3Button;
	private RadioButton channel4Button;
	private RadioButton channel5Button;
	private RadioButton channel6Button;
	private RadioButton channel7Button;
	private RadioButton channel8Button;
	private Button snapshotButton;
	private LinearLayout setGroupLand;
	private LinearLayout ctrlGroupLand;
	private RadioGroup ctrlGroup4Land;
	private RadioGroup ctrlGroup8Land;
	private RadioButton channel1ButtonLand;
	private RadioButton channel2ButtonLand;
	private RadioButton channel3ButtonLand;
	private RadioButton channel4ButtonLand;
	private RadioButton channel5ButtonLand;
	private RadioButton channel6ButtonLand;
	private RadioButton channel7ButtonLand;
	private RadioButton channel8ButtonLand;
	private Button snapshotButtonLand;
	private HCCamHelper mCamera;

	@Override
	public void initContentView() {
		setContentView(R.layout.monitor_sv_multi);
	}

	@Override
	public void initUi() {
		getIntentData();
		surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		surfaceView.setOnClickListener(this);
		initPortCtrlUI();
		initLandCtrlUI();
		initRotationUI(getResources().getConfiguration());
	}

	private void getIntentData() {
		// Only creates the camera helper. initUi calls this first so mCamera exists before any
		// start, stop or snapshot uses it.
		mCamera = new HCCamHelper();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		initRotationUI(newConfig);
	}

	@Override
	public void onClick(View v) {
		// A tap on the video only toggles the landscape control groups; in portrait it does
		// nothing.
		if (v == surfaceView) {
			if (isLandscape) {
				if (isGroupLandShowing) {
					setGroupLand.setVisibility(View.GONE);
					ctrlGroupLand.setVisibility(View.GONE);
				} else {
					setGroupLand.setVisibility(View.VISIBLE);
					ctrlGroupLand.setVisibility(View.VISIBLE);
				}
				isGroupLandShowing = !isGroupLandShowing;
			}
		} else if (v == snapshotButton || v == snapshotButtonLand) {
			snapshot();
		} else if (v == channel1Button) {
			switchPlaySurfaceView(1, false);
		} else if (v == channel2Button) {
			switchPlaySurfaceView(2, false);
		} else if (v == channel3Button) {
			switchPlaySurfaceView(3, false);
		} else if (v == channel4Button) {
			switchPlaySurfaceView(4, false);
		} else if (v == channel5Button) {
			switchPlaySurfaceView(5, false);
		} else if (v == channel6Button) {
			switchPlaySurfaceView(6, false);
		} else if (v == channel7Button) {
			switchPlaySurfaceView(7, false);
		} else if (v == channel8Button) {
			switchPlaySurfaceView(8, false);
		} else if (v == channel1ButtonLand) {
			switchPlaySurfaceView(1, true);
		} else if (v == channel2ButtonLand) {
			switchPlaySurfaceView(2, true);
		} else if (v == channel3ButtonLand) {
			switchPlaySurfaceView(3, true);
		} else if (v == channel4ButtonLand) {
			switchPlaySurfaceView(4, true);
		} else if (v == channel5ButtonLand) {
			switchPlaySurfaceView(5, true);
		} else if (v == channel6ButtonLand) {
			switchPlaySurfaceView(6, true);
		} else if (v == channel7ButtonLand) {
			switchPlaySurfaceView(7, true);
		} else if (v == channel8ButtonLand) {
			switchPlaySurfaceView(8, true);
		}
	}

	@Override
	public void initPortCtrlUI() {
		setGroup = (LinearLayout) findViewById(R.id.set_group);
		snapshotButton = (Button) findViewById(R.id.snapshot);
		snapshotButton.setOnClickListener(this);
		ctrlGroup = (LinearLayout) findViewById(R.id.ctrl_group);
		ctrlGroup4 = (RadioGroup) findViewById(R.id.ctrl_group4);
		ctrlGroup8 = (RadioGroup) findViewById(R.id.ctrl_group8);
		channel1Button = (RadioButton) findViewById(R.id.channel1);
		channel2Button = (RadioButton) findViewById(R.id.channel2);
		channel3Button = (RadioButton) findViewById(R.id.channel3);
		channel4Button = (RadioButton) findViewById(R.id.channel4);
		channel5Button = (RadioButton) findViewById(R.id.channel5);
		channel6Button = (RadioButton) findViewById(R.id.channel6);
		channel7Button = (RadioButton) findViewById(R.id.channel7);
		channel8Button = (RadioButton) findViewById(R.id.channel8);
		channel1Button.setOnClickListener(this);
		channel2Button.setOnClickListener(this);
		channel3Button.setOnClickListener(this);
		channel4Button.setOnClickListener(this);
		channel5Button.setOnClickListener(this);
		channel6Button.setOnClickListener(this);
		channel7Button.setOnClickListener(this);
		channel8Button.setOnClickListener(this);
		// Only camera type 8 shows the group used for channels 5 to 8. INVISIBLE hides it but
		// keeps its space in the layout.
		if (8 == mCamInfo.camType) {
			ctrlGroup8.setVisibility(View.VISIBLE);
		} else {
			ctrlGroup8.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void initLandCtrlUI() {
		setGroupLand = (LinearLayout) findViewById(R.id.set_group_land);
		snapshotButtonLand = (Button) findViewById(R.id.snapshot_land);
		snapshotButtonLand.setOnClickListener(this);
		ctrlGroupLand = (LinearLayout) findViewById(R.id.ctrl_group_land);
		ctrlGroup4Land = (RadioGroup) findViewById(R.id.ctrl_group4_land);
		ctrlGroup8Land = (RadioGroup) findViewById(R.id.ctrl_group8_land);
		channel1ButtonLand = (RadioButton) findViewById(R.id.channel1_land);
		channel2ButtonLand = (RadioButton) findViewById(R.id.channel2_land);
		channel3ButtonLand = (RadioButton) findViewById(R.id.channel3_land);
		channel4ButtonLand = (RadioButton) findViewById(R.id.channel4_land);
		channel5ButtonLand = (RadioButton) findViewById(R.id.channel5_land);
		channel6ButtonLand = (RadioButton) findViewById(R.id.channel6_land);
		channel7ButtonLand = (RadioButton) findViewById(R.id.channel7_land);
		channel8ButtonLand = (RadioButton) findViewById(R.id.channel8_land);
		channel1ButtonLand.setOnClickListener(this);
		channel2ButtonLand.setOnClickListener(this);
		channel3ButtonLand.setOnClickListener(this);
		channel4ButtonLand.setOnClickListener(this);
		channel5ButtonLand.setOnClickListener(this);
		channel6ButtonLand.setOnClickListener(this);
		channel7ButtonLand.setOnClickListener(this);
		channel8ButtonLand.setOnClickListener(this);
		if (8 == mCamInfo.camType) {
			ctrlGroup8Land.setVisibility(View.VISIBLE);
		} else {
			ctrlGroup8Land.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void initRotationUI(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
			// Landscape hides the action bar and the portrait groups. Portrait reverses both, and
			// each branch re-checks the button for the current channel in its own layout.
			getCompatActionBar().hide();
			setGroup.setVisibility(View.GONE);
			ctrlGroup.setVisibility(View.GONE);
			setGroupLand.setVisibility(View.VISIBLE);
			ctrlGroupLand.setVisibility(View.VISIBLE);
			checkRadioGroup(mCamInfo.channel, true);
		} else {
			isLandscape = false;
			getCompatActionBar().show();
			setGroup.setVisibility(View.VISIBLE);
			ctrlGroup.setVisibility(View.VISIBLE);
			setGroupLand.setVisibility(View.GONE);
			ctrlGroupLand.setVisibility(View.GONE);
			checkRadioGroup(mCamInfo.channel, false);
		}
	}

	/**
	 * The channel buttons are split across two RadioGroups, and checking a button in one does not
	 * uncheck the other. So the group paired with the other half is cleared first. For example,
	 * channel 6 clears ctrlGroup4 (or ctrlGroup4Land) and then checks the channel 6 button. A
	 * channel outside 1 to 8 clears one group and checks nothing.
	 */
	private void checkRadioGroup(int channel, boolean isLandScape) {
		if (isLandScape) {
			if (channel > 4) {
				ctrlGroup4Land.clearCheck();
			} else {
				ctrlGroup8Land.clearCheck();
			}
			if (channel == 1) {
				channel1ButtonLand.setChecked(true);
			} else if (channel == 2) {
				channel2ButtonLand.setChecked(true);
			} else if (channel == 3) {
				channel3ButtonLand.setChecked(true);
			} else if (channel == 4) {
				channel4ButtonLand.setChecked(true);
			} else if (channel == 5) {
				channel5ButtonLand.setChecked(true);
			} else if (channel == 6) {
				channel6ButtonLand.setChecked(true);
			} else if (channel == 7) {
				channel7ButtonLand.setChecked(true);
			} else if (channel == 8) {
				channel8ButtonLand.setChecked(true);
			}
		} else {
			if (channel > 4) {
				ctrlGroup4.clearCheck();
			} else {
				ctrlGroup8.clearCheck();
			}
			if (channel == 1) {
				channel1Button.setChecked(true);
			} else if (channel == 2) {
				channel2Button.setChecked(true);
			} else if (channel == 3) {
				channel3Button.setChecked(true);
			} else if (channel == 4) {
				channel4Button.setChecked(true);
			} else if (channel == 5) {
				channel5Button.setChecked(true);
			} else if (channel == 6) {
				channel6Button.setChecked(true);
			} else if (channel == 7) {
				channel7Button.setChecked(true);
			} else if (channel == 8) {
				channel8Button.setChecked(true);
			}
		}
	}

	@Override
	public void initSDK() {
		HCCamHelper.initSdk();
	}

	@Override
	public void uninitSDK() {
		// Logs out before the SDK is cleaned; the value logout returns replaces the stored login
		// id.
		m_iLogID = mCamera.logout();
		HCCamHelper.cleanSdk();
	}

	private void switchPlaySurfaceView(int channel, boolean isLandScape) {
		// Returns early only when the requested channel is already playing. If play has stopped,
		// picking the same channel restarts it.
		if (playFlag && channel == mCamInfo.channel) {
			return;
		}
		if (isLandScape) {
			if (channel > 4) {
				ctrlGroup4Land.clearCheck();
			} else {
				ctrlGroup8Land.clearCheck();
			}
		} else {
			if (channel > 4) {
				ctrlGroup4.clearCheck();
			} else {
				ctrlGroup8.clearCheck();
			}
		}
		// The channel is stored before the restart because the worker thread in
		// startPlaySurfaceView reads mCamInfo.channel.
		mCamInfo.channel = channel;
		stopPlaySurfaceView();
		startPlaySurfaceView();
	}

	@Override
	public void startPlaySurfaceView() {
		LogUtil.log(TAG, "startPlaySurfaceView:playFlag=" + playFlag);
		// If an earlier stop failed, playFlag is still true and this start does nothing.
		if (!playFlag) {
			getMessageAction().sendEmptyMessage(101);
			new Thread() {
				@Override
				public void run() {
					try {
						// Any zero port, type or channel, or an empty host, username or password,
						// skips login and play; the finally block still sends message 100.
						if (mCamInfo.port == 0 || mCamInfo.camType == 0 || mCamInfo.channel == 0
								|| StringUtil.isNullOrEmpty(mCamInfo.host) || StringUtil.isNullOrEmpty(mCamInfo.username)
								|| StringUtil.isNullOrEmpty(mCamInfo.password)) {
							return;
						}
						// The thread waits 500 ms before logging in, off the UI thread.
						sleep(500);
						LogUtil.log(TAG, "startPlaySurfaceView:m_iLogID=" + m_iLogID);
						// Only a port change forces a logout and new login. For example, after
						// playing on port 8000, switching to 8001 logs in again, while a changed
						// host or password alone reuses the existing login id.
						if (m_iLogID < 0) {
							m_iLogID = mCamera.login(mCamInfo.host, mCamInfo.port, mCamInfo.username, mCamInfo.password);
						} else {
							// port changed since last login: log in again
							if (currPort != mCamInfo.port) {
								m_iLogID = mCamera.logout();
								m_iLogID = mCamera.login(mCamInfo.host, mCamInfo.port, mCamInfo.username, mCamInfo.password);
							}
						}
						if (m_iLogID < 0) {
							// A failed login shows a message chosen from the helper's lastError
							// code.
							showErrToast(mCamera.lastError);
						} else {
							// playFlag takes the result of startPlay. The channel and port are
							// recorded only after a successful login, so the next start compares
							// against a port that actually worked.
							playFlag = mCamera.startPlay(surfaceView, mCamInfo.channel);
							currChannel = mCamInfo.channel;
							currPort = mCamInfo.port;
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Sent in finally so it follows message 101 even after an early return or
						// an exception.
						getMessageAction().sendEmptyMessage(100);
					}
				}
			}.start();
		}
	}

	@Override
	public void stopPlaySurfaceView() {
		LogUtil.log(TAG, "stopPlaySurfaceView:playFlag=" + playFlag);
		if (playFlag) {
			// Clears playFlag only when stopPlay returns true; a failed stop leaves it set, and
			// the following start is skipped.
			playFlag = !mCamera.stopPlay();
		}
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
		// The helper's captured bytes are decoded to a bitmap and handed to CameraUtil to save.
		byte[] bytes = mCamera.capture();
		Bitmap bmp = FileUtil.Bytes2Bitmap(bytes);
		CameraUtil.saveSnapshot(this, bmp);
	}

	@Override
	protected void showErrToast(int errCode) {
		// Codes not listed below, such as 2 or 6, keep the generic connection-failure text.
		String msg = getString(R.string.hint_connect_fail);
		switch (errCode) {
			case 1:
				msg = getString(R.string.monitor_result_error_userinfo);
				break;
			case 3:
				msg = getString(R.string.monitor_result_no_init);
				break;
			case 4:
				msg = getString(R.string.monitor_result_error_channel);
				break;
			case 5:
				msg = getString(R.string.monitor_result_over_limits);
				break;
			case 7:
				msg = getString(R.string.hint_serviceerror);
				break;
		}
		CustomToast.showToast(MonitorHCActivity.this, msg, Toast.LENGTH_LONG, true);
	}
}
