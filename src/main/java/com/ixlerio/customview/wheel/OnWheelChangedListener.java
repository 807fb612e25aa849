package com.ixlerio.customview.wheel;

/**
 * 滚轮变化监听器
 */
public interface OnWheelChangedListener {
    /**
     * 回调方法
     * @param wheel 已经发生变化的 WheelView
     * @param oldValue 旧的值Index
     * @param newValue 新的值Index
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
