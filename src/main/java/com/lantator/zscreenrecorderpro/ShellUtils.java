package com.lantator.zscreenrecorderpro;

import java.io.DataOutputStream;

public class ShellUtils {

	/* Ejecuta la orden como root; solo espera a que acabe si wait es true */
	public static void runAsRoot(String command, boolean wait) {
		try {
			Process process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			if (wait) {
				process.waitFor();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
