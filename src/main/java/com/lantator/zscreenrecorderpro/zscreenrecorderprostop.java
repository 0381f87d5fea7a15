/*
 * Stops the recording service when opened from the notification, then starts the main
 * zscreenrecorderpro activity and finishes itself, so the user only passes through it.
 */
package com.lantator.zscreenrecorderpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class zscreenrecorderprostop extends Activity {
	
	Intent serviceIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zscreenrecorderprostop);
        serviceIntent = new Intent(this,zscreenrecorderproservice.class);
        stopService(serviceIntent);
        Intent intent = new Intent();
        intent.setClass(this, zscreenrecorderpro.class);
  		startActivity(intent);
  		finish();
        
    }
}
