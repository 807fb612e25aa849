/*
 * Supplies a wheel with the consecutive integers from min to max inclusive, as strings.
 */
package cc.talletro.ihome.hd.adapter;

/**
 * Wheel adapter showing the numbers from min to max.
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int mMinValue;
	private final int mMaxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		mMinValue = minValue;
		mMaxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return mMaxValue - mMinValue + 1;
	}

	@Override
	public int getMaximumLength() {
		return Math.max(String.valueOf(mMinValue).length(), String.valueOf(mMaxValue).length());
	}

	@Override
	public String getItem(int index) {
		// Indexes out of range give null; for 5 to 12 there are 8 items and index 7 shows "12".
		return index < 0 || index >= getItemsCount() ? null : String.valueOf(mMinValue + index);
	}
}
