/*
 * Sets up the test phone and shared data for the screen tests. start runs AppServer and gives a
 * fresh device id and GPS position. waitFor pumps the main looper until a condition holds.
 * storeScan writes a past scan and assertPastResult checks the intent that opens it, both in one
 * shared format.
 */
package com.selreria.greethumb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.selreria.kurchenko.database.dataSource;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stub.AppServer;

/** What the phone gives the app in tests: a device id, a position, the server, time to run. */
class Phone {

	static final double LAT = 51.507351;
	static final double LON = -0.127758;

	/** Starts the server stand-in and gives the phone a new device id and a last known position. */
	static String start() throws Exception {
		AppServer.start();
		Context context = RuntimeEnvironment.getApplication();
		// A random id per call makes each test a device the server hasn't seen, unless the test
		// adds it to AppServer.devices.
		String device = UUID.randomUUID().toString();
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, device);
		android.location.Location location = new android.location.Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(LAT);
		location.setLongitude(LON);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		return device;
	}

	/** Runs the main looper until the condition holds, while background work and timers go on. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The wait gives up after 15 seconds with an AssertionError, so a lost callback fails the
		// test instead of hanging it.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// The short sleep lets background threads progress, and idle then delivers what they
			// posted to the main thread.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A camera's JPEG: a solid square of one colour. */
	static byte[] jpeg(int rgb) throws Exception {
		return AppServer.square(rgb, "jpg");
	}

	/** A past scan, stored as Service_data stores it. */
	static void storeScan(String lat, String lon, String title) {
		String img = "http://api.example/img/" + title.toLowerCase() + ".png";
		dataSource db = new dataSource(RuntimeEnvironment.getApplication());
		db.open();
		db.AddHistoryPosition(lat, lon);
		db.AddHistoryAnswer(img + "TITLE" + title + "DESCR<p>About " + title + "</p>URLhttp://wiki/" + title,
				title, "/photo/" + title + ".jpeg");
		db.close();
	}

	/** Checks that this opens the result screen for the past scan that storeScan stored. */
	static void assertPastResult(Intent result, String title) {
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(title, result.getStringExtra("title"));
		assertEquals("http://api.example/img/" + title.toLowerCase() + ".png", result.getStringExtra("img"));
		assertEquals("<p>About " + title + "</p>", result.getStringExtra("descr"));
		assertEquals("http://wiki/" + title, result.getStringExtra("url"));
		assertEquals("history", result.getStringExtra("activ"));
	}
}
