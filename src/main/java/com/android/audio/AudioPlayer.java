/*
 * Plays incoming 16-bit PCM through an AudioTrack and captures microphone PCM through an
 * AudioRecord, G.711-encoding captured frames and passing them to a registered callback tagged
 * with mBranchNO. addToBuf splits incoming buffers into frames of getPerSampleSize() bytes and
 * queues them in mAudioVector, and a worker loop drains that queue, blocking on mOutLock when it
 * is empty. With mIsAecm false, playback (doDecode) and capture (doEncode) run on separate
 * threads. With mIsAecm true, a single doAecmHand loop writes one frame, reads one frame and hands
 * both to WebRtcAgent for echo processing before encoding. The start methods create the devices
 * and threads, and the stop methods clear the run flags and release the devices.
 */
package com.android.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import ipc.android.sdk.impl.PlayCtrlAgent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Vector;

public class AudioPlayer {
    static final String TAG = "AudioPlayer";

    /**
     * These flags are the loop conditions of every worker loop, so clearing one lets its loop
     * leave after the current pass. They also gate whether addToBuf and addToInBuf queue anything.
     */
    public boolean mIsStartInVoice, mIsStartOutVoice;
    public int mBranchNO=0;
    private AudioRecord mAudioRecord;
    private AudioTrack mAudioTrack;
    private WebRtcAgent mWebRtcAgent;
    private PlayCtrlAgent mPlayCtrlAgent;
    /**
     * Static, so it is shared by every player. When true, doEncode skips the clearNoise
     * attenuation; doAecmHand does not read it.
     */
    public  static boolean mIsHSP=false;
    /**
     * Chooses both the worker loop and the frame size. The worker threads read it once, when they
     * start, so it has to be set before startOutAudio or startInAudio.
     */
    public  boolean mIsAecm=false;//AGC降噪和声学回声消除
    /**
     * Read on each use, so it follows mIsAecm when that is set after construction.
     */
    public int getPerSampleSize() {
        // The same number is used as a byte count when splitting playback buffers and as a sample
        // count when reading the microphone. In AECM mode a 160-byte playback frame is therefore
        // only 80 samples.
        return mIsAecm?160:1024;   //采样数
    }
    /**
     * When null, captured frames are still read and encoded but are then dropped.
     */
    MyRecordCallback mRecordCallback; //录制回调
    private Thread mDecodeThread, mEncodeThread;

    /**
     * doDecode waits on this lock while the queue is empty. doAecmHand holds it for its whole loop
     * and releases it only inside wait().
     */
    private final Object mOutLock = new Object();
    /**
     * doEncode holds this lock for its entire capture loop.
     */
    private final Object mInLock = new Object();

    /**
     * Vector synchronizes each add and remove. The loop consumes frames in FIFO order through
     * remove(0).
     */
    private Vector<AudioBuffer> mAudioVector;

    public AudioPlayer(int branchNo) {
        mAudioVector = new Vector<AudioBuffer>();
        mBranchNO = branchNo;

    }

    /**
     * Both start methods fall back to the 8000 Hz mono 16-bit default when this is null. A device
     * that already exists keeps the settings it was created with.
     */
    private MyAudioParameter mAudioParameter;

    public static class MyAudioParameter {
        public int sampleRate;
        public int channelConfig;
        public int audioFormat;

        public MyAudioParameter() {
            this(8000);
        }

        /**
         * Takes the rate as given, with no range check.
         */
        public MyAudioParameter(int sampleRate) {
            this.sampleRate = sampleRate;
            channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
            audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        }

        /**
         * A rate outside 4000..48000 becomes 8000, so 2000 becomes 8000 while 16000 is kept. Only
         * 2 selects stereo and only 8 selects 8-bit; any other value falls back to mono or 16-bit.
         */
        public MyAudioParameter(int sampleRate, int channelConfigMonoOrStero,
                                int audioFormatA8OrA16) {
            this.sampleRate = ((sampleRate < 4000) || (sampleRate > 48000)) ? 8000
                    : sampleRate;
            channelConfig = channelConfigMonoOrStero == 2 ? AudioFormat.CHANNEL_CONFIGURATION_STEREO
                    : AudioFormat.CHANNEL_CONFIGURATION_MONO;
            audioFormat = audioFormatA8OrA16 == 8 ? AudioFormat.ENCODING_PCM_8BIT
                    : AudioFormat.ENCODING_PCM_16BIT;
        }
    }

