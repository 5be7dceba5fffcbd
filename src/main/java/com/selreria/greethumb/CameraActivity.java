/*
 * Runs a portrait camera screen that turns a photo into a recognition request and opens the result
 * screen. An image comes either from the live preview (captureImage, then onPictureTaken, then
 * setupImageDisplay) or from the gallery picker (onActivityResult), and both paths end in
 * sendData. sendData saves the bitmap to MediaStore, shows the blocking dialog, asks
 * CheckFreeScans whether the device may scan, and if so starts StartServiceAsync. That task starts
 * Service_data and registers a receiver whose reply, parsed from a delimited string, opens
 * ResultActivity. The field alert is shared by every dialog and is dismissed from several of these
 * steps.
 */
package com.selreria.greethumb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

public class CameraActivity  extends Activity implements Camera.PictureCallback, SurfaceHolder.Callback{
	String MY_ACTION = "MY_ACTION";
	ImageView scan, quest,kvads;
    FrameLayout cam,mykvads,mythumb;
	AlertDialog alert;
	/**
	 * Action the result receiver filters on; a broadcast with this action and a "wiki_data" extra
	 * ends the wait started by sendData.
	 */
	public static final String BROADCAST_ACTION = "com.example.greenthumb.test";
	StartServiceAsync pia;
	BroadcastReceiver br;
	LocationManager lm;
	double longitude;
	double latitude;
	String deviseuid;
	String data_time;

	public static final String EXTRA_CAMERA_DATA = "camera_data";

    private static final String KEY_IS_CAPTURING = "is_capturing";

    private ImageView mCameraImage;

    private SurfaceView mCameraPreview;

    /**
     * JPEG bytes from the last onPictureTaken; while this is null, a restored activity resumes
     * capturing rather than re-displaying.
     */
    private byte[] mCameraData;

    /**
     * Decides whether onResume and surfaceChanged start the preview; it is saved and restored
     * across recreation.
     */
    private boolean mIsCapturing;

