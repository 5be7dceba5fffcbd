/*
 * Shows a splash image for five seconds while it asks the server whether this device's ANDROID_ID
 * is new. A reply of exactly "0" sets firstTime. When the timer fires, a first-time device sees a
 * full-screen thanks image for two more seconds before MainActivityFirstTime opens. Any other
 * device goes there at once. Both paths finish this activity, so Back cannot return to the splash.
 */
package com.selreria.greethumb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SplashActivity extends Activity {
	ImageView splash;
	int w;
	int h;

	int resId;

	CheckFirstTimeAsync mt;
	RelativeLayout.LayoutParams layoutParams;

	Timer myTimer;
	SplashEndTask myTask;
	Handler timerHandler = new Handler();
	boolean firstTime = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// SETTING FULSCREEN
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_splash);
		splash = this.findViewById(R.id.splash);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		w = dm.widthPixels;
		h = dm.heightPixels;
		// Wi-Fi is switched on before the registration request below is sent.
		WifiManager wifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(true);

		myTask = new SplashEndTask();
		myTimer = new Timer();
		// СЕТИМ SPLASH СРЕДИНУ И РАЗМЕР 1/3
		int hh = h / 2;
		// The image is one third of the screen height plus 50 px tall, with a top margin of a
		// quarter of the height (hh / 2). Example: on a 1920 px display it is 690 px tall and
		// starts 480 px down.
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (h / 3) + 50);

		layoutParams.setMargins(0, hh / 2, 0, 0);
		splash.setLayoutParams(layoutParams);

		// The timer and the request run at the same time. firstTime only affects the outcome if
		// the reply arrives within five seconds; a later reply is ignored and the thanks screen is
		// skipped. Both the flag write and the read happen on the UI thread.
		myTimer.schedule(myTask, 5000);
		mt = new CheckFirstTimeAsync();
		final String dev_id = Settings.Secure.getString(getApplicationContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		mt.execute(dev_id);
	}

	/**
	 * Returns the server's reply text, or an empty string if the request throws. An empty reply
	 * counts as "not first time".
	 */
	private class CheckFirstTimeAsync extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			InputStream inputstream;
			String line = "";
			String urls = "http://api.example/register_devices/chekFirsttime";
			try {
				List<NameValuePair> formparams = new ArrayList<NameValuePair>();
				formparams.add(new BasicNameValuePair("deviceuid", params[0]));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
						formparams, "UTF-8");
				HttpPost httppost = new HttpPost(urls);
				httppost.setEntity(entity);

				HttpClient client = new DefaultHttpClient();

				HttpResponse response = client.execute(httppost);
				PostImageAsync poii = new PostImageAsync();
				inputstream = response.getEntity().getContent();

				line = poii.convertStreamToString(inputstream);
				Log.d("TAG ", "asdasd" + response.getEntity());

			} catch (UnsupportedEncodingException e) {
				Log.d("TAG ", "Error Massage unsup" + e);
			} catch (Exception e) {
				Log.d("TAG ", "Error Massage " + e);
			}
			return line;
		}

		protected void onPostExecute(String result) {
			if (result.equals("0")) {
				firstTime = true;
			}

			Log.d("TAG ", "onPostExecute !@@@@@" + result);
			Log.d("TAG ", "onPostExecute firstTime" + firstTime);
		}

	}

	/**
	 * Runs on the Timer thread but moves its work to the UI thread, because it changes the splash
	 * view.
	 */
	class SplashEndTask extends TimerTask {
		public void run() {

			runOnUiThread(new Runnable() {
				public void run() {
					Log.d("TAG ", "run firstTime" + firstTime);
					if (firstTime) {

						resId = R.drawable.thanks;
						layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT);

						splash.setLayoutParams(layoutParams);
						splash.setBackgroundResource(resId);
						ThanksEndTask myTask2 = new ThanksEndTask();
						myTimer = new Timer();
						myTimer.schedule(myTask2, 2000);

					} else {
						Intent i = new Intent(getApplicationContext(),
								MainActivityFirstTime.class);
						startActivity(i);
						finish();
					}

				}

			});

		}

	}

	/**
	 * Unlike SplashEndTask, run executes directly on the Timer's background thread.
	 */
	class ThanksEndTask extends TimerTask {
		public void run() {
			Intent intent = new Intent(getApplicationContext(),
					MainActivityFirstTime.class);
			startActivity(intent);
			finish();
		}
	}

}
