/*
 * Runs the camera screen against AppServer. A photo or a picked image goes through the screen's
 * background task, then through the Service_data service the screen starts, and ends in a result
 * screen or an error toast. Each test starts with a fresh device credited with 3 scans and checks
 * how that count moves: a recognised plant spends one, a failure spends none. Robolectric only
 * records started services, so runService builds and runs the service by hand.
 */
package com.selreria.greethumb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.TextView;

import com.selreria.kurchenko.database.dataSource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AppServer;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

	/**
	 * The photo colour that the tests below expect to be answered as Rose.
	 */
	static final int ROSE = 0xc62828;
	String device;
	ActivityController<CameraActivity> controller;
	CameraActivity activity;
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		device = Phone.start();
		AppServer.devices.put(device, 3);
		controller = Robolectric.buildActivity(CameraActivity.class).setup();
		activity = controller.get();
	}

	/** Runs the service that the screen starts, as the phone would, until the screen answers. */
	void runService() throws Exception {
		// The service intent is looked for only once the screen's task has finished. The service
		// then runs once, and the last wait ends on either outcome, a started screen or a toast.
		Phone.waitFor(() -> activity.pia != null && activity.pia.getStatus() == AsyncTask.Status.FINISHED);
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService(Service_data.class, service).create().startCommand(0, 1);
		Phone.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
				|| ShadowToast.getTextOfLatestToast() != null);
	}

	void assertResult(String title) {
		Intent result = shadowOf(activity).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(title, result.getStringExtra("title"));
		assertEquals("http://api.example/img/" + title.toLowerCase() + ".png", result.getStringExtra("img"));
		assertEquals("camera", result.getStringExtra("activ"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void photoOfAPlantOpensItsResultAndIsStored() throws Exception {
		activity.onPictureTaken(Phone.jpeg(ROSE), null);
		// data_time is parsed back with its own pattern and must lie within a minute of now.
		long sent = new SimpleDateFormat("yyyy-M-d H:m:s").parse(activity.data_time).getTime();
		assertTrue(Math.abs(sent - System.currentTimeMillis()) < 60000);
		runService();
		assertResult("Rose");
		// A successful scan spends one of the 3 scans.
		assertEquals(2, (int) AppServer.devices.get(device));
		dataSource db = new dataSource(app);
		db.open();
		List<HashMap<String, String>> history = db.GetAllHistory();
		db.close();
		assertEquals(1, history.size());
		assertEquals("Rose", history.get(0).get("text"));
		// The stored title row packs image URL, title and description in the marker format that
		// HistoryActivity splits.
		assertTrue(history.get(0).get("title").startsWith("http://api.example/img/rose.pngTITLERoseDESCR"));
		// Coordinates are compared on their first six characters, e.g. "51.507" for LAT, so later
		// digits and rounding don't matter.
		assertTrue(history.get(0).get("lat").startsWith(String.valueOf(Phone.LAT).substring(0, 6)));
		assertTrue(history.get(0).get("lon").startsWith(String.valueOf(Phone.LON).substring(0, 6)));
	}

	@Test
	public void photoOfNoKnownPlantSaysThereWasAProblem() throws Exception {
		activity.onPictureTaken(Phone.jpeg(0xffffff), null);
		runService();
		assertEquals("There was a small problem, try later", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).peekNextStartedActivity());
		// An unrecognised photo spends no scan and leaves no receiver registered.
		assertEquals(3, (int) AppServer.devices.get(device));
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void aFailedRequestSaysThereWasAProblem() throws Exception {
		// the server can't be reached when the service asks for the scan limit
		activity.onPictureTaken(Phone.jpeg(ROSE), null);
		AppServer.stop();
		runService();
		assertEquals("There was a small problem, try later", ShadowToast.getTextOfLatestToast());
		// The server is started again so the next two cases fail at later steps.
		AppServer.start();
		// the upload fails: the photo is gone
		ShadowToast.reset();
		activity.onPictureTaken(Phone.jpeg(ROSE), null);
		Phone.waitFor(() -> activity.pia.getStatus() == AsyncTask.Status.FINISHED);
		// The file named by the service's path extra is deleted before the service runs, so the
		// upload has no photo to send.
		new File(shadowOf(app).peekNextStartedService().getStringExtra("path")).delete();
		runService();
		assertEquals("There was a small problem, try later", ShadowToast.getTextOfLatestToast());
		// the wiki request gets no answer
		ShadowToast.reset();
		activity.onPictureTaken(Phone.jpeg(ROSE), null);
		Phone.waitFor(() -> activity.pia.getStatus() == AsyncTask.Status.FINISHED);
		// Calling onPostExecute with null on a separately built service gives the wiki step no
		// answer; the screen must still show the toast.
		Robolectric.buildService(Service_data.class).create().get().new PostWikiAsync().onPostExecute(null);
		Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("There was a small problem, try later", ShadowToast.getTextOfLatestToast());
		// None of the three failures spends a scan.
		assertEquals(3, (int) AppServer.devices.get(device));
	}

	@Test
	public void scanButtonWithNoCameraDoesNothing() {
		// After pause, a scan tap must not open any dialog.
		controller.pause();
		activity.scan.performClick();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void noScansLeftOffersToBuySome() throws Exception {
		// With 0 scans left, the screen offers a purchase and starts no service.
		AppServer.devices.put(device, 0);
		activity.onPictureTaken(Phone.jpeg(ROSE), null);
		assertEquals("You don't have an ability to make a scan. Do you want to pusrchaise it?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(app).peekNextStartedService());
	}

	@Test
	public void pickedImageTakesTheSamePath() throws Exception {
		byte[] sunflower = Phone.jpeg(0xfbc02d);
		String picked = MediaStore.Images.Media.insertImage(app.getContentResolver(),
				BitmapFactory.decodeByteArray(sunflower, 0, sunflower.length), "Picked", null);
		activity.kvads.performClick();
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(1234, pick.requestCode);
		// Clearing the started activities keeps assertResult from reading the pick intent as the
		// result screen.
		shadowOf(activity).clearNextStartedActivities();
		// The content URI of the inserted image comes back as the picked data, and from there it
		// takes the same service path as a photo.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.parse(picked)));
		runService();
		assertResult("Sunflower");
	}

	@Test
	public void helpSaysHowToScan() {
		activity.quest.performClick();
		TextView help = ShadowDialog.getLatestDialog().findViewById(R.id.tscrol_tv);
		assertEquals(app.getString(R.string.how_to_scan), help.getText().toString());
	}

	@Test
	public void backOpensTheMainScreen() {
		// The back key opens the main screen and finishes this one.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivityFirstTime.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
