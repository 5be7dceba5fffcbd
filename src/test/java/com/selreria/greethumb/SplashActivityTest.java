/*
 * Checks both starts of the splash screen. A device the server has never seen gets the thanks
 * background for a while before the main screen opens. A device already in AppServer.devices opens
 * the main screen with no background set.
 */
package com.selreria.greethumb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void newDeviceSeesThanksThenTheMainScreen() throws Exception {
		Phone.start();
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Phone.waitFor(() -> activity.splash.getBackground() != null);
		assertEquals(R.drawable.thanks, shadowOf(activity.splash.getBackground()).getCreatedFromResId());
		// Just after the thanks background appears, the main screen must not have opened yet, so
		// the thanks is shown before moving on.
		assertNull(shadowOf(activity).peekNextStartedActivity());
		Phone.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(MainActivityFirstTime.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void knownDeviceGoesStraightToTheMainScreen() throws Exception {
		AppServer.devices.put(Phone.start(), 3);
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Phone.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivityFirstTime.class.getName(), next.getComponent().getClassName());
		assertNull(activity.splash.getBackground());
	}
}
