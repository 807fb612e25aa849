/*
 * Shows a live view from a P2P IP camera and lets the user control it. The native SDK is set up, a
 * session is opened with the camera's uid and credentials, and status, video and audio callbacks
 * arrive from BridgeService. Status callbacks are repackaged into PPPPMsgHandler, which starts the
 * livestream on success or shows an error and tears the session down. Frames pass a one-at-a-time
 * gate to mHandler, which either renders them with MyRender on a GLSurfaceView or decodes and
 * scales them into image views. Buttons, duplicated for portrait and landscape, toggle listening,
 * talking, cruise and mirroring, and flings on the surface send pan/tilt commands.
 */
package cc.talletro.ihome.hd.activity.monitor;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.camera.CameraUtil;
import cc.talletro.ihome.hd.utils.LogUtil;

import com.ixlerio.customview.ui.CustomToast;

import java.nio.ByteBuffer;

import object.p2pipcam.BridgeService;
import object.p2pipcam.MyRender;
import object.p2pipcam.audio.AudioPlayer;
import object.p2pipcam.audio.CustomBuffer;
import object.p2pipcam.audio.CustomBufferData;
import object.p2pipcam.audio.CustomBufferHead;
import object.p2pipcam.audio.PCMRecord;
import object.p2pipcam.nativecaller.NativeCaller;

/**
 * 摄像机监视界面
 */
