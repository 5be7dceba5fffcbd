/*
 * Runs the start screen: a full-screen map of past scans with a scan counter, a camera button, a
 * history button and a purchase button. On create it checks connectivity; when online it reads
 * coordinates, builds the map, registers the device with a form POST and refreshes the scan count,
 * and when offline it hides the map and asks for network settings. The settings prompts return
 * through onActivityResult with request codes 11111 and 22222, which rerun the setup. Markers come
 * from the local history database through a background task, and each marker's title is the key
 * that links it to its stored image and its result details.
 */
package com.selreria.greethumb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selreria.kurchenko.database.dataSource;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class MainActivityFirstTime extends Activity {
	Context con;
    double latitude;
    double longitude;
    String deviseuid;
    String data_time;
    /**
     * Maps a history row's "text" value to itself; the info window adapter shows the badge image
     * only for titles found here with an equal value.
     */
    private Hashtable<String, String> markers; 
    private GoogleMap map;
    /**
     * The marker whose info window is open, shared by the marker click listener and the info
     * window adapter; null means none is open.
     */
    private Marker marker;
    Button count;
    PostImageAsync pia; 
    ImageView send;
    FrameLayout  my_scans;
    /**
     * Static, so it holds a view of whichever instance last set it; it is hidden while offline and
     * shown again after the network settings prompt returns.
     */
    static View fragmentCView;
     LocationManager lm;
     ImageView list;
     ImageView dollar;
     /**
      * Filled on the UI thread with the raw registration response, or "" if the request failed.
      */
     String scans_answer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout must be set before any findViewById below, or those lookups return null.
		setContentView(R.layout.activity_main_activity_first_time);		
		con = getApplicationContext();
		 count = findViewById(R.id.count);
		 count.setTranslationX(20f);
		 count.setTranslationY(-15f);
		  	markers = new Hashtable<String, String>();
		    // The device id is sent both to device registration and to the free-scan check.
		    deviseuid = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);		    
		    send = findViewById(R.id.send_data);
		    send.setOnClickListener(photo_clicker);
		    list = findViewById(R.id.list);
		    list.setOnClickListener(myscans_listener);
		    dollar = findViewById(R.id.dolar);
		    dollar.setOnClickListener(dollar_clicker);
		    my_scans = findViewById(R.id.myscan);
		    my_scans.setOnClickListener(myscans_listener);
		    
		    // Offline, the map is fetched but its view is hidden, and prompt 1 opens network
		    // settings with request code 11111 so onActivityResult can redo this setup.
		    if(isOnline())
		    {
		   getCoords();
		     setUpMapIfNeeded();		     
		    postData(deviseuid);
		    Check_Scans();
		    
		    }
		    else
		    {   
		    	map =( (MapFragment)getFragmentManager().findFragmentById(R.id.map)).getMap();
		    	 fragmentCView = this.findViewById(R.id.map);
		    	 fragmentCView.setVisibility(View.GONE);
		    	 displayPrompt(this,1);
		    }
		   
	}
	
	@Override
		protected void onResume() {
			super.onResume();
			 // Runs on every return to the screen, so the counter reflects scans used in other
			 // screens.
			 Check_Scans();
			 
		}
	
	protected GoogleMap getMap() {
		setUpMapIfNeeded();
		return map;

}
	/**
	 * setUpMap runs only the first time the fragment yields a non-null map, so listeners and
	 * markers are not added again by later getMap calls.
	 */
	private void setUpMapIfNeeded() {
		if (map == null) {
			map =( (MapFragment)getFragmentManager().findFragmentById(R.id.map)).getMap();
			if (map != null) {
				try {
					setUpMap();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	protected void setUpMap() throws JSONException {
			
			// Each getMap call here finds map already set, so it returns it without recursing into
			// setup.
			getMap().getUiSettings().setZoomControlsEnabled(false);
			getMap().setMyLocationEnabled(true);
			// Zoom 11 centered on the coordinates from getCoords; if no fix was found both are 0.
			getMap().animateCamera(
					CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,
							longitude), 11));
			getMap().setInfoWindowAdapter(new CustomInfoWindowAdapter());
			getMap().setOnInfoWindowClickListener(
					new GoogleMap.OnInfoWindowClickListener() {

						// Finds the history row whose "text" equals the marker title and opens
						// ResultActivity with the details packed in that row's "title" value.
						public void onInfoWindowClick(Marker marker) {
							try
							{
							List<HashMap<String, String>> history_new = getDataFromDB(getApplicationContext());
							if(history_new!=null)
							{
							
							int sizes = history_new.size();
							
										for(int g=0;g<sizes;g++)
										{
									if(marker.getTitle().equals(history_new.get(g).get("text")))
									{
										String pre_image_url =  history_new.get(g).get("title");
									
										Log.e("NEW","popalo");
											String image = null, title = null,descr = null, url = null;
																// stored value has the form <image>TITLE<title>DESCR<descr>URL<url>
																String[] parts = pre_image_url.split("TITLE");
																image = parts[0]; 
																 parts = parts[1].split("DESCR");
																title = parts[0];
																 parts = parts[1].split("URL");
																descr = parts[0]; 
																 url = parts[1]; 
																
																Intent intent_wiki = new Intent(getApplicationContext(), ResultActivity.class);
																intent_wiki.putExtra("title", title);
																intent_wiki.putExtra("img", image );
																intent_wiki.putExtra("descr", descr);
																intent_wiki.putExtra("url", url);
																intent_wiki.putExtra("activ", "history");
																// The intent is started from the application
																// context, which is outside any activity task, so
																// this flag is required.
																intent_wiki.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																startActivity(intent_wiki);
										
									}
								}
							}
							}
							catch (IndexOutOfBoundsException ie)
							{
								ie.printStackTrace();
								
							}
							catch(Exception e)
							{
								Log.d("NEW","exeption in infockliker"+e);
								e.printStackTrace();
							}
							

						}
					});
			getMap().setOnMarkerClickListener(
					new GoogleMap.OnMarkerClickListener() {
								// Clicking the open marker again closes its window and clears the
								// field; returning true in both paths suppresses the map's own
								// click handling.
								public boolean onMarkerClick(final Marker marker) {
									if (MainActivityFirstTime.this.marker != null) {
										MainActivityFirstTime.this.marker.hideInfoWindow();
										if (MainActivityFirstTime.this.marker.equals(marker)) {
											MainActivityFirstTime.this.marker = null;
											return true;}
									}marker.showInfoWindow();
									int zoom = (int) getMap().getCameraPosition().zoom;
									float ZOOM_LEVEL = zoom;

									// do offset calcs
									LatLng ll = marker.getPosition();
									// Moves the camera target north by 90 / 2^zoom degrees so the
									// marker sits below center, leaving room for its window; at
									// zoom 11 that is 90 / 2048, about 0.044 degrees.
									ll = new LatLng(ll.latitude
											+ (90 / Math.pow(2, ZOOM_LEVEL)),
											ll.longitude);
									CameraUpdate cu = CameraUpdateFactory
											.newLatLngZoom(ll, ZOOM_LEVEL);

									getMap().animateCamera(cu);
									MainActivityFirstTime.this.marker = marker;
									return true;
								}
							});
			// Markers are loaded off the UI thread from the history database once the listeners
			// are in place.
			Additems_async  add_items_async = new Additems_async ();
			add_items_async.execute();
}
	
	/**
	 * Opens the database, reads every history row and closes it again; each row is a map whose
	 * keys "text", "title", "lat" and "lon" are read elsewhere in this class.
	 */
	public List<HashMap<String, String>> getDataFromDB(Context context)
	{
		List<HashMap<String, String>> getdat;
		
		dataSource db = new dataSource(context);	
		db.open();				
		getdat = db.GetAllHistory();
		db.close();
		return getdat;
	}
	
	
	/**
	 * get coordinates in lat and lon
	 */
	public void getCoords () {
		try{
			// A latitude of exactly 0 is treated as no fix, as is any exception, and both open
			// prompt 2, which returns with request code 22222.
			Location location = new Location(getApplicationContext());
		 latitude = location.getLatitude();
		 longitude = location.getLongitude(); 		 
		 Log.d("NEW", "in getCoords = " + latitude+"/"+longitude );
		 if(latitude==0)
		 {
			 displayPrompt(this,2);
		 }
		  Log.d("NEW", "nefiga = " + location.canGetLocation());
		}
		catch (Exception e)
		{
    		Log.d("NEW", "in location exept = " + e);
			 e.printStackTrace();
			 displayPrompt(this,2);
		}
	}
	
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // getActiveNetworkInfo returns null when no network is active, so the null check must come
	    // first.
	    return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	
	View.OnClickListener photo_clicker = new View.OnClickListener() {
         
        @Override
        public void onClick(View arg0) {
        	// Check_Scans runs once and, if its answer is not "0", a second time; a "0" answer
        	// opens the purchase prompt instead of the camera.
        	if("0".equals(Check_Scans()) || Check_Scans() == null)
        	{
        		displayPrompt(MainActivityFirstTime.this,4);

        	}
        	else
        	{
        		 if(isOnline()){
                      Intent mainIntent = new Intent(getApplicationContext(), CameraActivity.class);
                      startActivity(mainIntent); 
                      // This screen is finished when the camera opens, so it is created anew
                      // afterwards.
                      finish();
                      }
                      else{
                     displayPrompt(MainActivityFirstTime.this,1);
                         }
        		
        	}
           
        }
    };
    
    View.OnClickListener myscans_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            List<HashMap<String, String>> history = getDataFromDB(getApplicationContext());
    		// An empty history opens prompt 3 instead of an empty history screen.
    		if(history.size()>0){
              	Intent history_a = new Intent(getApplicationContext(), HistoryActivity.class);
            	startActivity(history_a);
    		}else{
    			displayPrompt(MainActivityFirstTime.this,3);
    		}
	
        }
    };
    
    
  
   
    View.OnClickListener dollar_clicker = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
        	
        	Intent dollar_i = new Intent(getApplicationContext(), BillingActivity.class);
        	startActivity(dollar_i);
        	
        }
    }; 
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            switch(requestCode) {
                    // Return from the network settings prompt: the connection is checked again
                    // and, if online, the map is shown and the full online setup from onCreate is
                    // repeated, apart from the scan count.
                    case (11111) :
            if(isOnline()){
            	fragmentCView = this.findViewById(R.id.map);
            	fragmentCView.setVisibility(View.VISIBLE);
            	  try {
            		  getCoords();
            		  setUpMapIfNeeded();
					setUpMap();
					 postData(deviseuid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else
			{
				map =( (MapFragment)getFragmentManager().findFragmentById(R.id.map)).getMap();		    	
				
		    	 fragmentCView = this.findViewById(R.id.map);
		    	 fragmentCView.setVisibility(View.GONE);
				displayPrompt(this,1);
				
				
			}
            break;
		// Return from the location settings prompt: coordinates are read again and setUpMap
		// recenters the camera and reloads the markers.
		case 22222:
		{
			getCoords();
			  try {
					setUpMap();
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
		break; 
                    }           
    }
    
 
    
    /**
     * Static so any activity can show these dialogs; the activity passed in receives the settings
     * results, and only ids 1 to 4 show a dialog, any other returns without one.
     */
    public static void displayPrompt(final Activity activity, int prompt_id)
    {
    	
     	 try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            if(prompt_id==1)
            {
	             final String action = "android.settings.WIRELESS_SETTINGS";
	             String message = "Please enable the internet connection in order to use the app";
	            builder.setMessage( message )
	                   .setPositiveButton( "OK", new DialogInterface.OnClickListener(){
	                            public void onClick( DialogInterface d, int id ) {
	                            	// Request code 11111 is handled in onActivityResult once the
	                            	// user leaves the settings screen.
	                            	activity.startActivityForResult( new Intent( action ), 11111);
	                               d.dismiss();
	                            }
	                   }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	                       public void onClick(final DialogInterface dialog, final int id) {
	                           dialog.cancel();
	                       }
	                   });
            }
            else if(prompt_id==2)
            {
	             final String action = "android.settings.LOCATION_SOURCE_SETTINGS";
	            builder.setMessage( "Please enable the Google location service in order to use the app?")
	                   .setPositiveButton( "OK", new DialogInterface.OnClickListener(){
	                           public void onClick( DialogInterface d, int id ) {
	                        	   // Request code 22222 is handled in onActivityResult once the
	                        	   // user leaves the location settings screen.
	                        	   activity.startActivityForResult( new Intent( action ), 22222);
	                               d.dismiss();
	                           }


	                   }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	                       public void onClick(final DialogInterface dialog, final int id) {
	                           dialog.cancel();
	                       }
	                   });
            }
            else if(prompt_id==3)
            {
	             final String message = "You don't have any photos in scan history. Try it by click on 'camera' button.";
	            builder.setMessage(message)
	                   .setPositiveButton("OK", new DialogInterface.OnClickListener(){
	                            public void onClick( DialogInterface d, int id ) {
	                               d.cancel();
	                            }
	                   }); 
            }
            
            else if(prompt_id==4)
            {
	             final String message = "You don't have an ability to make a scan. Do you want to pusrchaise it?";
	             builder.setMessage( message )
	                   .setPositiveButton( "Yes, please", new DialogInterface.OnClickListener(){
	                            public void onClick( DialogInterface d, int id ) {
	                               activity.startActivity( new Intent( activity, BillingActivity.class ));
	                               d.dismiss();
	                            }
	                   }).setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
	                       public void onClick(final DialogInterface dialog, final int id) {
	                           dialog.cancel();
	                       }
	                   });
            }
            else
            {
            	return;
            }
            final AlertDialog alert = builder.create();
            alert.show();
            alert.getWindow().getAttributes();
            
            // The message view exists only after show(), so the text size is set here; any failure
            // in building the dialog is caught and only logged.
            TextView textView = alert.findViewById(android.R.id.message);
            textView.setTextSize(15);
    	 }
    	 catch(Exception e)
    	 {
    		 e.printStackTrace();
    	 }
     
         
     }
    
    /**
     * Builds the registration fields and sends them in the positional order RegisterDeviceAsync
     * expects, params[0] through params[7].
     */
    public void postData(String deviseuid) {
    	
    	  RegisterDeviceAsync mt = new RegisterDeviceAsync();
    		Calendar c = Calendar.getInstance(); 
        int second = c.get(Calendar.SECOND);
        int minute = c.get(Calendar.MINUTE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, hence the plus one.
        int month = c.get(Calendar.MONTH) + 1;
        int year = c.get(Calendar.YEAR);
        
        // Parts are not zero-padded, so minute 7 appears as "7", not "07".
        data_time = year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second;
        
        String appversion = Integer.toString(Build.VERSION.SDK_INT);
        String devicetoken = "indefinite";
        String devicename = Build.DEVICE;
        String devisemodel = android.os.Build.MODEL;
        String scans = "3";
        String payed = "indefinite";
        
        mt.execute(appversion, deviseuid, devicetoken, devicename, devisemodel, scans, data_time, payed);
        
    }
    
    
    private class RegisterDeviceAsync extends AsyncTask<String, Integer, String>{

        @Override
        protected String doInBackground(String... params) {

            // Stays "" if the request or reading fails, so a failed registration delivers an empty
            // string to onPostExecute.
            String line = "";
            String url = "http://api.example/register_devices/reg_dev";
            
            try{
            	
            	 List<NameValuePair> formparams = new ArrayList<NameValuePair>();               
                 
                 formparams.add(new BasicNameValuePair("appversion", params[0]));               
                 formparams.add(new BasicNameValuePair("deviceuid", params[1]));               
                 formparams.add(new BasicNameValuePair("devicetoken", params[2]));               
                 formparams.add(new BasicNameValuePair("devicename", params[3]));               
                 formparams.add(new BasicNameValuePair("devicemodel", params[4]));               
                 formparams.add(new BasicNameValuePair("scans", params[5]));               
                 formparams.add(new BasicNameValuePair("created", params[6]));               
                 formparams.add(new BasicNameValuePair("payed", params[7]));               

                 
                 UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");               
                 HttpPost httppost = new HttpPost(url);
                 
                 httppost.setEntity(entity);               
                 HttpClient client = new DefaultHttpClient();               
                 HttpResponse response = client.execute(httppost);
                  PostImageAsync poii = new PostImageAsync();
                  InputStream inputstream =  response.getEntity().getContent();
                   // A new PostImageAsync is used only for its stream-to-string helper; it is
                   // never executed as a task.
                   line = poii.convertStreamToString(inputstream);
              
            }
            catch(UnsupportedEncodingException ue)
            {
           	 Log.d("NEW","Error Massage unsup" +ue);
            }
            catch (Exception e){

               Log.d("NEW","Error Massage " +e);

            }

            return line;
        }

        @Override
        protected void onPostExecute(String result) {

            scans_answer = result;
            		
        }       
    }

    
    
	/**
	 * Runs CheckFreeScans with the device id and waits on get() for its answer before writing it
	 * to the counter; on interruption or failure it returns "" and the counter keeps its text.
	 */
	public String Check_Scans()
	{
		String answ = "";
		CheckFreeScans cfs = new CheckFreeScans(); 
		cfs.execute(deviseuid);
		try {
			answ = cfs.get();
			count.setText(answ);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		return answ;
	}
	
	private class Additems_async  extends AsyncTask<String, Integer, String> 
	{

        @Override
        protected String doInBackground(String... params) {
        	// Runs on a background thread; only the marker additions are posted to the UI thread,
        	// since map calls must run there.
        	List<HashMap<String, String>> getdat = getDataFromDB(getApplicationContext());
        	String[] lat = null;
        	String[] lon =null;
        	String[] name = null;
        	if(getdat!=null)
        	{
        	
        	int sizes = getdat.size();
        	
            lat = new String[sizes];
            lon = new String[sizes];
            name = new String[sizes];
			
			for(int g=0;g<sizes;g++)
			{
				try
				{
				// Uses ||, so a row with only one coordinate still enters; parseDouble then throws
				// and the catch below skips that row.
				if(getdat.get(g).get("lat") != null || getdat.get(g).get("lon") != null)
                {
					 lat[g]= getdat.get(g).get("lat");
			       	 lon[g]= getdat.get(g).get("lon");
			       	 name[g]= getdat.get(g).get("text");
			       	 // coordinates that fail to parse throw here and the entry is skipped
			       	 final MarkerOptions marker_options = new MarkerOptions().title(name[g])
			       			 .position(new LatLng(Double.parseDouble(lat[g]), Double.parseDouble(lon[g])));
			       	 runOnUiThread(new Runnable() {
			       		 public void run() {
			       			 map.addMarker(marker_options);
			       		 }
			       	 });
			       	 // Hashtable rejects null keys and values with NullPointerException, so a row
			       	 // without "text" is skipped by the same catch.
			       	 markers.put(getdat.get(g).get("text"), name[g]);
                }
			
				}
				catch (RuntimeException re){
					re.printStackTrace(); 
					  Log.e("NEW", "RuntimeException in add items doinbg = " + re + lat[g] +"/"+ lon[g]);
				} catch (Exception e) {
					Log.e("NEW", "Exception in add items doinbg = " + e);
					e.printStackTrace();
				}
			}
                
        }          
			return null;
        }
		}
    /**
     * Supplies the marker's custom window: a badge image loaded from the app's files directory and
     * the title, for markers recorded in markers.
     */
    private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {


	 
	    private View view;  
	 
	    public CustomInfoWindowAdapter() {
	        // One inflated view is reused for every marker, so each call overwrites the previous
	        // image and title.
	        view = getLayoutInflater().inflate(R.layout.custom_info_window, null);
	    }
	 
	    @Override		
	    public View getInfoContents(Marker maker) {
	        // Reads the shared marker field, not its argument; if that marker's window is open it
	        // is closed and shown again, and null is returned.
	        if (marker != null
	                && marker.isInfoWindowShown()) {
	            marker.hideInfoWindow();
	            marker.showInfoWindow();
	        }
	        return null;
	    }
	 
	    @Override
	    public View getInfoWindow(Marker maker) {
	    	// Records the marker being drawn as the open one, shared with the click listener.
	    	marker = maker ;
	    	int counts;
	            
	        String id = maker.getId();
	           ImageView image = view.findViewById(R.id.badge);
	           counts = markers.size() ;
	             if(id!=null) {
	              try {
	             if((markers != null)&&(counts > 0)) {
	              if(markers.containsKey(marker.getTitle()))
	                { 
	            	  // A match needs the title both as a key and as an equal value; anything else
	            	  // returns null so the map falls back to getInfoContents.
	            	  if(marker.getTitle().equals(markers.get(marker.getTitle())))
	            	  {  
	            		 File sdDir = getApplicationContext().getFilesDir();
	            		 // The image file name is the marker's title with ".jpeg"; BitmapFactory
	            		 // returns null for a missing file, leaving the badge empty.
	            		 File f = new File(sdDir, "Android/data/greenthumb/images/"+markers.get(marker.getTitle()) +".jpeg");
	            		 Log.d("NEW","-----"+marker.getTitle()+"++++++"+markers.get(marker.getTitle()));
	            		 Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
	            		 image.setImageBitmap(bmp);
	            		 String title = marker.getTitle();
	  	          TextView titleUi = view.findViewById(R.id.title);
	  	           if (title != null) {
	  	             titleUi.setText(title);
	  	                 } else {
	  	                 titleUi.setText("");
	  	                        }
	  	                 
	  	           return view;
	  	                 }
	                    }else
	                    Log.d("NEW", "false");
	            }
	              } catch (NullPointerException e) {
	            	  e.printStackTrace();
	              }
	             }
	    return null;
	}
}




}
