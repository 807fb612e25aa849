package com.ixlerio.customview.wheel;

/**
 * 滚动监听器
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始
     * @param wheel 已经发生变化的 WheelView
     */
    void onScrollingStarted(WheelView wheel);
    /**
     * 滚动结束
     * @param wheel 已经发生变化的 WheelView
     */
    void onScrollingFinished(WheelView wheel);
}
