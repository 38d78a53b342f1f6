/*
 * Fills article list rows and opens the tapped article. getView binds the title, abstract and time
 * from the row map and applies the saved list font, loaded from assets once and shared. It shows
 * or hides the picture by the no-image setting and network type. A row click goes through
 * openArticle, which closes an open side menu first. Otherwise openArticle builds an intent for
 * the image viewer, the article page or the inner web page, chosen by article type and content
 * URL. ReaderApplication sets the static flags from the saved settings.
 */
package com.galvovex.jiangsudianli.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.activity.ImageViewActivity;
import com.galvovex.jiangsudianli.activity.InnerWebView;
import com.galvovex.jiangsudianli.activity.NewsContentViewActivity;
import com.galvovex.jiangsudianli.bean.Column;
import com.galvovex.jiangsudianli.common.MapUtils;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowActivity;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowView;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of an article list: title, abstract, time and the picture.
 */
public class NewsAdapter extends BaseAdapter {

	/** No-image mode, set in the settings. */
	public static boolean isChecked = false;
	/** List font: 0 the default, 1 方正兰亭准黑. */
	public static int fontStyle = 0;
	/**
	 * Loaded the first time style 1 is used, then shared by every adapter; it stays loaded if the
	 * style goes back to 0.
	 */
	private static Typeface fzltFont;

	private Activity activity;
	/**
	 * setData swaps this list without notifying, so the caller calls notifyDataSetChanged for the
	 * rows to redraw.
	 */
	private ArrayList<HashMap<String, String>> items;
	private int parentColumnId;
	private String parentColumnName;
	private Column column;

	public NewsAdapter(Activity activity, ArrayList<HashMap<String, String>> items, int parentColumnId,
			String parentColumnName, int topArticleNum, int columnId, int columnType, Column column) {
		this.activity = activity;
		this.items = items;
		this.parentColumnId = parentColumnId;
		this.parentColumnName = parentColumnName;
		this.column = column;
	}

	public void setData(ArrayList<HashMap<String, String>> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; every field, face, visibility and listener below
		// is set again so nothing from the row's previous article stays.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.news_list_item, parent, false);
		}
		final HashMap<String, String> row = items.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.news_item_title);
		TextView summary = (TextView) convertView.findViewById(R.id.news_item_abstract);
		title.setText(row.get("title"));
		summary.setText(row.get("attAbstract"));
		((TextView) convertView.findViewById(R.id.news_item_time)).setText(row.get("publishtime"));
		if (fontStyle == 1 && fzltFont == null) {
			fzltFont = Typeface.createFromAsset(activity.getAssets(), "fonts/FZLTZHUNH_GB18030_YS.ttf");
		}
		Typeface face = fontStyle == 1 ? fzltFont : Typeface.DEFAULT;
		title.setTypeface(face);
		summary.setTypeface(face);
		ImageView image = (ImageView) convertView.findViewById(R.id.news_item_image);
		String imageUrl = row.get("imageUrl");
		// No-image mode hides the pictures on a non-WiFi network only, as MshdAdapter2 does.
		if (StringUtils.isBlank(imageUrl) || isChecked && MshdAdapter2.getNetType(activity)) {
			// A blank URL, or no-image mode while getNetType returns true, hides the picture; the
			// else branch restores VISIBLE on a recycled row.
			image.setVisibility(View.GONE);
		} else {
			image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(imageUrl, image);
		}
		// A new listener per bind captures this row's map, so a recycled view opens the article it
		// now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only HomeSideShowActivity has a side menu; other hosts pass null and skip the
				// menu check.
				HomeSideShowView moveView = activity instanceof HomeSideShowActivity
						? ((HomeSideShowActivity) activity).getSideShowView() : null;
				openArticle(activity, moveView, row, parentColumnId, parentColumnName, column);
			}
		});
		return convertView;
	}

	/**
	 * Opens an article row as HomeMainView and MshdAdapter2 do: while a side menu is open the tap
	 * only closes it; articleType 61 opens the image viewer, a getArticleContent link the article
	 * page, anything else the inner web page.
	 */
	public static void openArticle(Activity activity, HomeSideShowView moveView, HashMap<String, String> row,
			int parentColumnId, String parentColumnName, Column column) {
		// With the menu open, the first tap only slides back to the main view and a second tap
		// opens the article.
		if (moveView != null && moveView.getNowState() != HomeSideShowView.MAIN) {
			moveView.moveToMain(true);
			return;
		}
		String contentUrl = MapUtils.getString(row, "contentUrl");
		Intent intent = new Intent();
		// Title, share URL and picture are passed to whichever screen opens.
		intent.putExtra("title", MapUtils.getString(row, "title"));
		intent.putExtra("shareUrl", MapUtils.getString(row, "shareUrl"));
		intent.putExtra("imageUrl", MapUtils.getString(row, "imageUrl"));
		// Compared as a string, so any other value, or none, falls through to the article
		// branches.
		if ("61".equals(MapUtils.getString(row, "articleType"))) {
			intent.setClass(activity, ImageViewActivity.class);
			// The image viewer gets fileId as a string; the other screens get it as the int
			// theNewsID, with the parent column under thisParent names.
			intent.putExtra("fileId", MapUtils.getString(row, "fileId"));
			intent.putExtra("theContentUrl", contentUrl);
			intent.putExtra("theParentColumnId", parentColumnId);
			intent.putExtra("theParentColumnName", parentColumnName);
		} else {
			// A contentUrl such as ...getArticleContent?fileId=5 opens NewsContentViewActivity;
			// any other URL opens InnerWebView, which receives it as URL.
			intent.setClass(activity, contentUrl.contains("getArticleContent")
					? NewsContentViewActivity.class : InnerWebView.class);
			intent.putExtra("URL", contentUrl);
			intent.putExtra("theNewsID", MapUtils.getInteger(row, "fileId"));
			intent.putExtra("thisParentColumnId", parentColumnId);
			intent.putExtra("thisParentColumnName", parentColumnName);
			// Column is Serializable, so it can travel as an intent extra.
			intent.putExtra("column", column);
		}
		activity.startActivity(intent);
		// Called right after startActivity so the slide-left animation applies to this transition.
		activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}