    private Camera mCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView below, or the window feature
		// call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_camera);
        scan = findViewById(R.id.fsend);
		scan.setTranslationY(2);
        scan.setOnClickListener(scan_listener);
		kvads = findViewById(R.id.kvadrs);
		kvads.setOnClickListener(kvads_listener);
        mCameraImage = findViewById(R.id.prew);
		mCameraImage.setVisibility(View.INVISIBLE);
		quest = findViewById(R.id.quest);
		quest.setOnClickListener(quest_listener);
		cam = findViewById(R.id.camera_frame);
		mykvads = findViewById(R.id.mykvads);
		mykvads.setOnClickListener(kvads_listener );
		mythumb = findViewById(R.id.mythumb);
		mythumb.setOnClickListener(quest_listener );
        mCameraPreview = findViewById(R.id.surfaceView);
        SurfaceHolder surfaceHolder = mCameraPreview.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Device id sent both to the free-scan check and to the service as "deviseuid".
		deviseuid = Settings.Secure.getString(getApplicationContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Set before onResume runs, so the preview starts on first show.
        mIsCapturing = true;
		// Coordinates are read only once here, so every upload from this screen reuses them.
		getCoords();
	}
	/**
	 * Opens the system picker on internal media; request code 1234 routes the choice to
	 * onActivityResult.
	 */
	View.OnClickListener kvads_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            startActivityForResult(i, 1234);

		}
	};
	/**
	 * Back always goes to MainActivityFirstTime and closes this screen instead of popping the back
	 * stack.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intnent = new Intent(CameraActivity.this,
					MainActivityFirstTime.class);
			startActivity(intnent);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	/**
	 * Shows the help dialog; it is stored in the shared alert field, so its Ok cancels whatever
	 * dialog alert holds at that moment.
	 */
	View.OnClickListener quest_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder1;

				builder1 = new AlertDialog.Builder(CameraActivity.this);
			    LayoutInflater inf =getLayoutInflater();
			    View dialogView = inf.inflate(R.layout.question_dialog, null);
			    TextView tv = dialogView.findViewById(R.id.tscrol_tv);
				builder1.setView(dialogView)
				.setNegativeButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int id) {
								alert.cancel();
							}
						});
				alert = builder1.create();
			alert.show();
		}
	};
	View.OnClickListener scan_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			captureImage();
		}
	};
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery picks (1234) are resolved to a file path through the DATA column and then
        // decoded and sent; camera results (CAMERA_REQUEST) use the thumbnail in the "data" extra.
        switch(requestCode) {
	    	case 1234:
	    		if (resultCode == RESULT_OK) {
		    		Uri selectedImage = data.getData();
		             String[] filePathColumn = {MediaStore.Images.Media.DATA};
		             Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
		             cursor.moveToFirst();
		
		             int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		             String filePath = cursor.getString(columnIndex);
		             cursor.close();
		             Bitmap yourSelectedImage = BitmapFactory.decodeFile(filePath);
					sendData(yourSelectedImage);
	    		}
	    	break;
			case CAMERA_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    Uri tempUri = getImageUri(getApplicationContext(), photo);
                    File finalFile = new File(getRealPathFromURI(tempUri));
                    Calendar c = Calendar.getInstance();
                    int seconds = c.get(Calendar.SECOND);
                    int minute = c.get(Calendar.MINUTE);
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    int date = c.get(Calendar.DATE);
                    // Calendar.MONTH counts from 0, so 1 is added to get the usual month number.
                    int month = c.get(Calendar.MONTH) + 1;
                    int year = c.get(Calendar.YEAR);
                    data_time = year + "-" + month + "-" + date + " " + hour
                            + ":" + minute + ":" + seconds;
                    String [] scanData  = new String[] {"1",finalFile.toString(),data_time,String.valueOf(latitude),String.valueOf(longitude),deviseuid};
                    // Shows the non-cancelable wait dialog, then runs the blocking free-scan
                    // check.
                    Alerts();
                    Check_Scans();
                }
                break;
    	}
    }
	private static final int CAMERA_REQUEST = 1888;
	/**
	 * Builds a dialog from R.layout.dialog that the user cannot dismiss, so only code that calls
	 * alert.dismiss() closes it; exceptions are only logged.
	 */
	public  void Alerts() {
		try {
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);

			LayoutInflater inflater1 = this.getLayoutInflater();
			builder1.setView(inflater1.inflate(R.layout.dialog, null))
					.setCancelable(
							false);
			alert = builder1.create();
			alert.show();
		}catch (Exception e){
			Log.d("NEW","Exeption in alerts: "+e);
			e.printStackTrace();
		}
	}

	/**
	 * MediaStore.insertImage stores the bitmap under the title "Title" and returns a content URI
	 * string, which is parsed here.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(
				inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Reads the DATA column of the first row for the URI, giving a filesystem path that is passed
	 * to the service.
	 */
	public String getRealPathFromURI(Uri uri) {
		Cursor cursor = this.getContentResolver().query(uri, null, null, null,
				null);
		cursor.moveToFirst();
		int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
		String path = cursor.getString(idx);
		cursor.close();
		return path;
	}

	/**
	 * Location's canGetLocation gates the read; when it is false or throws, latitude and longitude
	 * keep their previous values (0.0 at first).
	 */
	private void getCoords(){
		try{
		Location loc = new Location(this);
		if (loc.canGetLocation())
		{
			latitude = loc.getLatitude();
			longitude = loc.getLongitude();
			Log.d("NEW","in getCoords = "+latitude+"/"+longitude);

		}}catch (Exception e){
		Log.d("NEW","in location exept = "+e);
		e.printStackTrace();
	}}
	/**
	 * Calls get() on the task, so the caller waits until the request finishes and receives its
	 * body. The result is "" only if get throws, and null when the request itself failed.
	 */
	public String Check_Scans(){
		CheckFreeScans cfs = new CheckFreeScans();
		cfs.execute(deviseuid);
		String answ="";
		try {
			answ = cfs.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}


		return answ;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(KEY_IS_CAPTURING, mIsCapturing);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// When no saved flag exists, the default is to keep capturing exactly when no picture is
		// held.
		mIsCapturing = savedInstanceState.getBoolean(KEY_IS_CAPTURING,
				mCameraData == null);
		if (mCameraData != null) {
			setupImageDisplay();
		} else {
			setupImageCapture();
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
		// Both branches open the camera again; onPause always releases it and nulls the field, so
		// each resume starts from a new handle. Orientation 90 matches the forced portrait layout.
		if (mCamera==null) {
			try {
				mCamera = Camera.open();
				mCamera.setPreviewDisplay(mCameraPreview.getHolder());
				if (mIsCapturing) {
					mCamera.setDisplayOrientation(90);
					mCamera.startPreview();
				}
			} catch (Exception e) {
				Toast.makeText(this, "Unable to open camera." + e, Toast.LENGTH_LONG).show();
			}
		}else{
			try{
				mCamera = Camera.open();
				mCamera.setPreviewDisplay(mCameraPreview.getHolder());
				if (mIsCapturing) {
					mCamera.setDisplayOrientation(90);
					mCamera.startPreview();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

    }

    @Override
    protected void onPause() 
    {
        super.onPause();
        // Releasing here frees the camera for other apps; without it the Camera.open in the next
        // onResume would fail.
        if (mCamera != null) 
        {
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) 
    {
        // The bytes arrive as JPEG because this activity is passed only as the JPEG callback in
        // captureImage.
        mCameraData = data;
        setupImageDisplay();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
    {
        // The surface may not exist yet when onResume sets the preview display, so the holder is
        // attached again once it has a size.
        if (mCamera != null) 
        {
            try 
            {
                mCamera.setPreviewDisplay(holder);
                if (mIsCapturing) 
                {
                	mCamera.setDisplayOrientation(90);
                    mCamera.startPreview();
                }
            }
            catch (IOException ex) 
            {
                Toast.makeText(this, "Unable to start camera preview.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) 
    {

    }

    private void captureImage() 
    {
    	// Skipped when opening failed in onResume, leaving mCamera null.
    	if(mCamera!=null)
        mCamera.takePicture(null, null, this);
    }

    private void setupImageCapture() 
    {
    	if(mCamera!=null)
        mCamera.startPreview();
    }

    private void setupImageDisplay() 
    {
    	try {
    		InputStream is = new ByteArrayInputStream(mCameraData);
    		// Decodes the JPEG bytes with the 400 and 800 arguments, then shows and uploads the
    		// result; an OutOfMemoryError only aborts this capture.
    		Bitmap bitmap = ResultActivity.decodeSampledBitmapFromResourceMemOpt(is, 400, 800);
	    	mCameraImage.setImageBitmap(bitmap);
			sendData(bitmap);
    	}
        catch (OutOfMemoryError e) 
        {
        	e.printStackTrace();
        }
    }
	/**
	 * The dialog shown here stays up until the "0" branch below or the broadcast receiver
	 * dismisses it.
	 */
	private void sendData(Bitmap bitmap){
		Uri tempUri = getImageUri(getApplicationContext(), bitmap);
		Alerts();
		File finalFile = new File(getRealPathFromURI(tempUri));
		Log.d("NEW", "!!!!!!!!! = " + bitmap + "###" + tempUri + "###" + finalFile);
		Calendar c = Calendar.getInstance();
		int seconds = c.get(Calendar.SECOND);
		int minute = c.get(Calendar.MINUTE);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int date = c.get(Calendar.DATE);
		int month = c.get(Calendar.MONTH) + 1;
		int year = c.get(Calendar.YEAR);
		// Fields are not zero-padded, so 9 minutes and 5 seconds end as ":9:5".
		data_time = year + "-" + month + "-" + date + " " + hour + ":" + minute + ":" + seconds;
		// Five elements select flag 1 in StartServiceAsync.doInBackground.
		String [] data_image  = new String[] {finalFile.toString(),data_time,String.valueOf(latitude),String.valueOf(longitude),deviseuid};
		String stat = Check_Scans();
		// The string "0" from the check shows prompt 4 instead of uploading; any other answer,
		// including null, starts the service.
		if("0".equals(stat)){
			MainActivityFirstTime.displayPrompt(CameraActivity.this,4);
			alert.dismiss();
		}else{
			pia = new StartServiceAsync(getApplicationContext());
			pia.execute(data_image);
		}
	}
	/**
	 * Runs on a worker thread. It starts Service_data with the image data as extras, then
	 * registers a one-shot receiver for the reply.
	 */
	public class StartServiceAsync extends AsyncTask<String, Integer, String>
	{	Context context;
		StartServiceAsync(Context context){
			// Replaces the parameter with the application context before storing it, so the task
			// does not keep a reference to the activity.
			context = context.getApplicationContext();
			this.context = context;
		}
		public StartServiceAsync(){}
		@Override
		protected void onPreExecute()
		{

		}

		@Override
		protected String doInBackground(String... params)
		{	String status=null;
			try {
						Intent intent_service = new Intent(context, Service_data.class );
						int paramCount = params.length;
						Log.d("NEW" ,"-------"+paramCount);
						Log.d("NEW" ,"we are in doInBackground start SERVIce"+paramCount);
						Log.d("NEW" ,"leng of params "+paramCount);
						Log.d("NEW" ,"-------"+paramCount);
						for (int i=0;i<paramCount;i++){
							Log.d("NEW" ,"params are "+params[i]);
						}
					// A five-element array maps straight to extras with flag 1; a six-element
					// array, whose first element is a leading marker, shifts every index by one
					// and uses flag 2. Any other length starts the service with no extras.
					if(paramCount==5){
						intent_service.putExtra("flag",1);
						intent_service.putExtra("path",params[0]);
						intent_service.putExtra("data_time",params[1]);
						intent_service.putExtra("lat",params[2]);
						intent_service.putExtra("lon",params[3]);
						intent_service.putExtra("deviseuid",params[4]);
					}else if(paramCount==6){
						intent_service.putExtra("flag",2);
						intent_service.putExtra("path",params[1]);
						intent_service.putExtra("data_time",params[2]);
						intent_service.putExtra("lat",params[3]);
						intent_service.putExtra("lon",params[4]);
						intent_service.putExtra("deviseuid",params[5]);
					}
						startService(intent_service);
			}catch (Exception e){
				Log.d("NEW","ERROR in send data 1"+e);
				e.printStackTrace();
			}
			Log.d("NEW", "------");
			try{
			// Registered without a handler, so onReceive runs on the main thread. Each handled
			// branch unregisters the receiver, so one reply is consumed per send.
			br = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					String status = intent.getStringExtra("wiki_data");
					Log.d("NEW","in broadcast");
					// Both null and the literal text "null" count as a failed lookup.
					if(status == null||status.equals("null")){
						Log.d("NEW", "err stasu" + status);
						unregisterReceiver(this);
						alert.dismiss();
						Toast.makeText(getApplicationContext(),
								"There was a small problem, try later", Toast.LENGTH_LONG).show();
						alert.dismiss();
					}else if (status.equals("no_scans")){
						MainActivityFirstTime.displayPrompt(CameraActivity.this,4);
						unregisterReceiver(this);
						alert.dismiss();
					} else {
						Log.d("NEW", "stasu" + status);
						try {
							// answer format: <image>TITLE<title>DESCR<description>URL<url>
							String[] parts = status.split("TITLE");
							String image =  parts[0];
							String[] parts1 = parts[1].split("DESCR");
							String title =  parts1[0];
							String[] parts2 = parts1[1].split("URL");
							String descr =  parts2[0];
							String url =  parts2[1];
							Log.e("NEW","My list is"+title+image+descr+url);
							Intent intent_wiki = new Intent(context, ResultActivity.class);
							intent_wiki.putExtra("title",title);
							intent_wiki.putExtra("img",image);
							intent_wiki.putExtra("descr",descr);
							intent_wiki.putExtra("url",url);
							intent_wiki.putExtra("activ","camera");
							startActivity(intent_wiki);
							unregisterReceiver(this);
							stopService(new Intent(CameraActivity.this, Service_data.class));
							alert.dismiss();
							finish();
						}catch (IndexOutOfBoundsException e){
							Toast.makeText(getApplicationContext(),"Sorry some error was fount try later",Toast.LENGTH_SHORT).show();
							mCamera.startPreview();
							e.printStackTrace();
							Log.e("NEW","index out of bound exeption and answer is ="+status);
							unregisterReceiver(this);
							stopService(new Intent(CameraActivity.this, Service_data.class));
							alert.dismiss();
						}catch (Exception e) {
							Log.e("NEW","...exeption and answer is ="+e);
							stopService(new Intent(CameraActivity.this, Service_data.class));
						}
					}
				}
			};
			IntentFilter intFilt = new IntentFilter(BROADCAST_ACTION);
			registerReceiver(br, intFilt);
			}catch (Exception e){
				Log.d("NEW","ERROR in send data 2"+e);
				e.printStackTrace();
			}
			return status;
		}
	}
}
