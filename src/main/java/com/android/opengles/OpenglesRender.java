/*
 * Runs a GLSurfaceView renderer that queues decoded frames and draws them through an OpenglesAgent
 * keyed by mBranchNO. Frames enter through updateView, which appends them to mFrameVector and
 * requests a render. onDrawFrame then takes the oldest frame on the GL thread, saves a PNG
 * snapshot if one was requested, sets the viewport for the current video mode and renders the
 * frame. A separate watchdog thread counts half-second ticks while the externally set mVideoState
 * is not STOP, and reports a timeout through CheckCallback. The constructor calls start, so the
 * queue and agent exist before any frame arrives.
 */
package com.android.opengles;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.util.Log;

import ipc.android.sdk.impl.PlayCtrlAgent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenglesRender implements GLSurfaceView.Renderer
{
	final String TAG = "OpenglesRender";
	private GLSurfaceView mSurface;
	OpenglesAgent mOpenglesAgent;
	
	/**
	 * FIFO shared by the producer (updateView) and the GL thread (onDrawFrame removes index 0);
	 * start replaces it, and destory and the stop path clear it.
	 */
	private Vector<FrameBuffer> mFrameVector;
	public int mBranchNO = 0;
	public int mViewWidth;
	public int mViewHeight;
	private boolean mIsStartRender;
	private String mShotFileName;
	public boolean mIsRecording;
	public boolean mIsStopVideo;
	private boolean mIsStartShot;
	private CheckCallback mCheckCallback;
	private PlayCtrlAgent mPlayCtrlAgent;
	/**
	 * Never assigned in this class; startCheckThread needs PLAYING, and checkTimeOut quits on
	 * STOP.
	 */
	public int mVideoState;
	public int mSrcBitmapW;
	public int mSrcBitmapH;
	public int mScaleBitmapW;
	public int mScaleBitmapH;

	private Thread mCheckThread;
	private boolean mIsStartCheck;
	private boolean m_isDrawFrame = false;

	private int mVideoMode = VIDEO_MODE_FIT;	
	/**
	 * updateView drops a frame only when the size is already above this, so with 3 up to four
	 * frames can be queued (adds succeed at sizes 0 to 3).
	 */
	private int m_max_frame_size = 3;
	public static final int VIDEO_STATE_STOP=0;
	public static final int VIDEO_STATE_START=1;
	public static final int VIDEO_STATE_PLAYING=2;
	public static final int VIDEO_STATE_NONE=-1;
	
	
	public static final int VIDEO_MODE_NONE=0;//原始大小
	public static final int VIDEO_MODE_FIT=1;//自动调整大小
	public static final int VIDEO_MODE_CENTER=2;//原始居中
	public static final int VIDEO_MODE_FILL=3;//拉伸全屏
	public static final int VIDEO_MODE_CUSTOM=4;
	
	/**
	 * Filled only in CUSTOM mode with the fitted rectangle, before scale and offset are applied.
	 */
	public float mTargetX;
	public float mTargetY;
	public float mTargetW;
	public float mTargetH;
	
	/**
	 * CUSTOM-mode zoom and pixel offset; resetScaleInfo restores them on every surface size
	 * change.
	 */
	public float bitmapScale = 1.0f;
	public int mStartX;
	public int mStartY;
	
	private final int MAX_TIME_OUT = 5;//秒
	private final int CHECK_INTERVAL_TIME = 500;//毫秒

	/**
	 * Each check pass adds one tick and sleeps 500 ms; the callback fires once the count exceeds
	 * 10, i.e. after 11 ticks, about 5.5 s after the thread starts.
	 */
	private final int MAX_TIMEOUT_NUMS = 10;
	private int mTimeOutNums = 0;
	
	
	public interface CheckCallback
	{
		public void recvDataTimout(int branchNo,OpenglesRender render);
	}
	
	/**
	 * Joins the values with the separator, e.g. (",", 1, 2) gives "1,2"; a null array returns
	 * null, and an empty array fails on index -1.
	 */
	public String concatString(String concat,Object ...objects){
		if(objects == null){
			return null;
		}
		
		int length = objects.length;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length-1; i++) {
			sb.append(objects[i]);
			sb.append(concat);
		}
		sb.append(objects[length-1]);
		return sb.toString();
	}
	
	/**
	 * Starts at most one checker, only while PLAYING, and restarts the tick count from zero.
	 */
	public void startCheckThread(){
		if(mVideoState ==VIDEO_STATE_PLAYING){
			if(mCheckThread == null){
				mIsStartCheck = true;
				mTimeOutNums = 0;
				mCheckThread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						checkTimeOut();
					}
				});
				mCheckThread.start();
			}
		}
	}
	
	/**
	 * The interrupt wakes the checker from its sleep so its loop ends. The checker also calls this
	 * on itself when it quits.
	 */
	public void stopCheckTread(){
		if(mCheckThread != null){
			mCheckThread.interrupt();
			mIsStartCheck = false;
			mTimeOutNums = 0;
			mCheckThread = null;
		}
	}
	
	public void checkTimeOut(){
		while(mIsStartCheck){
			if(mTimeOutNums > MAX_TIMEOUT_NUMS){
				//connect timeout
				if(mCheckCallback != null){
					mCheckCallback.recvDataTimout(mBranchNO, this);
				}
				stopCheckTread();
				break;
			}else{
				// When the state becomes STOP, the checker ends without calling the callback.
				if(mVideoState != VIDEO_STATE_STOP){
					mTimeOutNums ++;
				}else{
					stopCheckTread();
					break;
				}
			}
			
			try {
				Thread.sleep(CHECK_INTERVAL_TIME);
			} catch (InterruptedException e) {
				break;
			}
		}
	}
	
	public OpenglesRender(GLSurfaceView surface) {
		this(surface, 0);
	}

	/**
	 * start() is called here, so updateView can be used right after construction.
	 */
	public OpenglesRender(GLSurfaceView surface, int no)
	{
		super();
		mSurface = surface;
		mBranchNO = no;
		start();
	}

	/**
	 * Clearing mIsStartRender makes updateView and onDrawFrame ignore frames. Nulling the agent
	 * lets a later start() build a fresh one.
	 */
	public void destory()
	{
		mIsStartRender = false;
		if (mFrameVector != null){mFrameVector.clear();}
		if (mOpenglesAgent != null)
		{
			mOpenglesAgent.realseGL(mBranchNO);
			mOpenglesAgent = null;
		}
	}
	
	/*设置最大帧数*/
	public void setMaxFrameBufferSize(int maxsize){
		m_max_frame_size = maxsize;
	}
	/*获取缓达帧数*/
	public int getFrameBufferSize(){
		return mFrameVector.size();
	}
	
	public void start()
	{
		// Rebuilds only when not running or when the agent is gone; the new vector discards any
		// queued frames.
		if (!mIsStartRender || (mOpenglesAgent == null))
		{
			mFrameVector = new Vector<>();
			mOpenglesAgent = new OpenglesAgent(mBranchNO);
			mIsStartRender = true;
		}
	}
	
	public int getVideoMode(){
		return mVideoMode;
	}
	
	public boolean isSurfaceVisible(){
		return (mSurface != null && mSurface.getVisibility() == GLSurfaceView.VISIBLE);
	}
	
	/*对渲染的大小和位置的调整*/
	public void onDrawByVideoMode(int surfaceW,int surfaceH,int frameW,int frameH){
		onDrawByVideoMode(surfaceW, surfaceH, frameW, frameH,getVideoMode());
	}
	
	/**
	 * FIT example: a 1920x1080 surface with a 640x480 frame gives scale min(3, 2.25) = 2.25 and a
	 * 1440x1080 render. Width has the slack, so x = 240 and the viewport is (241, 1, 1438, 1078).
	 */
	public void onDrawByVideoMode(int surfaceW,int surfaceH,int frameW,int frameH,int videoMode){
		if (null == mOpenglesAgent){
			return;
		}
		if(videoMode == VIDEO_MODE_FIT){
			float scaleW = (float) surfaceW / (float) frameW;
			float scaleH = (float) surfaceH / (float) frameH;
			float scale = scaleW < scaleH ? scaleW : scaleH;
			float renderW = frameW * scale;
			float renderH = frameH * scale;

			float x = 0;
			float y = 0;
			float renScaleW = (float) surfaceW / renderW;
			float renScaleH = (float) surfaceH / renderH;
			if (renScaleW > renScaleH)
			{
				x = (surfaceW - renderW) / 2f;
			} else
			{
				y = (surfaceH - renderH) / 2f;
			}
			//将缩放后的宽高减去2的缩放
			float w = (renderW - 2);
			float h = (renderH - 2);
			Log.i("VideoMode", "[NO:" + mBranchNO + "---->x,y,w,h:" + concatString(",", x + 1, y + 1, x + w, y + h) + "]");
			mOpenglesAgent.setViewPort((int) (x + 1), (int) (y + 1), (int) w, (int) h, mBranchNO);
		}
		else if (videoMode == VIDEO_MODE_FILL)
		{
			/* 直接全屏铺满渲染 */
			Log.i("VideoMode", "[NO:" + mBranchNO + "---->x,y,w,h:" + concatString(",", 0, 0, surfaceW, surfaceH) + "]");
			mOpenglesAgent.setViewPort(0, 0, surfaceW, surfaceH, mBranchNO);
		} else if (videoMode == VIDEO_MODE_CENTER ||videoMode == VIDEO_MODE_NONE)
		{
			// integer division: the offset is the whole-pixel half of the margin
			float x = (surfaceW > frameW) ? Math.abs(surfaceW-frameW) / 2 : 0;
			float y = (surfaceH > frameH) ? Math.abs(surfaceH-frameH) / 2 : 0;
			
			float w = (frameW + x > surfaceW)?surfaceW:frameW;
			float h = (frameH + y > surfaceH)?surfaceH:frameH;
			
			Log.i("VideoMode", "[NO:" + mBranchNO + "---->x,y,w,h:" + concatString(",", x, y, w, h) + "]");
			mOpenglesAgent.setViewPort((int)x, (int)y, (int) w, (int) h, mBranchNO);
			
		}else if(videoMode == VIDEO_MODE_CUSTOM){
			// CUSTOM repeats the FIT math, then scales the inset size by bitmapScale and shifts
			// the origin by mStartX/mStartY, which are not scaled. With bitmapScale 2, a 1440x1080
			// target becomes 2876x2156.
			float scaleW = (float) surfaceW / (float) frameW;
			float scaleH = (float) surfaceH / (float) frameH;
			float scale = scaleW < scaleH ? scaleW : scaleH;
			float renderW = frameW * scale;
			float renderH = frameH * scale;

			float x = 0;
			float y = 0;
			float renScaleW = (float) surfaceW / renderW;
			float renScaleH = (float) surfaceH / renderH;
			if (renScaleW > renScaleH)
			{
				x = (surfaceW - renderW) / 2f;
			} else
			{
				y = (surfaceH - renderH) / 2f;
			}
			// 将缩放后的宽高减去2的缩放
			this.mTargetX = x;
			this.mTargetY = y;
			this.mTargetW = renderW;
			this.mTargetH = renderH;
			
			this.mSrcBitmapW = frameW;
			this.mSrcBitmapH = frameH;
			
			this.mScaleBitmapW = (int)((this.mTargetW - 2)*bitmapScale);
			this.mScaleBitmapH = (int)((this.mTargetH - 2)*bitmapScale);
			
			mOpenglesAgent.setViewPort((int)(x + 1+mStartX), (int)(y + 1+mStartY), mScaleBitmapW, mScaleBitmapH, mBranchNO);
		
		}
	}
	
	/**
	 * Refused until a frame has been drawn (the stop path clears that flag). The capture itself
	 * happens on the next onDrawFrame, on the GL thread.
	 */
	public boolean startShot(String fileName)
	{
		if (m_isDrawFrame){
			mIsStartShot = true;
			mShotFileName = fileName;
		}else{
			return false;
		}

		return true;
	}
	
	
	/**
	 * Android ignores the quality argument for PNG. An empty name returns early, but a null name
	 * reaches FileOutputStream and throws NullPointerException, which is not caught here.
	 */
	public void savePicture(Bitmap bmp, String fileName){
		Log.d(TAG, "savePicture,fileName="+fileName);
		if(bmp == null || "".equals(fileName)){
			return;
		}
		try{
			FileOutputStream fos = new FileOutputStream(fileName);
			bmp.compress(Bitmap.CompressFormat.PNG, 75, fos);
			  
			fos.flush(); 
			fos.close();
			Log.d(TAG, "savePicture succeed,fileName="+fileName);
		}catch(IOException e){
			Log.d(TAG, "savePicture exception,fileName="+fileName);
			e.printStackTrace();
		}
	}
	
	/**
	 * The size check comes before the running check, so a full queue drops the frame without
	 * logging whether rendering is active.
	 */
	public void updateView(FrameBuffer data)
	{
		Log.i(TAG, System.currentTimeMillis()+ "-updateView"+", FrameSize=" + mFrameVector.size());
		if (mFrameVector.size() > m_max_frame_size)
		{
			Log.w(TAG, "updateView"+", FrameSize > "+m_max_frame_size+",FrameSize=" + mFrameVector.size());
			return;
		}
		if (mIsStartRender)
		{
			mFrameVector.add(data);
			mSurface.requestRender();
		}
	}

	public void onDrawFrame(GL10 gl)
	{
		Log.i(TAG, System.currentTimeMillis()+ "-OpenglesRender@"+"onDrawFrame:" + mBranchNO + ", FrameSize=" + mFrameVector.size());
		final FrameBuffer data;

		long showTimeBegin = System.currentTimeMillis();

		if (!mIsStartRender || mFrameVector == null || mFrameVector.size() <= 0)
		{
			return;
		}

		// Stop clears pending frames and resets m_isDrawFrame, so startShot is refused until new
		// video is drawn.
		if (mIsStopVideo)
		{
			mFrameVector.clear();
			gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
			mSurface.setBackgroundColor(Color.BLACK);
			m_isDrawFrame = false;
		} else
		{
			data = mFrameVector.remove(0);
			if (mIsStartShot && data != null)
			{
				try
				{
					Log.e(TAG, "startShot...begin");
					int ww = data.width;
					int hh = data.height;
					// Array length is twice the pixel count; setPixels reads only the first ww*hh
					// entries.
					int[] argb = new int[ww * hh * 16 / 8];
					if(mPlayCtrlAgent == null){
						mPlayCtrlAgent = PlayCtrlAgent.getInstance();
					}
					
					mPlayCtrlAgent.YUV2IntRGBAgent(ww, hh, data.fData, argb,16);
					// False only when width or height is zero.
					if (0 < argb.length)
					{
						Log.e(TAG, "startShot@setdata...begin");
						Bitmap bm = Bitmap.createBitmap(ww, hh, Bitmap.Config.RGB_565);
						bm.setPixels(argb, 0, ww, 0, 0, ww, hh);
						
						savePicture(bm, mShotFileName);
						
						bm.recycle();
						Log.e(TAG, "startShot@setdata...end");
					}
				} catch (OutOfMemoryError e)
				{
					System.gc();
					Log.e(TAG, "OpenglesRender"+"@doH264Decode.mIsStartShot-->memory overflow");
					e.printStackTrace();
					return;
				}
				mIsStartShot = false;
				Log.e(TAG, "startShot"+"...end");
			}
			// Reads the field once, so destory nulling it later in this call cannot change the
			// agent used below.
			final OpenglesAgent agent = mOpenglesAgent;
			if (agent == null)
			{
				return;
			}
			// The viewport is recomputed for each frame, so a mode or surface change takes effect
			// on the next frame.
			onDrawByVideoMode(mViewWidth,mViewHeight,data.width,data.height);
			agent.renderFrame(data.fData, data.width, data.height, mBranchNO);
			
			long showTimeEnd = System.currentTimeMillis();
			long timeScape = showTimeEnd - showTimeBegin;
			Log.i(TAG, System.currentTimeMillis()+ "-onShow:size=" + mFrameVector.size() + ",showTime=" + (timeScape) + "ms");
			// Each call draws one frame; requesting again keeps draining the queue.
			if (mFrameVector.size() > 0) {
				if(mIsStartRender){
					mSurface.requestRender();
				}
			}
			m_isDrawFrame = true;
		}
	}

	/**
	 * Sets a full-surface viewport, which the next drawn frame replaces through onDrawByVideoMode.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		mViewWidth = width;
		mViewHeight = height;
		/*窗口大小改变时，需要重新设置缩放值*/
		resetScaleInfo();
		if (null != mOpenglesAgent)
		{
			mOpenglesAgent.setupGraphics(mViewWidth, mViewHeight,mBranchNO);
			mOpenglesAgent.setViewPort(mStartX,mStartY,mViewWidth, mViewHeight, mBranchNO);
		}
	}
	
	public void resetScaleInfo(){
		bitmapScale = 1.0f;
		mStartX = mStartY = 0;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{

	}

	/**
	 * @param mVideoMode the mVideoMode to set
	 */
	public void setVideoMode(int mVideoMode) {
		this.mVideoMode = mVideoMode;
	}
	
	/**
	 * @param callback the check callback to set
	 */
	public void addCheckCallback(CheckCallback callback) {
		mCheckCallback = callback;
	}
	
	public GLSurfaceView getSurface()
	{
		return mSurface;
	}
}
