/*
 * Uploads a captured plant photo in the background and reports the outcome to the camera screen.
 * onStartCommand copies five extras and starts PostImageAsyncTrue from the main looper. That task
 * checks the device's scan quota and, only on the reply "true", posts the image as multipart data.
 * It then chains PostWikiAsync with the reply, the image path and altered coordinates.
 * PostWikiAsync posts the reply to the wiki endpoint, saves history rows and broadcasts on
 * CameraActivity.BROADCAST_ACTION under "wiki_data". Most failure paths broadcast on that same
 * action as well.
 */
package com.selreria.greethumb;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selreria.kurchenko.database.dataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Service_data extends Service {

	Intent intent_service;
	String MY_ACTION = "MY_ACTION";
	int flag = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The extras are read inside the try, so a null intent ends in the catch and nothing is
	 * uploaded. The system can redeliver a null intent when it recreates this START_STICKY
	 * service. An absent extra is stored as null and only fails later, inside the task.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {

			Log.d("NEW", "SERVICE STARTED");
			String data_image[] = new String[5];
			data_image[0] = intent.getStringExtra("path");
			data_image[1] = intent.getStringExtra("data_time");
			data_image[2] = intent.getStringExtra("lat");
			data_image[3] = intent.getStringExtra("lon");
			data_image[4] = intent.getStringExtra("deviseuid");

			Handler mainHandler = new Handler(getApplicationContext()
					.getMainLooper());

			Runnable myRunnable = new Runnable() {
				@Override
				public void run() {
					if (data_image.length != 0) {
						PostImageAsyncTrue poa = new PostImageAsyncTrue();
						poa.execute(data_image);
					}
				}
			};
			mainHandler.post(myRunnable);

		} catch (Exception e) {
			Log.d("NEW", "ERROR in onStartCommand" + e);
			e.printStackTrace();

		}
		return START_STICKY;
	}

	/**
	 * Turns one image into a quota check plus an upload. failed records that a request threw, and
	 * onPostExecute uses it to pick between the two failure messages.
	 */
	public class PostImageAsyncTrue extends AsyncTask<String, Integer, String> {

		ProgressDialog pb;
		dataSource db;
		boolean failed;
		FrameLayout pb_fr;
		FrameLayout cam;
		TextView pb_tv;
		File imagepath;
		String lat;
		String lon;
		Context context;

		public PostImageAsyncTrue() {

			db = new dataSource(getApplicationContext());
		}

		PostImageAsyncTrue(Context context) {
			db = new dataSource(getApplicationContext());
			this.context = context.getApplicationContext();
		}

		/**
		 * params must be, in order, image path, creation time, latitude, longitude and device id,
		 * as built in onStartCommand. result stays null unless the whole upload succeeds, which is
		 * what onPostExecute tests.
		 */
		@Override
		protected String doInBackground(String... params) {

			String urls = "http://api.example/scans_info/scans";
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(urls);
			String result = null;
			imagepath = new File(params[0]);
			Log.d("NEW", "in pia");
			try {

				// ScanLimitation returns an empty string on a network error, so only an exact
				// "true" reply lets the upload go ahead.
				String responce = ScanLimitation(params[4]);

				if (responce.equals("true")) {

					// These altered lat and lon values only go to PostWikiAsync and the history
					// table; the request below still sends params[2] and params[3]. Example:
					// "55.751244" drops three characters to "55.751", then ra = 3 and ran = 4
					// append "7" and "3", giving "55.75173". Because ra + ran spans 0 to 18, two
					// or three digits are appended. A value shorter than three characters throws
					// in substring, and the generic catch sets failed.
					lat = (params[2]);
					lon = params[3];
					lat = lat.substring(0, lat.length() - 3);
					lon = lon.substring(0, lon.length() - 3);
					Random rand = new Random();
					int ra = rand.nextInt(10);
					int ran = rand.nextInt(10);
					lat += String.valueOf((ra + ran)) + String.valueOf(ra);
					lon += String.valueOf((ran + ra)) + String.valueOf(ra);

					MultipartEntity entity = new MultipartEntity();
					entity.addPart("created", new StringBody(params[1]));
					entity.addPart("altitude", new StringBody("27.912109375"));
					entity.addPart("focus_x", new StringBody("800"));
					entity.addPart("focus_y", new StringBody("460"));
					entity.addPart("device_id", new StringBody(params[4]));
					entity.addPart("userfile", new FileBody(imagepath));
					entity.addPart("language", new StringBody("en"));
					entity.addPart("locale", new StringBody("en_US"));
					entity.addPart("lat", new StringBody(params[2]));
					entity.addPart("lon", new StringBody(params[3]));
					httppost.setEntity(entity);
					HttpResponse response = httpclient.execute(httppost);
					Log.d("NEW", "poi send =");
					InputStream inputstream = response.getEntity().getContent();

					result = convertStreamToString(inputstream);
					Log.d("New", "answer  in do in background=" + result);

				}

			} catch (NoClassDefFoundError e) {
				Log.d("NEW", "Exeption doInBackground  NoClassDefFoundError "
						+ e);

			} catch (Exception e) {
				Log.d("NEW", "Exeption doInBackground Exception " + e);
				failed = true;

			}
			return result;

		}

		/**
		 * Runs on the UI thread. The wiki lookup is chained only when there is a reply and
		 * imagepath, lat and lon are all set. Otherwise the receiver gets "null" if a request
		 * threw, or "no_scans" if the quota check did not answer "true".
		 */
		protected void onPostExecute(String result) {
			Log.d("NEW", "in pia post");
			try {
				Log.d("NEW", "post in pia start");

				Log.d("NEW", "ANSWER from camfind pia " + result);

				PostWikiAsync pow = new PostWikiAsync();
				if (result != null && imagepath != null && lat != null
						&& lon != null) {
					pow.execute(result, imagepath.toString(), lat,
							lon);

				} else {

					Intent send_wiki_data = new Intent(CameraActivity.BROADCAST_ACTION);
					send_wiki_data.putExtra("wiki_data", failed ? "null" : "no_scans");
					sendBroadcast(send_wiki_data);
					this.onCancelled();
				}

			} catch (SQLException e) {
				e.printStackTrace();
				Log.d("NEW", "Exeption onPostExecute " + e);
				this.onCancelled();
			}
			Log.d("NEW", "camfind resilt my Plant " + result);
		}

		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Sends the device id as a URL-encoded form and returns the response body as text. If the
		 * request throws, it returns an empty string and sets failed.
		 */
		public String ScanLimitation(String dev_id) {

			String responce = "";
			InputStream inputstream;
			String urls = "http://api.example/scan_limit/fscanlimit";

			try {
				List<NameValuePair> formparams = new ArrayList<NameValuePair>();
				formparams.add(new BasicNameValuePair("device_id", dev_id));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
						formparams, "UTF-8");
				HttpPost httppost = new HttpPost(urls);
				httppost.setEntity(entity);

				HttpClient client = new DefaultHttpClient();

				HttpResponse response = client.execute(httppost);
				inputstream = response.getEntity().getContent();

				responce = convertStreamToString(inputstream);
				Log.d("NEW", "responce answer.ScanLimitation=" + responce);

			} catch (Exception e) {
				failed = true;
			}
			return responce;
		}

		/**
		 * readLine strips line endings, so lines are joined with no separator: a body of "a\nb"
		 * becomes "ab". InputStreamReader uses the platform default charset. A read error is
		 * logged, and whatever was collected so far is returned.
		 */
		public String convertStreamToString(InputStream is) {
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));

			String line = "";

			StringBuilder total = new StringBuilder();

			try {
				while ((line = rd.readLine()) != null) {
					total.append(line);
				}
				rd.close();

			} catch (Exception e) {
				Log.d("NEW", "Error Massage " + e);
			}
			return total.toString();
		}

	}

	public class PostWikiAsync extends AsyncTask<String, Integer, String> {

		String imagepath;
		String lat;
		String lon;
		Context context;

		PostWikiAsync(Context context) {
			this.context = context.getApplicationContext();
		}

		public PostWikiAsync() {
		}

		/**
		 * params are the upload reply, image path, lat and lon, in that order. The last three are
		 * kept in fields for onPostExecute, and results stays null if the request throws.
		 */
		@Override
		protected String doInBackground(String... params) {

			String results = null;
			Log.d("NEW", "try in do in bg  send wiki data");

			imagepath = params[1];
			lat = params[2];
			lon = params[3];
			try {
				String urls = "http://api.example/scans_info/wiki";
				List<NameValuePair> formparams = new ArrayList<NameValuePair>();
				formparams.add(new BasicNameValuePair("answer", params[0]));

				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
						formparams, "UTF-8");
				HttpPost httppost = new HttpPost(urls);
				httppost.setEntity(entity);

				// Execute HTTP Post Request
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(httppost);
				PostImageAsync poii = new PostImageAsync();

				InputStream inputstream = response.getEntity().getContent();

				results = poii.convertStreamToString(inputstream);

			} catch (NoClassDefFoundError e) {
				Log.d("NEW", "" + e);
			} catch (Exception e) {
				Log.d("NEW", "" + e);
			}
			return results;
		}

		protected void onPostExecute(String result) {
			Log.d("NEW", "on post in wiki");
			try {

				// The title is the text between the first "TITLE" and the next "DESCR". For
				// "xTITLERoseDESCRred", p[1] is "RoseDESCRred" and "Rose" is saved. If there is no
				// "TITLE", p has one element and p[1] throws, which broadcasts "null". A null
				// result throws NullPointerException instead.
				String[] p = result.split("TITLE");
				String[] parts1 = p[1].split("DESCR");
				if (parts1[0] != null) {
					dataSource db = new dataSource(getApplicationContext());
					db.open();
					if (lat != null || lon != null || result != null
							|| parts1[0] != null || imagepath != null) {
						db.AddHistoryPosition(lat, lon);
						db.AddHistoryAnswer(result, parts1[0], imagepath);
						db.close();
					}
					Log.d("NEW", "data go to broadcast");
					Intent send_wiki_data = new Intent(CameraActivity.BROADCAST_ACTION);
					send_wiki_data.putExtra("wiki_data", result);
					sendBroadcast(send_wiki_data);
					this.onCancelled();
				}
			} catch (SQLException e) {
				Log.d("NEW", "" + e);
				this.onCancelled();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				Log.e("NEW",
						"index out of bound exeption and answer is =" + result);
				Intent send_wiki_data = new Intent(CameraActivity.BROADCAST_ACTION);
				send_wiki_data.putExtra("wiki_data", "null");
				sendBroadcast(send_wiki_data);
				this.onCancelled();
			}

			catch (NullPointerException e) {
				e.printStackTrace();
				Log.e("NEW", "NullPointerException and answer is =" + result);
				Intent send_wiki_data = new Intent(CameraActivity.BROADCAST_ACTION);
				send_wiki_data.putExtra("wiki_data", result);
				sendBroadcast(send_wiki_data);
				this.onCancelled();
			}
		}

		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
