/*
 * Robolectric tests that drive the app as a user would. record() clicks the main button, builds
 * the started service itself, and keeps its notification and output file in fields. stop() opens
 * the stop screen from that notification and destroys the service. grown() and stop() read these
 * fields, so record() must run first. The @Before method mounts external storage and copies the
 * config file before each test.
 */
package com.lantator.zscreenrecorderpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

	Application context = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	/**
	 * Filled by record() and stop(); null in tests that never call them.
	 */
	ServiceController<zscreenrecorderproservice> controller;
	Notification notification;
	File file;
	zscreenrecorderprostop stop;

	/* El telefono: memoria externa montada y .config de la app */
	@Before
	public void phone() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Files.copy(new File("stubs/.config").toPath(), new File(context.getFilesDir(), ".config").toPath());
	}

	/* Se pulsa el boton de la pantalla principal y el sistema arranca el servicio pedido */
	void record() {
		zscreenrecorderpro main = Robolectric.buildActivity(zscreenrecorderpro.class).setup().get();
		main.findViewById(R.id.grabar).performClick();
		// Robolectric only records the requested service intent, so the test creates and starts
		// the service from it by hand.
		android.content.Intent intent = shadowOf(main).getNextStartedService();
		assertEquals(zscreenrecorderproservice.class.getName(), intent.getComponent().getClassName());
		// Flags 0 and start id 1, as a first start from the system.
		controller = Robolectric.buildService(zscreenrecorderproservice.class, intent).create().startCommand(0, 1);
		notification = shadowOf(controller.get().notificationManager).getNotification(1);
		file = controller.get().outputFile;
	}

	/* La pantalla de parada se abre desde la notificacion y el sistema destruye el servicio */
	void stop() {
		// The saved intent is what the notification's PendingIntent would launch when tapped.
		stop = Robolectric.buildActivity(zscreenrecorderprostop.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
		controller.destroy();
	}

	/**
	 * Returns the file's growth during a real 500 ms sleep. A value above 0 means the recorder is
	 * still writing; 0 means it has stopped.
	 */
	long grown() throws Exception {
		long size = file.length();
		Thread.sleep(500);
		return file.length() - size;
	}

	@Test
	public void mainScreenOffWhileRecording() {
		prefs.edit().putBoolean("zscreenrecorderpro_arrancado", true).commit();
		assertFalse(Robolectric.buildActivity(zscreenrecorderpro.class).setup().get().findViewById(R.id.grabar).isEnabled());
	}

	@Test
	public void recording() throws Exception {
		record();
		// The name must be "Z-ScreenRecorder-", then eight digits, a dash, six digits, and ".mp4".
		assertTrue(file.getName().matches("Z-ScreenRecorder-\\d{8}-\\d{6}\\.mp4"));
		assertEquals(context.getString(R.string.titulo_servicio), shadowOf(notification).getContentTitle());
		assertEquals(context.getString(R.string.texto_servicio), shadowOf(notification).getContentText());
		assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);
		assertEquals(zscreenrecorderprostop.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(prefs.getBoolean("zscreenrecorderpro_arrancado", false));
		// idle() runs only the messages already due. idleFor then advances the clock one second,
		// so the handler's delayed message fires and flips the level.
		shadowOf(Looper.getMainLooper()).idle();
		int level = notification.iconLevel;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotEquals(level, notification.iconLevel);
		assertTrue(grown() > 0);
		stop();
	}

	@Test
	public void stopping() throws Exception {
		record();
		assertTrue(grown() > 0);
		stop();
		assertEquals(zscreenrecorderproservice.class.getName(), shadowOf(stop).getNextStoppedService().getComponent().getClassName());
		assertEquals(zscreenrecorderpro.class.getName(), shadowOf(stop).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, grown());
		assertNull(shadowOf(controller.get().notificationManager).getNotification(1));
		assertFalse(new File("target/device/mnt/asec/.config").exists());
		assertFalse(prefs.getBoolean("zscreenrecorderpro_arrancado", true));
		// The first broadcast sent by the app must carry the recorded file's URI.
		assertEquals(Uri.fromFile(file), shadowOf(context).getBroadcastIntents().get(0).getData());
	}

	@Test
	public void unmounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// There are no assertions; the test passes only if creating and destroying the service
		// without mounted storage throws nothing.
		Robolectric.buildService(zscreenrecorderproservice.class).create().destroy();
	}
}
