/*
 * Asks a remote endpoint whether a device may still scan, sending its id as a POST form field and
 * returning the response body as a string. CameraActivity.Check_Scans runs it and waits on get()
 * for the result, so onPostExecute does nothing; any failure is logged and yields null.
 */
package com.selreria.greethumb;

import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class CheckFreeScans  extends AsyncTask<String, Integer, String> {
	@Override
	protected void onPostExecute(String result) {
	}
	@Override
		protected String doInBackground(String... params) {
		String urls = "http://plantrecognition.example/check_scans/check";
		String line = null;
		try{
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			//adding the params
			formparams.add(new BasicNameValuePair("device_id", params[0]));
			// The form is URL-encoded in UTF-8.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams,
					"UTF-8");
			//now create post request
			HttpPost httppost = new HttpPost(urls);
			httppost.setEntity(entity);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(httppost);
			PostImageAsync poii = new PostImageAsync();
			InputStream inputstream = response.getEntity().getContent();
			// The body is read through PostImageAsync.convertStreamToString, and its result is
			// returned unchanged.
			line = poii.convertStreamToString(inputstream);
		}catch(UnsupportedEncodingException e){
			Log.d("NEW ", "Error Massage unsup" + e);
		} catch (Exception e) {
			Log.d("NEW ", "Error Massage "  + e);
		}
		return line;
	}
}
