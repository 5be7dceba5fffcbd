/*
 * Holds the HTTP helpers used by the main screen: a form POST that sends a device id to the scan
 * limit endpoint, and a reader that turns a response stream into one string. The task body itself
 * does nothing and returns null, so instances serve only to call these methods, as
 * RegisterDeviceAsync does with a fresh instance.
 */
package com.selreria.greethumb;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PostImageAsync  extends AsyncTask<String, Integer, String>
{
    Context context;
    File imagepath;
    @Override
    protected String doInBackground(String... params) {
   
    	return null;
    }
     /**
      * Sends the id as the single form field "device_id" and returns the response body; any
      * exception is swallowed and "" is returned, so callers cannot tell a failure from an empty
      * reply.
      */
     public String ScanLimitation(String dev_id)
{
	    String urls = "http://api.example/scan_limit/fscanlimit";
    	String result= "";
    	try{
    	
    		  List<NameValuePair> formparams = new ArrayList<NameValuePair>();               
              
    		  formparams.add(new BasicNameValuePair("device_id", dev_id));               
              
              UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");               
              HttpPost httppost = new HttpPost(urls);
              
              httppost.setEntity(entity);               
              HttpClient client = new DefaultHttpClient();               
              HttpResponse response = client.execute(httppost);
              InputStream inputstream =  response.getEntity().getContent();
              result = convertStreamToString(inputstream);
              Log.d("NEW", "responce answer.ScanLimitation="+ result);
              
    	}       
     
        catch (Exception e){

           
        }    	

    	return result;
}
	

	
	 public  String convertStreamToString(InputStream is) {
		    // To convert the InputStream to String we use the BufferedReader.readLine()
		    // method. We iterate until the BufferedReader return null which means
		    // there's no more data to read. Each line will appended to a StringBuilder
		    // and returned as String.
			 String line;
		    StringBuilder total = new StringBuilder();
		    // The reader uses the platform default charset, and lines are joined with no
		    // separator, so "a\nb" becomes "ab".
		    BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		    try {
		        while ((line = rd.readLine()) != null) {
		            total.append(line);
		        }
		        // Reached only when reading succeeds; if reading fails, the text read so far is
		        // returned.
		        rd.close();
		    } catch (Exception e) {

		        Log.d("NEW","Error Massage " +e);
		    }
		    return total.toString();
		}
	
}
