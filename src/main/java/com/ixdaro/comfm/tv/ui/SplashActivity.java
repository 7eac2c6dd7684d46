/*
 * Launch screen. onCreate records a launch event and shows the installed version name and code. If
 * a network is connected or connecting, it asks VersionChecker for update data through an
 * UpdateCheckCallback built with this activity; without a network it shows a toast.
 * showUpdateDialog fills a dialog from that data and may lock its dismiss button, and
 * openMainAfterDelay posts a SplashDelayRunnable after one second. packageInfo is set in onCreate
 * and read by showUpdateDialog.
 */
package com.ixdaro.comfm.tv.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.ixdaro.comfm.tv.ComFMApplication;
import com.ixdaro.comfm.tv.R;
import com.ixdaro.comfm.tv.data.VersionChecker;
import com.ixdaro.comfm.tv.util.AnalyticsTracker;
import com.ixdaro.comfm.tv.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

	static final String TAG = SplashActivity.class.getSimpleName();
	PackageInfo packageInfo;

	final void openMainAfterDelay() {
		// The Handler is bound to the looper of the calling thread, so the runnable runs on that
		// thread 1000 ms later.
		new Handler().postDelayed(new SplashDelayRunnable(this), 1000);
	}
	
	/**
	 * Reads release_image, release_notes and requiredVersionCode in that order, and each note goes
	 * on its own line. A JSONException skips the remaining fields, so requiredVersionCode stays 0
	 * and the dismiss button stays enabled. packageInfo must have been set by onCreate before this
	 * is called.
	 */
	final void showUpdateDialog(JSONObject data)
    {
    	
    	Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_update);
        dialog.setTitle(getString(R.string.new_version_available));
        dialog.setOnKeyListener(new DialogKeyListener(this, dialog));

        int requiredVersionCode = 0;

        try{
            String featureUrl = data.getString("release_image");
            NetworkImageView featureImage = (NetworkImageView) dialog.findViewById(R.id.release_image);
            featureImage.setDefaultImageResId(R.drawable.ic_launcher);
            featureImage.setImageUrl(featureUrl, ComFMApplication.getImageLoader());

            TextView releaseNotes = (TextView) dialog.findViewById(R.id.release_notes);

            JSONArray releaseNotesArray = data.getJSONArray("release_notes");

            for (int i=0; i<releaseNotesArray.length();i++)
            {
                releaseNotes.append(releaseNotesArray.getString(i)+"\n");
            }

            requiredVersionCode = data.getInt("requiredVersionCode");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButtonOk.setOnClickListener(new UpdateOkListener(this));


        // The KO button is the dismiss button. Example: an installed version code of 12 with a
        // required 15 gives 12 < 15, so the button is disabled and only the OK button stays
        // usable. With 15 or higher it stays enabled.
        Button dialogButtonKO = (Button) dialog.findViewById(R.id.dialogButtonKO);
        dialogButtonKO.setOnClickListener(new UpdateCancelListener(this, dialog));

        //Disable update dismiss button
        if (packageInfo.versionCode < requiredVersionCode) {
        	dialogButtonKO.setEnabled(false);
        }

        dialog.show();
    }

	private void checkForUpdates()
	{
		VersionChecker.check(new UpdateCheckCallback(this));
	}

	/**
	 * Counts any connected or connecting network as available. The switch on the network type only
	 * chooses the log message, and other types are logged by their numeric type code.
	 */
	private boolean isNetworkAvailable(){
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

	    boolean isNetworkAvailable = false;
	    
	    if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting())
	    {
	    	switch(activeNetworkInfo.getType())
	    	{
	    	case ConnectivityManager.TYPE_WIFI:
	    		Logger.log(TAG, "device is connected with wifi network");
		        break;
	    	
	    	case ConnectivityManager.TYPE_ETHERNET:
	    		Logger.log(TAG, "device is connected with ethernet network");
	    		break;
	    		
	    	default:
	    		Logger.log(TAG, "device is connected with " + activeNetworkInfo.getType() + " network");
	    	}
	    	
	    	isNetworkAvailable = true;
	    	
	    }
	    else
	    {
	    	Logger.log(TAG, "device seems not connected");
	    }
	    
	    
	    return isNetworkAvailable;
	    
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);
		
		AnalyticsTracker.getInstance().trackEvent("general", "lancement_app",  "", 0L);

		// If the package lookup fails, packageInfo stays null and the version label is left unset.
		try {
	        //---get the package info---
	        packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	        int versionCode = packageInfo.versionCode;
	        String versionName = packageInfo.versionName;
	        TextView versionCodeText = (TextView) findViewById(R.id.versioncode);
	        versionCodeText.setText("Version " + versionName + " (" + versionCode + ")");
	        
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }

		if (isNetworkAvailable())
		{
			checkForUpdates();
		}
		else
		{
			Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		}
	}

}
