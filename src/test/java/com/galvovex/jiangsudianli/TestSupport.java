package com.galvovex.jiangsudianli;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.galvovex.jiangsudianli.activity.SplashActivity;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowActivity;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Shared steps of the tests: the news server stand-in, the network switch and the start. */
public final class TestSupport {
	/**
	 * One server for the whole test JVM; stopServer() clears it so the next server() starts afresh
	 * from the shipped data.
	 */
	private static NewsServer server;

	/** The stand-in on the port the app's configuration names; one per test JVM, state kept. */
	public static synchronized NewsServer server() {
		// The data directory is relative to the working directory the tests run in.
		if (server == null) server = NewsServer.start(18763, new File("stubs/server/data"));
		return server;
	}

	/** A copy of the shipped server data under the app's cache, for a test to change and serve. */
	public static File copyServerData(String name) throws java.io.IOException {
		File to = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		copy(new File("stubs/server/data"), to);
		return to;
	}

	/**
	 * from must be an existing directory, because listFiles() on anything else gives null. Files
	 * already in to are overwritten, and files found only in to are kept.
	 */
	private static void copy(File from, File to) throws java.io.IOException {
		to.mkdirs();
		for (File f : from.listFiles()) {
			if (f.isDirectory()) copy(f, new File(to, f.getName()));
			else java.nio.file.Files.copy(f.toPath(), new File(to, f.getName()).toPath(),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
	}

	public static synchronized void stopServer() {
		if (server != null) server.stop();
		server = null;
	}

	/** A GET on the stand-in, e.g. "api/events" (what the app has sent it). */
	public static String get(String path) {
		// IOException is rethrown unchecked so that get() can be called inside waitFor conditions.
		try (java.io.InputStream in = new java.net.URL(server().baseUrl() + path).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A null active network reads as offline. Online is WiFi, which is the network on which the
	 * news rows show their images.
	 */
	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	/** Runs the main looper in real time (background threads post to it) until the condition holds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// Each pass runs 50 ms of looper time, then sleeps 20 ms of real time so that background
		// threads can move on.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Runs what was posted together with the change the condition saw, before the caller
		// checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the activity starts another one and returns that intent. */
	public static Intent nextStarted(Activity activity) {
		// getNextStartedActivity() takes the intent off the queue, so the one found is kept here
		// rather than asked for again.
		Intent[] next = new Intent[1];
		waitFor("an activity started by " + activity.getClass().getSimpleName(),
				() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts the app as a user does, skips the splash ad and opens the home it hands over to. */
	public static HomeSideShowActivity startHome() {
		server();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.skip_bt).performClick();
		Intent home = nextStarted(splash);
		assertNotNull(home.getComponent());
		return Robolectric.buildActivity(HomeSideShowActivity.class, home).setup().get();
	}

	public static <T extends View> T view(Activity activity, int id) {
		View v = activity.findViewById(id);
		assertNotNull("no view " + id, v);
		// A wrong T fails only at the caller's assignment, with a ClassCastException.
		@SuppressWarnings("unchecked")
		T t = (T) v;
		return t;
	}

	/** Opens the right menu with the home avatar and taps its entry with that name. */
	public static void tapRightMenu(HomeSideShowActivity home, String name) {
		com.galvovex.jiangsudianli.firstissue.HomeMainView.photo.performClick();
		// Child 2 of the sliding menu is the right menu.
		android.widget.ListView menu = (android.widget.ListView) home.getSlidingMenu().getChildAt(2);
		org.junit.Assert.assertEquals(View.VISIBLE, menu.getVisibility());
		// Every entry equal to name is tapped. If none matches, nothing is tapped and nothing
		// fails.
		for (int i = 0; i < menu.getCount(); i++)
			if (name.equals(menu.getItemAtPosition(i))) menu.performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
