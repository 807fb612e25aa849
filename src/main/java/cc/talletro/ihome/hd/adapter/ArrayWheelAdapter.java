/*
 * Serves a wheel from a fixed array, using each element's toString as its label.
 */
package cc.talletro.ihome.hd.adapter;

/**
 * Wheel adapter showing the items of an array.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private final T[] mItems;

	public ArrayWheelAdapter(T[] items) {
		mItems = items;
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}

	@Override
	public int getMaximumLength() {
		// Longest label in characters, 0 for an empty array: {"a", "abc"} gives 3.
		int length = 0;
		for (T item : mItems) {
			length = Math.max(length, item.toString().length());
		}
		return length;
	}

	@Override
	public String getItem(int index) {
		// An out-of-range index returns null rather than throwing.
		return index < 0 || index >= mItems.length ? null : mItems[index].toString();
	}
}
