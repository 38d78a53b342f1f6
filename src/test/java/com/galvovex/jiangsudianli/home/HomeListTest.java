/*
 * Checks the home news list's paging and pull-to-refresh, and the automatic turning of the
 * headline and recommended pagers. For this data the list opens with 20 rows and loads more on
 * reaching the bottom until it reaches 25. A footer is present only while rows remain to load. A
 * pull from the top reloads from the first page and shows AndroidReader.progressView while it
 * runs. Touch input is built from MotionEvents, and waitFor pumps the main looper while background
 * loads and scheduled pager turns run.
 */
package com.galvovex.jiangsudianli.home;

import static com.galvovex.jiangsudianli.TestSupport.setOnline;
import static com.galvovex.jiangsudianli.TestSupport.startHome;
import static com.galvovex.jiangsudianli.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.activity.AndroidReader;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowActivity;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowView;
import com.galvovex.jiangsudianli.view.ListViewOfNews;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The home list's pull-to-refresh and next pages, and the rotation of the home's two pagers. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

	@Test
	public void theBottomLoadsPagesUntilTheEndFromTheStartAndAfterAPull() {
		HomeSideShowActivity home = startHome();
		ListViewOfNews list = home.findViewById(R.id.poly_home_newslist);
		File firstPage = new File(home.getFilesDir(), "FounderReader/articles/175544_0.json");
		// The cached first page is deleted, so its reappearance after the pull shows that the
		// refresh wrote it again.
		assertTrue(firstPage.delete());
		for (int round = 0; round < 2; round++) { // the splash's list first, then a pull starts over
			if (round == 1) {
				ListAdapter before = list.getAdapter();
				pull(list);
				// The progress view is visible as soon as the pull is released and hidden once the
				// refresh ends.
				assertEquals(View.VISIBLE, AndroidReader.progressView.getVisibility());
				// A new adapter object marks the refreshed list.
				waitFor("the refreshed list", () -> list.getAdapter() != before);
				assertEquals(View.GONE, AndroidReader.progressView.getVisibility());
				assertTrue(firstPage.exists());
			}
			// The first page holds 20 rows plus the footer that loads the next page.
			assertEquals(20, rows(list));
			assertEquals(1, list.getFooterViewsCount());

			// Scrolling to the footer, the last position, starts the next page's load.
			list.setSelection(list.getCount() - 1);
			waitFor("the last page", () -> rows(list) >= 25);
			for (int i = 0; i < rows(list); i++) // the column's rows in order, none twice
				assertEquals(String.valueOf(17554401 + i), ((HashMap<?, ?>) list.getItemAtPosition(i)).get("fileId"));
			// With the last page in, the footer is removed.
			assertEquals(0, list.getFooterViewsCount());
			list.setSelection(24); // the end: nothing more to load
			waitFor("the end of the list", () -> list.getLastVisiblePosition() == 24);
		}
	}

	@Test
	public void aRefreshWithTheNetworkOffKeepsTheListAndTakesTheNextPull() {
		HomeSideShowActivity home = startHome();
		ListViewOfNews list = home.findViewById(R.id.poly_home_newslist);
		ListAdapter before = list.getAdapter();
		setOnline(false);
		pull(list);
		// A refresh that fails offline still ends with the progress hidden, and keeps the same
		// adapter and its 20 rows.
		waitFor("the end of the refresh", () -> AndroidReader.progressView.getVisibility() == View.GONE);
		assertSame(before, list.getAdapter());
		assertEquals(20, rows(list));
		setOnline(true);
		// A failed refresh must not block later pulls: the next pull, online, replaces the
		// adapter.
		pull(list);
		waitFor("the refreshed list", () -> list.getAdapter() != before);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theHeadlineAndRecommendedPagersRotateAndStopWithTheHome() {
		HomeSideShowActivity home = startHome();
		ViewPager headlines = home.findViewById(R.id.home_topViewPager);
		ViewPager recommended = home.findViewById(R.id.poly_home_ViewPager);
		// Both pagers advance from page 0 to 1 on their own schedules, with no input.
		waitFor("both pagers to turn", () -> headlines.getCurrentItem() == 1 && recommended.getCurrentItem() == 1);
		// dataList is the headline list the splash passed in the intent, so the shown title must
		// match its second entry.
		String second = ((List<HashMap<String, String>>) home.getIntent().getSerializableExtra("dataList")).get(1).get("title");
		assertEquals(second, ((TextView) home.findViewById(R.id.home_topTitle)).getText().toString());
		assertEquals("2/4", ((TextView) home.findViewById(R.id.page_count_tv)).getText().toString());
		// Drawables are compared by constant state, because each getDrawable call returns a new
		// object. The focused dot sits at index 1 in both dot rows.
		assertSame(home.getResources().getDrawable(R.drawable.focused).getConstantState(),
				((ViewGroup) home.findViewById(R.id.ll_dots)).getChildAt(1).getBackground().getConstantState());
		assertSame(home.getResources().getDrawable(R.drawable.focused).getConstantState(),
				((ViewGroup) home.findViewById(R.id.poly_ll_dots)).getChildAt(1).getBackground().getConstantState());

		// performDestroy is called by reflection to run the activity's destroy path, which shuts
		// down both pagers' executors.
		ReflectionHelpers.callInstanceMethod(home, "performDestroy");
		HomeSideShowView view = home.getSideShowView();
		assertTrue(HomeSideShowActivity.scheduledExecutor.isShutdown());
		assertTrue(view.getMainView().polyScheduledExecutor.isShutdown());
	}

	private static int rows(ListViewOfNews list) {
		// The footer is not counted as a news row.
		return list.getCount() - list.getFooterViewsCount();
	}

	/** A finger dragging the list down from its top. */
	private static void pull(ListViewOfNews list) {
		// A pull counts only from the top, so the list is scrolled there first.
		list.setSelection(0);
		waitFor("the top of the list", () -> list.getFirstVisiblePosition() == 0);
		long t = SystemClock.uptimeMillis();
		// Down at y 10, move to 200, up at 400: a 390 px downward drag within 200 ms.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 400, 0));
	}
}
