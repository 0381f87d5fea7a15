/* Sustituto del tracker de Google Analytics: registra las paginas vistas y no envia nada. */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

	static GoogleAnalyticsTracker tracker = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return tracker;
	}

	public void start(String account, Context context) {
	}

	public void trackPageView(String page) {
		Log.i("Analytics", page);
	}
}
