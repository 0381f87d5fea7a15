package com.lantator.zscreenrecorderpro;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

/* Arranca la app desde su pantalla principal, graba y para desde la notificacion: mvn -q test -Dtest=Launch#launch */
public class Launch extends RecorderTest {

	@Test
	public void launch() throws Exception {
		record();
		System.out.println(shadowOf(notification).getContentTitle() + " - " + shadowOf(notification).getContentText());
		Thread.sleep(2000);
		System.out.println("Grabando " + file + ": crece " + grown() + " bytes en medio segundo, " + file.length() + " bytes");
		stop();
		System.out.println("Parado: crece " + grown() + " bytes en medio segundo, " + file.length() + " bytes");
		System.out.println("Vuelve a " + shadowOf(stop).getNextStartedActivity().getComponent().getClassName());
	}
}
