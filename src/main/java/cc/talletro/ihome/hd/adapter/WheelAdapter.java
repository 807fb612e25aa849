package cc.talletro.ihome.hd.adapter;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
	// Values

	public int getItemsCount();

	/**
	 * Length in characters of the longest item text.
	 */
	public int getMaximumLength();

	// Items

	/**
	 * Gets wheel item
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);
}
