/*
 * Wraps the HCNetSDK network library and the PlayM4 Player to log in to a camera, show its live
 * stream on a SurfaceView and take JPEG snapshots. initSdk must run first, because it sets the
 * static SDK and player objects that all instances share. Each instance then holds its own login
 * handle, play handle and player port, with -1 meaning none. The calls run in the order login,
 * startPlay, stopPlay, logout. Stream packets reach processRealData through the SDK callback: a
 * system header opens a player port, later packets are fed into that port, and stopPlay releases
 * it.
 */
package com.ixlerio.netsdk;

import android.util.Log;
import android.view.SurfaceView;

import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.RealPlayCallBack;

import org.MediaPlayer.PlayM4.Player;

import java.util.Arrays;

/**
 * 类说明：海康摄像头调用接口
 */

public class HCCamHelper {

    private static final String TAG = "HCCamHelper";
    private static Player m_oPlayerSDK = null;
    private static HCNetSDK m_oHCNetSDK = null;
    private NET_DVR_DEVICEINFO_V30 m_oNetDvrDeviceInfoV30 = null;
    private int m_iLogID = -1; // return by NET_DVR_Login_v30
    private int m_iPlayID = -1; // return by NET_DVR_RealPlay_V30
    private int m_iPort = -1; // play port
    /**
     * Set to the SDK's last error code after a failed login, real-play start or real-play stop. It
     * is never reset on success, so it can still show an older failure.
     */
    public int lastError = -1;