    /**
     * Splits on the array length, not on mDataLen. For example, 2500 bytes with size 1024 gives
     * copies of 1024, 1024 and 452 bytes. The result is null when mAudioBuf is null.
     */
    public static Vector<AudioBuffer> spilAudioBuffer(AudioBuffer audioBuffer, int perSampleSize) {
        Vector<AudioBuffer> retAry = null;
        if (audioBuffer.mAudioBuf != null) {
            byte[] targetBuf = audioBuffer.mAudioBuf;
            retAry = new Vector<AudioBuffer>();
            int targetBufSize = targetBuf.length;

            // When no split is needed, or the size is not positive, the original object is
            // returned as-is inside the list.
            if (targetBufSize <= perSampleSize || perSampleSize < 1) {
                retAry.add(audioBuffer);
            } else {

                //平均直接取
                if (targetBufSize > perSampleSize) {
                    //平均分
                    int targerNum = targetBufSize / perSampleSize;

                    int srcPos;
                    int dstPos = 0;
                    byte[] dstByte;
                    AudioBuffer mNewAudioBufer;

                    for (int i = 0; i < targerNum; i++) {
                        dstByte = new byte[perSampleSize];
                        srcPos = i * perSampleSize;
                        java.lang.System.arraycopy(targetBuf, srcPos, dstByte, dstPos, dstByte.length);
                        mNewAudioBufer = new AudioBuffer(dstByte, dstByte.length);
                        retAry.add(mNewAudioBufer);
                    }


                    //剩余的字节流
                    if ((targetBufSize % perSampleSize) > 0) {
                        dstByte = new byte[targetBufSize % perSampleSize];
                        srcPos = targerNum * perSampleSize;
                        java.lang.System.arraycopy(targetBuf, srcPos, dstByte, dstPos, dstByte.length);
                        mNewAudioBufer = new AudioBuffer(dstByte, dstByte.length);
                        retAry.add(mNewAudioBufer);
                    }
                }
            }
        }

        return retAry;
    }

    public Vector<AudioBuffer> sliceBuf(AudioBuffer audioBuffer, int perSampleSize) {
        Vector<AudioBuffer> retAry = null;

        if (audioBuffer != null && audioBuffer.mAudioBuf != null) {

            int sumLen = audioBuffer.mDataLen;

            retAry = new Vector<AudioBuffer>();
            while (sumLen > 0) {
                sumLen -= perSampleSize;
            }
        }

        return retAry;
    }

    public void addRecordCallback(MyRecordCallback recordCallback) {
        mRecordCallback = recordCallback;
    }

    /**
     * Input that arrives while output is stopped is discarded. Otherwise it is queued as
     * standard-size frames and the waiting loop is woken.
     */
    public void addToBuf(AudioBuffer item) {
        Log.i(TAG, "addToBuf,isStartOutVoice=" + mIsStartOutVoice + ",bufLen=" + item.mDataLen + ",mBranchNO=" + mBranchNO);
        if (mIsStartOutVoice) {
            Vector<AudioBuffer> vecAryBuf = null; //切割成保准的BUF包
            vecAryBuf =spilAudioBuffer(item, getPerSampleSize());

            mAudioVector.addAll(vecAryBuf);
            notiryDecodeThread();
        }

        Log.i(TAG, "addToBuf,end...");
    }

    /**
     * Queues the buffer whole, without splitting it to frame size.
     */
    public void addToInBuf(AudioBuffer audioBuffer) {
        if (mIsStartOutVoice) {
            mAudioVector.add(audioBuffer);
            notiryDecodeThread();
        }
    }

