/*
 * Callbacks that JNI's native session and file-playback calls receive for frames, sizes and
 * progress.
 */
package com.ixlerio.netsdk;

/**
 * 类说明：JNI端数据回调
 */
public interface ColorArray {
    int[] getColorBuffer();
    void onProgress(int curPos, int maxPos);
    boolean dimensionChanged(int width, int height);
    void frameReady();
}
