/*
 * Runs the app's opening sequence on Robolectric and prints what happens: the splash screen, the
 * thanks notice for a new device, the next screen's name, and the free scan count on a main screen
 * built from the splash's intent.
 */
package com.selreria.greethumb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the app on Robolectric's phone, with the server stand-in. Kept out of the
 * tests; run with -Dtest=StartApp. Prints each screen that opens and the scans the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Phone.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println("Screen: SplashActivity");
		// The first wait ends on either branch, since a known device never sets the background.
		Phone.waitFor(() -> splash.splash.getBackground() != null
				|| shadowOf(splash).peekNextStartedActivity() != null);
		if (splash.splash.getBackground() != null) {
			System.out.println("Screen: SplashActivity shows thanks to a new device");
		}
		Phone.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The short class name starts with a dot relative to the package, which substring(1)
		// drops.
		System.out.println("Screen: " + next.getComponent().getShortClassName().substring(1));
		MainActivityFirstTime main = Robolectric.buildActivity(MainActivityFirstTime.class, next).setup().get();
		System.out.println("Free scans shown on the main screen: " + main.count.getText());
	}
}
