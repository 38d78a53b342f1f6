/*
 * Runs SplashActivity under Robolectric against the local news server and checks each kind of
 * splash page and which activity starts after it. The first three tests use the shipped data
 * through showPicture. The last test serves a folder it fills itself, and it writes splash.json
 * through launch and page before each activity is built. Timing checks compare wall-clock time
 * around nextStarted.
 */
package com.galvovex.jiangsudianli.splash;

import static com.galvovex.jiangsudianli.TestSupport.nextStarted;
import static com.galvovex.jiangsudianli.TestSupport.server;
import static com.galvovex.jiangsudianli.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.TestSupport;
import com.galvovex.jiangsudianli.activity.InnerWebView;
import com.galvovex.jiangsudianli.activity.SplashActivity;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowActivity;
import com.galvovex.jiangsudianli.gifview.GifView;
import com.galvovex.jiangsudianli.view.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** The splash ad phase: the shipped picture page, its tap and skip; then the other page kinds. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

	/**
	 * Returns only after the image view is visible, so callers start with the picture page already
	 * shown.
	 */
	private static SplashActivity showPicture() {
		server();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ImageView image = splash.findViewById(R.id.image);
		waitFor("the picture page", () -> image.getVisibility() == View.VISIBLE);
		return splash;
	}

	@Test
	public void pictureFadesInWithSkipThenTheHomeOpensAfterItsTime() {
		SplashActivity splash = showPicture();
		long shown = System.currentTimeMillis();
		ImageView image = splash.findViewById(R.id.image);
		assertEquals(180, ((BitmapDrawable) image.getBackground()).getBitmap().getWidth());
		assertTrue(image.getAnimation() instanceof AlphaAnimation);
		View skip = splash.findViewById(R.id.skip_bt);
		assertEquals(View.VISIBLE, skip.getVisibility());
		assertTrue(skip.getAnimation() instanceof AlphaAnimation);

		// The home must start more than 2800 ms after the picture was seen. A missing isTuiS would
		// read as the default true, so the extra must be present and false.
		Intent home = nextStarted(splash);
		assertTrue(System.currentTimeMillis() - shown > 2800);
		assertEquals(HomeSideShowActivity.class.getName(), home.getComponent().getClassName());
		assertFalse(home.getBooleanExtra("isTuiS", true));
	}

	@Test
	public void tapOnThePictureOpensTheLinkedArticle() {
		SplashActivity splash = showPicture();
		splash.findViewById(R.id.image).performClick();
		Intent home = nextStarted(splash);
		// With the default false, isTuiS must be present and true, and the static tuiSURL must
		// hold the linked article's address on this server.
		assertTrue(home.getBooleanExtra("isTuiS", false));
		String article = TestSupport.server().baseUrl() + "page/summer.html";
		assertEquals(article, HomeSideShowActivity.tuiSURL);

		// The home built from that intent starts InnerWebView, whose WebView must load that same
		// address.
		HomeSideShowActivity homeScreen = Robolectric.buildActivity(HomeSideShowActivity.class, home).setup().get();
		Intent web = nextStarted(homeScreen);
		assertEquals(InnerWebView.class.getName(), web.getComponent().getClassName());
		InnerWebView inner = Robolectric.buildActivity(InnerWebView.class, web).setup().get();
		WebView webView = (WebView) ((ViewGroup) inner.findViewById(R.id.fl_web_view)).getChildAt(0);
		assertEquals(article, shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void skipEndsTheAdAtOnce() {
		SplashActivity splash = showPicture();
		waitFor("columns and template", template()::exists); // then only the ad holds the home back
		// Under 1000 ms from this tap to the next start shows that skip did not wait out the
		// picture's time, which is over 2800 ms in the first test.
		long tapped = System.currentTimeMillis();
		splash.findViewById(R.id.skip_bt).performClick();
		assertEquals(View.GONE, splash.findViewById(R.id.skip_bt).getVisibility());
		nextStarted(splash);
		assertTrue(System.currentTimeMillis() - tapped < 1000);
	}

	@Test
	public void gifVideoAndWebPagesPlayAndPagesWithoutTheirFilesAreSkipped() throws Exception {
		File data = TestSupport.copyServerData("data");
		Files.copy(new File("src/test/resources/splash/ad.gif").toPath(), new File(data, "media/ad.gif").toPath());
		// One zero byte is enough for the video and web pages, since the server only needs a file
		// at that path and the video's end is fired by hand.
		Files.write(new File(data, "media/ad.mp4").toPath(), new byte[] { 0 });
		Files.write(new File(data, "media/ad.html").toPath(), new byte[] { 0 }); // a web page needs a file too
		// A server over this folder replaces the shared one on port 18763, and the finally block
		// stops it even after a failed assertion.
		TestSupport.stopServer();
		NewsServer own = NewsServer.start(18763, data);
		try {
			// a GIF page, then a picture whose file the server does not have
			SplashActivity splash = launch(data, page("ad.gif", 1, "") + "," + page("gone.png", 1, ""));
			GifView gif = splash.findViewById(R.id.gif);
			waitFor("the GIF page", () -> gif.getVisibility() == View.VISIBLE);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertEquals(View.GONE, splash.findViewById(R.id.image).getVisibility());
			Bitmap first = ((BitmapDrawable) gif.getDrawable()).getBitmap();
			// A different bitmap object alone is not enough: its top-left pixel must differ too,
			// which shows a new frame was drawn.
			waitFor("the next frame", () -> ((BitmapDrawable) gif.getDrawable()).getBitmap() != first);
			assertNotEquals(first.getPixel(0, 0), ((BitmapDrawable) gif.getDrawable()).getBitmap().getPixel(0, 0));
			assertEquals(View.VISIBLE, splash.findViewById(R.id.skip_bt).getVisibility());

			// a video page: it plays, and its end ends the ad
			File template = template();
			// Deleting the template means the wait below succeeds only once the file reappears
			// during this launch, so loading is done before the video's end is fired.
			template.delete();
			splash = launch(data, page("ad.mp4", 2, ""));
			VideoView video = splash.findViewById(R.id.videoView);
			waitFor("the video page", () -> video.getVisibility() == View.VISIBLE);
			waitFor("columns and template", template::exists);
			ShadowVideoView player = shadowOf(video);
			assertTrue(player.getVideoPath().endsWith("ad.mp4"));
			assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
			// Calls the completion listener the activity registered, as the player would when the
			// video ends.
			player.getOnCompletionListener().onCompletion(null);
			assertEquals(HomeSideShowActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

			// a web-link page loads its address in the splash's WebView
			splash = launch(data, page("ad.html", 3, own.baseUrl() + "page/outside.html"));
			WebView web = splash.findViewById(R.id.webView);
			waitFor("the web page", () -> web.getVisibility() == View.VISIBLE);
			assertEquals(own.baseUrl() + "page/outside.html", shadowOf(web).getLastLoadedUrl());

			// when no page of the list has its file, the ad ends at once
			splash = launch(data, page("gone.png", 1, ""));
			assertEquals(HomeSideShowActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		} finally {
			own.stop();
		}
	}

	private static File template() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "FounderReader/localClientTemplate/content.html");
	}

	private static String page(String file, int type, String link) {
		return "{\"fileName\":\"" + file + "\",\"fileUrl\":\"${base}media/" + file + "\",\"displayOrder\":1,\"pageType\":"
				+ type + ",\"residenceTime\":\"60000\",\"webLinkURL\":\"" + link + "\",\"articleId\":0}";
	}

	private static SplashActivity launch(File data, String pages) throws Exception {
		// Written before the activity is built, since the server reads splash.json from disk on
		// every request.
		Files.write(new File(data, "splash.json").toPath(), ("{\"pages\":[" + pages + "]}").getBytes("UTF-8"));
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}
}
