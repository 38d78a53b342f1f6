/*
 * Binds a list of Comment objects to rows of the live chat list. Each row formats the comment time
 * relative to now and loads the author photo through the shared ImageLoader. The list arrives
 * through the constructor or setData, and the owner then calls notifyDataSetChanged. Tapping a
 * row's like count plays the like animation and starts MyAsyncTask. That task sends a GET to the
 * comment server and, on the expected success reply, raises the count in the Comment, in the row's
 * TextView and in the local store through NewsCommentHelper.
 */
package com.galvovex.jiangsudianli.live;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.bean.Comment;
import com.galvovex.jiangsudianli.common.DateUtils;
import com.galvovex.jiangsudianli.common.HttpUtils;
import com.galvovex.jiangsudianli.provider.NewsCommentHelper;
import com.galvovex.jiangsudianli.view.NewUIRoundImageView;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adapter for the live chat list. Each row shows one Comment's author, relative time, text, photo
 * and like count; a tap on the count sends a like (MyAsyncTask).
 */
public class LiveChartAdapter  extends BaseAdapter {
	protected String TAG = "XDKBCommentAdapter";
	private int commentCount = 0;
	private Activity activity;
	private Animation animation;
	private Context context;
	private ReaderApplication readApp;
	private ArrayList<Comment> getDBComments = new ArrayList<Comment>();
	private NewsCommentHelper commentDBHelper;
	private ImageLoader imageLoader = null;
	private LayoutInflater mInflater;
	/**
	 * The rows' source list; it stays null until a constructor or setData supplies one, and
	 * getCount reports 0 while it is null.
	 */
	private ArrayList<Comment> newComments;

	private SharedPreferences sp;

	/**
	 * Uses the given list reference as is. The context is cast to Activity, so it must be one.
	 */
	public LiveChartAdapter(Context context, ArrayList<Comment> newComments) {
		this.newComments = newComments;
		this.context = context;
		this.activity = (Activity) context;
		commentDBHelper = new NewsCommentHelper(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Loads the like-tap animation and the ReaderApplication that MyAsyncTask reads the comment
	 * server from; rows come later through setData.
	 */
	public LiveChartAdapter(Context context) {
		this.context = context;
		this.activity = (Activity) context;
		commentDBHelper = new NewsCommentHelper(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		animation = AnimationUtils.loadAnimation(context, R.anim.dianzan);
		readApp = (ReaderApplication) activity.getApplication();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return newComments != null ? newComments.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return newComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Comment comment = newComments.get(position);

		View view=View.inflate(context, R.layout.live_chart_list_item, null);

		NewUIRoundImageView userPhoto = (NewUIRoundImageView) view
				.findViewById(R.id.newcomment_user_photo);
		TextView userName = (TextView) view
				.findViewById(R.id.text_newcomment_author);
		TextView time = (TextView) view.findViewById(R.id.text_newcomment_time);
		TextView commentContent = (TextView) view
				.findViewById(R.id.text_newcomment_content);
		TextView dianzanTv = (TextView) view.findViewById(R.id.dianzan_tv);

		// A null entry leaves the freshly inflated row with its layout defaults.
		if (comment != null) {
				userName.setText(comment.getUserName());

				try {
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:m:s");
					Date commentDate = dateFormat.parse(comment.getCommentTime());

					// compressData turns the gap between now and the comment time, both in
					// milliseconds, into relative text.
					String timeText = DateUtils.compressData(
							new Date().getTime(), commentDate.getTime());
					// 当时间超过7天的时候默认显示服务器端返回时间
					if (timeText != null && timeText.contains("天前")) {
						// For example "10天前" gives day "10", and since 10 > 7 the raw server time
						// string is shown; "3天前" keeps the relative text.
						String day = timeText.substring(0, timeText.indexOf("天"));
						int days = Integer.parseInt(day.trim());
						if (days > 7) {
							timeText = comment.getCommentTime();
						}
					}

					time.setText(timeText);

				} catch (Exception e) {
					// A failure parsing the date or the day count is only logged, so the time view
					// keeps its layout text while the rest of the row is still filled.
					e.printStackTrace();
				}

				commentContent.setText(comment.getContent());
				refreshUserPhoto(comment.getPhotoURL(), userPhoto);
				dianzanTv.setText(String.valueOf(comment.getGreat()));
				// The listener captures this row's Comment and count view, so a tap updates
				// exactly that comment and row.
				dianzanTv.setOnClickListener(v -> { v.startAnimation(animation); new MyAsyncTask(comment, dianzanTv).execute(); });
		}

		return view;
	}

	/**
	 * Acts only for a logged-in user: shows the photo URL stored under userPhoto in user_info
	 * preferences, and its empty default falls back to the built-in picture.
	 */
	public void showUserPhoto(NewUIRoundImageView photo) {
		if (ReaderApplication.isLogin) {
			sp = activity.getSharedPreferences("user_info",Context.MODE_PRIVATE);
			if (null != sp) {
				String img = sp.getString("userPhoto", "");
				refreshUserPhoto(img, photo);
			}
		}
	}

	/**
	 * A null or blank URL shows the default userphoto drawable; otherwise the shared ImageLoader
	 * loads it. Both paths set center crop, and a null view is ignored.
	 */
	public void refreshUserPhoto(String imageUrl, NewUIRoundImageView photo) {
		if (photo != null) {
			if (imageUrl != null && !StringUtils.isBlank(imageUrl)) {
				this.imageLoader.displayImage(imageUrl, photo, null, null);
			} else {
				photo.setImageResource(R.drawable.userphoto);
			}
			photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}

	/**
	 * Replaces the list reference without redrawing; callers follow with notifyDataSetChanged.
	 */
	public void setData(ArrayList<Comment> newComments) {
		this.newComments = newComments;
	}

	public void setCommentCount(int count) {
		this.commentCount = count;
	}

	/**
	 * Sends one like for a comment off the main thread and applies the reply on the main thread.
	 */
	class MyAsyncTask extends AsyncTask<Void, Void, String> {
		private Comment comment;
		private TextView counterView;

		public MyAsyncTask(Comment comment, TextView counterView) {
			this.comment = comment;
			this.counterView = counterView;
		}

		@Override
		protected String doInBackground(Void... params) {
			HttpUtils httpUtils = new HttpUtils();

			final StringBuffer urlSB = new StringBuffer();
			// Builds commentServer + "great?commentId=" + id; String.valueOf turns a null server
			// into the text "null".
			urlSB.append(String.valueOf(readApp.commentServer) + "great")
					.append("?").append("commentId=")
					.append(comment.getCommentId());

			return httpUtils.doRequestGet2(urlSB.toString());
		}

		@Override
		protected void onPostExecute(String result) {
			// Only the exact success text counts; a blank or any other reply shows the failure
			// toast and changes nothing.
			if(!StringUtils.isBlank(result)&&result.equals("更新成功")){
				// The new count is the local value plus one, e.g. 4 becomes 5, not a number read
				// from the server.
				int counter= comment.getGreat()+1;
				comment.setGreat(counter);
				if(counterView!=null)
				counterView.setText(String.valueOf(counter));
				// Stores the updated comment through NewsCommentHelper so the new count is kept
				// locally.
				LiveChartAdapter.this.commentDBHelper.create(comment);
			} else {
				Toast.makeText(context, "操作失败！请稍后重试", Toast.LENGTH_SHORT)
						.show();
			}

		}

	}

}
