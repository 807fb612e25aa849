package com.ixlerio.customview.wheel.toc;

/**
 * Text-based data source. getItem may return null, and getMaximumLength may return -1 to fall back
 * to the default wheel width.
 */
public interface WheelAdapter {

    /**
     * Gets items count
     * 获取项目计数
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     * 由索引获取滚轮项。
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);
    
    /**
     * Gets maximum item length. It is used to determine the wheel width.
     * If -1 is returned there will be used the default wheel width.
     * 获取最大项长度。它用于确定滚轮宽度。
     * 如果返回-1，将使用默认车轮宽度。
     * @return the maximum item length or -1
     */
    int getMaximumLength();
}
