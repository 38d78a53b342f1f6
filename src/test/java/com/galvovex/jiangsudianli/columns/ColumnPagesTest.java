/*
 * Opens each kind of column from the home's buttons and checks the page that type builds: a cover
 * pager, grids or lists of sub-columns, a type 205 page inside a 101 pager, a store list led by a
 * headline pager, and a disclose form that posts to the local server. A column's button carries
 * the column id as its view id, and its fragment is added to the support FragmentManager with the
 * same id as its tag. Pages fill from background loads, so each test waits on the pager or list it
 * reads before checking it.
 */
package com.galvovex.jiangsudianli.columns;

import static com.galvovex.jiangsudianli.TestSupport.nextStarted;
import static com.galvovex.jiangsudianli.TestSupport.startHome;
import static com.galvovex.jiangsudianli.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.TestSupport;
import com.galvovex.jiangsudianli.activity.InnerWebView;
import com.galvovex.jiangsudianli.activity.NewsContentViewActivity;
import com.galvovex.jiangsudianli.bean.Column;
import com.galvovex.jiangsudianli.common.ReaderHelper;
import com.galvovex.jiangsudianli.firstissue.HomeLeftView;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowActivity;
import com.galvovex.jiangsudianli.sideshow.SideColumnLocalFragment;
import com.galvovex.jiangsudianli.sideshow.SideNewsCurrentColumnFragment;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The column pages of types 102, 103/113/111 (and 205 in a 101 pager), 105/110 and 112. */
@RunWith(RobolectricTestRunner.class)
public class ColumnPagesTest {

	@Test
	public void coverFlowShowsTheCoversAndATapOpensTheArticle() {
		HomeSideShowActivity home = startHome();
		// The view id 1002 is the column's button; its page is then looked up under the tag
		// "1002".
		home.findViewById(1002).performClick();
		ViewPager pager = (ViewPager) ((ViewGroup) page(home, "1002")).getChildAt(0);
		// The cover pager gets children only after the covers load.
		waitFor("the covers", () -> pager.getChildCount() > 0);
		assertEquals(4, pager.getAdapter().getCount());
		View cover = pager.getChildAt(0);
		assertEquals("夏夜电网守护者", ((TextView) cover.findViewById(R.id.cover_title)).getText().toString());
		cover.performClick();
		Intent article = nextStarted(home);
		assertEquals(NewsContentViewActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(100201, article.getIntExtra("theNewsID", 0));
	}

	@Test
	@Config(qualifiers = "h1000dp") // taller than the opened sub-column's rows
	public void serviceColumnsShowTheirSubColumnsAndOpenThem() {
		HomeSideShowActivity home = startHome();
		home.findViewById(1013).performClick();
		// Column 1013 lays out its sub-columns in 3 columns, 1011 uses a plain list, and 1003 uses
		// 4 columns.
		assertEquals(3, ((GridView) loaded(home, "1013")).getNumColumns());
		home.findViewById(1011).performClick();
		assertTrue(loaded(home, "1011") instanceof ListView);
		home.findViewById(1003).performClick();
		AbsListView grid = loaded(home, "1003");
		assertEquals(4, ((GridView) grid).getNumColumns());

		home.findViewById(R.id.home_slideleft).performClick(); // an open menu: the tap only closes it
		click(grid, 0);
		// The tap was spent on closing the menu, so no activity was started.
		assertEquals(View.GONE, menu(home).getVisibility());
		assertNull(shadowOf(home).getNextStartedActivity());

		click(grid, 0); // 电费查询 has a URL
		Intent web = nextStarted(home);
		assertEquals(InnerWebView.class.getName(), web.getComponent().getClassName());
		// The sub-column's URL points at a page on the local server, and its name becomes the
		// title.
		assertTrue(web.getStringExtra("URL").endsWith("page/fee.html"));
		assertEquals("电费查询", web.getStringExtra("title"));

		click(grid, 1); // 停电公告 has none: its news list takes the column's place
		// The news list is added under the sub-column's own id, 3102, as its tag.
		Fragment list = home.getSupportFragmentManager().findFragmentByTag("3102");
		assertTrue(list instanceof SideNewsCurrentColumnFragment);
		assertEquals(3102, ((Column) list.getArguments().getSerializable("column")).getColumnID());
		AbsListView news = (AbsListView) content(list);
		waitFor("the news rows", () -> news.getCount() > 1);
		// The @Config height makes the container taller than the rows. An equal height therefore
		// shows that the list fills the container rather than wrapping its rows.
		assertEquals(home.findViewById(R.id.home_side_container).getHeight(), list.getView().getHeight());
		// Opening the sub-column removed the column page it came from.
		assertNull(home.getSupportFragmentManager().findFragmentByTag("1003"));
		// addedFragments now tracks only the sub-column's list, not the replaced column.
		assertEquals("[3102]", HomeSideShowActivity.addedFragments.keySet().toString());
	}

	@Test
	public void aType205PageListsItsSubColumnsAndOpensTheirNews() {
		HomeSideShowActivity home = startHome();
		home.findViewById(1001).performClick();
		Fragment more = home.getSupportFragmentManager().findFragmentByTag("1001");
		// getFragments can be null before any child is added, so the test checks for null first,
		// then waits for all three pages.
		waitFor("the 205 page", () -> more.getChildFragmentManager().getFragments() != null
				&& more.getChildFragmentManager().getFragments().size() == 3);
		// The third child page is the type 205 page.
		Fragment local = more.getChildFragmentManager().getFragments().get(2);
		assertTrue(local instanceof SideColumnLocalFragment);
		AbsListView list = (AbsListView) content(local);
		waitFor("the sub-columns", () -> list.getCount() == 2);
		assertTrue(list instanceof ListView);
		// The tap replaces the whole 1001 column with sub-column 2302's news list in the
		// activity's own FragmentManager.
		click(list, 1); // 苏州
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("2302") instanceof SideNewsCurrentColumnFragment);
		assertNull(home.getSupportFragmentManager().findFragmentByTag("1001"));
	}

