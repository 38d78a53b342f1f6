/*
 * Drives the app from the splash to the home under Robolectric against the local news server, and
 * checks how an article is reached and shown: taps on the headline pager and on news rows, the
 * article's HTML template, an image article's pages, and its comment list. Each test starts over
 * with startHome. The helpers below then build the next activity from the intent the previous one
 * started. Background loads finish only while waitFor pumps the main looper, so checks on data
 * loaded after the start follow a waitFor.
 */
package com.galvovex.jiangsudianli.article;

import static com.galvovex.jiangsudianli.TestSupport.nextStarted;
import static com.galvovex.jiangsudianli.TestSupport.setOnline;
import static com.galvovex.jiangsudianli.TestSupport.startHome;
import static com.galvovex.jiangsudianli.TestSupport.view;
import static com.galvovex.jiangsudianli.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.activity.ImageViewActivity;
import com.galvovex.jiangsudianli.activity.NewsContentViewActivity;
import com.galvovex.jiangsudianli.adapter.NewsAdapter;
import com.galvovex.jiangsudianli.bean.Comment;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowActivity;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowView;
import com.galvovex.jiangsudianli.view.FooterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Article taps from the home, the article and picture screens, and the comment list. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	@Test
	public void aTapOnTheHeadlinePagerOpensTheHeadlineShown() {
		HomeSideShowActivity home = startHome();
		ViewPager pager = view(home, R.id.home_topViewPager);
		pager.setCurrentItem(1); // the page change tells the pager which headline is shown
		// A raw down/up pair stands in for performClick, because the pager reads the tap from
		// touch events.
		tap(pager);
		Intent article = nextStarted(home);
		assertEquals(NewsContentViewActivity.class.getName(), article.getComponent().getClassName());
		// With page 1 current, the intent carries the second headline's id. openHeadline(0) gives
		// 100101 and openHeadline(2) gives 100103.
		assertEquals(100102, article.getIntExtra("theNewsID", 0));
	}

	@Test
	public void newsRowsShowTheSavedSettingsAndOpenTheirArticle() {
		HomeSideShowActivity home = startHome();
		// These are static fields read when getView builds a row, so they must be set before the
		// getView call below. They also stay set for later tests in the same JVM.
		NewsAdapter.fontStyle = 1; // as the settings set them
		NewsAdapter.isChecked = true;
		ListView list = view(home, R.id.poly_home_newslist);
		// A null convertView makes the adapter build a fresh row from the current settings and
		// connection.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("17554401", ((java.util.HashMap<?, ?>) list.getAdapter().getItem(0)).get("fileId"));
		// Compared at the end with a mobile connection, where a fresh row 0 hides the same
		// picture.
		assertEquals(View.VISIBLE, row.findViewById(R.id.news_item_image).getVisibility()); // WiFi
		// fontStyle 1 gives the title a typeface other than the default.
		assertNotEquals(Typeface.DEFAULT, ((TextView) row.findViewById(R.id.news_item_title)).getTypeface());

		// With the side view moved left, the first tap on a row only brings the home back to MAIN
		// and starts nothing. The second tap then opens the article with the row's fileId as an
		// int.
		home.getSideShowView().moveToLeft(true);
		row.performClick();
		assertEquals(HomeSideShowView.MAIN, home.getSideShowView().getNowState());
		assertNull(shadowOf(home).getNextStartedActivity());
		row.performClick();
		assertEquals(17554401, shadowOf(home).getNextStartedActivity().getIntExtra("theNewsID", 0));
		// Row 2 is an image article, so its tap starts ImageViewActivity with fileId as a string
		// rather than theNewsID.
		list.getAdapter().getView(2, null, list).performClick();
		Intent image = shadowOf(home).getNextStartedActivity();
		assertEquals(ImageViewActivity.class.getName(), image.getComponent().getClassName());
		assertEquals("17554403", image.getStringExtra("fileId"));

		// Builds a connected mobile network by hand, so the row can be rebuilt under a non-WiFi
		// connection.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(mobile).setExtraInfo("cmnet");
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE"); // as Android names it; the shadow leaves it null
		// Swapping the active network is enough: a fresh getView for row 0 hides the picture
		// although isChecked is still true.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.news_item_image)
				.getVisibility());
	}

	@Test
	public void theArticleIsShownInTheTemplateAtTheSavedFontSizeAndFont() {
		// Both values are written before the article activity is built, so it reads them at start.
		// The saved size is twice fontSizeZoomRange, and the template is expected to render it as
		// 26px.
		prefs("readerMsg").edit().putInt("contentViewFontSize", NewsContentViewActivity.fontSizeZoomRange * 2).commit();
		// Font style 1 is expected to show up as the FZLTZHUNH family in the page's CSS.
		prefs("fontSytleMsg").edit().putInt("fontSytle", 1).commit();
		NewsContentViewActivity article = openHeadline(0);
		WebView web = view(article, R.id.news_content_webview);
		// The page is handed to the WebView only after the article loads in the background, so the
		// test waits until the shadow has recorded a loadDataWithBaseURL call.
		waitFor("the article", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The whole HTML is passed as the failure message, so a mismatch prints the page.
		assertTrue(html, html.contains("<h1>江苏电网最高用电负荷创历史新高</h1>"));
		assertTrue(html.contains("江苏电力新闻中心") && html.contains("用电负荷达到8480万千瓦"));
		assertTrue(html.contains("font-size:26px;font-family:FZLTZHUNH}"));
	}

	@Test
	public void anImageArticleShowsItsPicturesWithCaptionsOneAPage() {
		HomeSideShowActivity home = startHome();
		ListView list = view(home, R.id.poly_home_newslist);
		list.getAdapter().getView(2, null, list).performClick();
		ImageViewActivity images = Robolectric.buildActivity(ImageViewActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// The pager is found as the first child of the content frame, not by an id.
		ViewPager pager = (ViewPager) ((ViewGroup) images.findViewById(android.R.id.content)).getChildAt(0);
		// The adapter is set only once the picture list has arrived.
		waitFor("the pictures", () -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// Idling lets the pager lay out page 2; the last child is then read as that page's view.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("恢复供电后，居民送来了绿豆汤。", text(pager.getChildAt(pager.getChildCount() - 1), R.id.image_view_caption));
	}

	@Test
	public void commentsShowHotThenTheLatestTenAndPageOn() {
		ListView list = commentsOf(openHeadline(0)); // article 100101: 23 comments, 9 liked
		// The list wraps the comment adapter in a HeaderViewListAdapter. Counting on the wrapped
		// adapter leaves out the "more" footer.
		BaseAdapter comments = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// 9 hot comments plus the first page of 10 latest makes 19 rows.
		assertEquals(9 + 10, comments.getCount());
		assertEquals(20, ((Comment) comments.getItem(0)).getGreat());
		// Only the first row of each section shows a label: row 0 heads the hot comments, and row
		// 9 heads the latest with the total of 23.
		assertEquals("热门评论", text(comments.getView(0, null, list), R.id.comment_section));
		assertEquals("最新评论（23）", text(comments.getView(9, null, list), R.id.comment_section));
		assertEquals(View.GONE, comments.getView(10, null, list).findViewById(R.id.comment_section).getVisibility());
		// Each round adds one page of latest comments. 10 becomes 20, then the last 3 make 23,
		// giving 29 and then 32 rows.
		for (int shown : new int[] { 9 + 20, 9 + 23 }) {
			ListAdapter all = list.getAdapter();
			// The footer is the last item of the whole adapter, after all comments.
			View more = all.getView(all.getCount() - 1, null, list); // 查看更多评论
			more.performClick();
			more.performClick(); // a second tap while the page loads
			waitFor("more comments", () -> comments.getCount() == shown);
			long end = System.currentTimeMillis() + 500; // time enough for a second load to end
			waitFor("a second load", () -> System.currentTimeMillis() > end);
			// The count is unchanged after the extra wait, so the second tap did not append the
			// same page twice.
			assertEquals(shown, comments.getCount());
		}
		// Once all 23 latest comments are shown, the "more" footer is removed.
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void anArticleWithoutCommentsShowsTheEmptyHeader() {
		ListView list = commentsOf(openHeadline(2)); // article 100103
		assertEquals("暂无评论", noCommentsHeader(list));
	}

	@Test
	public void offlineTheCommentListShowsTheNetworkError() {
		HomeSideShowActivity home = startHome();
		// The intent is taken while online. The network is switched off before the article
		// activity is built, so its comment loads fail.
		tap(view(home, R.id.home_topViewPager));
		Intent intent = nextStarted(home);
		setOnline(false);
		ListView list = commentsOf(Robolectric.buildActivity(NewsContentViewActivity.class, intent).setup().get());
		// A failed load shows the network_error toast, and the list falls back to the empty
		// header.
		assertEquals(home.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertEquals("暂无评论", noCommentsHeader(list));
	}

	private static ListView commentsOf(NewsContentViewActivity article) {
		boolean[] done = { false }; // queued after the fragment's two loads, so it runs when they are done
		// SERIAL_EXECUTOR runs its tasks one after another in submission order, so this marker
		// runs after the background parts queued before it. waitFor's closing idle then delivers
		// their results.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
		waitFor("the comment loads", () -> done[0]);
		return view(article, R.id.xdkb_comment_list);
	}

	private static String noCommentsHeader(ListView list) {
		// The empty-comments header is the list's only header.
		assertEquals(1, list.getHeaderViewsCount());
		// Position 0 of the outer adapter is the header itself.
		FooterView header = (FooterView) list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, header.getVisibility());
		return ((TextView) header.getChildAt(1)).getText().toString();
	}

	/**
	 * Each call starts a new home before opening a headline.
	 */
	private static NewsContentViewActivity openHeadline(int page) {
		HomeSideShowActivity home = startHome();
		ViewPager pager = view(home, R.id.home_topViewPager);
		pager.setCurrentItem(page);
		tap(pager);
		return Robolectric.buildActivity(NewsContentViewActivity.class, nextStarted(home)).setup().get();
	}

	private static void tap(View view) {
		// Down and up at the same point 50 ms apart make a tap rather than a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 20, 20, 0));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static android.content.SharedPreferences prefs(String name) {
		// These are the same preference files the app reads. Writes made here must precede the
		// activity being built.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