public class MonitorVSActivity extends AbstractMonitorViewActivity implements View.OnClickListener,
        GestureDetector.OnGestureListener, View.OnTouchListener, BridgeService.IpcamClientInterface,
        BridgeService.PlayInterface {

    /**
     * Bundle keys shared by BSMsgNotifyData, which writes the device id and parameter, and
     * PPPPMsgHandler, which reads them back.
     */
    private static final String STR_DID = "did";
    private static final String STR_MSG_PARAM = "msgparam";

    /**
     * Start code stamped into the header of every audio chunk that callBackAudioData queues for
     * playback.
     */
    private static final int AUDIO_BUFFER_START_CODE = 0xFF00FF;

    /**
     * Latest frame handed from callBaceVideoData to mHandler. The callback's array is kept by
     * reference, not copied, together with its length and, for renderer frames, its size.
     */
    private byte[] videodata = null;
    private int videoDataLen = 0;
    private int nVideoWidth = 0;
    private int nVideoHeight = 0;
    /**
     * Gate for frames, true while no frame is waiting for mHandler. callBaceVideoData accepts a
     * frame only when it is true and then clears it, and mHandler sets it again after handling
     * message 1 or 2, so frames that arrive in between are dropped rather than queued.
     */
    private boolean bDisplayFinished = true;
    /**
     * Set by snapshot and cleared by whichever path saves the next accepted frame.
     */
    private boolean isTakepic = false;

    private GestureDetector gt;

    /**
     * vidoeView shows decoded images at 4:3 in portrait, and videoViewStandard shows them full
     * screen in landscape.
     */
    private ImageView vidoeView;
    private ImageView videoViewStandard;
    private ImageView topSpaceView;
    private ImageView bottomSpaceView;

    /**
     * Portrait control set; initRotationUI shows either this group or the landscape one, and both
     * sets are wired to onClick.
     */
    private LinearLayout ctrlGroup;
    private Button listeninButton;
    private Button speakoutButton;
    private Button cruiseButton;
    private Button flipHorButton;
    private Button flipVerButton;
    private Button snapshotButton;

    private LinearLayout ctrlGroupLand;
    private Button listeninButtonLand;
    private Button speakoutButtonLand;
    private Button cruiseButtonLand;
    private Button flipHorButtonLand;
    private Button flipVerButtonLand;
    private Button snapshotButtonLand;

    /**
     * Orientation last passed to initRotationUI; mHandler reads it to pick the image view and
     * scale for decoded frames.
     */
    private int orientation;
    private Bitmap mBmp;

    /**
     * The disable branches of the mirror methods choose their value from the other flag, so both
     * flags must track what was last sent.
     */
    private boolean isHorizontalMirror = false;
    private boolean isVerticalMirror = false;
    private boolean mIsCruise = false;
    /**
     * After listenin or speakout at most one of these is true, because each one stops the other
     * mode first.
     */
    private boolean mIsListening = false;
    private boolean mIsSpeaking = false;

    /**
     * The player is built around AudioBuffer, and callBackAudioData fills the buffer only while
     * the player runs; audioRecord is started and stopped for talking.
     */
    private CustomBuffer AudioBuffer = null;
    private AudioPlayer audioPlayer = null;
    private PCMRecord audioRecord = null;

    private SurfaceView playSurface = null;
    private SurfaceHolder playHolder = null;
    private MyRender myRender = null;
    private GLSurfaceView myGlSurfaceView = null;

    /**
     * Minimum fling distance, in touch pixels along the dominant axis, before a pan/tilt command
     * is sent.
     */
    private final int MINLEN = 80;

    @Override
    public void initContentView() {
        setContentView(R.layout.monitor_sv_vstar);
    }

    @Override
    public void initUi() {
        getIntentData();
        // Audio objects are created before any SDK callback can deliver audio that
        // callBackAudioData would push into them.
        AudioBuffer = new CustomBuffer();
        audioPlayer = new AudioPlayer(AudioBuffer);
        audioRecord = new PCMRecord();
        // This activity is both the gesture listener and the surface's touch listener; onTouch
        // forwards every event to this detector.
        gt = new GestureDetector(this, this);

        playSurface = (SurfaceView) findViewById(R.id.playSurface);
        playSurface.setBackgroundColor(Color.BLACK);

        myGlSurfaceView = (GLSurfaceView) findViewById(R.id.myhsurfaceview);
        // MyRender is bound to the GL view and set as its renderer; mHandler later passes renderer
        // frames to it through writeSample.
        myRender = new MyRender(myGlSurfaceView);
        myGlSurfaceView.setRenderer(myRender);

        playHolder = playSurface.getHolder();
        playHolder.setFormat(PixelFormat.RGB_565);

        playSurface.setOnTouchListener(this);
        // A long-clickable view consumes the touch stream in its own onTouchEvent, so the listener
        // keeps receiving the move and up events a fling needs even though the detector returns
        // false on down.
        playSurface.setLongClickable(true);

        vidoeView = (ImageView) findViewById(R.id.vedioview);
        videoViewStandard = (ImageView) findViewById(R.id.vedioview_standard);
        topSpaceView = (ImageView) findViewById(R.id.top_space);
        bottomSpaceView = (ImageView) findViewById(R.id.bottom_space);

        // Both control sets are looked up before initRotationUI, which changes the visibility of
        // both groups.
        initPortCtrlUI();
        initLandCtrlUI();
        initRotationUI(getResources().getConfiguration());
    }

    private void getIntentData() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the visible control set, the action bar and the stored orientation in step with
        // the new configuration.
        initRotationUI(newConfig);
    }

    @Override
    public void onClick(View v) {
        // Each action has a portrait and a landscape button, and either one triggers the same
        // method.
        if (v == listeninButton || v == listeninButtonLand) {
            listenin();
        } else if (v == speakoutButton || v == speakoutButtonLand) {
            speakout();
        } else if (v == cruiseButton || v == cruiseButtonLand) {
            cruise();
        } else if (v == flipHorButton || v == flipHorButtonLand) {
            horizontalRotation();
        } else if (v == flipVerButton || v == flipVerButtonLand) {
            verticalRotation();
        } else if (v == snapshotButton || v == snapshotButtonLand) {
            snapshot();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's result, which is false in every callback below, so consumption
        // relies on the long-clickable setting.
        return gt.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Distances are taken as absolute values and the larger picks the axis. Example: from
        // (500,300) to (300,350) gives xx=200 and yy=50, so the horizontal branch runs, and since
        // x1>x2 and 200>80, code 6 is sent.
        float x1 = e1.getX(), x2 = e2.getX();
        float y1 = e1.getY(), y2 = e2.getY();
        float xx, yy;
        xx = x1 > x2 ? (x1 - x2) : (x2 - x1);
        yy = y1 > y2 ? (y1 - y2) : (y2 - y1);
        // a fling longer than MINLEN pans/tilts the camera
        if (xx > yy) {
            // A leftward fling (x1>x2) sends 6 and a rightward one sends 4; shorter flings send
            // nothing.
            if (x1 > x2 && xx > MINLEN) {
                LogUtil.log("MonitorVSActivity", "NativeCaller.PPPPPTZControl");
                NativeCaller.PPPPPTZControl(mCamInfo.uid, 6);
            } else if (x1 < x2 && xx > MINLEN) {
                LogUtil.log("MonitorVSActivity", "NativeCaller.PPPPPTZControl");
                NativeCaller.PPPPPTZControl(mCamInfo.uid, 4);
            }
        } else {
            // An upward fling (y1>y2) sends 2 and a downward one sends 0; a tie between xx and yy
            // also lands in this branch.
            if (y1 > y2 && yy > MINLEN) {
                LogUtil.log("MonitorVSActivity", "NativeCaller.PPPPPTZControl");
                NativeCaller.PPPPPTZControl(mCamInfo.uid, 2);
            } else if (y1 < y2 && yy > MINLEN) {
                LogUtil.log("MonitorVSActivity", "NativeCaller.PPPPPTZControl");
                NativeCaller.PPPPPTZControl(mCamInfo.uid, 0);
            }
        }
        // Returns false whether or not a command was sent.
        return false;
    }

    @Override
    public void initPortCtrlUI() {
        ctrlGroup = (LinearLayout) findViewById(R.id.ctrl_group);
        listeninButton = (Button) findViewById(R.id.listenin);
        speakoutButton = (Button) findViewById(R.id.speakout);
        cruiseButton = (Button) findViewById(R.id.cruise);
        flipHorButton = (Button) findViewById(R.id.flip_hor);
        flipVerButton = (Button) findViewById(R.id.flip_ver);
        snapshotButton = (Button) findViewById(R.id.snapshot);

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
        ctrlGroupLand = (LinearLayout) findViewById(R.id.ctrl_group_land);
        listeninButtonLand = (Button) findViewById(R.id.listenin_land);
        speakoutButtonLand = (Button) findViewById(R.id.speakout_land);
        cruiseButtonLand = (Button) findViewById(R.id.cruise_land);
        flipHorButtonLand = (Button) findViewById(R.id.flip_hor_land);
        flipVerButtonLand = (Button) findViewById(R.id.flip_ver_land);
        snapshotButtonLand = (Button) findViewById(R.id.snapshot_land);

        listeninButtonLand.setOnClickListener(this);
        speakoutButtonLand.setOnClickListener(this);
        cruiseButtonLand.setOnClickListener(this);
        flipHorButtonLand.setOnClickListener(this);
        flipVerButtonLand.setOnClickListener(this);
        snapshotButtonLand.setOnClickListener(this);

        cruiseButtonLand.setTag(false);
    }

    @Override
    public void initRotationUI(Configuration newConfig) {
        // Stored for mHandler, which uses it to size decoded images.
        orientation = newConfig.orientation;
        // Landscape hides the portrait controls, action bar and spacers, matching the full-display
        // sizing mHandler applies in landscape; portrait restores them.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ctrlGroup.setVisibility(View.GONE);
            ctrlGroupLand.setVisibility(View.VISIBLE);
            getCompatActionBar().hide();
            topSpaceView.setVisibility(View.GONE);
            bottomSpaceView.setVisibility(View.GONE);
        } else {
            ctrlGroup.setVisibility(View.VISIBLE);
            ctrlGroupLand.setVisibility(View.GONE);
            getCompatActionBar().show();
            topSpaceView.setVisibility(View.VISIBLE);
            bottomSpaceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates both button sets together so whichever set is visible after a rotation shows the
     * current state.
     */
    private void refreshListeninSpeakoutView(boolean isListening, boolean isSpeaking) {
        if (isListening) {
            listeninButton.setBackgroundResource(R.drawable.button_speaker_on_selector);
            listeninButtonLand.setBackgroundResource(R.drawable.button_speaker_on_selector);
        } else {
            listeninButton.setBackgroundResource(R.drawable.button_speaker_off_selector);
            listeninButtonLand.setBackgroundResource(R.drawable.button_speaker_off_selector);
        }
        if (isSpeaking) {
            speakoutButton.setBackgroundResource(R.drawable.button_mic_on_selector);
            speakoutButtonLand.setBackgroundResource(R.drawable.button_mic_on_selector);
        } else {
            speakoutButton.setBackgroundResource(R.drawable.button_mic_off_selector);
            speakoutButtonLand.setBackgroundResource(R.drawable.button_mic_off_selector);
        }
    }

    @Override
    protected void initSDK() {
        LogUtil.log("MonitorVSActivity", "NativeCaller.PPPPInitial");
        // Picks one of two init strings by whether the uid starts with "ZHJ"; a null mCamInfo or
        // uid falls through to the second string.
        if (mCamInfo != null && mCamInfo.uid != null && mCamInfo.uid.startsWith("ZHJ")) {
            NativeCaller
                    .PPPPInitial("EFGBFFBKKLJFGJJGECGGFEELHKMIHGNLGBFHBICJBAJILHLPCLABCOOJGPLKJALMAIMJLPDLOIMPAMCAJBNBJL");
        } else {
            NativeCaller
                    .PPPPInitial("EBGAEOBOKHJMHMJMENGKFIEEHBMDHNNEGNEBBCCCBIIHLHLOCIACCJOFHHLLJEKHBFMPLMCHPHMHAGDHJNNHIFBAMC");
        }
        // Network detection and Init run after PPPPInitial, in that order, before any session is
        // started.
        LogUtil.log("MonitorVSActivity", "NativeCaller.PPPPNetworkDetect");
        NativeCaller.PPPPNetworkDetect();
        LogUtil.log("MonitorVSActivity", "NativeCaller.Init");
        NativeCaller.Init();

        // Registers this activity with BridgeService so BSMsgNotifyData and the video and audio
        // callbacks below reach it.
        BridgeService.setIpcamClientInterface(this);
        BridgeService.setPlayInterface(this);
    }

    @Override
    protected void uninitSDK() {
        LogUtil.log("MonitorVSActivity", "NativeCaller.Free");
        // Releases the native state set up in initSDK.
        NativeCaller.Free();
    }

    @Override
    public void startPlaySurfaceView() {
        // Sends 101 to the message action, then opens the session; the connection result later
        // arrives through BSMsgNotifyData.
        getMessageAction().sendEmptyMessage(101);
        LogUtil.log("MonitorVSActivity", "NativeCaller.StartPPPP");
        NativeCaller.StartPPPP(mCamInfo.uid, mCamInfo.username, mCamInfo.password);
    }

    @Override
    public void stopPlaySurfaceView() {
        // The livestream is stopped and the shaders destroyed before audio and talk are shut down.
        LogUtil.log("MonitorVSActivity", "NativeCaller.StopPPPPLivestream");
        NativeCaller.StopPPPPLivestream(mCamInfo.uid);

        if (myRender != null) {
            myRender.destroyShaders();
        }

        // Audio and talk are stopped only when active, and their flags cleared, so the button
        // reset below matches the real state.
        if (mIsListening) {
            StopAudio();
            mIsListening = false;
        }
        if (mIsSpeaking) {
            StopTalk();
            mIsSpeaking = false;
        }
        refreshListeninSpeakoutView(false, false);

        LogUtil.log("MonitorVSActivity", "NativeCaller.StopPPPP");
        // The session is closed last, after the livestream and audio calls that address it by the
        // same uid.
        NativeCaller.StopPPPP(mCamInfo.uid);
    }

    private void StartAudio() {
        // Start and stop both lock on the activity, so a start and a stop cannot interleave their
        // buffer, player and native steps.
        synchronized (this) {
            // Clearing before starting discards chunks left from an earlier listening period.
            AudioBuffer.ClearAll();
            audioPlayer.AudioPlayStart();
            LogUtil.log("MonitorVSActivity", "NativeCaller.PPPPStartAudio");
            NativeCaller.PPPPStartAudio(mCamInfo.uid);
        }
    }

    private void StopAudio() {
        synchronized (this) {
            // Playback stops before the buffer is emptied and before the camera is told to stop
            // sending audio.
            audioPlayer.AudioPlayStop();
            AudioBuffer.ClearAll();
            LogUtil.log("MonitorVSActivity", "NativeCaller.PPPPStopAudio");
            NativeCaller.PPPPStopAudio(mCamInfo.uid);
        }
    }

    private void StartTalk() {
        // audioRecord is started with the uid, then the native talk channel is opened; StopTalk
        // undoes both in the same order and skips everything when audioRecord is null.
        if (audioRecord != null) {
            audioRecord.startRecord(mCamInfo.uid);

            LogUtil.log("MonitorVSActivity", "NativeCaller.PPPPStartTalk");
            NativeCaller.PPPPStartTalk(mCamInfo.uid);
        }
    }

    private void StopTalk() {
        if (audioRecord != null) {
            audioRecord.stopRecord(mCamInfo.uid);

            LogUtil.log("MonitorVSActivity", "NativeCaller.PPPPStopTalk");
            NativeCaller.PPPPStopTalk(mCamInfo.uid);
        }
    }

    @Override
    protected void listenin() {
        // Starting to listen first stops talking and clears mIsSpeaking, so the two modes never
        // run together; StopTalk is called here even when not talking.
        if (!mIsListening) {
            StopTalk();
            mIsSpeaking = false;
            StartAudio();
        } else {
            StopAudio();
        }
        // Equivalent to negating the flag; the button backgrounds are then refreshed from both
        // flags.
        mIsListening = !mIsListening ? true : false;
        refreshListeninSpeakoutView(mIsListening, mIsSpeaking);
    }

    @Override
    protected void speakout() {
        // Mirror of listenin: starting to talk stops audio and clears mIsListening first.
        if (!mIsSpeaking) {
            StopAudio();
            mIsListening = false;
            StartTalk();
        } else {
            StopTalk();
        }
        mIsSpeaking = !mIsSpeaking ? true : false;
        refreshListeninSpeakoutView(mIsListening, mIsSpeaking);
    }

    @Override
    public void cruise() {
        int control;
        // The code is chosen from the state before the flip: on the first press mIsCruise is
        // false, so 28 is sent and the flag becomes true; the next press sends 29.
        if (mIsCruise) {
            control = 29;
        } else {
            control = 28;
        }
        mIsCruise = !mIsCruise;

        LogUtil.log("MonitorVSActivity", "NativeCaller.PPPPPTZControl");
        NativeCaller.PPPPPTZControl(mCamInfo.uid, control);
    }

    @Override
    public void horizontalRotation() {
        // Enabling sends 5 with 2; disabling sends 5 with 3 while the vertical mirror is on and 5
        // with 0 otherwise.
        if (isHorizontalMirror) {
            isHorizontalMirror = false;
            LogUtil.log("MonitorVSActivity", "NativeCaller.PPPPCameraControl");
            NativeCaller.PPPPCameraControl(mCamInfo.uid, 5, isVerticalMirror ? 3 : 0);
        } else {
            isHorizontalMirror = true;
            LogUtil.log("MonitorVSActivity", "NativeCaller.PPPPCameraControl");
            NativeCaller.PPPPCameraControl(mCamInfo.uid, 5, 2);
        }
    }

    @Override
    public void verticalRotation() {
        // Enabling sends 5 with 3. Disabling sends 5 with 2 while the horizontal mirror is on, so
        // it is kept, and 5 with 0 otherwise.
        if (isVerticalMirror) {
            isVerticalMirror = false;
            LogUtil.log("MonitorVSActivity", "NativeCaller.PPPPCameraControl");
            NativeCaller.PPPPCameraControl(mCamInfo.uid, 5, isHorizontalMirror ? 2 : 0);
        } else {
            isVerticalMirror = true;
            LogUtil.log("MonitorVSActivity", "NativeCaller.PPPPCameraControl");
            NativeCaller.PPPPCameraControl(mCamInfo.uid, 5, 3);
        }
    }

    @Override
    public void snapshot() {
        // Only marks the request; the next frame accepted by callBaceVideoData is saved, in the
        // callback for renderer frames or in mHandler after decoding.
        isTakepic = true;
    }

    @Override
    protected void showErrToast(int errCode) {
        // The generic failure text is the default; only codes 5 and 6 get their own strings, so 3,
        // 4, 7 and 8 show the generic message.
        String errMsg = getString(R.string.hint_connect_fail);
        switch (errCode) {
            case 5:
                errMsg = getString(R.string.monitor_result_unknow_id);
                break;
            case 6:
                errMsg = getString(R.string.device_offline);
                break;
            default:
                break;
        }
        CustomToast.showToast(this, errMsg, Toast.LENGTH_SHORT, true);
    }

    /**
     * Built with the no-argument Handler constructor, so handleMessage runs on the looper of the
     * thread that created the activity, which lets it show toasts and change views.
     */
    private final Handler PPPPMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgType = msg.what;
            Bundle bd = msg.getData();
            int msgParam = bd.getInt(STR_MSG_PARAM);
            String did = bd.getString(STR_DID);
            // Messages without a device id are ignored.
            if (did == null) {
                return;
            }
            switch (msgType) {
                // connection status notification
                case 0:
                    // Parameter 2 sends 100 to the message action and starts the livestream with
                    // argument 10; 3 through 8 show an error toast and tear the session down; any
                    // other value, and any message type but 0, is ignored.
                    switch (msgParam) {
                        case 2:
                            getMessageAction().sendEmptyMessage(100);
                            LogUtil.log("MonitorVSActivity", "NativeCaller.StartPPPPLivestream");
                            NativeCaller.StartPPPPLivestream(mCamInfo.uid, 10);
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            showErrToast(msgParam);
                            stopPlaySurfaceView();
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    public void BSMsgNotifyData(String did, int type, int param) {
        // Repackages the callback's three values into a message so the handler acts on them; what
        // carries the type and the bundle carries did and param.
        Message msg = PPPPMsgHandler.obtainMessage();
        msg.what = type;
        Bundle bd = new Bundle();
        bd.putInt(STR_MSG_PARAM, param);
        bd.putString(STR_DID, did);
        msg.setData(bd);
        PPPPMsgHandler.sendMessage(msg);
    }

    @Override
    public void BSSnapshotNotify(String did, byte[] bImage, int len) {
    }

    @Override
    public void callBackUserParams(String did, String user1, String pwd1, String user2,
            String pwd2, String user3, String pwd3) {
    }

    @Override
    public void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast,
            int hue, int saturation, int flip, int fram) {

    }

    @Override
    public void callBaceVideoData(String did, byte[] videobuf, int h264Data, int len, int width,
            int height, int tim) {
        // Only one frame is handed on at a time; frames arriving while the gate is closed are
        // dropped.
        if (bDisplayFinished) {
            bDisplayFinished = false;
            videodata = videobuf;
            videoDataLen = len;
            Message msg = new Message();

            // A value of 1 marks a raw frame for the GL renderer, which is also converted for a
            // pending snapshot; any other value is treated as an encoded image for BitmapFactory
            // in mHandler.
            if (h264Data == 1) {
                nVideoWidth = width;
                nVideoHeight = height;
                if (isTakepic) {
                    isTakepic = false;

                    // RGB_565 uses two bytes per pixel, so a 640x480 frame needs 640*480*2 =
                    // 614400 bytes; the converted pixels fill a bitmap of the same size, which is
                    // saved.
                    byte[] rgb = new byte[width * height * 2];
                    LogUtil.log("MonitorVSActivity", "NativeCaller.YUV4202RGB565");
                    NativeCaller.YUV4202RGB565(videobuf, rgb, width, height);

                    ByteBuffer buffer = ByteBuffer.wrap(rgb);
                    mBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    mBmp.copyPixelsFromBuffer(buffer);
                    CameraUtil.saveSnapshot(this, mBmp);
                }
                msg.what = 1;
            } else {
                msg.what = 2;
            }
            // Message 1 or 2 follows every accepted frame, and handling it is what reopens the
            // gate.
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void callBackMessageNotify(String did, int msgType, int param) {
    }

    @Override
    public void callBackAudioData(byte[] pcm, int len) {
        // Chunks are queued only while the player runs, so audio that arrives when not listening
        // is dropped.
        if (audioPlayer.isAudioPlaying()) {
            CustomBufferHead head = new CustomBufferHead();
            CustomBufferData data = new CustomBufferData();
            // Each chunk carries its length and the start code in its header, with the PCM array
            // itself as the payload.
            head.length = len;
            head.startcode = AUDIO_BUFFER_START_CODE;
            data.head = head;
            data.data = pcm;
            AudioBuffer.addData(data);
        }
    }

    @Override
    public void callBackH264Data(String did, byte[] h264, int type, int size) {
    }

    /**
     * Shows frames handed over by callBaceVideoData: message 1 draws through the GL renderer and
     * message 2 decodes an image into an ImageView; both end by reopening the frame gate.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    vidoeView.setVisibility(View.GONE);
                    videoViewStandard.setVisibility(View.GONE);
                    // Portrait sizes the GL view to full width at 4:3, so a width of 1080 gives a
                    // height of 810; landscape uses the whole display. This branch reads the
                    // current configuration rather than the stored orientation.
                    int width = getWindowManager().getDefaultDisplay().getWidth();
                    int height = getWindowManager().getDefaultDisplay().getHeight();
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                                3 * width / 4);
                        lp.gravity = Gravity.CENTER;
                        myGlSurfaceView.setLayoutParams(lp);
                    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                        lp.gravity = Gravity.CENTER;
                        myGlSurfaceView.setLayoutParams(lp);
                    }

                    // The renderer receives the kept frame and the size recorded in the callback.
                    myRender.writeSample(videodata, nVideoWidth, nVideoHeight);
                    break;
                case 2:
                    // Image frames hide the GL view so the ImageViews below are what is seen.
                    myGlSurfaceView.setVisibility(View.GONE);
                    mBmp = BitmapFactory.decodeByteArray(videodata, 0, videoDataLen);
                    // A failed decode reopens the gate here, because the return skips the reset at
                    // the end.
                    if (mBmp == null) {
                        bDisplayFinished = true;
                        return;
                    }

                    width = getWindowManager().getDefaultDisplay().getWidth();
                    height = getWindowManager().getDefaultDisplay().getHeight();
                    // For image frames the size comes from the decoded bitmap rather than from the
                    // callback.
                    nVideoWidth = mBmp.getWidth();
                    nVideoHeight = mBmp.getHeight();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // Only a scaled copy is displayed; the unscaled mBmp is what a pending
                        // snapshot saves below.
                        Bitmap bitmap = Bitmap.createScaledBitmap(mBmp, width, 3 * width / 4, true);
                        videoViewStandard.setVisibility(View.GONE);
                        vidoeView.setVisibility(View.VISIBLE);
                        vidoeView.setImageBitmap(bitmap);
                    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        Bitmap bitmap = Bitmap.createScaledBitmap(mBmp, width, height, true);
                        videoViewStandard.setImageBitmap(bitmap);
                        videoViewStandard.setVisibility(View.VISIBLE);
                        vidoeView.setVisibility(View.GONE);
                    }

                    if (isTakepic) {
                        isTakepic = false;
                        CameraUtil.saveSnapshot(MonitorVSActivity.this, mBmp);
                    }
                    break;
                default:
                    break;
            }
            // Only messages 1 and 2 reopen the gate; other values leave it as it was.
            if (msg.what == 1 || msg.what == 2) {
                bDisplayFinished = true;
            }
        }
    };

}