	@Test
	public void storeShowsHeadlinesThenTheListAndATapOpensTheArticle() {
		HomeSideShowActivity home = startHome();
		home.findViewById(1010).performClick(); // 精品: type 110, topNum 2
		ListView list = (ListView) page(home, "1010");
		waitFor("the articles", () -> list.getAdapter() != null);
		// Row 0 is a pager holding the topNum headlines, which here is 2.
		assertEquals(2, ((ViewPager) list.getAdapter().getView(0, null, list)).getAdapter().getCount());
		assertEquals(3, list.getCount()); // the headline pager and the two other articles
		// Position 1 is the first article after the headline pager.
		assertEquals("百年江苏电力史话", ((HashMap<?, ?>) list.getItemAtPosition(1)).get("title"));
		list.getAdapter().getView(2, null, list).performClick();
		assertEquals(101004, nextStarted(home).getIntExtra("theNewsID", 0));
	}

	@Test
	public void discloseRefusesAnEmptyContentAndPostsTheForm() {
		HomeSideShowActivity home = startHome();
		home.findViewById(1012).performClick();
		// This query asks the server what this user has disclosed. The user id is the one the app
		// itself reports.
		String mine = "api/getMemberList?type=disclose&userId=" + ReaderHelper.getUserId(home);
		home.findViewById(R.id.disclose_submit).performClick();
		// Empty content is refused with a toast before anything is sent.
		assertEquals("请填写爆料内容", ShadowToast.getTextOfLatestToast());
		((TextView) home.findViewById(R.id.disclose_contact)).setText("13800000000");
		home.findViewById(R.id.disclose_submit).performClick();
		// A contact alone is not enough: the server still lists nothing for this user.
		assertEquals("{\"list\":[]}", TestSupport.get(mine));

		((TextView) home.findViewById(R.id.disclose_content)).setText("小区停电三小时");
		home.findViewById(R.id.disclose_submit).performClick();
		// The post runs in the background, so the test waits for its confirmation toast.
		waitFor("the confirmation", () -> "爆料成功，感谢您的参与".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(TestSupport.get(mine).contains("小区停电三小时"));
	}

	private static View page(HomeSideShowActivity home, String tag) {
		return content(home.getSupportFragmentManager().findFragmentByTag(tag));
	}

	/** The fragment's own view, inside the frame that the support library wraps it in. */
	private static View content(Fragment fragment) {
		return ((ViewGroup) fragment.getView()).getChildAt(0);
	}

	private static AbsListView loaded(HomeSideShowActivity home, String tag) {
		AbsListView list = (AbsListView) page(home, tag);
		// The list counts as loaded once it has at least one sub-column.
		waitFor("the sub-columns of " + tag, () -> list.getCount() > 0);
		return list;
	}

	private static void click(AbsListView list, int position) {
		// The row view is built fresh and its position doubles as its id. The idle then runs the
		// fragment changes the click posted.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static HomeLeftView menu(HomeSideShowActivity home) {
		// The sliding menu's child at index 1 is the left menu.
		return (HomeLeftView) home.getSlidingMenu().getChildAt(1);
	}
}
