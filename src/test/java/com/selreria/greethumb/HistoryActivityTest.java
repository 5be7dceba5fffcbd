/*
 * Walks from the main screen to the history list. With no stored scans, the list button shows a
 * prompt. Once two scans are stored, the my-scans button opens HistoryActivity, whose rows appear
 * in storage order and whose second row opens its own result.
 */
package com.selreria.greethumb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

	@Test
	public void myScansListsPastScansAndOpensTheTappedOne() throws Exception {
		Phone.start();
		MainActivityFirstTime main = Robolectric.buildActivity(MainActivityFirstTime.class).setup().get();
		main.list.performClick();
		MainActivityFirstTimeTest.accept("You don't have any photos in scan history. Try it by click on 'camera' button.");

		Phone.storeScan("48.8566", "2.3522", "Rose");
		Phone.storeScan("40.4168", "-3.7038", "Fern");
		main.my_scans.performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(HistoryActivity.class.getName(), opened.getComponent().getClassName());
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, opened).setup().get();
		// List rows exist only after layout, so populateItems creates them before the children are
		// counted.
		shadowOf(history.list).populateItems();
		assertEquals(2, history.list.getChildCount());
		assertEquals("Rose", ((TextView) history.list.getChildAt(0)).getText().toString());
		assertEquals("Fern", ((TextView) history.list.getChildAt(1)).getText().toString());

		shadowOf(history.list).performItemClick(1);
		Phone.assertPastResult(shadowOf(history).getNextStartedActivity(), "Fern");
	}
}
