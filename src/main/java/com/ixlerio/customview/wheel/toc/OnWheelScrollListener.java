package com.ixlerio.customview.wheel.toc;

/**
 * Receives the start and the end of a scrolling run. Both calls pass the wheel that moved.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * 滚动开始时调用的方法。
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * 滚动结束时调用的方法。
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
