/* Sustituto del antiguo tracker de Google Analytics (su clase ofuscada i): registra las paginas vistas y no envia nada. */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class i {

	static i tracker = new i();

	public static i a() {
		return tracker;
	}

	public void a(String account, Context context) {
	}

	public void a(String page) {
		Log.i("Analytics", page);
	}
}
