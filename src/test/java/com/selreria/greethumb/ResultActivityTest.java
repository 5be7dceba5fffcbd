/*
 * Checks the result screen opened with camera extras: its text fields, the downloaded picture, the
 * wiki button and the back key. It also checks the sampling arithmetic of
 * decodeSampledBitmapFromResourceMemOpt on a large blank PNG.
 */
package com.selreria.greethumb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

	@Test
	public void showsThePlantAndOpensItsWikiPage() throws Exception {
		AppServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
				.putExtra("title", "Rose").putExtra("img", "http://api.example/img/rose.png")
				.putExtra("descr", "<p>A <b>woody</b> plant</p>").putExtra("url", "http://wiki/Rose")
				.putExtra("activ", "camera");
		ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
		assertEquals("Rose", activity.title_tv.getText().toString());
		// Html.fromHtml drops the tags, and the paragraph leaves trailing line breaks, hence the
		// trim.
		assertEquals("A woody plant", activity.descr_tv.getText().toString().trim());
		Phone.waitFor(() -> activity.image.getDrawable() != null);
		// The downloaded picture must carry 0xc62828 at full alpha, the same colour
		// CameraActivityTest calls ROSE.
		assertEquals(0xffc62828, ((BitmapDrawable) activity.image.getDrawable()).getBitmap().getPixel(5, 5));

		activity.wiki.performClick();
		Intent wiki = shadowOf(activity).getNextStartedActivity();
		assertEquals(WikiActivity.class.getName(), wiki.getComponent().getClassName());
		// The wiki screen gets the raw HTML, not the rendered text.
		assertEquals("<p>A <b>woody</b> plant</p>", wiki.getStringExtra("send"));

		// Opened with activ "camera", the back key goes to the main screen.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivityFirstTime.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void decodingKeepsThePictureAtLeastTheRequestedSize() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(1700, 3300, BufferedImage.TYPE_INT_RGB), "png", png);
		Bitmap bitmap = ResultActivity.decodeSampledBitmapFromResourceMemOpt(
				new ByteArrayInputStream(png.toByteArray()), 400, 800);
		// Sample 2 gives 850x1650 and sample 4 gives 425x825; sample 8 would give 212x412, below
		// 400 wide, so 4 is kept.
		assertEquals(425, bitmap.getWidth());
		assertEquals(825, bitmap.getHeight());
	}
}
