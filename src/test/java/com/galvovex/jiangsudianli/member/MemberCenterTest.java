/*
 * Robolectric tests open the member centre from the home screen's right menu and check its tab bar
 * and the list each tab shows. openMemberCentre starts home and taps 会员中心. section taps a tab by
 * its text and returns the fragment then in the section container. firstTitle waits for that
 * fragment's list and reads its first title or checks the empty note, and selected finds the tab
 * drawn in the title bar colour.
 */
package com.galvovex.jiangsudianli.member;

import static com.galvovex.jiangsudianli.TestSupport.tapRightMenu;
import static com.galvovex.jiangsudianli.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.TestSupport;
import com.galvovex.jiangsudianli.common.HttpUtils;
import com.galvovex.jiangsudianli.common.ReaderHelper;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowActivity;
import com.galvovex.jiangsudianli.firstissue.MyActivityFragment;
import com.galvovex.jiangsudianli.firstissue.MyDiscloseFragment;
import com.galvovex.jiangsudianli.firstissue.MyInforFragment;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The member centre from the right menu: its tabs and the member's lists from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberCenterTest {

	private static HomeSideShowActivity openMemberCentre() {
		HomeSideShowActivity home = TestSupport.startHome();
		tapRightMenu(home, "会员中心");
		// The member fragment must be added under the tag member, and the title bar must read
		// 会员中心.
		assertNotNull(home.getSupportFragmentManager().findFragmentByTag("member"));
		assertEquals("会员中心", ((TextView) home.findViewById(R.id.home_sidetitle_bar_tv)).getText().toString());
		return home;
	}

	private static ViewGroup tabs(HomeSideShowActivity home) {
		// The tab views are the children of the first child of member_center_bar.
		return (ViewGroup) ((ViewGroup) home.findViewById(R.id.member_center_bar)).getChildAt(0);
	}

	private static Fragment section(HomeSideShowActivity home, String tab) {
		ViewGroup tabs = tabs(home);
		for (int i = 0; i < tabs.getChildCount(); i++)
			if (((TextView) tabs.getChildAt(i)).getText().toString().equals(tab)) tabs.getChildAt(i).performClick();
		home.getSupportFragmentManager().executePendingTransactions();
		return home.getSupportFragmentManager().findFragmentById(R.id.member_center_side_container);
	}

	/** Waits for the section's list and returns its first title, or null when it shows the empty note. */
	private static String firstTitle(Fragment section) {
		ListView list = section.getView().findViewById(R.id.member_list);
		View empty = section.getView().findViewById(R.id.member_list_empty);
		// The wait ends as soon as any adapter is set; an empty one must come with the empty note
		// visible.
		waitFor("the member list", () -> list.getAdapter() != null);
		if (list.getCount() == 0) {
			assertEquals(View.VISIBLE, empty.getVisibility());
			return null;
		}
		// List items are maps, and the title key gives the text.
		return (String) ((Map<?, ?>) list.getItemAtPosition(0)).get("title");
	}

	private static int selected(HomeSideShowActivity home) {
		// The selected tab is the one whose text colour equals title_bar_bg; -1 means no tab has
		// it.
		int color = home.getResources().getColor(R.color.title_bar_bg);
		for (int i = 0; i < tabs(home).getChildCount(); i++)
			if (((TextView) tabs(home).getChildAt(i)).getCurrentTextColor() == color) return i;
		return -1;
	}

	@Test
	public void theMemberCentreShowsFourTabsAndEachTabsList() {
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).edit()
				.putString("userId", "test-user").commit(); // the member the sample data has items for
		HomeSideShowActivity home = openMemberCentre();
		assertNotNull(home.findViewById(R.id.member_center_top_username));
		assertEquals(4, tabs(home).getChildCount());
		assertEquals("我的百宝库", ((TextView) tabs(home).getChildAt(1)).getText().toString());
		// The first tab is selected on opening and holds MyInforFragment.
		assertEquals(0, selected(home));
		Fragment section = home.getSupportFragmentManager().findFragmentById(R.id.member_center_side_container);
		assertTrue(section instanceof MyInforFragment);
		assertEquals("系统通知", firstTitle(section));

		section = section(home, "我的活动");
		assertTrue(section instanceof MyActivityFragment);
		assertEquals(3, selected(home));
		assertEquals("节约用电知识竞赛", firstTitle(section));
		// 我的爆料 has no items for this member, so firstTitle checks the empty note and returns null.
		assertEquals(null, firstTitle(section(home, "我的爆料")));
	}

	@Test
	public void aPostedDisclosureAppearsUnderMyDisclose() {
		HomeSideShowActivity home = openMemberCentre();
		ReaderApplication app = (ReaderApplication) home.getApplication();
		Map<String, String> form = new HashMap<String, String>();
		form.put("content", "小区路灯不亮");
		form.put("contact", "13800000000");
		form.put("userId", ReaderHelper.getUserId(app));
		// The disclosure is posted straight to the disclose endpoint, and the reply must contain
		// true before the tab is opened.
		assertTrue(HttpUtils.doPost(app.configServer + "disclose", form).contains("true"));
		Fragment section = section(home, "我的爆料");
		assertTrue(section instanceof MyDiscloseFragment);
		assertEquals("小区路灯不亮", firstTitle(section));
	}
}
