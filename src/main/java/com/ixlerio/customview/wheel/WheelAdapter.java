package com.ixlerio.customview.wheel;

/**
 * 滚轮数据接口
 */
public interface WheelAdapter {

    /**
     * 获取滚轮项数量
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * 获取滚轮项
     * @param index 滚轮项索引
     * @return the wheel item text
     */
    String getItem(int index);
    
    /**
     * 获取最大长度
     * @return the maximum length of item texts, return -1 will make the <code>WheelView</code> wrap
     * the width of its parent
     */
    int getMaximumLength();
}