    /**
     * Runs on the decode thread until mIsStartOutVoice is cleared. Each pass writes one queued
     * frame, or waits on mOutLock when the queue is empty.
     */
    public void doDecode() {
        Log.i(TAG, "doDecode begin..., bufSize=" + mAudioVector.size());
        while (mIsStartOutVoice) {
            if (mAudioVector != null && mAudioVector.size() > 0) { //把数据写到缓冲区

                AudioBuffer tmpAudioObj = mAudioVector.remove(0);

                long begTime = System.currentTimeMillis();

                // Null entries and non-positive lengths are logged and skipped rather than played.
                int decodeLen = tmpAudioObj == null ? -1 : tmpAudioObj.mDataLen;
                if (decodeLen > 0) {

                    if (mAudioTrack != null && tmpAudioObj.mAudioBuf != null) {
                        // mDataLen bytes are written, so a frame can carry unused space after its
                        // data.
                        mAudioTrack.write(tmpAudioObj.mAudioBuf, 0,
                                decodeLen);
                    }

                    long endTime = System.currentTimeMillis();
                    Log.i(TAG, "音频解码一帧数据成功..."
                            + "decodeThreadID=" + Thread.currentThread().getId() + ","
                            + "pcmSize=" + decodeLen + ","
                            + "bufSize=" + mAudioVector.size() + ","
                            + "totalTime=" + (endTime - begTime) + "ms");

                } else {
                    Log.e(TAG, "音频解码一帧数据失败...decodeLen=" + decodeLen);
                }

            } else {
                //没有数据时等待新数据

                try {
                    synchronized (mOutLock) {
                        mOutLock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
        Log.i(TAG, "doDecode end..., bufSize=" + mAudioVector.size());
    }

    /**
     * Wakes one thread blocked in mOutLock.wait(). This needs the lock, so while doAecmHand is
     * running the caller blocks until that loop is inside wait().
     */
    public void notiryDecodeThread() {
        synchronized (mOutLock) {
            Log.i(TAG, "notifyDecodeThread");
            mOutLock.notify();
        }
    }

    /**
     * Each short is narrowed to its low 8 bits and the length stays the same, so 0x1234 becomes
     * 0x34.
     */
    public byte[] short2ByteAry(short[] src) {
        byte[] result = null;

        if (src != null) {
            int len = src.length;
            result = new byte[len];
            for (int i = 0; i < len; i++) {
                result[i] = (byte) src[i];
            }
        }

        return result;
    }

    /**
     * Runs on the encode thread. Each pass blocks in AudioRecord.read for one frame of samples,
     * and only a full frame is attenuated, encoded and delivered.
     */
    public void doEncode() {
        synchronized (mInLock) {
            int perNums = getPerSampleSize();
            while (mIsStartInVoice) {
                short[] recoderByte = new short[perNums];

                int numOfReadBytes = mAudioRecord.read(recoderByte, 0, recoderByte.length);

                Log.e(TAG,"WebAcem:doEncode------------>"+numOfReadBytes);
                if (numOfReadBytes == recoderByte.length) {

                    byte[] tmp=null;
                    if (!mIsHSP) {
                        clearNoise(recoderByte, 0, recoderByte.length); //声学抖动
                    }

                    // G.711 produces one byte per sample, so 1024 samples encode into 1024 bytes.
                    tmp = new byte[recoderByte.length];
                    if (mPlayCtrlAgent == null) {
                        mPlayCtrlAgent = PlayCtrlAgent.getInstance();
                    }

                    int result = mPlayCtrlAgent.G711EncodeAgent(tmp, recoderByte, (short) recoderByte.length);
                    // The callback gets data only when the encoder returns 0.
                    if (result == 0) {

                        if (mRecordCallback != null) {
                            mRecordCallback.recvRecordData(tmp, tmp.length, mBranchNO);
                        }

                    }
                    Log.i(TAG, "doEncode is success num=" + numOfReadBytes);
                } else {
                    Log.i(TAG, "doEncode is fail num=" + numOfReadBytes);
                }


            }
        }
    }

    /**
     * Set while doAecmHand runs and checked by both thread starters, so a thread that sees it set
     * does not start a second combined loop.
     */
    boolean mbIsAecmhandler = false;
    public void doAecmHand() {
        String TAGAec = "WebAcem";
        // Holding mOutLock for the whole loop is what makes mOutLock.wait() legal below.
        synchronized (mOutLock) {
            // A zero-filled frame, played as padding when capture is running but no far-end data
            // is queued.
            short[] recoderByte = new short[getPerSampleSize()];

            short[] tmpAudioObj = null;
            // -1 means no frame was written in the current pass. Every branch below resets it, so
            // it only ever refers to this pass.
            long playTime = -1;
            long recordTime = System.currentTimeMillis();

            // Keeps looping while either direction is active, so playback alone, capture alone or
            // both are handled.
            while (mIsStartInVoice || mIsStartOutVoice) {
                Log.e(TAG, TAGAec+":doAecmHand is running....");
                mbIsAecmhandler = true;
                //处理播放过程

                if (mIsStartOutVoice) {
                    if (mAudioVector != null && mAudioVector.size() > 0) { //把数据写到缓冲区

                        AudioBuffer tmpAudioBuffer = mAudioVector.remove(0);
                        int decodeLen = tmpAudioBuffer == null ? -1 : tmpAudioBuffer.mDataLen;
                        if (decodeLen > 0) {

                            if (mAudioTrack != null && tmpAudioBuffer.mAudioBuf != null) {
                                mAudioTrack.write(tmpAudioBuffer.mAudioBuf, 0,
                                        decodeLen);
                                playTime = System.currentTimeMillis();
                                //播放PCM数据
                                tmpAudioObj = new short[getPerSampleSize()];
                                // Reinterprets the played bytes as native-order 16-bit samples to
                                // use as the far-end reference. A 160-byte frame fills 80 of the
                                // 160 entries, and the rest stay zero.
                                ShortBuffer farEnd = ByteBuffer.wrap(tmpAudioBuffer.mAudioBuf, 0, decodeLen).order(ByteOrder.nativeOrder()).asShortBuffer();
                                farEnd.get(tmpAudioObj, 0, Math.min(farEnd.remaining(), tmpAudioObj.length));
                            } else {
                                playTime = -1;
                            }

                        } else {
                            Log.e(TAG, "音频解码一帧数据失败...decodeLen=" + decodeLen);
                            playTime = -1;
                        }
                    } else {
                        playTime = -1;
                        // Blocks only when capture is off. With capture on, silence is written
                        // instead, so the loop keeps reading the microphone.
                        if (!mIsStartInVoice) {
                            try{
                                mOutLock.wait(); //如果没有新数据来,则等待
                            }catch(InterruptedException e){
                                e.printStackTrace();
                            }
                        } else {

                            if (mAudioTrack != null) {
                                //凑包
                                if(recoderByte==null ||recoderByte.length<getPerSampleSize()) {
                                   // Reallocated if getPerSampleSize() has grown since the frame
                                   // was created.
                                   recoderByte =new short[getPerSampleSize()];
                                }

                                mAudioTrack.write(recoderByte, 0,
                                        recoderByte.length);
                                playTime=System.currentTimeMillis();
                                tmpAudioObj = recoderByte;
                            }
                        }
                    }
                } else {
                    playTime = -1;//只是采集
                }

                //处理声音采集过程
                if (mIsStartInVoice) {
                    short[] shortBuf = new short[getPerSampleSize()];
                    int numOfReadBytes = mAudioRecord.read(shortBuf, 0, shortBuf.length);
                    recordTime = System.currentTimeMillis();
                    Log.e(TAG,"WebAcem:doEncode------------>"+numOfReadBytes+",(recordTime-playTime)="+(recordTime-playTime));
                    if (numOfReadBytes == shortBuf.length) {
                        //这个播放的delay值就是recordTime-playTime的实际值
                        //如果开启了AECM,就需要考虑这两个值
                        if (mIsStartOutVoice && (recordTime-playTime<500)) {

                            WebRtcAgent webrctAgent;
                            if (mWebRtcAgent == null) {
                                // The shared instance is initialized with the first rate it
                                // receives; later rates are ignored.
                                webrctAgent = WebRtcAgent.getInstance(mAudioParameter.sampleRate);
                                mWebRtcAgent = webrctAgent;
                            } else {
                                webrctAgent = mWebRtcAgent;

                            }

                            //声学回声处理
                            //尝试实现AECM
                            short[] tmpProdecsed = new short[shortBuf.length];
                            // The arguments are the played frame, the captured frame, an output
                            // buffer, the sample count, half the frame size (80 when AECM is on),
                            // and the measured play-to-record delay.
                            int isAecm = webrctAgent.BufferFarendOrProcessAgent(tmpAudioObj, shortBuf, tmpProdecsed, (short) tmpProdecsed.length, (short) (getPerSampleSize() / 2), (short) (recordTime - playTime));

                            //执行G711编码处理
                            if (mPlayCtrlAgent == null) {
                                mPlayCtrlAgent = PlayCtrlAgent.getInstance();
                            }

                            // The short-valued encoder output is narrowed to bytes by
                            // short2ByteAry, and the reported length is the sample count.
                            short[] tmpEncoded = new short[shortBuf.length];
                            int result = mPlayCtrlAgent.G711EncodeShortAgent(tmpEncoded, tmpProdecsed, (short) tmpProdecsed.length);

                            if (result == 0) {
                                if (mRecordCallback != null) {
                                    mRecordCallback.recvRecordData(short2ByteAry(tmpEncoded), shortBuf.length, mBranchNO);
                                }
                            }

                            Log.i(TAG, "doEncode is success num=" + numOfReadBytes + ",isAecm=" + isAecm);
                        } else {
                            //只是录制音频声音
                            if(!mIsStartOutVoice){
                                int perNums = getPerSampleSize();
                                byte[] byteAry = new byte[perNums];
                                if (mPlayCtrlAgent == null) {
                                    mPlayCtrlAgent = PlayCtrlAgent.getInstance();
                                }
                                int result = mPlayCtrlAgent.G711EncodeAgent(byteAry, shortBuf, (short) shortBuf.length);
                                if (result == 0) {
                                    if (mRecordCallback != null) {
                                        mRecordCallback.recvRecordData(byteAry, byteAry.length, mBranchNO);
                                    }
                                }
                                Log.i(TAG, "doEncode is success num=" + numOfReadBytes);
                            }


                        }

                    } else {
                        Log.i(TAG, "doEncode is fail num=" + numOfReadBytes);
                    }
                }
            }
            // Cleared once both flags are off, letting a later thread start the combined loop
            // again.
            mbIsAecmhandler=false;
        }
    }



    /**
     * Each byte is sign-extended on its own rather than paired into 16-bit samples, so (byte)0xFF
     * becomes -1.
     */
    public short[] byte2ShortAry(byte[] src) {
        short[] result = null;

        if (src != null) {
            int len = src.length;
            result = new short[len];
            for (int i = 0; i < len; i++) {
                result[i] = (short) src[i];
            }
        }

        return result;
    }

    /**
     * Changes the device-wide audio mode, not just this player's streams.
     */
    public void setInCallMode(Context context,boolean bflag){
        AudioManager audioManager=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(bflag?AudioManager.MODE_IN_CALL: AudioManager.MODE_NORMAL);
    }



    /**
     * Starts a new thread only when none is recorded. run() clears the field on exit so a later
     * start can create another.
     */
    public void startDecodeThread() {
        if (mDecodeThread == null) {
            mDecodeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mIsAecm) {
                        if (!mbIsAecmhandler) {
                            doAecmHand();
                        }
                    } else {
                        doDecode();
                    }

                    mDecodeThread = null;
                }
            });
            mDecodeThread.start();
        }
    }

