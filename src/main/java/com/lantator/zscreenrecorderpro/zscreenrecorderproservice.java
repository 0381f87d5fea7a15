/*
 * Runs a screen recording as a started service. onCreate posts a persistent notification that
 * opens the stop activity when tapped, and it picks a timestamped .mp4 path on external storage.
 * onStart marks the recorder as running in preferences, messages the handler, copies the .config
 * binary from the app's files directory to /mnt/asec, and launches it as root to write to that
 * path. onDestroy reverses this: it collects the pids of ps lines mentioning .config, kills them
 * from a root shell, deletes the copy, clears the running flag and asks the media scanner to index
 * the output file.
 */
package com.lantator.zscreenrecorderpro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class zscreenrecorderproservice extends Service {

	/**
	 * Message what=1 is sent to this handler in onStart and removed from its queue in onDestroy.
	 */
	Handler handler = new NotificationHandler(this);
	NotificationManager notificationManager;
	Notification notification;
	Message message;
	GoogleAnalyticsTracker tracker;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	File storageDir;
	File recordingDir;
	File outputFile;
	int retryCount = 0;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate (){
		/* Iniciamos GA */
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-00000000-0", this);
		/* Recuperamos el estado de las preferencias */
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		/* Creamos la notificacion */
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        CharSequence tickerText = getString(R.string.inicio_servicio);
        long when = System.currentTimeMillis();
        notification = new Notification(R.drawable.grabando, tickerText, when);
        Context context = getApplicationContext();
        CharSequence contentTitle = getString(R.string.titulo_servicio);
        CharSequence contentText = getString(R.string.texto_servicio);
        Intent notificationIntent = new Intent(this, zscreenrecorderprostop.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		// FLAG_NO_CLEAR stops the user from clearing the notification, so its route to the stop
		// activity stays visible while recording.
		notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
		notification.iconLevel = 0;
	    // Id 1 is the same id that onDestroy cancels.
	    notificationManager.notify(1, notification);
	    /* Preparamos el fichero de salida */
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            storageDir = Environment.getExternalStorageDirectory();
            recordingDir = new File(storageDir.getAbsolutePath() + "/examplestudio/Z-ScreenRecorder");
            // The stamp has one-second resolution, so two starts within the same second share one
            // file name.
            String str = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
            outputFile = new File(recordingDir, "Z-ScreenRecorder-"+str+".mp4");
            try{
            	recordingDir.mkdirs();
            }catch(Exception e){
				e.printStackTrace();
			}
        }
	}
	
	@Override
	public void onDestroy() {
		/* Quitamos la notificacion */
		notificationManager.cancel(1);
		handler.removeMessages(1);
		DataOutputStream os1 = null;
		DataInputStream in = null;
		// Builds a single shell command, "kill" followed by each matching pid, for example "kill
		// 123 456". If nothing matches, it stays a bare "kill".
		String pid = "kill";
		Process process1 = null;
		/* Buscamos los pids del proceso .config con ps */
		try {
			String cmd = "";
			process1 = Runtime.getRuntime().exec("su");
			os1 = new DataOutputStream(process1.getOutputStream());
			in = new DataInputStream(process1.getInputStream());
			// ps runs inside the su shell, and the following exit ends that shell, so readLine
			// reaches null and waitFor returns.
			os1.writeBytes("/system/bin/ps\n");
			os1.writeBytes("exit\n");
			os1.flush();
			pid = "kill";
			while ((cmd = in.readLine()) != null) {
				if (cmd.contains(".config")) {
					// Splitting on runs of spaces makes pids[1] the second column, the PID in ps
					// output. Lines where that field is not a positive integer add nothing.
					String[] pids = cmd.split(" +");
					try {
						if (Integer.parseInt(pids[1]) > 0) {
							pid = pid+" "+pids[1];
						}
					} catch (Exception e) {
						System.out.println("Could not parse " + e);
					}
				}
			}
			process1.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		try {
			if (os1 != null) {
				os1.close();
			}
			if (in != null) {
				in.close();
			}
			process1.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		/* matando el proceso */
		try {
			process1 = Runtime.getRuntime().exec("su");
			os1 = new DataOutputStream(process1.getOutputStream());
			// Sends the accumulated kill command to a second, separate root shell.
			os1.writeBytes(pid+"\n");
			os1.writeBytes("exit\n");
			os1.flush();
			process1.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (os1 != null) {
				os1.close();
			}
			process1.destroy();
		} catch (Exception e) {
			e.printStackTrace();

		}
		tracker.trackPageView("Matando servicio");
		// The copied binary is deleted only after its processes have been sent the kill.
		ShellUtils.runAsRoot("rm /mnt/asec/.config", false);
		/* Cambiamos el estado de las preferencias */
		prefsEditor.putBoolean("zscreenrecorderpro_arrancado",false);
		prefsEditor.commit();
		/* Aqui hay que incluir la orden a la media library para que detecte el fichero (si existe) */
		if (outputFile != null) {
			Uri contentUri = Uri.fromFile(outputFile);
			// Asks the media scanner to index the recording file at the path chosen in onCreate.
			sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", contentUri));
		}
 	}
	
	@Override
	public void onStart (Intent intent, int startId){
		/* Cambiamos el estado de las preferencias */
		prefsEditor.putBoolean("zscreenrecorderpro_arrancado",true);
		prefsEditor.commit();
		// What=1 matches the removeMessages(1) call in onDestroy.
		message = handler.obtainMessage(1);
        handler.sendMessage(message);
        /* Copiamos el .config a /mnt/asec */
        ShellUtils.runAsRoot("cp " + getFilesDir() + "/.config /mnt/asec/", true);
		// Mode 755 makes the copy executable, which the next command needs in order to run it.
		ShellUtils.runAsRoot("chmod 755 /mnt/asec/.config", true);
        
		try {
			/* Empezamos a grabar la pantalla */
			ShellUtils.runAsRoot("/mnt/asec/.config -s 0 -p "+outputFile.getAbsolutePath()+" -r 5 -g ", false);
		} catch (Exception e) {
			// errors are ignored
		}

	}
}
