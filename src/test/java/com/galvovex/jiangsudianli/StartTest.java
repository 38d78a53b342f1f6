/*
 * Robolectric tests of the start job, run against a local NewsServer started through TestSupport.
 * Each test builds SplashActivity and takes the next activity it starts, checking that it is
 * HomeSideShowActivity. Some tests then inspect the application's columns or build the home screen
 * from that intent. The cases cover a full online start, an offline start after one online run, a
 * configuration without a template name, and servers whose data make the splash close with an
 * error toast.
 */
package com.galvovex.jiangsudianli;

import static com.galvovex.jiangsudianli.TestSupport.nextStarted;
import static com.galvovex.jiangsudianli.TestSupport.server;
import static com.galvovex.jiangsudianli.TestSupport.setOnline;
import static com.galvovex.jiangsudianli.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.jiangsudianli.activity.SplashActivity;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start job: splash, configuration, columns, lists, template, then the polymer home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startReachesThePolymerHomeWithTheServersData() {
		// Starts the default stub server with its usual data.
		server();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent intent = nextStarted(splash); // the picture ad ends by itself after its time
		assertEquals(HomeSideShowActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
		// These column ids are those served by the stub data.
		assertEquals(1001, app.columns.get(0).getColumnID());
		assertEquals(1014, app.unShowColumns.get(0).getColumnID());
		assertEquals(175543, app.polyColumn.getColumnID());
		assertEquals(175544, app.artcleColumn.getColumnID());
		// The template must have been written under the app's files directory during the start
		// job.
		assertTrue(new File(app.getFilesDir(), "FounderReader/localClientTemplate/content.html").exists());
		// Polls the server's events endpoint until the app reports appInit.
		waitFor("the app-init event", () -> TestSupport.get("api/events").contains("appInit"));

		HomeSideShowActivity home = Robolectric.buildActivity(HomeSideShowActivity.class, intent).setup().get();
		assertEquals("1/4", ((TextView) home.findViewById(R.id.page_count_tv)).getText().toString());
		assertEquals(firstTitle(intent, "dataList"),
				((TextView) home.findViewById(R.id.home_topTitle)).getText().toString());
		ListView list = home.findViewById(R.id.poly_home_newslist);
		assertEquals(firstTitle(intent, "articleDataList"),
				((HashMap<?, ?>) list.getAdapter().getItem(0)).get("title"));
		// 20 rows match the page size requested from the server.
		assertEquals(20, ((List<?>) intent.getSerializableExtra("articleDataList")).size());
	}

	@Test
	public void offlineStartReadsTheSavedDataAndStillReachesTheHome() {
		// Runs one online start first, so that saved data exists to be read offline.
		startOnceOnline();
		setOnline(false);
		TestSupport.stopServer(); // nothing answers: only the saved data can be read
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent intent = nextStarted(splash);
		assertEquals(HomeSideShowActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(20, ((List<?>) intent.getSerializableExtra("articleDataList")).size());
		HomeSideShowActivity home = Robolectric.buildActivity(HomeSideShowActivity.class, intent).setup().get();
		ListView list = home.findViewById(R.id.poly_home_newslist);
		assertEquals(firstTitle(intent, "articleDataList"),
				((HashMap<?, ?>) list.getAdapter().getItem(0)).get("title"));
	}

	@Test
	public void aConfigurationWithoutATemplateNameStillReachesTheHome() throws Exception {
		File data = TestSupport.copyServerData("noTemplate");
		// replace asserts the token is present first, so a change in the stub data fails here
		// instead of quietly testing nothing.
		replace(new File(data, "config.json"), "\"newsTemplate\"", "\"\"");
		TestSupport.stopServer();
		// The default server is stopped above, then this one serves the edited copy of the data.
		NewsServer own = NewsServer.start(18763, data);
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// Skips the ad so the start job goes on at once.
			splash.findViewById(R.id.skip_bt).performClick();
			assertEquals(HomeSideShowActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		} finally {
			own.stop();
		}
	}

	@Test
	public void aServerWithoutColumnsOrWithoutThePolymerColumnClosesTheSplashWithAnError() throws Exception {
		File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "emptyServer");
		// mkdirs also creates empty, which otherwise holds only the copied config.json.
		new File(empty, "x").mkdirs();
		java.nio.file.Files.copy(new File("stubs/server/data/config.json").toPath(),
				new File(empty, "config.json").toPath());
		File noPolymer = TestSupport.copyServerData("noPolymer"); // the hidden column is not type 114
		replace(new File(noPolymer, "columns.json"), "\"columnType\":114", "\"columnType\":202");
		TestSupport.stopServer();
		// Both data sets must end the same way: splash closed, error toast, no next activity.
		for (File data : new File[] { empty, noPolymer }) {
			NewsServer bare = NewsServer.start(18763, data);
			try {
				SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
				splash.findViewById(R.id.skip_bt).performClick();
				waitFor("the splash to close", splash::isFinishing);
				assertEquals("服务器出错，请重试", ShadowToast.getTextOfLatestToast());
				// The splash closes without starting the home.
				assertTrue(shadowOf(splash).getNextStartedActivity() == null);
			} finally {
				bare.stop();
			}
		}
	}

	/**
	 * Rewrites a file in UTF-8, failing the test if the text to replace is absent.
	 */
	private static void replace(File file, String from, String to) throws Exception {
		java.nio.file.Path path = file.toPath();
		String text = new String(java.nio.file.Files.readAllBytes(path), "UTF-8");
		assertTrue(text.contains(from));
		java.nio.file.Files.write(path, text.replace(from, to).getBytes("UTF-8"));
	}

	private static void startOnceOnline() {
		server();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.skip_bt).performClick();
		nextStarted(splash);
	}

	@SuppressWarnings("unchecked")
	private static String firstTitle(Intent intent, String extra) {
		// The extra is read as a list of row maps, and the title of its first row is returned.
		return ((List<HashMap<String, String>>) intent.getSerializableExtra(extra)).get(0).get("title");
	}
}
