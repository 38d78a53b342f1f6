/*
 * Starts the app at SplashActivity under Robolectric and follows each activity it starts, one
 * screen at a time, printing each screen's view tree and saving a PNG of it. run builds each next
 * activity from the intent the previous one started, and runScreen drives the main looper in real
 * time until such an intent appears or the wait for that screen ends. show numbers screens with
 * the screen counter, so printed headers and file names follow the order in which screens were
 * reached.
 */
package com.galvovex.jiangsudianli.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvovex.jiangsudianli.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** One run of the app as a user starts it (see RunApp); not a test: surefire does not pick it up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppSession {
	/**
	 * The longest wait for each screen in seconds, from the app.seconds system property, or 12
	 * when it is unset.
	 */
	private final long seconds = Long.getLong("app.seconds", 12);
	/**
	 * The folder for the PNGs, from app.out.
	 */
	private final File out = new File(System.getProperty("app.out", "target/run"));
	private int screen;

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		while (activity != null) {
			Intent next = runScreen(activity);
			// A screen that starts nothing within the wait ends the run.
			if (next == null) break;
			// The next activity is built from the class named in the started intent and is given
			// that intent.
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
		}
	}

	/**
	 * Runs the main looper in real time, shows the screen after a few seconds (or as it leaves),
	 * and returns the next activity it starts; null when it starts none within the wait.
	 */
	private Intent runScreen(Activity activity) throws Exception {
		long start = System.currentTimeMillis();
		long shownAt = 0;
		while (System.currentTimeMillis() - start < seconds * 1000) {
			// Each pass advances the looper by 100 ms and then sleeps 100 ms, so posted delays run
			// at about real speed.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			// Intents without a component are skipped, because the next screen needs a class name.
			if (next != null && next.getComponent() != null) {
				// A screen that leaves before its 2.5 s mark is still shown once as it leaves.
				if (shownAt == 0) show(activity);
				return next;
			}
			if (shownAt == 0 && System.currentTimeMillis() - start > 2500) {
				show(activity);
				shownAt = System.currentTimeMillis();
			}
			Thread.sleep(100);
		}
		// At the end of the wait the screen is shown only if it was not shown already.
		if (shownAt == 0) show(activity);
		return null;
	}

	private void show(Activity activity) throws Exception {
		screen++;
		View decor = activity.getWindow().getDecorView();
		System.out.println("== screen " + screen + ": " + activity.getClass().getName());
		print(decor, "  ");
		endAnimations(decor);
		out.mkdirs();
		File png = new File(out, "screen" + screen + "-" + activity.getClass().getSimpleName() + ".png");
		// A view not yet laid out has zero size and gets no screenshot, since createBitmap rejects
		// a zero width or height.
		if (decor.getWidth() > 0 && decor.getHeight() > 0) {
			Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bmp));
			try (OutputStream os = new FileOutputStream(png)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
			}
			System.out.println("   screenshot: " + png);
		}
	}

	/** Drawn outside a frame, a view's drawing time stays 0 and its animation (the splash fade) at its start: show it ended. */
	private void endAnimations(View v) {
		v.clearAnimation();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) endAnimations(((ViewGroup) v).getChildAt(i));
		}
	}

	private void print(View v, String indent) {
		// Views that are not visible are skipped along with all their children.
		if (v.getVisibility() != View.VISIBLE) return;
		StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
		// Ids whose top byte is 0x7f are app resources and print by entry name; any other id
		// prints as a number.
		if (v.getId() > 0) {
			line.append(" #").append((v.getId() >>> 24) == 0x7f
					? v.getResources().getResourceEntryName(v.getId()) : String.valueOf(v.getId()));
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			line.append(" \"").append(((TextView) v).getText()).append('"');
		}
		int[] at = new int[2];
		v.getLocationInWindow(at);
		line.append(" [").append(at[0]).append(',').append(at[1]).append(' ')
				.append(v.getWidth()).append('x').append(v.getHeight()).append(']');
		System.out.println(line);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
		}
	}
}
