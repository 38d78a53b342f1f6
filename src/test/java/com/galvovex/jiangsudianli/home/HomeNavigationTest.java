/*
 * Checks navigation on the home: the left and right sliding menus, the column menu's paged
 * buttons, and the column pages of types 101 and 106. The sliding menu's children are read by
 * index: content at 0, the left menu at 1 and the right menu at 2. Columns open as fragments
 * tagged with their column id and are shown in the home's column area. Some steps hold back
 * AsyncTask work or call lifecycle methods by reflection. These reach states a user causes by
 * timing, such as leaving a column before its load returns.
 */
package com.galvovex.jiangsudianli.home;

import static com.galvovex.jiangsudianli.TestSupport.get;
import static com.galvovex.jiangsudianli.TestSupport.server;
import static com.galvovex.jiangsudianli.TestSupport.startHome;
import static com.galvovex.jiangsudianli.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowActivity;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowView;
import com.galvovex.jiangsudianli.sideshow.SideColumnLocalFragment;
import com.galvovex.jiangsudianli.sideshow.SideNewsCurrentColumnFragment;
import com.galvovex.jiangsudianli.sideshow.SideNewsMorePageFragment;
import com.galvovex.jiangsudianli.store.SideStoreFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The side menus, the column menu and the columns of type 101 and 106 opened from the home. */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest {

	@Test
	public void sideMenusOpenCloseAndShowAColumnOrTheHome() {
		HomeSideShowActivity home = startHome();
		View content = home.getSlidingMenu().getChildAt(0);
		ListView left = (ListView) home.getSlidingMenu().getChildAt(1);
		View menuButton = home.findViewById(R.id.home_slideleft);
		// The same button both opens and closes the left menu.
		menuButton.performClick();
		assertEquals(View.VISIBLE, left.getVisibility());
		assertTrue(content.getTranslationX() > 0); // the content stays in view beside the menu
		menuButton.performClick();
		assertEquals(View.GONE, left.getVisibility());

		menuButton.performClick();
		// Item 0 of the left menu is the home (首页), and item 1 is the first column.
		assertEquals("要闻", left.getItemAtPosition(1));
		ArrayList<Runnable> load = new ArrayList<Runnable>();
		// Tasks are collected instead of run, and reset in the finally restores normal execution
		// even if the click throws.
		ShadowPausedAsyncTask.overrideExecutor(load::add); // its sub-columns arrive once it is left
		try {
			left.performItemClick(null, 1, 1);
		} finally {
			ShadowPausedAsyncTask.reset();
		}
		assertEquals(View.GONE, left.getVisibility());
		assertTrue(column(home, "1001") instanceof SideNewsMorePageFragment);
		assertEquals(View.VISIBLE, home.findViewById(R.id.mainview_column).getVisibility());
		// The column counts as shown once its pager has been laid out with a width.
		waitFor("the column shown", () -> home.findViewById(R.id.newsmorepage_vp).getWidth() > 0);

		menuButton.performClick();
		left.performItemClick(null, 0, 0); // 首页
		// Going back to the home removes the column's fragment.
		assertEquals(null, column(home, "1001"));
		// The held sub-column loads run only now, after the column has gone. The checks below show
		// that their results did not refill the column area or the side container.
		load.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ViewGroup) ((ViewGroup) home.findViewById(R.id.mainview_column)).getChildAt(0)).getChildCount());
		assertEquals(0, ((ViewGroup) home.findViewById(R.id.home_side_container)).getChildCount());
		assertEquals("江苏电力", ((TextView) home.findViewById(R.id.home_sidetitle_bar_tv)).getText().toString());

		// The person button opens the right menu, child 2 of the sliding menu.
		home.findViewById(R.id.polyhome_main_persion).performClick();
		assertEquals(View.VISIBLE, home.getSlidingMenu().getChildAt(2).getVisibility());
		Parcel parcel = Parcel.obtain(); // as a column's arguments are restored
		parcel.writeParcelable(home.getSideShowView(), 0);
		parcel.setDataPosition(0);
		((HomeSideShowView) parcel.readParcelable(HomeSideShowView.class.getClassLoader())).moveToMain(true);
		assertEquals(View.GONE, home.getSlidingMenu().getChildAt(2).getVisibility());
	}

	@Test
	public void columnMenuShowsTheColumnImagesInPagesOfFiveAndOpensAColumn() {
		HomeSideShowActivity home = startHome();
		ViewPager pages = home.findViewById(R.id.nineSquareViewPager);
		assertEquals(2, pages.getAdapter().getCount()); // ten columns
		// There is one dot per page of buttons.
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.nineSquare_ll_dots)).getChildCount());
		View button = home.findViewById(1006);
		// The button's background turns into a bitmap equal to the column image file the server
		// serves.
		waitFor("the column image", () -> button.getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) button.getBackground()).getBitmap()
						.sameAs(BitmapFactory.decodeFile("stubs/server/data/media/col_1006.png")));
		home.findViewById(1005).performClick(); // a store column reads its index in the columns
		assertTrue(column(home, "1005") instanceof SideStoreFragment);
	}

	@Test
	public void type101ShowsATabAndAPagePerSubColumnKeptInStep() {
		HomeSideShowActivity home = startHome();
		home.findViewById(1001).performClick();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.mainview_column)).getChildAt(0);
		// One tab per sub-column, three in all, appears once the sub-columns load.
		waitFor("the sub-column tabs", () -> tabs.getChildCount() == 3);
		ViewPager pager = home.findViewById(R.id.newsmorepage_vp);
		assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof SideNewsCurrentColumnFragment);
		assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(2) instanceof SideColumnLocalFragment);
		ListView list = (ListView) ((ViewGroup) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView()).getChildAt(0);
		// The first sub-column's list is read through its fragment's wrapper view once its news
		// arrive.
		waitFor("the first sub-column's news", () -> list.getItemAtPosition(0) != null);
		assertEquals("省公司2014年年中工作会议召开", ((HashMap<?, ?>) list.getItemAtPosition(0)).get("title"));

		// A tab tap moves the pager, and a swipe (setCurrentItem) moves the tab highlight, so the
		// two stay in step both ways.
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, selected(tabs));
		pager.setCurrentItem(2); // a swipe
		assertEquals(2, selected(tabs));
		// Each sub-column shown is reported to the server's event log under its column/sub-column
		// names.
		waitFor("the column events", () -> get("api/events").contains("要闻/基层动态")
				&& get("api/events").contains("要闻/地市供电"));

		home.findViewById(R.id.home_slideleft).performClick();
		tabs.getChildAt(0).performClick(); // only closes the menu
		assertEquals(View.GONE, home.getSlidingMenu().getChildAt(1).getVisibility());
		assertEquals(2, pager.getCurrentItem());
		assertEquals(2, selected(tabs));

		SideNewsMorePageFragment.onClickIndex = 1; // back from the custom columns, which ask for the tapped tab
		// Runs the pause and the resume the activity gets on coming back. The resume reads
		// onClickIndex and turns the pager to that tab.
		ReflectionHelpers.callInstanceMethod(home, "performPause");
		ReflectionHelpers.callInstanceMethod(home, "performResume", ClassParameter.from(boolean.class, false),
				ClassParameter.from(String.class, "back"));
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void type106LoadsTheColumnsOwnUrlWithItsLoadingIndicator() {
		HomeSideShowActivity home = startHome();
		home.findViewById(1006).performClick();
		WebView web = home.findViewById(R.id.outwebview);
		// A type 106 column loads its own URL, here a page on the local server, into the outer
		// WebView.
		String url = server().baseUrl() + "page/outside.html";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		View loading = home.findViewById(R.id.outwebview_bar_progress_view);
		// The shadow WebView does not load pages, so the client's callbacks are called by hand.
		// The indicator shows on onPageStarted and hides on onPageFinished.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		waitFor("the loading indicator", () -> loading.getVisibility() == View.VISIBLE);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		waitFor("the page", () -> loading.getVisibility() != View.VISIBLE);
	}

	private static Fragment column(HomeSideShowActivity home, String id) {
		return home.getSupportFragmentManager().findFragmentByTag(id);
	}

	private static int selected(ViewGroup tabs) {
		// The selected tab is the one whose text has the title_bar_bg color; -1 means no tab
		// matches.
		int color = ((TextView) tabs.getChildAt(0)).getResources().getColor(R.color.title_bar_bg);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (((TextView) tabs.getChildAt(i)).getCurrentTextColor() == color) return i;
		}
		return -1;
	}
}
