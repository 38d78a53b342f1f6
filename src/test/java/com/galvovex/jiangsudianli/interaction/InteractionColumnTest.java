/*
 * Robolectric tests drive the type-104 民生互动 column as a user would: they open it from the left
 * menu, read its rows and its playing header slides, tap rows into the post screen, page through
 * replies, like a reply and tap header slides. Most tests start with openColumn, which starts the
 * home screen, picks column 1004 through pick and waits until the list shows a row past its
 * header. The fields home and post hold the last home and post screens so that nextStarted,
 * firstLike and text can reach them. Post screens are built by replies, which runs their async
 * loads on the calling thread, so the reply list is filled when it returns.
 */
package com.galvovex.jiangsudianli.interaction;

import static com.galvovex.jiangsudianli.TestSupport.nextStarted;
import static com.galvovex.jiangsudianli.TestSupport.startHome;
import static com.galvovex.jiangsudianli.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.TestSupport;
import com.galvovex.jiangsudianli.activity.AppraisalAndAskAnswerContent;
import com.galvovex.jiangsudianli.activity.ImageViewActivity;
import com.galvovex.jiangsudianli.adapter.MshdAdapter2;
import com.galvovex.jiangsudianli.adapter.NewsAdapter;
import com.galvovex.jiangsudianli.firstissue.HomeLeftView;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowActivity;
import com.galvovex.jiangsudianli.provider.NewsCommentHelper;
import com.galvovex.jiangsudianli.view.ChannelHeaderView;
import com.galvovex.jiangsudianli.view.ListViewOfNews;
import com.galvovex.jiangsudianli.view.NewHeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** The 民生互动 column (type 104): its list with header slides, the post screen, replies and likes. */
@RunWith(RobolectricTestRunner.class)
public class InteractionColumnTest {

	/**
	 * Set by openColumn and read by pick, nextStarted and firstLike; JUnit makes a new test
	 * instance per method, so it never carries over between tests.
	 */
	private HomeSideShowActivity home;
	/**
	 * The last post screen built, either by replies or by the offline case; text(post, ...) reads
	 * its content from here.
	 */
	private AppraisalAndAskAnswerContent post;

	@Test
	public void theColumnShowsItsPostsUnderPlayingHeaderSlides() {
		// openColumn returns after the first page; child 0 is the header view and child 1 the
		// first post row.
		ListViewOfNews list = openColumn();
		NewHeaderView header = (NewHeaderView) list.getChildAt(0);
		ViewPager pager = header.viewPager;
		LinearLayout dots = header.findViewById(R.id.header_ll_dots);
		TextView title = header.findViewById(R.id.title);
		// One dot per header slide, and the first slide's title shows before any auto-play.
		assertEquals(3, dots.getChildCount()); // topNum of 1004
		assertEquals("民生互动栏目上线，欢迎留言", title.getText().toString());
		// waitFor polls until the pager's own auto-play reaches slide 1, and the title must follow
		// the page change.
		waitFor("auto-play", () -> pager.getCurrentItem() == 1);
		assertEquals("图说：供电服务进社区", title.getText().toString());
		// A manual page change must move the focus: only the current page's dot uses focused, the
		// others use normal.
		pager.setCurrentItem(2);
		assertEquals("视频：95598服务热线使用指南", title.getText().toString());
		assertEquals(R.drawable.focused, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.normal, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());

		// The time is relative, so only its 天前 suffix is checked.
		View row = list.getChildAt(1); // 100401
		assertEquals("南京市民王先生", text(row, R.id.mshd_item_name));
		assertTrue(text(row, R.id.mshd_item_time).endsWith("天前"));
		assertEquals("运维检修部", text(row, R.id.mshd_item_dep));
		assertEquals("投诉", text(row, R.id.mshd_item_category));
		// The category colour is compared as an exact RGB value, so any change to it breaks this
		// line.
		assertEquals(Color.rgb(1, 53, 167), ((TextView) row.findViewById(R.id.mshd_item_category)).getCurrentTextColor());
		assertEquals("5", text(row, R.id.mshd_item_count));
		MshdAdapter2 adapter = adapter(list);
		// Rows built straight from the adapter reach posts past the visible children: position 3
		// must show a large count in the 万+ form, position 4 must fall back to 网友.
		assertEquals("1万+", text(adapter.getView(3, null, list), R.id.mshd_item_count)); // 100403: 12580
		assertEquals("网友", text(adapter.getView(4, null, list), R.id.mshd_item_name)); // 100404: no extproperty

		// the bottom loads the 11th row after fileId 100410; a pull at the top starts from the first ten again
		list.setSelection(adapter.getCount());
		// Selecting past the last row starts the next page; the wait needs both a count of 9 and
		// no footer, so a load that adds rows but keeps the footer does not end it.
		waitFor("the next page", () -> adapter.getCount() == 9 && list.getFooterViewsCount() == 0);
		list.setSelection(0);
		// Idling the main looper lets the selection settle, so the pull starts from the top.
		shadowOf(Looper.getMainLooper()).idle();
		// Down, move and up events from y 10 to 600 act as a pull-to-refresh.
		drag(list, 10, 600);
		// After the refresh the count is back to 8 and the footer returns, showing the list
		// started again from its first page.
		waitFor("the refresh", () -> adapter.getCount() == 8 && list.getFooterViewsCount() == 1);
	}

