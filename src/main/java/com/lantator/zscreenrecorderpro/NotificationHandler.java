/*
 * Makes the recording notification blink: each message flips its icon level between 0 and 1,
 * reposts it as notification 1, and schedules the next flip.
 */
package com.lantator.zscreenrecorderpro;

import android.os.Handler;
import android.os.Message;

public class NotificationHandler extends Handler {

	zscreenrecorderproservice service;

	public NotificationHandler(zscreenrecorderproservice service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		/* Hacemos parpadear el icono mientras se graba */
		service.notification.iconLevel = 1 - service.notification.iconLevel;
		service.notificationManager.notify(1, service.notification);
		// Because each message queues the next one a second later, one message starts a loop that
		// repeats every second.
		sendEmptyMessageDelayed(1, 1000);
	}
}
