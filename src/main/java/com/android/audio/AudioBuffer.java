/*
 * Holds one audio frame: a byte array, kept by reference rather than copied, plus a separate
 * length that playback code uses as the byte count to write. It also formats frames for logging.
 */
package com.android.audio;

public class AudioBuffer {
    public byte[] mAudioBuf;
    public int mDataLen;

    public AudioBuffer(byte[] buffer, int dataLen) {
        mAudioBuf = buffer;
        mDataLen = dataLen;

    }

    /**
     * Each byte is followed by a comma and then ",]" is appended, so {1,2} builds "[1,2,,]", which
     * becomes "[1,2]" once ",," is removed. A null array gives an empty string.
     */
    public static String bytes2String(byte[] bytes) {
        String strResult = "";

        if (bytes == null) {
            return strResult;
        }

        StringBuffer sbDebug = new StringBuffer();

        sbDebug.append("[");
        for (byte b : bytes) {
            sbDebug.append(Byte.toString(b)).append(",");
        }

        sbDebug.append(",]");

        strResult = sbDebug.toString().replaceAll(",,", "");
        return strResult;
    }

    public String toString() {
        StringBuffer sbDebug = new StringBuffer();

        sbDebug.append("AudioBuffer").append("@[")
                .append("mDataLen=").append(mDataLen).append(",")
                .append("mAudioBuf=").append(bytes2String(mAudioBuf))
                .append("]");

        return sbDebug.toString();
    }
}