	@Test
	public void aRowTapOpensThePostWithItsRepliesPagedAndTheEmptyCase() {
		// Tapping the first post row must start the post screen; nextStarted takes that intent
		// from home.
		openColumn().getChildAt(1).performClick(); // 100401
		Intent intent = nextStarted(home);
		assertEquals(AppraisalAndAskAnswerContent.class.getName(), intent.getComponent().getClassName());
		assertEquals(3403, intent.getIntExtra("columnId", 0)); // its keyWord 运维检修部
		// replies builds the post screen from this intent and waits for its first reply row.
		ListView replies = replies(intent);
		assertEquals(5, replies.getAdapter().getCount());
		assertTrue(text(post, R.id.post_content).contains("增容改造")); // the text from the server
		View reply = replies.getChildAt(0);
		assertEquals("客服小张", text(reply, R.id.text_newcomment_author));
		assertEquals("2014-07-23 21:00:00", text(reply, R.id.text_newcomment_time)); // older than seven days
		assertEquals("您好，问题已处理，如有疑问请拨打95598。", text(reply, R.id.text_newcomment_content));

		// Each footer tap loads one more page, so the totals go to 20 and then 23.
		ListView many = replies(postIntent("100101")); // 23 replies
		HeaderViewListAdapter pages = (HeaderViewListAdapter) many.getAdapter();
		// Each pass taps twice and then waits 500 ms more, yet the count must still equal the
		// expected total, so a tap during a load must not load the page again.
		for (int shown : new int[] { 20, 23 }) {
			assertEquals(1, many.getFooterViewsCount());
			View more = pages.getView(pages.getCount() - 1, null, many); // 查看更多评论
			more.performClick();
			more.performClick(); // a second tap while the page loads
			waitFor("the next replies", () -> pages.getWrappedAdapter().getCount() == shown);
			long end = System.currentTimeMillis() + 500; // time enough for a second load to end
			waitFor("a second load", () -> System.currentTimeMillis() > end);
			assertEquals(shown, pages.getWrappedAdapter().getCount());
		}
		// Once every reply is shown, the footer is gone.
		assertEquals(0, many.getFooterViewsCount());

		// A post with no replies shows the 暂无评论 label in the list's first child, while the wrapped
		// adapter stays empty.
		ListView none = replies(postIntent("100404"));
		ArrayList<View> label = new ArrayList<View>();
		none.getChildAt(0).findViewsWithText(label, "暂无评论", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, label.size());
		assertEquals(0, ((HeaderViewListAdapter) none.getAdapter()).getWrappedAdapter().getCount());

		TestSupport.setOnline(false); // offline the loads take the footer away from their own thread
		ArrayList<Runnable> loads = new ArrayList<Runnable>();
		// The tasks are captured rather than run, so the screen finishes setup before any load
		// runs.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		try {
			post = Robolectric.buildActivity(AppraisalAndAskAnswerContent.class, postIntent("100402")).setup().get();
		} finally {
			// Reset in finally, so a failing setup does not leave the executor overridden for
			// later builds.
			ShadowPausedAsyncTask.reset();
		}
		Thread background = new Thread(() -> loads.forEach(Runnable::run)); // once the screen is shown
		background.start();
		ListView offline = post.findViewById(R.id.xdkb_comment_list);
		// The wait needs the thread ended and the footer gone, so the footer removal is checked
		// when the loads run off the main thread.
		waitFor("the offline replies", () -> !background.isAlive() && offline.getFooterViewsCount() == 0);
	}

	@Test
	public void aLikeSendsGreatAndKeepsTheComment() {
		// firstLike opens the first post and returns the like count view of its first reply.
		TextView like = firstLike();
		int before = Integer.parseInt(like.getText().toString());
		like.performClick();
		waitFor("the new count", () -> like.getText().toString().equals(String.valueOf(before + 1)));
		// The row for comment 80026 in liked_comment must hold the raised count.
		try (Cursor c = new NewsCommentHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("SELECT great FROM liked_comment WHERE commentId = ?", new String[] { "80026" })) {
			assertTrue(c.moveToFirst());
			assertEquals(before + 1, c.getInt(0));
		}
	}

	@Test
	public void aLikeThatFailsSaysSo() {
		TextView like = firstLike();
		String before = like.getText().toString();
		// With the server stopped the like request fails, so the toast must appear and the count
		// must stay as it was.
		TestSupport.stopServer();
		like.performClick();
		waitFor("the failure toast", () -> "操作失败！请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, like.getText().toString());
	}

	@Test
	public void headerSlidesOpenByTheirType() {
		MshdAdapter2 adapter = adapter(openColumn());
		// imageViews holds one view per header slide, and each slide's type decides what its tap
		// starts.
		adapter.imageViews.get(0).performClick();
		Intent article = nextStarted(home);
		assertEquals(AppraisalAndAskAnswerContent.class.getName(), article.getComponent().getClassName());
		// The first slide opens the post screen with its id as an int extra.
		assertEquals(100406, article.getIntExtra("theNewsID", 0));
		adapter.imageViews.get(1).performClick();
		Intent images = nextStarted(home);
		assertEquals(ImageViewActivity.class.getName(), images.getComponent().getClassName());
		// The second opens ImageViewActivity with its fileId as a string extra.
		assertEquals("100407", images.getStringExtra("fileId"));
		adapter.imageViews.get(2).performClick();
		Intent video = nextStarted(home);
		// The third starts a view intent of video type for its media URL.
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/*", video.getType());
		assertTrue(video.getDataString().endsWith("media/guide95598.mp4"));

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no video player here
		// With checkActivities on, an intent that no activity resolves makes startActivity throw,
		// and the tap must turn that into the 该视频无法播放 toast.
		adapter.imageViews.get(2).performClick();
		assertEquals("该视频无法播放", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theNoImageSettingKeepsSlidePicturesOffAMobileNetwork() {
		// Builds a connected mobile network and makes it the active one, so the no-image setting
		// applies to the slides.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		// The type name is written into the field so that getTypeName returns MOBILE.
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf(mobile).setExtraInfo("cmnet");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(mobile);
		NewsAdapter.isChecked = true; // as the settings leave it
		try {
			MshdAdapter2 adapter = adapter(openColumn());
			for (ImageView slide : adapter.imageViews) {
				assertNotNull("the picture was loaded", slide.getBackground());
				// Each slide must keep the default picture as its background, so no image was
				// fetched for it.
				assertEquals(R.drawable.list_image_default, shadowOf(slide.getBackground()).getCreatedFromResId());
			}
		} finally {
			// isChecked is static, so it is reset here for later tests in the same JVM.
			NewsAdapter.isChecked = false;
		}
	}

	@Test
	public void theShownHeaderPlaysOnWhenTheListBuildsAnotherAndStopsOnceItsColumnGoes() {
		ListViewOfNews list = openColumn();
		NewHeaderView header = (NewHeaderView) list.getChildAt(0);
		// The shown header's executor is read through reflection so the test can check later that
		// leaving the column shuts it down.
		ScheduledExecutorService shown = ReflectionHelpers.getField(header, "autoPlayExecutor");
		adapter(list).getView(0, null, list); // as the list's measure builds one
		// Building another header row must not stop the header already on screen from playing.
		waitFor("auto-play", () -> header.viewPager.getCurrentItem() == 1);
		assertEquals("图说：供电服务进社区", text(header, R.id.title));
		LinearLayout dots = header.findViewById(R.id.header_ll_dots);
		assertEquals(R.drawable.focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		// Picking column 1001 leaves this column, and the shown header's executor must then be
		// shut down.
		pick(1001);
		assertTrue(shown.isShutdown());
	}

	@Test
	public void rowsMapOntoNewDataAndOntoAChannelPageWithoutSlides() {
		ListViewOfNews list = openColumn();
		MshdAdapter2 adapter = adapter(list);
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (int i = 1; i < 10; i++) rows.add(adapter.getItem(i)); // 100402 to 100410
		// After setData, position 5 must read its title from the new rows rather than the old
		// ones.
		adapter.setData(rows);
		assertEquals("农村线路什么时候改造？", text(adapter.getView(5, null, list), R.id.mshd_item_title)); // 100409

		ArrayList<HashMap<String, String>> posts = new ArrayList<HashMap<String, String>>(rows.subList(0, 4)); // no pictures
		// A ChannelPage adapter over four posts without pictures adds one item, the
		// ChannelHeaderView at position 0, so 4 posts give a count of 5.
		MshdAdapter2 channel = new MshdAdapter2(home, posts, 1004, "民生互动", 0, 1004, "ChannelPage");
		assertEquals(5, channel.getCount());
		assertTrue(channel.getView(0, null, list) instanceof ChannelHeaderView);
		// Rows 1 to 3 are built in order before row 4 is checked.
		for (int i = 1; i < 4; i++) channel.getView(i, null, list);
		assertEquals("新换电表后电费偏高，请帮忙核实", text(channel.getView(4, null, list), R.id.mshd_item_title)); // 100405
	}

	/** Opens 民生互动 from the left menu as a user does and waits for its first page. */
	private ListViewOfNews openColumn() {
		// A fresh home screen, kept in home for the other helpers.
		home = startHome();
		pick(1004);
		// The column's fragment is tagged with its column id, and the list is its first child.
		ListViewOfNews list = (ListViewOfNews) ((ViewGroup) home.getSupportFragmentManager().findFragmentByTag("1004").getView()).getChildAt(0);
		// More than one child means the header and at least one post row are laid out.
		waitFor("the posts", () -> list.getAdapter() != null && list.getChildCount() > 1);
		return list;
	}

	private void pick(int columnId) {
		ReaderApplication app = (ReaderApplication) home.getApplication();
		// Menu positions start at 1 over app.columns, so position is the column's index plus one;
		// an id that is absent runs the index past the end and throws.
		int position = 1;
		while (app.columns.get(position - 1).getColumnID() != columnId) position++;
		ViewGroup menu = home.getSlidingMenu();
		// Every HomeLeftView in the sliding menu gets the item click.
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (menu.getChildAt(i) instanceof HomeLeftView) ((HomeLeftView) menu.getChildAt(i)).performItemClick(null, position, 0);
		}
	}

	private static MshdAdapter2 adapter(ListView list) {
		// The list wraps its adapter for header and footer views, so the wrapped one is the
		// MshdAdapter2.
		return (MshdAdapter2) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private TextView firstLike() {
		openColumn().getChildAt(1).performClick();
		return (TextView) replies(nextStarted(home)).getChildAt(0).findViewById(R.id.dianzan_tv);
	}

	private static Intent postIntent(String fileId) {
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("fileId", fileId);
		// The post screen reads its post from the thisMap extra, and only fileId is set here.
		return new Intent(RuntimeEnvironment.getApplication(), AppraisalAndAskAnswerContent.class).putExtra("thisMap", row);
	}

	/** Opens the post screen; its loads (LiveChartFragment loads on create and on resume) run at once. */
	private ListView replies(Intent intent) {
		// Tasks started during setup run inline on this thread, so the loads are done when setup
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			post = Robolectric.buildActivity(AppraisalAndAskAnswerContent.class, intent).setup().get();
		} finally {
			ShadowPausedAsyncTask.reset();
		}
		ListView replies = post.findViewById(R.id.xdkb_comment_list);
		waitFor("the replies", () -> replies.getChildCount() > 0);
		return replies;
	}

	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// The three events are 100 ms apart in event time, and x stays at 100.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	private static String text(Object parent, int id) {
		// Takes either a View or an Activity; any other parent fails the cast.
		View v = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}
}
