/*
 * Shows a plant result passed in intent extras: the title as text, the description rendered from
 * HTML, and a picture downloaded in the background from the img URL. The wiki button forwards the
 * raw description HTML to WikiActivity. The back key goes to MainActivityFirstTime only when the
 * screen was opened with activ "camera". The download runs on an AsyncTask, and its bitmap is set
 * on the image view in onPostExecute on the main thread.
 */
package com.selreria.greethumb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ResultActivity extends Activity {
	TextView title_tv;
	TextView descr_tv;
	ImageView image;
	Button wiki;
	String descr;
	String activ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_result);
		Intent intent = getIntent();
		descr = intent.getStringExtra("descr");
		activ = intent.getStringExtra("activ");
		title_tv = findViewById(R.id.result_title);
		title_tv.setText(intent.getStringExtra("title"));
		descr_tv = findViewById(R.id.result_descr);
		descr_tv.setText(Html.fromHtml(descr));
		image = findViewById(R.id.result_img);
		// onPostExecute touches only image, which is already assigned on the line above.
		new ImageAsync().execute(intent.getStringExtra("img"));
		wiki = findViewById(R.id.result_wiki);
		wiki.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_wiki = new Intent(ResultActivity.this, WikiActivity.class);
				intent_wiki.putExtra("send", descr);
				startActivity(intent_wiki);
			}
		});
	}

	/**
	 * Reads the stream once and decodes it with the largest power-of-two
	 * sample size that keeps the picture at least reqWidth by reqHeight.
	 */
	public static Bitmap decodeSampledBitmapFromResourceMemOpt(InputStream inputStream,
			int reqWidth, int reqHeight) {
		// The whole stream is buffered so the same bytes can be decoded twice, once for bounds and
		// once for pixels; on a read error, whatever was read before it is still decoded.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int read;
		try {
			while ((read = inputStream.read(chunk)) != -1) {
				buffer.write(chunk, 0, read);
			}
		} catch (IOException e) {
			Log.d("NEW", "Error reading picture " + e);
		}
		byte[] bytes = buffer.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the first decode only fills outWidth and outHeight and
		// returns no bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		options.inSampleSize = 1;
		// The sample size doubles while the next size still meets both limits; e.g. 1700x3300
		// against 400x800: 850x1650 fits, 425x825 fits, 212x412 does not, so inSampleSize stays at
		// 4.
		while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
				&& options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	private class ImageAsync extends AsyncTask<String, Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				HttpClient client = new DefaultHttpClient();
				// Any exception from the request or the decode is logged and leaves bitmap null,
				// so the image view is given no picture.
				HttpResponse response = client.execute(new HttpGet(params[0]));
				InputStream inputstream = response.getEntity().getContent();
				bitmap = decodeSampledBitmapFromResourceMemOpt(inputstream, 400, 800);
			} catch (Exception e) {
				Log.d("NEW", "Error Massage " + e);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			image.setImageBitmap(result);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a screen opened from the camera restarts the main screen and finishes itself on
		// back.
		if (keyCode == KeyEvent.KEYCODE_BACK && "camera".equals(activ)) {
			Intent intnent = new Intent(this, MainActivityFirstTime.class);
			startActivity(intnent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
