/*
 * Builds a CustomDialog whose positive and negative buttons share one listener. It shows one
 * dialog made before setAutoDismiss(true) and one made after, then checks that each click reaches
 * the listener and that only the auto-dismiss dialog closes.
 */
package com.ixlerio.customview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;

import com.ixlerio.customview.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomDialogTest {

	@Test
	public void buttonsCallTheirListenersAndCloseOnlyWithAutoDismiss() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Integer> clicks = new ArrayList<Integer>();
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clicks.add(which);
			}
		};
		CustomDialog.Builder builder = new CustomDialog.Builder(activity).setTitle("Delete?")
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener);

		CustomDialog stays = builder.create(true, false);
		stays.show();
		// Without auto-dismiss, a button click leaves the dialog showing.
		stays.findViewById(R.id.customview_dialog_negative).performClick();
		assertTrue(stays.isShowing());

		CustomDialog closes = builder.setAutoDismiss(true).create(true, false);
		closes.show();
		closes.findViewById(R.id.customview_dialog_positive).performClick();
		assertFalse(closes.isShowing());

		// The listener gets the DialogInterface button constants in click order, negative (-2)
		// then positive (-1), so each dialog passed the right which.
		assertEquals(Arrays.asList(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE), clicks);
	}
}