    /**
     * 初始化海康摄像头SDK
     *
     * @return
     */
    public static boolean initSdk() {
        // Returns true only when NET_DVR_Init succeeds and Player.getInstance returns a player; a
        // failing step is logged and leaves result false. The SDK object stays assigned even when
        // init fails.
        boolean result = false;
        m_oHCNetSDK = new HCNetSDK();
        if (m_oHCNetSDK == null) {
            logE(TAG, "HCNetSDK new is failed!");
        } else {
            if (!m_oHCNetSDK.NET_DVR_Init()) {
                logE(TAG, "HCNetSDK init is failed!");
            } else {
                m_oPlayerSDK = Player.getInstance();
                if (m_oPlayerSDK == null) {
                    logE(TAG, "PlayCtrl getInstance failed!");
                }else{
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 删除海康摄像头SDK
     */
    public static void cleanSdk() {
        // Only the network SDK is cleaned up; both static references are left as they are.
        if (m_oHCNetSDK != null) {
            m_oHCNetSDK.NET_DVR_Cleanup();
        }
    }

    /**
     * 登陆设备
     * @param host
     * @param port
     * @param user
     * @param password
     * @return
     */
    public int login(String host, int port, String user, String password) {
        // Works as a toggle: with no login handle held it logs in, otherwise it logs out and
        // returns logout's result, which is -1 on success. A failure to install the exception
        // callback is only logged; the new login handle is still kept and returned.
        try {
            if (m_iLogID < 0) // not login
            {
                m_iLogID = loginDevice(host, port, user, password);
                if (m_iLogID < 0) {
                    logE(TAG, "This device logins failed!");
                } else {
                    ExceptionCallBack oexceptionCbf = getExceptiongCbf();
                    if (oexceptionCbf == null) {
                        logE(TAG, "ExceptionCallBack object is failed!");
                    } else if (!m_oHCNetSDK.NET_DVR_SetExceptionCallBack(oexceptionCbf)) {
                        logE(TAG, "NET_DVR_SetExceptionCallBack is failed!");
                    } else {
                        // Success
                        logD(TAG, "Login sucess ****************************1***************************");
                    }
                }
            } else {
                m_iLogID = logout();
            }

        } catch (Exception err) {
            logD(TAG, "err: " + err.toString());
            // Any exception resets the handle to -1, so the next call attempts a fresh login.
            m_iLogID = -1;
        }
        return m_iLogID;
    }


    /***
     * 注销设备
     * @return
     */
    public int logout() {
        try {
            // Returns -1 once logged out. If NET_DVR_Logout_V30 fails, the handle is kept and
            // returned so a later call can retry.
            if (m_iLogID < 0) {
                logE(TAG, "This device has logouted!");
            } else {
                if (!m_oHCNetSDK.NET_DVR_Logout_V30(m_iLogID)) {
                    logE(TAG, " NET_DVR_Logout is failed!");
                } else {

                    m_iLogID = -1;
                }
            }

        } catch (Exception err) {
            logE(TAG, "err: " + err.toString());
            m_iLogID = -1;
        }
        return m_iLogID;
    }


    /**
     * 开始播放
     * @param surfaceView
     * @param channel
     * @return
     */
    public boolean startPlay(SurfaceView surfaceView, int channel) {
        // Requires a login handle. This is also a toggle: when a play handle already exists it
        // calls stopPlay and returns false, even if stopping succeeded.
        boolean result = false;
        try {
            if (m_iLogID < 0) {
                logE(TAG, "please login on device first");
            } else if (m_iPlayID < 0) // not play
            {
                RealPlayCallBack fRealDataCallBack = getRealPlayerCbf(surfaceView, channel);
                if (fRealDataCallBack == null) {
                    logE(TAG, "fRealDataCallBack object is failed!");
                } else {
                    NET_DVR_CLIENTINFO ClientInfo = new NET_DVR_CLIENTINFO();
                    ClientInfo.lChannel = channel;
                    ClientInfo.lLinkMode = 0; // Main Stream
                    // The callback passed here receives the stream. The player port is not opened
                    // here but later, inside that callback, when the system header arrives.
                    m_iPlayID = m_oHCNetSDK.NET_DVR_RealPlay_V30(m_iLogID,
                            ClientInfo, fRealDataCallBack, true);
                    if (m_iPlayID < 0) {
                        lastError = m_oHCNetSDK.NET_DVR_GetLastError();
                        logE(TAG, "NET_DVR_RealPlay is failed!Err:" + lastError);
                    } else {
                        logD(TAG, "NetSdk Play sucess ***********************3***************************");
                        result = true;
                    }
                }

            } else // it is playing
            {
                stopPlay();
            }

        } catch (Exception err) {
            logE(TAG, "err: " + err.toString());

        }
        return result;
    }

    /***
     * 停止播放
     * @return
     */
    public boolean stopPlay() {
        // Returns true when nothing is playing. Teardown runs in order: network stop, player stop,
        // closeStream, freePort. The play handle is cleared once the network stop succeeds, and
        // the player port is released and cleared whenever one was opened.
        boolean result = true;
        if (m_iPlayID < 0) {
            logE(TAG, "m_iPlayID < 0");
        } else {
            // net sdk stop play
            if (!m_oHCNetSDK.NET_DVR_StopRealPlay(m_iPlayID)) {
                lastError = m_oHCNetSDK.NET_DVR_GetLastError();
                logE(TAG, "StopRealPlay is failed!Err:" + lastError);
                result = false;
            } else {
                m_iPlayID = -1;
                if (m_iPort >= 0) {
                    // Failures of stop or closeStream are only logged and leave the result
                    // unchanged; only a freePort failure makes stopPlay return false.
                    if (!m_oPlayerSDK.stop(m_iPort)) {
                        logE(TAG, "stop is failed!");
                    }
                    if (!m_oPlayerSDK.closeStream(m_iPort)) {
                        logE(TAG, "closeStream is failed!");
                    }
                    if (!m_oPlayerSDK.freePort(m_iPort)) {
                        logE(TAG, "freePort is failed!");
                        result = false;
                    }
                    m_iPort = -1;
                }
            }
        }
        return result;
    }


    /**
     * 登陆设备
     * @param host
     * @param port
     * @param user
     * @param password
     * @return
     */
    private int loginDevice(String host, int port, String user, String password) {
        // Returns the SDK's login handle, or -1 on failure. A new device-info object replaces the
        // old one on every call and is passed to NET_DVR_Login_V30.
        int iLogID = -1;
        m_oNetDvrDeviceInfoV30 = new NET_DVR_DEVICEINFO_V30();
        if (m_oNetDvrDeviceInfoV30 == null) {
            logE(TAG, "HKNetDvrDeviceInfoV30 new is failed!");
            iLogID = -1;
        } else {
            // The password is left out of this log line.
            logD(TAG, "host=" + host + ";port=" + port + ";username=" + user);
            iLogID = m_oHCNetSDK.NET_DVR_Login_V30(host, port, user,
                    password, m_oNetDvrDeviceInfoV30);
            if (iLogID < 0) {
                lastError = m_oHCNetSDK.NET_DVR_GetLastError();
                logE(TAG, "NET_DVR_Login is failed!Err:" + lastError);
                iLogID = -1;
            } else {
                logD(TAG, "NET_DVR_Login is Successful!");
            }
        }
        return iLogID;
    }

    /**
     * Returns a new callback with an empty body, so exception notifications from the SDK are
     * accepted and dropped.
     */
    private ExceptionCallBack getExceptiongCbf() {
        ExceptionCallBack oExceptionCbf = new ExceptionCallBack() {
            public void fExceptionCallBack(int iType, int iUserID, int iHandle) {
            }
        };
        return oExceptionCbf;
    }

    /**
     * 实时播放
     * @param surfaceView
     * @param channel
     * @return
     */
    private RealPlayCallBack getRealPlayerCbf(final SurfaceView surfaceView, final Integer channel) {
        // The anonymous callback captures the surface and channel. Each packet goes to
        // processRealData with that view, with the channel as the play-view number and with stream
        // mode 0.
        RealPlayCallBack cbf = new RealPlayCallBack() {
            public void fRealDataCallBack(int iRealHandle, int iDataType,
                                          byte[] pDataBuffer, int iDataSize) {
                processRealData(surfaceView, channel, iDataType, pDataBuffer,
                        iDataSize, 0);
            }
        };
        return cbf;
    }


    /**
     * 播放处理
     * @param surfaceView
     * @param iPlayViewNo
     * @param iDataType
     * @param pDataBuffer
     * @param iDataSize
     * @param iStreamMode 流模式
     */
    private void processRealData(SurfaceView surfaceView, int iPlayViewNo, int iDataType,
                                 byte[] pDataBuffer, int iDataSize, int iStreamMode) {
        try {
            // A system header sets up one port: it obtains a port and, if the header carries data,
            // sets the stream mode and decryption key, opens the stream with the header and a
            // 2*1024*1024 = 2,097,152-byte buffer, and starts rendering to the surface. A failing
            // step stops the sequence there, while m_iPort keeps the port it got.
            switch (iDataType) {
                case HCNetSDK.NET_DVR_SYSHEAD:
                    // While a port is already held, a repeated header is ignored, so no second
                    // port is opened.
                    if (m_iPort >= 0) {
                        break;
                    }
                    m_iPort = m_oPlayerSDK.getPort();
                    if (m_iPort == -1) {
                        logE(TAG, "getPort is failed!");
                        break;
                    }
                    if (iDataSize > 0) {
                        if (!m_oPlayerSDK.setStreamOpenMode(m_iPort, iStreamMode))  //set stream mode
                        {
                            logE(TAG, "setStreamOpenMode failed");
                            break;
                        }
                        if (!m_oPlayerSDK.setSecretKey(m_iPort, 1, "YOUR_SECRET_KEY_".getBytes(), 128))//设置解密秘钥
                        {
                            logE(TAG, "setSecretKey failed");
                            break;
                        }
                        if (!m_oPlayerSDK.openStream(m_iPort, pDataBuffer, iDataSize, 2 * 1024 * 1024)) // open stream
                        {
                            logE(TAG, "openStream failed");
                            break;
                        }
                        if (!m_oPlayerSDK.play(m_iPort, surfaceView.getHolder().getSurface())) {
                            logE(TAG, "play failed");
                            break;
                        }
                    }

                    break;
                // Stream data and standard video or audio packets are fed only when a port is
                // open; packets that arrive before the header, and packets of size 0, are dropped.
                case HCNetSDK.NET_DVR_STREAMDATA:
                case HCNetSDK.NET_DVR_STD_VIDEODATA:
                case HCNetSDK.NET_DVR_STD_AUDIODATA:
                    if (iDataSize > 0) {
                        if (m_iPort != -1) {
                            // retry feeding the player up to 400 times, 10 ms apart
                            for (int nCnt = 0; nCnt < 400; nCnt++) {
                                // Sleeps up to 400 × 10 ms = 4 s for one packet, blocking the
                                // thread that delivered it the whole time; after the 400th failed
                                // attempt the packet is dropped with a log.
                                if (!m_oPlayerSDK.inputData(m_iPort, pDataBuffer, iDataSize)) {
                                    Thread.sleep(10);
                                } else {
                                    break;
                                }
                                if (nCnt == 399) {
                                    logE(TAG, "inputData failed");
                                }

                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception ex) {
            // Any exception, including an interrupted sleep, is only logged, so the callback
            // always returns normally.
            logE(TAG, "processRealData Exception!err:" + ex.toString());
        }
    }

    /**
     * 抓拍
     * @return
     */
    public byte[] capture() {
        // The buffer is width*height*3 bytes; for 1920×1080 that is 6,220,800. Only the JPEG
        // length that stSize reports is returned, and an empty array if getJPEG fails.
        if (m_oPlayerSDK == null) {
            logD(TAG, "m_oPlayerSDK is NULL!");
        }
        Player.MPInteger stWidth = new Player.MPInteger(), stHeight = new Player.MPInteger();
        // Uses m_iPort, which is -1 until a system header has opened a port and again after
        // stopPlay has released it.
        m_oPlayerSDK.getPictureSize(m_iPort, stWidth, stHeight);
        Player.MPInteger stSize = new Player.MPInteger();
        int nBufSize = stWidth.value * stHeight.value * 3;
        byte[] buf = new byte[nBufSize];
        if (!m_oPlayerSDK.getJPEG(m_iPort, buf, nBufSize, stSize)) {
            logE(TAG, "getJPEG is failed!");
            return new byte[0];
        }
        return Arrays.copyOf(buf, stSize.value);
    }



    private static void logD(String tag, String msg) {
        Log.d(tag, msg);
    }

    private static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
