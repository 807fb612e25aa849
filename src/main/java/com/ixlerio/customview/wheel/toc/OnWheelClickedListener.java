package com.ixlerio.customview.wheel.toc;

/**
 * Receives the index of the item that was clicked in the given wheel.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * 当前点击项发生改变时调用方法
     * @param wheel 当前滚轮
     * @param itemIndex 项索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
