package com.ixlerio.customview.wheel.toc;

/**
 * oldValue and newValue are item indexes of the wheel, old before new.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * 当前项发生改变时调用方法
     * @param wheel 当前滚轮
     * @param oldValue 旧的值
     * @param newValue 新的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