    /**
     * Has no running-thread check; each call creates a new thread. startInAudio calls it only
     * after creating a new AudioRecord.
     */
    public void startEncodeThread() {
        mEncodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mIsAecm) {
                    if (!mbIsAecmhandler) {
                        doAecmHand();
                    }
                } else {
                    doEncode();
                }
            }
        });
        mEncodeThread.start();
    }

    /**
     * 播放声音
     */
    public int startOutAudio() {
        // Restarting releases the current track and empties the queue, so a fresh track is built.
        if (mIsStartOutVoice) {
            stopOutAudio();
        }

        mIsStartOutVoice = true;
        if (mAudioTrack == null) {
            int sampleRate;
            int channelConfig;
            int audiofor;

            if (mAudioParameter == null) {
                mAudioParameter = new MyAudioParameter();
            }
            sampleRate = mAudioParameter.sampleRate;
            channelConfig = mAudioParameter.channelConfig;
            audiofor = mAudioParameter.audioFormat;
            // A non-positive value means the parameters are unsupported, and no track is created.
            // The track buffer is twice the minimum, so a 1280-byte minimum would give 2560.
            int maxJitter = AudioTrack.getMinBufferSize(sampleRate, channelConfig,
                    audiofor);
            Log.i(TAG, "startOutAudio,sample rate=" + sampleRate + "," + "channel=" + channelConfig + "," + "format=" + audiofor + ",AudioTrack's maxjitter = " + maxJitter);
            if (maxJitter > 0) { //主要是处于初始化啊场景
                mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                        channelConfig, audiofor, 2 * maxJitter, AudioTrack.MODE_STREAM);

                if (null == mAudioTrack
                        || AudioTrack.STATE_INITIALIZED != mAudioTrack
                        .getState()) {
                    Log.w(TAG, "play audio is fail...");
                } else {
                    mAudioTrack.play();
                    // The decode thread starts only after play(), so the first write goes to a
                    // running track.
                    startDecodeThread();
                }
            }
        } else if (mAudioTrack.getState() != AudioTrack.PLAYSTATE_PLAYING) {
            mAudioTrack.play();
        }
        // Returns 1 on every path, whether or not playback started.
        return 1;
    }

    /**
     * 开始对讲
     */
    public int startTalk() {
        startInAudio();

        return 1;
    }

    /**
     * 处理声音
     */
    public int startInAudio() {
        // Restarting releases the current recorder, so a new one is created below.
        if (mIsStartInVoice) {
            stopInAudio();
        }
        mIsStartInVoice = true;

        if (mAudioRecord == null) {
            int audioSource = MediaRecorder.AudioSource.MIC;
            int sampleRate;
            int channelConfig;
            int audiofor;

            if (mAudioParameter == null) {
                mAudioParameter = new MyAudioParameter();
            }
            sampleRate = mAudioParameter.sampleRate;
            channelConfig = mAudioParameter.channelConfig;
            audiofor = mAudioParameter.audioFormat;

            int min = AudioRecord.getMinBufferSize(sampleRate, channelConfig,
                    audiofor);
            Log.i(TAG, "AudioRecord's min=" + min);
            if (min > 0) {

                // A minimum below 1025 bytes is replaced with getPerSampleSize(), then
                // doubled, e.g. 640 becomes 2048.
                int bufferSize = min > 1024 ? min : getPerSampleSize();

                bufferSize=2 * bufferSize;

                mAudioRecord = new AudioRecord(audioSource, sampleRate,
                        channelConfig, audiofor, bufferSize);
                if (null == mAudioRecord
                        || AudioRecord.STATE_INITIALIZED != mAudioRecord
                        .getState()) {
                    Log.w(TAG, "startRecording is fail...");
                } else {
                    int state = mAudioRecord.getState();
                    if (state == AudioRecord.RECORDSTATE_RECORDING) {
                        Log.w(TAG, "other app is recording...");
                    } else {
                        mAudioRecord.startRecording();
                        startEncodeThread();
                    }
                }
            }
        }
        // Returns 1 on every path, whether or not recording started.
        return 1;
    }

    /**
     * 停止播放
     */
    public void stopOutAudio() {
        //先停止线程
        notiryDecodeThread();
        mIsStartOutVoice = false;
        if (mAudioTrack != null) {

            if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                Log.i(TAG, "stop out audio");
                mAudioTrack.stop();
            }
            mAudioTrack.release();
            mAudioTrack = null;
        }
        if (mAudioVector != null) {
            // Drops queued frames so they are not played after a restart.
            mAudioVector.clear();
        }

    }

    public void stopInAudio() {
        // Clearing the flag first lets a capture loop finish its current pass before the recorder
        // is released.
        mIsStartInVoice = false;
        if (mAudioRecord != null) {
            if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                mAudioRecord.stop();
            }
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

    public void stopTalk() {
        stopInAudio();
    }

    /**
     * Invoked on the capture worker thread, not on the thread that started talking. brachNO
     * receives mBranchNO.
     */
    public interface MyRecordCallback {
        /*
        * buffer 录制的字节流
        * len 字节长度
        * */
        public void recvRecordData(byte[] buffer, int len, int brachNO);
    }

    public void removeRecordCallback() {
        mRecordCallback = null;
    }

    /**
     * Affects only devices created afterwards, so call it before startOutAudio or startInAudio.
     */
    public void initAudioParameter(MyAudioParameter audioParameter) {
        mAudioParameter = audioParameter;
    }

    public void notiryEncodeThread() {
        // doEncode holds mInLock for its whole loop, so this blocks until that loop ends.
        synchronized (mInLock) {
            mInLock.notify();
        }
    }

    public void clearNoise(short src[], int off, int len) {
        int de = 2;  //降噪级别,数值越大, 音频越小
        int sum = off + len;
        for (int i = off; i < sum; i++) {
            // An arithmetic shift right by 2 divides each sample by 4, rounding toward negative
            // infinity: 1000 becomes 250 and -3 becomes -1, about 12 dB quieter.
            src[i] = (short)(src[i]>>de);
        }
    }
}
