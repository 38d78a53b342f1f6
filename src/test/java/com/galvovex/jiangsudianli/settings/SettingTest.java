/*
 * Robolectric tests open SettingActivity, use each control as a user does and check what is saved
 * in shared preferences, what the static flags of NewsAdapter and ImageAdapter hold, and what a
 * reopened SettingActivity shows. dialog taps a button and returns the latest AlertDialog, choose
 * clicks an item in it, and text reads a TextView. Some tests set statics that outlive the test
 * and reset them in finally blocks. The last two tests reach FeedbackActivity, once from the right
 * menu and once directly.
 */
package com.galvovex.jiangsudianli.settings;

import static com.galvovex.jiangsudianli.TestSupport.nextStarted;
import static com.galvovex.jiangsudianli.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.TestSupport;
import com.galvovex.jiangsudianli.activity.FeedbackActivity;
import com.galvovex.jiangsudianli.activity.SettingActivity;
import com.galvovex.jiangsudianli.adapter.ImageAdapter;
import com.galvovex.jiangsudianli.adapter.NewsAdapter;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowActivity;
import com.galvovex.jiangsudianli.sideshow.SideNewsFragment;
import com.nostra13.universalimageloader.utils.StorageUtils;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen: every control as a user tries it, and the feedback form it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	/**
	 * The Robolectric application, used for preferences, files and ShareSDK.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private static SettingActivity open() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	private static AlertDialog dialog(SettingActivity s, int button) {
		s.findViewById(button).performClick();
		// The click must show its dialog at once, because getLatestAlertDialog returns the last
		// one shown.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void choose(SettingActivity s, int button, int item) {
		shadowOf(dialog(s, button)).clickOnItem(item);
	}

	private static String text(SettingActivity s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	@Test
	public void fontSizeIsSavedAsItsZoomStepAndShownOnReopening() {
		SettingActivity s = open();
		AlertDialog sizes = dialog(s, R.id.btn_setting_fontsize);
		assertEquals("巨大", sizes.getListView().getItemAtPosition(4));
		// Item 3, 超大, is saved as zoom step 10; later item 0, 小, is saved as -5.
		shadowOf(sizes).clickOnItem(3);
		assertEquals("超大", text(s, R.id.fonstsize));
		assertEquals(10, app.getSharedPreferences("readerMsg", 0).getInt("contentViewFontSize", 0));
		SettingActivity again = open();
		assertEquals("超大", text(again, R.id.fonstsize));
		sizes = dialog(again, R.id.btn_setting_fontsize);
		// A reopened screen must check the saved size in its list.
		assertEquals(3, sizes.getListView().getCheckedItemPosition());
		shadowOf(sizes).clickOnItem(0);
		assertEquals(-5, app.getSharedPreferences("readerMsg", 0).getInt("contentViewFontSize", 0));
		assertEquals("小", text(again, R.id.fonstsize));
	}

	@Test
	public void theSecondFontIsLoadedSavedAndReachesTheLists() {
		// An empty NewsAdapter is set as SideNewsFragment.adapter, so the font change must notify
		// it, and refreshed records that notification.
		NewsAdapter list = new NewsAdapter(null, new ArrayList<>(), 0, "", 0, 0, 0, null);
		boolean[] refreshed = new boolean[1];
		list.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshed[0] = true;
			}
		});
		SideNewsFragment.adapter = list;
		try {
			SettingActivity s = open();
			choose(s, R.id.btn_setting_typeface, 1);
			assertEquals("方正兰亭准黑", text(s, R.id.fontstyle));
			// Choice 1 must move the preview's typeface away from the default.
			assertNotEquals(Typeface.DEFAULT, ((TextView) s.findViewById(R.id.fontsizeset)).getTypeface());
			assertEquals(1, app.getSharedPreferences("fontSytleMsg", 0).getInt("fontSytle", 0));
			assertEquals(1, NewsAdapter.fontStyle);
			assertTrue(refreshed[0]);
			assertEquals("方正兰亭准黑", text(open(), R.id.fontstyle));
		} finally {
			// adapter is static, so it is cleared for later tests.
			SideNewsFragment.adapter = null;
		}
	}

	@Test
	public void noImageAndPushTogglesAreSavedAndShownOnReopening() {
		SettingActivity s = open();
		// One click on each switch: no-image must end on in both adapters and in checkStateMsg,
		// while push must read off on reopening.
		s.findViewById(R.id.wiperSwitch1).performClick();
		s.findViewById(R.id.push_wiperswitch).performClick();
		assertTrue(NewsAdapter.isChecked && ImageAdapter.isChecked);
		assertTrue(app.getSharedPreferences("checkStateMsg", 0).getBoolean("checkState", false));
		SettingActivity again = open();
		assertTrue(((ToggleButton) again.findViewById(R.id.wiperSwitch1)).isChecked());
		assertFalse(((ToggleButton) again.findViewById(R.id.push_wiperswitch)).isChecked());
	}

	@Test
	public void savedNoImageAndFontReachTheListsWhenTheAppStarts() {
		SettingActivity s = open();
		s.findViewById(R.id.wiperSwitch1).performClick();
		choose(s, R.id.btn_setting_typeface, 1);
		NewsAdapter.isChecked = ImageAdapter.isChecked = false; // a new process
		NewsAdapter.fontStyle = 0;
		// Calling onCreate again loads the saved settings into the statics as a new start would.
		RuntimeEnvironment.getApplication().onCreate();
		assertTrue(NewsAdapter.isChecked && ImageAdapter.isChecked);
		assertEquals(1, NewsAdapter.fontStyle);
	}

	@Test
	public void weiboSignInFailsWithoutServiceAndShowsAStoredAccount() {
		SettingActivity s = open();
		// Sina sign-in fails here, so the toast must show and its row must stay unchecked.
		s.findViewById(R.id.sina_wiperswitch).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("SinaWeibo 授权失败!", ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckedTextView) s.findViewById(R.id.ctvSw)).isChecked());

		// A stored nickname and token in the Tencent Weibo PlatformDb make the switch show that
		// account; both are cleared in finally.
		PlatformDb db = ShareSDK.getPlatform(app, TencentWeibo.NAME).getDb();
		db.put("nickname", "电力小王");
		db.putToken("token-1");
		try {
			s.findViewById(R.id.tencent_wiperswitch).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			CheckedTextView row = s.findViewById(R.id.ctvTc);
			assertTrue(row.isChecked());
			assertEquals("电力小王", row.getText().toString());
		} finally {
			db.put("nickname", null);
			db.putToken(null);
		}
	}

	@Test
	public void clearingTheCacheDeletesItAndShowsTheNewSize() throws Exception {
		File article = new File(app.getFilesDir(), "FounderReader/articles/1001_0.json");
		File image = new File(StorageUtils.getCacheDirectory(app), "img1");
		article.getParentFile().mkdirs();
		// 2048 plus 1024 bytes make the 3.0KB the screen reports.
		Files.write(article.toPath(), new byte[2048]);
		Files.write(image.toPath(), new byte[1024]);
		SettingActivity s = open();
		assertEquals("3.0KB", text(s, R.id.mysetting_clear_tv));
		s.findViewById(R.id.btn_setting_clean).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the cache deleted", () -> "缓存清除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0B", text(s, R.id.mysetting_clear_tv));
		assertFalse(article.exists() || image.exists());
	}

	@Test
	public void feedbackFromTheRightMenuIsPostedAndConfirmed() {
		HomeSideShowActivity home = TestSupport.startHome();
		TestSupport.tapRightMenu(home, "设置");
		// Child 2 of the sliding menu must be gone after the tap.
		assertEquals(View.GONE, home.getSlidingMenu().getChildAt(2).getVisibility());
		// SettingActivity is built from the intent that home started.
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class, nextStarted(home)).setup().get();
		s.findViewById(R.id.btn_setting_feedback).performClick();
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class, nextStarted(s)).setup().get();
		((EditText) f.findViewById(R.id.feedback_content)).setText("抄表时间能否提前通知");
		f.findViewById(R.id.feedback_submit).performClick();
		waitFor("the feedback confirmed", f::isFinishing);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// TestSupport.get reads the stored feedbacks, which must include the text.
		assertTrue(TestSupport.get("api/feedbacks").contains("抄表时间能否提前通知"));
	}

	@Test
	public void emptyFeedbackIsRefusedWithAMessage() {
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) f.findViewById(R.id.feedback_content)).setText("  ");
		f.findViewById(R.id.feedback_submit).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertFalse(f.isFinishing());
	}
}
