/*
 * Checks that setCurrentItem, on a WheelView with sixty items labelled 0 to 59, reports the move
 * from the first item to item 12 to a changing listener.
 */
package com.ixlerio.customview.wheel;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

	@Test
	public void reportsChangedItemToListener() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setAdapter(new WheelAdapter() {
			public int getItemsCount() {
				return 60;
			}

			public String getItem(int index) {
				return String.valueOf(index);
			}

			public int getMaximumLength() {
				// Two characters, because the widest label is 59.
				return 2;
			}
		});
		// Element 0 gets the old index and element 1 the new one; an array lets the anonymous
		// listener write them.
		final int[] change = new int[2];
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView w, int oldValue, int newValue) {
				change[0] = oldValue;
				change[1] = newValue;
			}
		});
		wheel.setCurrentItem(12);
		assertArrayEquals(new int[] { 0, 12 }, change);
	}
}
