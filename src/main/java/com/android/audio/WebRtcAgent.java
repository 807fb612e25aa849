/*
 * Binds the native WebRtcAgent library, which is loaded when the class initializes. A single
 * lazily created instance is initialized with the rate from the first getInstance call; later
 * calls return that same instance and ignore their rate.
 */
package com.android.audio;

public class WebRtcAgent {

    private static WebRtcAgent sWebRtcAgent=null;

    public static  WebRtcAgent getInstance(int nSampleFreq){
        if(sWebRtcAgent==null){
            sWebRtcAgent =new WebRtcAgent();
            // The instance passes itself as the first argument to the native initializer.
            sWebRtcAgent.InitAgent(sWebRtcAgent,nSampleFreq);
        }

        return sWebRtcAgent;
    }

    static {
        System.loadLibrary("WebRtcAgent");
    }

    public native int InitAgent(WebRtcAgent objA, int nSampleFreq);

    public native int FreeAgent();

    public native int BufferFarendAgent(short[] pshBufferFarend, short sBufferFarendSamples);

    public native int ProcessAgent(short[] pshBufferFarend, short[] pshBufferNearCapturend, short[] pshBufferOut, short nSamples, short sMSInSndCardBuf, short sExtDelayMS);

    public native int BufferFarendOrProcessAgent(short[] pshBufferFarend, short[] pshBufferNearCapturend, short[] pshBufferOut, short nSamples, short sMSInSndCardBuf, short sExtDelayMS);
}
