/*
 * Main screen whose record button asks for the recording service. On each resume the button is
 * disabled while the shared preference flag "zscreenrecorderpro_arrancado" is true, and enabled
 * when the flag is false or unset.
 */
package com.lantator.zscreenrecorderpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

public class zscreenrecorderpro extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zscreenrecorderpro);
	}

	@Override
	public void onResume() {
		super.onResume();
		/* Mientras se graba el boton no se activa: se para desde la notificacion */
		findViewById(R.id.grabar).setEnabled(!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("zscreenrecorderpro_arrancado", false));
	}

	/**
	 * Uses an explicit service intent; the activity keeps no recording state of its own.
	 */
	public void grabar(View view) {
		startService(new Intent(this, zscreenrecorderproservice.class));
	}
}
