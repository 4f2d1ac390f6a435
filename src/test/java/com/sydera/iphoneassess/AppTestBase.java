package com.sydera.iphoneassess;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's Robolectric tests: one backend stand-in for the whole run on a loopback port
 * (the app reads it from the "vqs.server" setting), and waits that run the main looper until the
 * network has answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = BackendServer.start(0);
			System.setProperty("vqs.server", "http://127.0.0.1:" + server.getPort());
		}
	}

	/** The port of a stopped server, 0 while it runs. */
	private static int downPort;

	/** Stops the server if it runs, as a lost network does; serverUp, or the end of the test, starts it again. */
	protected static void serverDown() {
		if (downPort == 0) {
			downPort = server.getPort();
			server.stop();
		}
	}

	/** Starts a stopped server again on its port, with its data as the data file has it. */
	@After
	public void serverUp() throws Exception {
		if (downPort != 0) {
			server = BackendServer.start(downPort);
			downPort = 0;
		}
	}

	/** Waits for a failed load's reload button, starts the server again and taps the button. */
	protected void reloadWhenServerIsUp(View reload) throws Exception {
		assertTrue(waitFor(reload::isShown));
		serverUp();
		reload.performClick();
	}

	/** Runs the main looper (its clock advancing) until the condition holds, for at most 8 s. */
	protected static boolean waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return true;
				}
				Thread.sleep(20);
			} catch (Exception e) {
				// not there yet
			}
		}
		return false;
	}

	protected static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Taps a download button; answers yes when the app asks (not on WiFi). */
	protected static void tap(View button) {
		Dialog before = ShadowDialog.getLatestDialog();
		button.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != before && d instanceof AlertDialog && d.isShowing()) {
			((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
	}

	/** The next activity the app started, or null. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The first visible TextView below root whose text contains the given text, or null. */
	protected static TextView findText(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text) && root.isShown()) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = findText(((ViewGroup) root).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
