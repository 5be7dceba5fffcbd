/*
 * Checks that the wiki screen wraps the send extra in a minimal html and body document and loads
 * it into wikyV, and that back opens the main screen.
 */
package com.selreria.greethumb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WikiActivityTest {

	@Test
	public void showsTheDescriptionAndGoesBackToTheMainScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WikiActivity.class)
				.putExtra("send", "<p>A woody plant</p>");
		WikiActivity activity = Robolectric.buildActivity(WikiActivity.class, intent).setup().get();
		assertEquals("<html><body><p>A woody plant</p></body></html>",
				shadowOf(activity.wikyV).getLastLoadDataWithBaseURL().data);

		// Back here opens the main screen with no activ extra involved, unlike ResultActivity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivityFirstTime.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
