package com.ixlerio.customview.wheel.toc;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * View-based data source. getEmptyItem supplies the filler shown before the first and after the
 * last real item. Both view getters may reuse convertView instead of building a new view.
 * Observers registered here are told when the adapter data changes, and must be unregistered with
 * the same object.
 */
public interface WheelViewAdapter {

    /**
     * Gets items count
     * 获取项目计数
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Get a View that displays an empty wheel item placed before the first or after
     * the last wheel item.
     * 获取放置在第一个或之后的空滚轮项的视图
 	* 最后一个滚轮项。
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item view
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * Gets a View that displays the data at the specified position in the data set
     * 获取在数据集中的指定位置显示数据的视图
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item view
     */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * 注册一个在更改此适配器使用的数据时调用的观察者。
     * @param observer the observer
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer that has previously been registered with this adapter
     * 通过此适配器取消注册先前注册的观察者
     * 
     * @param observer the observer to be unregistered
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
