import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (README): Robolectric stands in for the device. It starts the backend
 * stand-in on a free loopback port, points the app's server setting at it, launches the manifest's
 * launcher activity with the real Application, follows the activities the app starts, and after each
 * step prints the top activity and its visible views and writes a PNG of the screen to target/host/.
 * Steps (-Dhost.steps, separated by ';'): click:ID_OR_TEXT, type:ID=TEXT, pick:ID:N, page:ID:N, back, wait:SECONDS.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	private static BackendServer server;
	private final Deque<Activity> stack = new ArrayDeque<>();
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
		start(launch);
		settle();
		print("start");
		String steps = System.getProperty("host.steps", "");
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.isEmpty() || stack.isEmpty()) {
				continue;
			}
			act(step);
			settle();
			print(step);
		}
	}

	private void start(Intent intent) throws Exception {
		ComponentName c = intent.getComponent();
		Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		stack.push(a);
	}

	/** Runs the main looper (advancing its clock) until the network has answered and the app has started what it starts. */
	private void settle() throws Exception {
		long end = System.currentTimeMillis() + 6000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Thread.sleep(40);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				System.out.println("  -> starts " + next.getComponent().getShortClassName());
				try {
					start(next);
				} catch (Throwable t) {
					System.out.println("  !! could not start: " + t);
				}
			}
			for (java.util.Iterator<Activity> it = stack.iterator(); it.hasNext(); ) {
				Activity a = it.next();
				if (a.isFinishing() || a.isDestroyed()) {
					it.remove();
					System.out.println("  <- finished " + a.getClass().getSimpleName());
				}
			}
		}
	}

	private void act(String step) {
		Activity top = stack.peek();
		View root = top.getWindow().getDecorView();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			root = dialog.getWindow().getDecorView();
		}
		String[] p = step.split(":", 2);
		String arg = p.length > 1 ? p[1] : "";
		switch (p[0]) {
			case "back":
				if (dialog != null && dialog.isShowing()) {
					dialog.onBackPressed();
				} else {
					top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
					top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
				}
				break;
			case "click": {
				View v = find(root, arg);
				if (v != null) {
					v.performClick();
				}
				break;
			}
			case "type": {
				String[] kv = arg.split("=", 2);
				View v = find(root, kv[0]);
				if (v instanceof TextView) {
					((TextView) v).setText(kv.length > 1 ? kv[1] : "");
				}
				break;
			}
			case "pick": {
				String[] kv = arg.split(":");
				View v = find(root, kv[0]);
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
				View v = find(root, kv[0]);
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
		Activity top = stack.peek();
		System.out.println("top: " + top.getClass().getName());
		View root = top.getWindow().getDecorView();
		dump(root, 1);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			dump(dialog.getWindow().getDecorView(), 1);
		}
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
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
