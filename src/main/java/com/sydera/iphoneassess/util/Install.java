package com.sydera.iphoneassess.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Installs and uninstalls apps: through Android's installer screens, or silently with root where the
 * user allows it (setting system_set_item_root_user_install_type) and the device is rooted.
 */
public class Install {

	private static final String ROOT_INSTALL = "system_set_item_root_user_install_type";

	/** Content-URI authority of the APK files (a FileProvider in the manifest). */
	public static final String FILE_PROVIDER = ".fileprovider";

	/**
	 * Hands the APK to the installer. With the root setting on a rooted device it installs silently
	 * instead, falling back to the installer when that fails.
	 */
	public static void installApk(final Context context, final String filePath) {
		if (SharedPreferencesUtils.getBooleanDate(ROOT_INSTALL) && ShellCmdUtils.isRoot()) {
			new Thread() {
				@Override
				public void run() {
					if (installSilent(filePath) != 1) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								installNormal(context, filePath);
							}
						});
					}
				}
			}.start();
		} else {
			installNormal(context, filePath);
		}
	}

	/** Opens Android's installer on the APK (ACTION_VIEW). */
	public static void installNormal(Context context, String filePath) {
		File file = new File(filePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= 24) {
			try {
				uri = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER, file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} catch (RuntimeException e) {
				// No provider in the manifest, or the file is outside its paths.
				uri = Uri.fromFile(file);
			}
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** pm install as root; 1 on success, -1 otherwise. Blocks: call it off the main thread. */
	public static int installSilent(String filePath) {
		if (filePath == null || !new File(filePath).exists()) {
			return -1;
		}
		return runAsRoot("pm install -r \"" + filePath + "\"") ? 1 : -1;
	}

	/** pm uninstall as root on a rooted device; 1 on success, -1 otherwise. Blocks. */
	public static int uninstallSilent(Context context, String packageName) {
		if (OtherUtils.isEmpty(packageName) || !ShellCmdUtils.isRoot()) {
			return -1;
		}
		return runAsRoot("pm uninstall " + packageName) ? 1 : -1;
	}

	/** Opens Android's uninstall screen for the package. */
	public static void uninstallNormal(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Runs the command through su; true when pm answers "Success". */
	private static boolean runAsRoot(String command) {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			StringBuilder out = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				out.append(line);
			}
			process.waitFor();
			return out.toString().contains("Success");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
	}
}
