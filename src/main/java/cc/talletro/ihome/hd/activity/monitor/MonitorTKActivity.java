/*
 * Shows a live video feed from an IOTC camera and lets the user toggle speaker, microphone, patrol
 * and image flip, and take snapshots. The lifecycle hooks call initUi to build the camera helper
 * and bind two parallel button groups, one for portrait and one for landscape, both routed through
 * one click handler. startPlaySurfaceView attaches the view, registers this activity as listener,
 * connects and sends the startup requests; stopPlaySurfaceView undoes these steps in reverse. SDK
 * callbacks are repacked as Messages on the handler, whose switch shows toasts or updates the
 * rotation read from a video mode reply.
 */
package cc.talletro.ihome.hd.activity.monitor;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.camera.CameraUtil;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.ixlerio.customview.ui.CustomToast;
import com.ixlerio.netsdk.TKCamHelper;

public class MonitorTKActivity extends AbstractMonitorViewActivity implements View.OnClickListener, 
		IRegisterIOTCListener{
	
	private Monitor monitor = null;
	private TKCamHelper mCamera = null;

	private LinearLayout ctrlGroup;
	private LinearLayout ctrlGroupLand;
	private Button listeninButton;
	private Button speakoutButton;
	private Button cruiseButton;
	private Button flipHorButton;
	private Button flipVerButton;
	private Button snapshotButton;
	private Button listeninButtonLand;
	private Button speakoutButtonLand;
	private Button cruiseButtonLand;
	private Button flipHorButtonLand;
	private Button flipVerButtonLand;
	private Button snapshotButtonLand;
	
	/**
	 * Local toggle states; they change only when this activity sends the matching command, not
	 * from device replies.
	 */
	private boolean mIsCruise = false;
	private boolean mIsListening = false;
	private boolean mIsSpeaking = false;
	private String mDevUID;
	private final String mConnStatus = "";
	/**
	 * Only callbacks for this channel are handled; every command in this class also targets
	 * channel 0.
	 */
	private final int mSelectedChannel = 0;
	private String mDevUUID;
	private int mVideoWidth;
	private int mVideoHeight;
	private long mVideoBPS;
	private int mVideoFPS;
	private int mOnlineNm;
	private int mFrameCount;
	private int mIncompleteFrameCount;
	
	private static final int STS_CHANGE_CHANNEL_STREAMINFO = 99;
	
	private static final int PTZ_SPEED = 8;

	/**
	 * Created without an explicit Looper, so messages run on the thread that built the activity;
	 * callbacks from the SDK are queued here before they touch widgets. msg.what holds either a
	 * session or channel result code or an IOCtrl message type, all in one switch.
	 */
	private final Handler handler = new Handler()
	{	
		public void handleMessage(Message msg)
		{
			Bundle bundle = msg.getData();
			bundle.getInt("avChannel");
			
			byte[] data = bundle.getByteArray("data");
			// Default text; case 8 shows it unchanged.
			String text = getString(R.string.hint_connect_fail);
			switch(msg.what)
			{
				case 1:	
					text = getString(R.string.monitor_result_connecting);
					CustomToast.showToast(MonitorTKActivity.this, text, Toast.LENGTH_LONG, false);
					break;
				case 4:	
					text = getString(R.string.monitor_result_unknow_id);
					CustomToast.showToast(MonitorTKActivity.this, text, Toast.LENGTH_LONG, false);
					break;
				case 5:	
					text = getString(R.string.monitor_result_error_userinfo);
					CustomToast.showToast(MonitorTKActivity.this, text, Toast.LENGTH_LONG, false);
					break;
				case 8:
					CustomToast.showToast(MonitorTKActivity.this, text, Toast.LENGTH_LONG, false);
					break;
				case 883:
					// video mode response: byte 4 holds the current flip/mirror mode
					int rotation = (int)data[4];
					// Values outside 0..3 are ignored, so the previous rotation is kept.
					if (rotation >= 0 && rotation <= 3) {
						MonitorTKActivity.this.rotation = rotation;
					}
					break;
				default:
					break;
			}
			// Code 99 from receiveFrameInfo has no case and only reaches this call.
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void initContentView() {
		setContentView(R.layout.monitor_sv_tutk);
	}

	@Override
	public void initUi() {
		getIntentData();
		// Detaches a view left from an earlier call before looking it up again.
		if(monitor != null){
			monitor.deattachCamera();
			monitor = null;
		}
		monitor = (Monitor)findViewById(R.id.monitor);
		// Zoom limit is 3 for this view.
		monitor.setMaxZoom(3);
		initPortCtrlUI();
		initLandCtrlUI();
		initRotationUI(getResources().getConfiguration());
	}

	private void getIntentData() {
		// The helper is built from the camera info held by the parent class, so that info must be
		// set before initUi runs.
		mCamera = new TKCamHelper(mCamInfo.camName, mCamInfo.uid, mCamInfo.username, mCamInfo.password);
	}

	@Override
	public void initSDK() {
	}

	@Override
	public void uninitSDK() {
	}

	@Override
	public void startPlaySurfaceView() {
		if(mCamera != null)
		{
			if(monitor != null){
				monitor.attachCamera(mCamera, 0);
			}
			// Registered before connecting so that session and channel results for this connection
			// reach this activity.
			mCamera.registerIOTCListener(this);
			// An already connected session is reused: the connect, start and startup requests are
			// skipped and only the live view is started again.
			if(!mCamera.isSessionConnected())
			{
				getMessageAction().sendEmptyMessage(101);
				
				mCamera.connect(mCamInfo.uid);
				mCamera.start(0, mCamInfo.username, mCamInfo.password);			
				
				// device info request
				mCamera.sendIOCtrl(0, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
				
				// supported streams request
				mCamera.sendIOCtrl(0, 808, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
				
				// audio out format request
				mCamera.sendIOCtrl(0, 810, 
						AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
				
				// video mode request
				mCamera.sendIOCtrl(0, 882, 
						AVIOCTRLDEFs.SMsgAVIoctrlGetVideoModeReq.parseContent(0));
				
				// Audio mode is reset only on a fresh connection.
				mCamera.LastAudioMode = 0;
			}
			mCamera.startShow(0);
		}
	}

	@Override
	public void stopPlaySurfaceView() {
		if(mCamera != null)
		{
			if(monitor != null){
				monitor.deattachCamera();
			}
			mCamera.unregisterIOTCListener(this);
			// Audio is stopped and both button groups are shown as off before the stream, channel
			// and session are torn down.
			mCamera.stopSpeaking(0);
            mCamera.stopListening(0);
            refreshListeninSpeakoutView(false, false);
			mCamera.stopShow(0);
			mCamera.stop(0);
			mCamera.disconnect();
		}
	}
	
	/**
	 * Sets both the portrait and landscape buttons, so the hidden group matches when the
	 * orientation changes.
	 */
	private void refreshListeninSpeakoutView(boolean isListening, boolean isSpeaking){
        if(isListening){
        	listeninButton.setBackgroundResource(R.drawable.button_speaker_on_selector);
        	listeninButtonLand.setBackgroundResource(R.drawable.button_speaker_on_selector);
        }else{
        	listeninButton.setBackgroundResource(R.drawable.button_speaker_off_selector);
        	listeninButtonLand.setBackgroundResource(R.drawable.button_speaker_off_selector);
        }
        if(isSpeaking){
        	speakoutButton.setBackgroundResource(R.drawable.button_mic_on_selector);
        	speakoutButtonLand.setBackgroundResource(R.drawable.button_mic_on_selector);
        }else{
        	speakoutButton.setBackgroundResource(R.drawable.button_mic_off_selector);
        	speakoutButtonLand.setBackgroundResource(R.drawable.button_mic_off_selector);
        }
	}

	@Override
	public void initRotationUI(Configuration newConfig) {
		// Landscape hides the action bar and swaps in the landscape control row; any other
		// orientation shows the portrait row.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			getCompatActionBar().hide();
			ctrlGroup.setVisibility(View.GONE);
			ctrlGroupLand.setVisibility(View.VISIBLE);
		}else{
			getCompatActionBar().show();
			ctrlGroupLand.setVisibility(View.GONE);
			ctrlGroup.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showErrToast(int errCode) {
		
	}

	@Override
	public void initPortCtrlUI() {
		ctrlGroup = (LinearLayout)findViewById(R.id.ctrl_group);
		listeninButton = (Button)findViewById(R.id.listenin);
		speakoutButton = (Button)findViewById(R.id.speakout);
		cruiseButton = (Button)findViewById(R.id.cruise);
		flipHorButton = (Button)findViewById(R.id.flip_hor);
		flipVerButton = (Button)findViewById(R.id.flip_ver);
		snapshotButton = (Button)findViewById(R.id.snapshot);
		listeninButton.setOnClickListener(this);
		speakoutButton.setOnClickListener(this);
		cruiseButton.setOnClickListener(this);
		flipHorButton.setOnClickListener(this);
		flipVerButton.setOnClickListener(this);
		snapshotButton.setOnClickListener(this);
		cruiseButton.setTag(false);
	}

	@Override
	public void initLandCtrlUI() {
		ctrlGroupLand = (LinearLayout)findViewById(R.id.ctrl_group_land);
		listeninButtonLand = (Button)findViewById(R.id.listenin_land);
		speakoutButtonLand = (Button)findViewById(R.id.speakout_land);
		cruiseButtonLand = (Button)findViewById(R.id.cruise_land);
		flipHorButtonLand = (Button)findViewById(R.id.flip_hor_land);
		flipVerButtonLand = (Button)findViewById(R.id.flip_ver_land);
		snapshotButtonLand = (Button)findViewById(R.id.snapshot_land);
		listeninButtonLand.setOnClickListener(this);
		speakoutButtonLand.setOnClickListener(this);
		cruiseButtonLand.setOnClickListener(this);
		flipHorButtonLand.setOnClickListener(this);
		flipVerButtonLand.setOnClickListener(this);
		snapshotButtonLand.setOnClickListener(this);
		cruiseButtonLand.setTag(false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		initRotationUI(newConfig);
	}

	@Override
	public void onClick(View v) {
		// The portrait and landscape variants of each button lead to the same action.
		if(v == listeninButton || v == listeninButtonLand){
			listenin();
		}else if(v == speakoutButton || v == speakoutButtonLand){
			speakout();
		}else if(v == cruiseButton || v == cruiseButtonLand){
			cruise();
		}else if(v == flipHorButton || v == flipHorButtonLand){
			horizontalRotation();
		}else if(v == flipVerButton || v == flipVerButtonLand){
			verticalRotation();
		}else if(v == snapshotButton || v == snapshotButtonLand){
			snapshot();
		}
	}

	@Override
	public void listenin() {
		if(mCamera != null)
		{
			// Starting to listen first stops speaking and clears that flag, so speaker and
			// microphone are never both marked on.
			if(!mIsListening)
			{
				mCamera.stopSpeaking(0);
				mIsSpeaking = false;
				mCamera.startListening(0);
			}else{
				mCamera.stopListening(0);
			}
			mIsListening = !mIsListening;
			refreshListeninSpeakoutView(mIsListening, mIsSpeaking);
		}
	}

	@Override
	public void speakout() {
		if(mCamera != null)
		{
			// Mirror of listenin: starting to speak stops listening first.
			if(!mIsSpeaking)
            {
                mCamera.stopListening(0);
                mIsListening = false;
                mCamera.startSpeaking(0);
            }else{
                mCamera.stopSpeaking(0);
            }
			mIsSpeaking = !mIsSpeaking;
			refreshListeninSpeakoutView(mIsListening, mIsSpeaking);
		}
	}

	@Override
	public void cruise() {
		if(mCamera != null)
		{
			// Sends command value 9 to start patrol and 0 to stop it, at PTZ_SPEED; the flag flips
			// before the send, whatever its outcome.
			byte nVal;
			if(mIsCruise)
			{
				nVal = 0;
			}else{
				nVal = 9;
			}
			mIsCruise = !mIsCruise;
			mCamera.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(nVal, (byte)PTZ_SPEED, (byte)0, (byte)0, (byte)0, (byte)0));
		}
	}

	@Override
	public void horizontalRotation() {
		if(mCamera != null)
		{
			// XOR with 1 flips only the low bit of the current rotation, e.g. 2 becomes 3 and 3
			// becomes 2. The view is not updated here; rotation changes only when a video mode
			// reply (883) arrives.
			mCamera.sendIOCtrl(0, 880, 
					AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte) (rotation^1)));
		}
	}

	@Override
	public void verticalRotation() {
		if(mCamera != null)
		{
			// XOR with 3 flips both low bits, e.g. 0 becomes 3 and 2 becomes 1.
			mCamera.sendIOCtrl(0, 880, 
					AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte) (rotation^3)));
		}
	}

	@Override
	public void snapshot() {
		if(mCamera != null)
		{
			// A null bitmap means no frame was taken, and nothing is saved.
			Bitmap mBmp = mCamera.Snapshot(0);
			if(mBmp != null)
            {
            	CameraUtil.saveSnapshot(this,mBmp);
            }
		}

	}
	
	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
		if(this.mCamera != null && this.mCamera == camera && avChannel == this.mSelectedChannel)
		{
			// Only the latest frame size is kept; the bitmap itself is not drawn here, as the
			// attached view handles display.
			if(bmp.getWidth() != this.mVideoWidth || bmp.getHeight() != this.mVideoHeight)
			{	
				this.mVideoWidth = bmp.getWidth();
				this.mVideoHeight = bmp.getHeight();
			}
		}
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate,
			int onlineNm, int frameCount, int incompleteFrameCount) {
		if(this.mCamera != null && this.mCamera == camera && avChannel == this.mSelectedChannel)
		{
			// Stores the stream stats and posts code 99 carrying only the channel.
			this.mVideoFPS = frameRate;
			this.mVideoBPS = bitRate;
			this.mOnlineNm = onlineNm;
			this.mFrameCount = frameCount;
			this.mIncompleteFrameCount = incompleteFrameCount;
			Bundle bundle = new Bundle();
			bundle.putInt("avChannel", avChannel);
			Message msg = this.handler.obtainMessage();
			msg.what = STS_CHANGE_CHANNEL_STREAMINFO;
			msg.setData(bundle);
			this.handler.sendMessage(msg);
		}
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		if(this.mCamera != null)
		{
			// Only results for this camera are forwarded to the handler, but any code other than 1
			// sends 100 to the parent's handler whenever a camera is set.
			if(this.mCamera == camera)
			{
				Bundle bundle = new Bundle();
				Message msg = this.handler.obtainMessage();
				msg.what = resultCode;
				msg.setData(bundle);
				this.handler.sendMessage(msg);
			}
			if(1 != resultCode)
			{
				getMessageAction().sendEmptyMessage(100);
			}
		}
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		// Forwarded only for this camera and the selected channel; the result code becomes
		// msg.what, so codes 1, 4, 5 and 8 show their toasts.
		if(this.mCamera != null && this.mCamera == camera && avChannel == this.mSelectedChannel)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("avChannel", avChannel);
			Message msg = this.handler.obtainMessage();
			msg.what = resultCode;
			msg.setData(bundle);
			this.handler.sendMessage(msg);
		}
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel,	int avIOCtrlMsgType, byte[] data) {
		// IOCtrl replies on any channel are forwarded, with the payload in the bundle for the
		// handler's 883 case.
		if(this.mCamera != null && this.mCamera == camera)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("avChannel", avChannel);
			bundle.putByteArray("data", data);
			Message msg = this.handler.obtainMessage();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			this.handler.sendMessage(msg);
		}
	}
}
