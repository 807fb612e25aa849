/*
 * Shows a live network camera feed on a SurfaceView and drives the camera's pan/tilt, cruise, flip
 * and snapshot features through the JNI SDK. startPlaySurfaceView connects on a worker thread and
 * opens a session that reports back through the ColorArray callbacks. dimensionChanged sizes the
 * pixel array and the letterbox rectangle, and frameReady copies that array into a bitmap and
 * paints it. A drag on the surface becomes one ptzControl move per press, and lifting the finger
 * sends or schedules a stop. The conn handle and mPlayToken are shared by the UI thread, the
 * connect thread and the timer, and start and stop serialize on the activity's monitor.
 */
package cc.talletro.ihome.hd.activity.monitor;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.camera.CameraUtil;
import cc.talletro.ihome.hd.utils.LogUtil;

import com.ixlerio.customview.ui.CustomToast;
import com.ixlerio.netsdk.ColorArray;
import com.ixlerio.netsdk.JNI;

import java.nio.IntBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class MonitorTTActivity extends AbstractMonitorViewActivity implements
		ColorArray, OnClickListener {
	private final String TAG = MonitorTTActivity.class.getSimpleName();
	private SurfaceView surfaceView;
	private SurfaceHolder mHolder;

	private Button cruiseButton;
	private Button flipHorButton;
	private Button flipVerButton;
	private Button snapshotButton;
	private Button cruiseButtonLand;
	private Button flipHorButtonLand;
	private Button flipVerButtonLand;
	private Button snapshotButtonLand;
	private LinearLayout ctrlGroup;
	private LinearLayout ctrlGroupLand;

	private final boolean mbScale = true;
	private int mPicWidth;
	private int mPicHeight;
	private int mTgtX;
	private int mTgtY;
	private int mTgtW;
	private int mTgtH;
	/**
	 * Counts dimensionChanged calls; once it is above one, frameReady blacks out the whole canvas
	 * on every frame before drawing.
	 */
	private int mInvalidCnt = 0;

	private Bitmap mBmp;
	private Rect mSrcR;
	private RectF mDstR;
	private int[] mColors;
	private IntBuffer mBmpBuffer;

	private boolean mbDrag;
	private float mX0;
	private float mY0;
	private long mT0;
	private long mC0;
	/**
	 * Pixels per centimetre horizontally; a drag must cover this on at least one axis before a
	 * move is sent.
	 */
	private float minimumDelta;

	private final Timer timer = new Timer();
	/**
	 * Device handle from JNI.createDevice; 0 means no device, and every JNI call here passes it as
	 * it stands.
	 */
	private int conn = 0;
	// Bumped by every start and stop; a connect thread whose start is no longer the latest gives up.
	private volatile int mPlayToken = 0;

	@Override
	public void initContentView() {
		this.setContentView(R.layout.monitor_sv);
	}

	@Override
	public void initUi() {
		getIntentData();
		surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		mHolder = surfaceView.getHolder();
		surfaceView.setOnTouchListener(surfaceListener);
		initPortCtrlUI();
		initLandCtrlUI();
		initRotationUI(getResources().getConfiguration());
	}

	private void getIntentData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// xdpi is pixels per inch, so dividing by 2.54 gives pixels per centimetre, e.g. 320 dpi
		// yields about 126 px.
		minimumDelta = (float) (dm.xdpi / 2.54);
	}

	/**
	 * Tears the connection down and reconnects; stop must run before start, because stop's token
	 * bump would otherwise cancel the new start.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		initRotationUI(newConfig);
		stopPlaySurfaceView();
		startPlaySurfaceView();
	}

	@Override
	public void onClick(View v) {
		if (v == cruiseButton || v == cruiseButtonLand) {
			cruise();
		} else if (v == flipHorButton || v == flipHorButtonLand) {
			horizontalRotation();
		} else if (v == flipVerButton || v == flipVerButtonLand) {
			verticalRotation();
		} else if (v == snapshotButton || v == snapshotButtonLand) {
			snapshot();
		}
	}

	private final OnTouchListener surfaceListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean tkflag = false;
			// 如果处于拖动过程中
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Only the first qualifying move after ACTION_DOWN sends a command; later moves
				// are swallowed until the next press.
				if (!mbDrag) {
					return true;
				}
				float x = event.getX();
				float y = event.getY();
				tkflag = true;
				int act = 0;
				// Movement under one centimetre on both axes is ignored, and mbDrag stays set so a
				// later, longer move can still fire.
				if (Math.abs(x - mX0) < minimumDelta
						&& Math.abs(y - mY0) < minimumDelta) {
					return tkflag;
				}
				// 某一方向上的微小偏移视为未移动
				if (Math.abs(x - mX0) < minimumDelta / 10.0) {
					x = mX0;
				}
				if (Math.abs(y - mY0) < minimumDelta / 10.0) {
					y = mY0;
				}
				// The camera moves opposite to the finger horizontally, and a finger moving down
				// the screen (y growing) maps to UP, so a drag right and down becomes
				// PTZ_MOVE_UPLEFT.
				if (x > mX0) {
					if (y > mY0) {
						act = JNI.PTZACTION.PTZ_MOVE_UPLEFT.ordinal(); // 左上
					} else if (y < mY0) {
						act = JNI.PTZACTION.PTZ_MOVE_DOWNLEFT.ordinal(); // 左下
					} else {
						act = JNI.PTZACTION.PTZ_MOVE_LEFT.ordinal(); // 左
					}
				} else if (x < mX0) {
					if (y > mY0) {
						act = JNI.PTZACTION.PTZ_MOVE_UPRIGHT.ordinal(); // 右上
					} else if (y < mY0) {
						act = JNI.PTZACTION.PTZ_MOVE_DOWNRIGHT.ordinal(); // 右下
					} else {
						act = JNI.PTZACTION.PTZ_MOVE_RIGHT.ordinal(); // 右
					}
				} else {
					if (y > mY0) {
						act = JNI.PTZACTION.PTZ_MOVE_UP.ordinal(); // 上
					} else if (y < mY0) {
						act = JNI.PTZACTION.PTZ_MOVE_DOWN.ordinal(); // 下
					} else {
						return tkflag; // 原地不动
					}
				}
				// 计算spdX与spdY
				long t = System.currentTimeMillis(); // 单位毫秒
				long dt = t - mT0;
				// Speed is pixels moved times 200 per elapsed millisecond, with dt forced to at
				// least 1 and the result capped at 100. A 150 px drag in 500 ms gives 60, while
				// the same drag in 200 ms gives 150, which is capped to 100.
				dt = (dt == 0 ? 1 : dt);
				int spdX = Math.abs((int) ((x - mX0) * 200f / dt));
				int spdY = Math.abs((int) ((y - mY0) * 200f / dt));
				if (spdX > 100)
					spdX = 100;
				if (spdY > 100)
					spdY = 100;
				JNI.ptzControl(conn, act, spdX, spdY);
				mX0 = x;
				mY0 = y;
				mT0 = t;
				// mX0, mY0 and mT0 now hold the point and time of the command, and ACTION_UP
				// measures against mT0.
				mbDrag = false;
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				tkflag = true;
				mbDrag = true;
				mX0 = event.getX();
				mY0 = event.getY();
				mT0 = System.currentTimeMillis();
				mC0 = System.currentTimeMillis();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				tkflag = true;
				// If more than 300 ms passed since the last command, or since the press when none
				// was sent, the stop goes out at once. Otherwise a press held over 120 ms gets a
				// stop 600 ms later, and a tap of 120 ms or less sends nothing.
				if (System.currentTimeMillis() - mT0 > 300) {
					JNI.ptzControl(conn, 0, 0, 0);
				} else if (System.currentTimeMillis() - mC0 > 120) {
					timer.schedule(new PTZStopTask(), 600);
				}
			}
			return tkflag;
		}
	};

	@Override
	public void initPortCtrlUI() {
		ctrlGroup = (LinearLayout) findViewById(R.id.ctrl_group);
		cruiseButton = (Button) findViewById(R.id.cruise);
		flipHorButton = (Button) findViewById(R.id.flip_hor);
		flipVerButton = (Button) findViewById(R.id.flip_ver);
		snapshotButton = (Button) findViewById(R.id.snapshot);

		cruiseButton.setOnClickListener(this);
		flipHorButton.setOnClickListener(this);
		flipVerButton.setOnClickListener(this);
		snapshotButton.setOnClickListener(this);

		cruiseButton.setTag(false);
	}

	@Override
	public void initLandCtrlUI() {
		ctrlGroupLand = (LinearLayout) findViewById(R.id.ctrl_group_land);
		cruiseButtonLand = (Button) findViewById(R.id.cruise_land);
		flipHorButtonLand = (Button) findViewById(R.id.flip_hor_land);
		flipVerButtonLand = (Button) findViewById(R.id.flip_ver_land);
		snapshotButtonLand = (Button) findViewById(R.id.snapshot_land);

		cruiseButtonLand.setOnClickListener(this);
		flipHorButtonLand.setOnClickListener(this);
		flipVerButtonLand.setOnClickListener(this);
		snapshotButtonLand.setOnClickListener(this);

		cruiseButtonLand.setTag(false);
	}

	@Override
	public void initRotationUI(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getCompatActionBar().hide();
			ctrlGroup.setVisibility(View.GONE);
			ctrlGroupLand.setVisibility(View.VISIBLE);
		} else {
			getCompatActionBar().show();
			ctrlGroupLand.setVisibility(View.GONE);
			ctrlGroup.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initSDK() {
		JNI.init();
	}

	@Override
	public void uninitSDK() {
		JNI.uninit();
	}

	/**
	 * Sends message 101 right away, then connects on a new thread. Message 100 follows from
	 * finally on every exit, including the early return for a stale token.
	 */
	@Override
	public void startPlaySurfaceView() {
		getMessageAction().sendEmptyMessage(101);
		final int token = ++mPlayToken;
		new Thread() {
			@Override
			public void run() {
				synchronized (MonitorTTActivity.this) {
				try {
					if (token != mPlayToken) {
						return;
					}
					// An existing handle is reused; only a failed connect destroys it and resets
					// conn to 0.
					if (conn == 0) {
						conn = JNI.createDevice();
					}
					LogUtil.log(
							TAG,
							"conn=" + conn + ",host=" + mCamInfo.host
									+ ",port=" + mCamInfo.port + ",username="
									+ mCamInfo.username + ",istream="
									+ mCamInfo.istream);
					int err = JNI.connectDevice(conn, mCamInfo.host,
							mCamInfo.port, mCamInfo.username, mCamInfo.password);
					LogUtil.log(TAG, "startPlaySurfaceView:err=" + err);
					if (err == 0) {
						JNI.startSession(conn, mCamInfo.istream,
								MonitorTTActivity.this);
						// rotation is read back from the device so the flip toggles start from its
						// current value.
						rotation = JNI.getRotation(conn);
						LogUtil.log(TAG, "startPlaySurfaceView:rotation="
								+ rotation);
					} else {
						if (conn != 0) {
							JNI.destroyDevice(conn);
							conn = 0;
						}
						showErrToast(err);
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					getMessageAction().sendEmptyMessage(100);
				}
				}
			};
		}.start();
	}

	@Override
	public void stopPlaySurfaceView() {
		// Holding the monitor waits for a connect thread already inside its block. The token bump
		// makes any thread that has not yet entered return without connecting.
		synchronized (this) {
		mPlayToken++;
		LogUtil.log(TAG, "stopPlaySurfaceView:conn=" + conn);
		if (conn != 0) {
			JNI.stopSession(conn);
			JNI.destroyDevice(conn);
			conn = 0;
			// The surface is painted black so the last frame does not remain after the session
			// ends.
			Canvas canvas = mHolder.lockCanvas();
			if (canvas != null) {
				canvas.drawColor(Color.BLACK);
				mHolder.unlockCanvasAndPost(canvas);
			}
		}
		}
	}

	@Override
	protected void listenin() {
	}

	@Override
	protected void speakout() {
	}

	@Override
	public void cruise() {
		if (cruiseButton != null && cruiseButtonLand != null) {
			// The cruise state lives in the buttons' tags as a Boolean kept equal on both buttons.
			// Only the portrait tag is read, and each tap flips both, so a stored false starts
			// cruise and stores true.
			boolean ctrlflag = Boolean
					.parseBoolean(String.valueOf(cruiseButton.getTag()));
			if (ctrlflag) {
				JNI.stopCruise(conn);
			} else {
				JNI.startCruise(conn);
			}
			cruiseButton.setTag(!ctrlflag);
			cruiseButtonLand.setTag(!ctrlflag);
		}
	}

	@Override
	public void horizontalRotation() {
		// XOR 1 toggles bit 0, and the result is kept in rotation.
		rotation = rotation ^ 1;
		JNI.setRotation(conn, rotation);
	}

	@Override
	public void verticalRotation() {
		// XOR 3 toggles bits 0 and 1 together, so 0 becomes 3 and then 0 again, and 1 becomes 2.
		rotation = rotation ^ 3;
		JNI.setRotation(conn, rotation);
	}

	@Override
	protected void snapshot() {
		CameraUtil.saveSnapshot(this, mBmp);
	}

	/**
	 * Codes 6 and 401 share the user-info message, and any code not listed keeps the generic
	 * connect-failure text.
	 */
	@Override
	protected void showErrToast(int errCode) {
		String errMsg = getString(R.string.hint_connect_fail);
		switch (errCode) {
		case 6:
		case 401:
			errMsg = getString(R.string.monitor_result_error_userinfo);
			break;
		case 1:
			errMsg = getString(R.string.hint_neterror);
			break;
		case 4:
			errMsg = getString(R.string.monitor_result_unknow_host);
			break;
		case 5:
			errMsg = getString(R.string.monitor_result_no_such_host);
			break;
		}
		CustomToast.showToast(this, errMsg, Toast.LENGTH_LONG, true);
	}

	/**
	 * Fits the picture inside the surface's current size, keeping its aspect ratio and centring
	 * it, then allocates a new bitmap and ARGB array of the picture size. Returns true because
	 * mColors has just been assigned.
	 */
	@Override
	public boolean dimensionChanged(int width, int height) {
		mPicWidth = width;
		mPicHeight = height;
		int w = surfaceView.getRight() - surfaceView.getLeft();
		int h = surfaceView.getBottom() - surfaceView.getTop();

		// Cross-multiplying in long compares the two aspect ratios without division or int
		// overflow. For a 1280x720 picture in a 1000x1000 view, 1280000 > 720000, so width fills:
		// mTgtW 1000, mTgtH 562, mTgtY 219.
		if ((long) mPicWidth * h > (long) w * mPicHeight) {
			mTgtX = 0;
			mTgtW = w;
			mTgtH = w * mPicHeight / mPicWidth;
			mTgtY = (h - mTgtH) / 2;
		} else {
			mTgtY = 0;
			mTgtH = h;
			mTgtW = h * mPicWidth / mPicHeight;
			mTgtX = (w - mTgtW) / 2;
		}

		if (mSrcR == null) {
			mSrcR = new Rect();
		}
		if (mDstR == null) {
			mDstR = new RectF();
		}
		mBmp = Bitmap
				.createBitmap(mPicWidth, mPicHeight, Bitmap.Config.ARGB_8888);
		// getColorBuffer returns this array, and mBmpBuffer wraps the same array, so values placed
		// in it are what frameReady copies into mBmp.
		mColors = new int[width * height]; // argb
		mBmpBuffer = IntBuffer.wrap(mColors);
		mSrcR.top = 0;
		mSrcR.left = 0;
		mSrcR.right = mPicWidth;
		mSrcR.bottom = mPicHeight;
		mDstR.left = mTgtX;
		mDstR.top = mTgtY;
		mDstR.right = mTgtX + mTgtW;
		mDstR.bottom = mTgtY + mTgtH;

		mInvalidCnt++;
		return (mColors != null);
	}

	@Override
	public int[] getColorBuffer() {
		return mColors;
	}

	/**
	 * Needs dimensionChanged to have run first, since it uses mBmp, mBmpBuffer and mDstR; it
	 * copies the array into the bitmap and paints it scaled into the target rectangle.
	 */
	@Override
	public void frameReady() {
		Canvas canvas = mHolder.lockCanvas();
		if (canvas != null) {
			if (mInvalidCnt > 1) {
				canvas.drawRGB(0, 0, 0);
			}
			// rewind resets the position to 0 so that copyPixelsFromBuffer reads from the first
			// pixel on every frame.
			mBmpBuffer.rewind();
			mBmp.copyPixelsFromBuffer(mBmpBuffer);
			Rect dr = new Rect();
			dr.left = (int) mDstR.left;
			dr.right = (int) mDstR.right;
			dr.top = (int) mDstR.top;
			dr.bottom = (int) mDstR.bottom;
			// Clipping to the target rectangle keeps the second black fill and the bitmap inside
			// the letterbox area.
			canvas.clipRect(dr);
			canvas.drawRGB(0, 0, 0);
			canvas.drawBitmap(mBmp, null, mDstR, null);
			mHolder.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	public void onProgress(int thousandth, int milliseconds) {
	}

	/**
	 * Sends action 0 with zero speeds, the same stop call ACTION_UP makes at once, and reads conn
	 * only when the timer fires.
	 */
	private class PTZStopTask extends TimerTask {
		@Override
		public void run() {
			JNI.ptzControl(conn, 0, 0, 0);
		}
	}
}
