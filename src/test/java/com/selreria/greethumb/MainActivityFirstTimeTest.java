/*
 * Checks the main screen for a fresh device with the GPS position from Phone.start. The tests
 * cover the scan count read from the server on each resume, the map markers for past scans, the
 * prompts for a missing network or location, and where the camera button leads. accept checks a
 * prompt's text, taps its positive button, then idles the main looper so the tap's effects run
 * before the next assertion.
 */
package com.selreria.greethumb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stub.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityFirstTimeTest {

	String device;
	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		device = Phone.start();
	}

	/** Checks that the latest prompt says this, and taps its positive button. */
	static void accept(String message) {
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the positive button posted to the main thread, such as starting a
		// settings screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String started(Activity activity) {
		// getNextStartedActivity consumes the intent, so each call sees the next screen that was
		// started.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void countShowsTheScansLeftAndIsReadAgainOnResume() {
		ActivityController<MainActivityFirstTime> controller = Robolectric
				.buildActivity(MainActivityFirstTime.class).setup();
		// The device has no entry in AppServer.devices yet and the count shows 3.
		assertEquals("3", controller.get().count.getText().toString());
		AppServer.devices.put(device, 6);
		// A pause and resume is enough for the screen to read the count again.
		controller.pause().resume();
		assertEquals("6", controller.get().count.getText().toString());
	}

	@Test
	public void pastScansAreMarkersWhoseInfoWindowOpensTheResult() throws Exception {
		Phone.storeScan("48.8566", "2.3522", "Rose");
		// A scan stored with "unknown" coordinates gets no marker, so three stored scans give two
		// markers, in storage order.
		Phone.storeScan("unknown", "unknown", "Fern");
		Phone.storeScan("40.4168", "-3.7038", "Lavender");
		MainActivityFirstTime activity = Robolectric.buildActivity(MainActivityFirstTime.class).setup().get();
		GoogleMap map = activity.getMap();
		// The camera is centred on the phone's last known position.
		assertEquals(Phone.LAT, map.getCameraPosition().target.latitude, 1e-9);
		// The markers appear only after a wait, so the test loops until both are there.
		Phone.waitFor(() -> map.getMarkers().size() == 2);
		Marker lavender = map.getMarkers().get(1);
		assertEquals("Rose", map.getMarkers().get(0).getTitle());
		assertEquals("Lavender", lavender.getTitle());
		assertEquals(-3.7038, lavender.getPosition().longitude, 1e-9);
		map.clickMarker(lavender);
		// The marker is clicked before its info window, as a user would do it.
		map.clickInfoWindow(lavender);
		Phone.assertPastResult(shadowOf(activity).getNextStartedActivity(), "Lavender");
	}

	@Test
	public void offlineHidesTheMapAndAsksForTheNetworkUntilItIsBack() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so that restoring it brings the network back.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivityFirstTime activity = Robolectric.buildActivity(MainActivityFirstTime.class).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.map).getVisibility());
		accept("Please enable the internet connection in order to use the app");
		IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("android.settings.WIRELESS_SETTINGS", settings.intent.getAction());
		// Settings open for result with code 11111; any result, even RESULT_CANCELED, makes the
		// screen check the network again and show the map.
		assertEquals(11111, settings.requestCode);
		shadowOf(cm).setActiveNetworkInfo(network);
		shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.map).getVisibility());

		// started online, the network is lost when the camera is tapped, and is back on return
		MainActivityFirstTime.fragmentCView = null;
		activity = Robolectric.buildActivity(MainActivityFirstTime.class).setup().get();
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.send.performClick();
		accept("Please enable the internet connection in order to use the app");
		settings = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(cm).setActiveNetworkInfo(network);
		shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.map).getVisibility());
	}

	@Test
	public void noPositionAsksForLocationSettings() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// With no last known GPS position, the screen asks for location settings with request code
		// 22222.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		MainActivityFirstTime activity = Robolectric.buildActivity(MainActivityFirstTime.class).setup().get();
		accept("Please enable the Google location service in order to use the app?");
		IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", settings.intent.getAction());
		assertEquals(22222, settings.requestCode);
	}

	@Test
	public void cameraButtonOpensTheCameraOrOffersScans() {
		MainActivityFirstTime activity = Robolectric.buildActivity(MainActivityFirstTime.class).setup().get();
		activity.send.performClick();
		assertEquals(CameraActivity.class.getName(), started(activity));

		// With 0 scans, the camera button offers a purchase, and accepting it opens
		// BillingActivity.
		AppServer.devices.put(device, 0);
		activity = Robolectric.buildActivity(MainActivityFirstTime.class).setup().get();
		activity.send.performClick();
		accept("You don't have an ability to make a scan. Do you want to pusrchaise it?");
		assertEquals(BillingActivity.class.getName(), started(activity));

		// With the server stopped, the button still offers a purchase.
		AppServer.stop();
		activity.send.performClick();
		accept("You don't have an ability to make a scan. Do you want to pusrchaise it?");
	}
}
