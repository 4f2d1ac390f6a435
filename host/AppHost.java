import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inspector.WindowInspector;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (README): Robolectric stands in for the device. It starts the backend
 * stand-in on a free loopback port, points the app's server setting at it, launches the manifest's
 * launcher activity with the real Application, follows the activities the app starts (pausing and
 * stopping the caller; when the top one finishes, the one below gets its result and resumes), and
 * after each step prints the windows that show (popup windows, dialogs, the top activity) with their
 * visible views and writes a PNG of the screen to target/host/. A step acts in the topmost window
 * that holds its target; back goes to the topmost window that can take focus. The device is one
 * 480x800 screen, on which the steps, the printout and the PNG see the same layout. When the app
 * kills its own process, the host ends with it.
 * Steps (-Dhost.steps, separated by ';'): click:ID_OR_TEXT, type:ID=TEXT, pick:ID:N, page:ID:N, back, wait:SECONDS.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp", shadows = AppHost.ShadowOwnProcess.class)
public class AppHost {
	private static BackendServer server;
	private final Deque<Started> stack = new ArrayDeque<>();
	private int shot;

	@BeforeClass
	public static void startServer() throws Exception {
		server = BackendServer.start(0);
		System.setProperty("vqs.server", "http://127.0.0.1:" + server.getPort());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// as a device does: the sticky connectivity broadcast that a receiver gets on registering
		// The device is on WiFi, as a phone on a home network would be.
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
				android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
		app.sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		start(launch, -1);
		settle();
		print("start");
		String steps = System.getProperty("host.steps", "");
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.isEmpty() || stack.isEmpty()) {
				continue;
			}
			try {
				act(step);
				settle();
			} catch (ProcessEnded e) {
				System.out.println("  -- the app's process ended");
				stack.clear();
			}
			print(step);
		}
	}

	/** A started activity's controller, and the request code its caller started it with (-1: no result). */
	private static final class Started {
		final ActivityController<? extends Activity> controller;
		final int requestCode;

		Started(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	/** Thrown where the app kills its own process: on a device nothing of it runs after that. */
	private static final class ProcessEnded extends RuntimeException {
	}

	/** Process as on a device: killing the app's own process ends it at once. */
	@Implements(android.os.Process.class)
	public static class ShadowOwnProcess extends ShadowProcess {
		@Implementation
		protected static void killProcess(int pid) {
			if (pid == myPid()) {
				throw new ProcessEnded();
			}
			ShadowProcess.killProcess(pid);
		}
	}

	private Activity top() {
		return stack.peek().controller.get();
	}

	/** Starts the activity over the top one, which is paused and then stopped, as a device does. */
	private void start(Intent intent, int requestCode) throws Exception {
		ComponentName c = intent.getComponent();
		Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
		Started caller = stack.peek();
		if (caller != null) {
			caller.controller.pause();
		}
		try {
			stack.push(new Started(Robolectric.buildActivity(cls, intent).setup(), requestCode));
		} finally {
			if (caller != null) {
				caller.controller.stop();
			}
		}
	}

	/** Runs the main looper (advancing its clock) until the network has answered and the app has started what it starts. */
	private void settle() throws Exception {
		long end = System.currentTimeMillis() + 6000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Thread.sleep(40);
			for (Deque<ShadowActivity.IntentForResult> started = started(); !started.isEmpty(); started = started()) {
				for (ShadowActivity.IntentForResult next : started) {
					if (next.intent.getComponent() != null) {
						System.out.println("  -> starts " + next.intent.getComponent().getShortClassName());
						try {
							start(next.intent, next.requestCode);
						} catch (Throwable t) {
							System.out.println("  !! could not start: " + t);
						}
					}
				}
			}
			dropFinished();
		}
	}

	/**
	 * The activities started since the last look, in the order they were started. Both lists of
	 * them grow together, latest last; this one has the request codes.
	 */
	private Deque<ShadowActivity.IntentForResult> started() {
		Deque<ShadowActivity.IntentForResult> started = new ArrayDeque<>();
		for (ShadowActivity.IntentForResult next; !stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			started.push(next);
		}
		return started;
	}

	/**
	 * Finished activities go. If the top one went, it is paused, the first one left restarts, gets
	 * the result of the one that was over it (when that one was started for a result) and resumes;
	 * then the ones that went are stopped and destroyed.
	 */
	private void dropFinished() {
		Started top = stack.peek();
		Started over = null;
		boolean below = false;
		List<Started> gone = new ArrayList<>();
		for (Iterator<Started> it = stack.iterator(); it.hasNext(); ) {
			Started s = it.next();
			Activity a = s.controller.get();
			if (!a.isFinishing() && !a.isDestroyed()) {
				below = true;
				continue;
			}
			it.remove();
			System.out.println("  <- finished " + a.getClass().getSimpleName());
			if (!a.isDestroyed()) {
				gone.add(s);
			}
			if (!below) {
				over = s;
			}
		}
		if (gone.contains(top)) {
			top.controller.pause();
			if (!stack.isEmpty()) {
				Started next = stack.peek();
				next.controller.restart();
				if (over.requestCode >= 0) {
					Activity a = over.controller.get();
					shadowOf(next.controller.get()).internalCallDispatchActivityResult(null, over.requestCode,
							shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
				}
				next.controller.resume();
			}
			top.controller.stop();
		}
		for (Started s : gone) {
			s.controller.destroy();
		}
	}

	/**
	 * The windows that show over the top activity, topmost first: its popup windows, its dialogs,
	 * then the activity's own window.
	 */
	private List<View> windows() {
		Activity top = top();
		View decor = top.getWindow().getDecorView();
		List<View> popups = new ArrayList<>();
		List<View> dialogs = new ArrayList<>();
		for (View w : WindowInspector.getGlobalWindowViews()) {
			if (w != decor && w.isShown() && activityOf(w.getContext()) == top) {
				(isPopup(w) ? popups : dialogs).add(0, w);
			}
		}
		popups.addAll(dialogs);
		popups.add(decor);
		return popups;
	}

	private static boolean isPopup(View window) {
		return window.getClass().getName().endsWith("PopupDecorView");
	}

	private static Activity activityOf(android.content.Context c) {
		while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
			c = ((android.content.ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity ? (Activity) c : null;
	}

	/** The target in the topmost window that has it. */
	private View find(List<View> windows, String key) {
		for (View w : windows) {
			View v = find(w, key);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private void act(String step) {
		List<View> windows = windows();
		String[] parts = step.split(":", 2);
		String arg = parts.length > 1 ? parts[1] : "";
		switch (parts[0]) {
			case "back": {
				View w = windows.get(windows.size() - 1);
				for (View v : windows) {
					if ((((WindowManager.LayoutParams) v.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
						w = v;
						break;
					}
				}
				w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				break;
			}
			case "click": {
				View v = find(windows, arg);
				if (v != null) {
					v.performClick();
				}
				break;
			}
			case "type": {
				String[] kv = arg.split("=", 2);
				View v = find(windows, kv[0]);
				if (v instanceof TextView) {
					((TextView) v).setText(kv.length > 1 ? kv[1] : "");
				}
				break;
			}
			case "pick": {
				String[] kv = arg.split(":");
				View v = find(windows, kv[0]);
				int n = Integer.parseInt(kv[1]);
				if (v instanceof AdapterView) {
					AdapterView<?> av = (AdapterView<?>) v;
					av.performItemClick(av.getChildCount() > n ? av.getChildAt(n) : null, n, av.getItemIdAtPosition(n));
				} else if (v instanceof RecyclerView) {
					RecyclerView.ViewHolder h = ((RecyclerView) v).findViewHolderForAdapterPosition(n);
					if (h != null) {
						h.itemView.performClick();
					}
				}
				break;
			}
			case "page": {
				String[] kv = arg.split(":");
				View v = find(windows, kv[0]);
				if (v instanceof ViewPager) {
					((ViewPager) v).setCurrentItem(Integer.parseInt(kv[1]));
				}
				break;
			}
			case "wait":
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(arg)));
				break;
			default:
				System.out.println("  ?? unknown step " + step);
		}
	}

	/** A visible view by id name, else by its text. */
	private View find(View v, String key) {
		if (!v.isShown()) {
			return null;
		}
		if (v.getId() != View.NO_ID && key.equals(idName(v))) {
			return v;
		}
		if (v instanceof TextView && key.contentEquals(((TextView) v).getText())) {
			return clickable(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), key);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private View clickable(View v) {
		View c = v;
		while (c != null && !c.isClickable() && c.getParent() instanceof View) {
			c = (View) c.getParent();
		}
		return c != null && c.isClickable() ? c : v;
	}

	private String idName(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return null;
		}
	}

	private void print(String step) throws Exception {
		System.out.println("== after " + step);
		if (stack.isEmpty()) {
			System.out.println("(no activity)");
			return;
		}
		System.out.println("top: " + top().getClass().getName());
		List<View> windows = windows();
		for (View w : windows) {
			System.out.println(w == windows.get(windows.size() - 1) ? "activity:" : isPopup(w) ? "popup:" : "dialog:");
			dump(w, 1);
		}
		Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// the activity, then each window over it, as laid out, where its gravity and offsets put it
		for (int i = windows.size() - 1; i >= 0; i--) {
			View w = windows.get(i);
			WindowManager.LayoutParams lp = i == windows.size() - 1 ? null : (WindowManager.LayoutParams) w.getLayoutParams();
			Rect at = new Rect(0, 0, 480, 800);
			if (lp != null) {
				if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
					canvas.drawColor(Color.argb(Math.round(lp.dimAmount * 255), 0, 0, 0));
				}
				Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), new Rect(0, 0, 480, 800), lp.x, lp.y, at);
			}
			canvas.save();
			canvas.translate(at.left, at.top);
			w.draw(canvas);
			canvas.restore();
		}
		File dir = new File(System.getProperty("host.out", "target/host"));
		dir.mkdirs();
		File f = new File(dir, String.format("step-%02d.png", shot++));
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + f.getPath());
	}

	private void dump(View v, int depth) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		String id = v.getId() != View.NO_ID ? idName(v) : null;
		if (id != null || v instanceof TextView || v instanceof AdapterView || v instanceof ViewPager || v instanceof RecyclerView) {
			for (int i = 0; i < depth; i++) {
				sb.append("  ");
			}
			sb.append(id != null ? id : "-").append(" ").append(v.getClass().getSimpleName());
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				sb.append(" \"").append(((TextView) v).getText()).append("\"");
			}
			if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
				sb.append(" items=").append(((AdapterView<?>) v).getAdapter().getCount());
			}
			if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
				sb.append(" pages=").append(((ViewPager) v).getAdapter().getCount()).append(" current=").append(((ViewPager) v).getCurrentItem());
			}
			if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
				sb.append(" items=").append(((RecyclerView) v).getAdapter().getItemCount());
			}
			System.out.println(sb);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), depth + 1);
			}
		}
	}
}
