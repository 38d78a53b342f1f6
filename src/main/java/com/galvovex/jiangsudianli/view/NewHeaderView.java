/*
 * A carousel header for a news column that inflates its own layout with a pager, a title line, an
 * underline indicator and a dot row. It fills the pager with shared ImageViews and wraps them
 * across many pages. While attached with two or more items, a scheduled task picks the next index
 * and posts a message that moves the pager on the handler's thread. Each page selection stores the
 * raw position in shared preferences, shows the matching title and passes the position and data to
 * the pager. Every constructor runs initHeaderInfo first, because all later steps use the views it
 * finds.
 */
package com.galvovex.jiangsudianli.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.bean.Column;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowActivity;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NewHeaderView extends LinearLayout {

	/**
	 * Set to this in initHeaderInfo and used as the root the layout is inflated into.
	 */
	private NewHeaderView instance = null;
	private Context mContext = null;
	public Activity mActivity = null;
	public  String[] pagetitles;

	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	/**
	 * These three column values are kept so that each page selection can pass them back to
	 * viewPager.setDate.
	 */
	private int thisParentColumnId = 0;
	private String thisParentColumnName = "";
	private String columnId = "";
	private ArrayList<View> dots_top = null;
	// ===========================================
	public  List<ImageView> imageViews;
	public NewHeaderViewPager viewPager;
	private TextView pagetitle;
	private UnderlinePageIndicator indicator;
	private LinearLayout header_dots;

	/**
	 * Item count that drives auto-play, the title wrap and the number of dots. The long
	 * constructor caps it at the data size, while setHeaderCounter sets it without a cap.
	 */
	private int currentCounter = 0;
	/**
	 * Target index worked out on the executor thread by MyRunnable and read by the handler when it
	 * moves the pager.
	 */
	private int currentViewPagerItem = 0;
	/**
	 * Last raw position reported by onPageSelected, which can be up to 199. Auto-play counts on
	 * from it.
	 */
	private int currentItem = 0;
	// The auto-play executor of this header view, running while the view is in a window.
	private ScheduledExecutorService autoPlayExecutor;

	LayoutInflater inflater;
	private NewsPagerAdapter adapter;
	private View singlePage;
	private HomeSideShowView myMoveView;

	public String[] getPagetitles() {
		return pagetitles;
	}

	public void setPagetitles(String[] pagetitles) {
		this.pagetitles = pagetitles;
	}


	public List<ImageView> getImageViews() {
		return imageViews;
	}

	public void setImageViews(List<ImageView> imageViews) {
		this.imageViews = imageViews;
	}

	/**
	 * Only affects auto-play if called before the view is attached, since onAttachedToWindow reads
	 * the count once.
	 */
	public void setHeaderCounter(int topArticleNum) {
		currentCounter = topArticleNum;
	}

	public void setMyMoveView(HomeSideShowView myMoveView){
		this.myMoveView = myMoveView; 
	}
	
	/**
	 * Leaves dataList empty and currentCounter at 0, so there are no dots and no auto-play unless
	 * setHeaderCounter runs before attach.
	 */
	public NewHeaderView(Context context, List<ImageView> imageViews, String[] pagetitles) {
		super(context);
		initHeaderInfo(context, imageViews, pagetitles);
	}

	public NewHeaderView(Context context, List<ImageView> imageViews, String[] pagetitles,
						 ArrayList<HashMap<String, String>> dataList,
						 int iParentId, String iParentName, String columnId,int topArticleNum,
						 HomeSideShowView myMoveView, Column mParentColumn) {
		// Delegates with a null top-article index list.
		this(context, imageViews, pagetitles, dataList, iParentId, iParentName,
				columnId, topArticleNum, myMoveView,null,mParentColumn);
	}

	public NewHeaderView(Context context, List<ImageView> imageViews, String[] pagetitles,
			ArrayList<HashMap<String, String>> dataList,
			int iParentId, String iParentName, String columnId,int topArticleNum,
			HomeSideShowView myMoveView, List topArticleListIndex, Column column) {
		// Requires a non-null dataList, whose size caps the counter. For example, topArticleNum 5
		// with 3 entries gives 3 items, 3 dots and wrap at 3.
		super(context);

		initHeaderInfo(context, imageViews, pagetitles);
		this.dataList = dataList;
		this.thisParentColumnId = iParentId;
		this.thisParentColumnName = iParentName;
		this.columnId = columnId;
		this.currentCounter = Math.min(topArticleNum, dataList.size());
		currentColumn = column;
		
		//viewpager use resolve-top news.
		viewPager.setDataList(mContext, dataList, iParentId, iParentName,
				columnId, topArticleListIndex, currentColumn);
		// Must run after currentCounter is set, because the loop bound and the dot count passed to
		// the indicator both come from it.
		initDot();

		indicator.setViewPagerData(dots_top, currentCounter);
		
		viewPager.setMyMoveView(myMoveView);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Auto-play starts only with two or more items, and only while this view is shown: a header
		// the list builds just to measure never plays, and one that comes back plays again. The
		// executor is also stored in a static field of HomeSideShowActivity, which shuts it down.
		if(currentCounter > 1){
			HomeSideShowActivity.scheduledExecutor = autoPlayExecutor = Executors.newSingleThreadScheduledExecutor();
			// The first run is 5 s after attach and runs repeat every 5 s. Because the executor
			// has one thread, a run that sleeps longer than the period pushes the next one back
			// instead of overlapping it.
			HomeSideShowActivity.scheduledExecutor.scheduleAtFixedRate(new MyRunnable(), 5, 5, TimeUnit.SECONDS);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// A header that leaves its window, also when its column is destroyed, stops playing.
		if (autoPlayExecutor != null) autoPlayExecutor.shutdown();
		super.onDetachedFromWindow();
	}
	
	
	//自动轮播要做的工作
	private class MyRunnable implements Runnable {
		@Override
		public void run() {
			// Advances from the selected page, also one the user swiped to, to the next item and
			// wraps at currentCounter, e.g. with 3 items the sequence is 1, 2, 0, 1. The modulo is
			// skipped at 0 to avoid dividing by zero.
			currentViewPagerItem = currentItem + 1;
			if (currentCounter > 0) {
				currentViewPagerItem = currentViewPagerItem % currentCounter;
			}
			
			//轮播时间间隔
			String strTopNewsCircleplayTimeSpace = mActivity.getApplicationContext().getString(R.string.newslist_header_circleplay_time_space);
			// Fallback used when the resource string does not parse as an integer.
			int nPlayTime = 3000;
			if (strTopNewsCircleplayTimeSpace != null) {
				try {
					nPlayTime = Integer.parseInt(strTopNewsCircleplayTimeSpace);
				} catch (Exception e) {
					e.printStackTrace();
					nPlayTime = 3000;
				}
			}
			// Each run posts at most one message. If HomeSideShowActivity.isRunning is false,
			// nothing is posted and the pager stays where it is.
			while (HomeSideShowActivity.isRunning) {
				if (viewPager == null) {
					// Waits in 10 ms steps while no pager is set.
					SystemClock.sleep(10);
				} else {
					handler.obtainMessage().sendToTarget();
					try {
						// Blocks the single executor thread for nPlayTime, and an interrupt is
						// swallowed. The loop then ends after one post.
						Thread.sleep(nPlayTime);
					} catch (Exception e) {

					}
					break;
				}
			}
		}
	}

	  /**
	   * Created without an explicit Looper, so it binds to the thread that constructs the view.
	   * setCurrentItem therefore runs there rather than on the executor thread.
	   */
	  private Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            viewPager.setCurrentItem(currentViewPagerItem);
	          }
	    };


	public void setRatio(float ratio){
		viewPager.setRatio(ratio);
	}

	private class NewsPagerAdapter extends PagerAdapter {
		
		List<ImageView> imageViews;

		public List<ImageView> getViews() {
			return imageViews;
		}

		public void setViews(List<ImageView> imageViews) {
			this.imageViews = imageViews;
		}

		public NewsPagerAdapter(List<ImageView> imageViews) {
			this.imageViews = imageViews;
		}

		@Override
		public int getCount() {
			// Reports 0 pages for no images, 1 for a single image and 200 otherwise, so a
			// multi-image header can be swiped far in either direction.
			int size = 0;
			if (imageViews == null || imageViews.size() == 0) {
				size = 0;
			} else if (imageViews.size() == 1) {
				size = 1;
			} else {
				size = 200;
			}
			return size;
		}

		@Override
		public Object instantiateItem(View container, int position) {

			// Maps a pager position onto an image index. For example, with 3 images position 7
			// becomes 1.
			position = position % imageViews.size();
			if(position<0)
			{
				position=position+imageViews.size();
			}
			
			ImageView imageView=imageViews.get(position);
			
			// The same ImageView serves several positions, such as 1 and 4 with 3 images. It is
			// detached from its previous parent first, because addView rejects a view that already
			// has a parent.
			ViewParent vp = imageView.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(imageView);
			}
		     ((ViewGroup)container).addView(imageView);

			return imageView;
		}

		/**
		 * Pages are not removed here. A view stays in the container until instantiateItem moves it
		 * for another position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object)
		{
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes the pager rebuild every page on notifyDataSetChanged, so images swapped in by
			// updateDataSet appear.
			return POSITION_NONE;
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		@Override
	 public void finishUpdate(View container)
		{
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
		}
		
		@Override
		public Parcelable saveState()
		{
		return null;
		}
		
		@Override
		public void startUpdate(View container)
		{
		}

	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			Log.i("NewHeaderView", "onPageSelected:position:-->" + position);

			SharedPreferences sp = mContext.getSharedPreferences("readerMsg",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Stores the raw pager position under HeaderItem in the readerMsg preferences,
			// replacing any earlier value.
			editor.remove("HeaderItem");
			editor.commit();
			editor.putInt("HeaderItem", position);
			editor.commit();
			currentItem=position;
			if (pagetitles != null && currentCounter > 0) {
				// Titles wrap with the item count. For example, position 7 with 3 items shows
				// pagetitles[1], so the array needs at least currentCounter entries.
				pagetitle.setText(pagetitles[position%currentCounter]);
			}

			if (viewPager != null) {
				viewPager.setDate(position, dataList, thisParentColumnId,thisParentColumnName, columnId);
			}
		}

	}

	/**
	 * 初始化布局文件，及界面数据
	 * 
	 * @param context
	 * @param imageViews
	 * @param pagetitles
	 */
	private void initHeaderInfo(Context context, List<ImageView> imageViews, String[] pagetitles) {
		instance = this;
		mContext = context;
		// The context must be an Activity, or this cast fails. MyRunnable later reads a resource
		// through it.
		mActivity = (Activity) mContext;
		this.pagetitles = pagetitles;

		inflater = LayoutInflater.from(mContext);
		// Inflating with a root attaches the layout to this view and returns that root, so
		// singlePage is this header and the background applies to it.
		singlePage = inflater.inflate(R.layout.new_headerview, instance);
		if(singlePage!=null){
			singlePage.setBackgroundResource(R.drawable.list_image_default);
		}
		viewPager = (NewHeaderViewPager) singlePage.findViewById(R.id.viewpager);
		pagetitle = (TextView) singlePage.findViewById(R.id.title);

		adapter = new NewsPagerAdapter(imageViews);
		viewPager.setAdapter(adapter);

		indicator = (UnderlinePageIndicator) singlePage.findViewById(R.id.indicator);
			indicator.setViewPager(viewPager);

		// Page selections reach PageChangeListener through the indicator, which is bound to the
		// pager just above.
		indicator.setOnPageChangeListener(new PageChangeListener());
		indicator.setFades(false);
	}
	
	private void initDot(){
		
		dots_top = new ArrayList<View>();
		header_dots = (LinearLayout) singlePage.findViewById(R.id.header_ll_dots);

		// Draws one dot per item. The first dot gets the focused drawable and the others get the
		// normal one.
		for (int i = 0; i < Math.min(currentCounter, dataList.size()); i++) {
			createDot(i, dots_top, header_dots,R.drawable.focused, R.drawable.normal);
	    }

	}

	private void createDot(int index, ArrayList<View> dots,
			LinearLayout ll_dosts, int FocusedId, int NormalId) {
		View view_dot = new View(mContext);
		// Sizes and margins are raw pixel values: 20 by 20, with 8 on the left, right and bottom.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
		params.setMargins(8, 0, 8, 8);
		if (index == 0) {
			view_dot.setBackgroundResource(FocusedId);
		} else {
			view_dot.setBackgroundResource(NormalId);
		}
		ll_dosts.addView(view_dot, params);
		dots.add(view_dot);
	}

	/**
	 * 更新数据,目前出了在首页广告下增加了轮播,未更新更新点
	 * 
	 * @param imageViews
	 * @param pagetitles
	 */
	public void updateDataSet(List<ImageView> imageViews, String[] pagetitles) {
		// An empty title array leaves the old images and titles in place.
		if (pagetitles.length == 0) {
			return;
		}
		adapter.setViews(imageViews);
		this.pagetitles = pagetitles;

		SharedPreferences sp = mContext.getSharedPreferences("readerMsg",Context.MODE_PRIVATE);
		sp.getInt("HeaderItem", 0);
		SharedPreferences.Editor editor = sp.edit();
		// Drops the stored position, since the header restarts at the first page.
		editor.remove("HeaderItem");
		editor.commit();
		int position = 0;
        
		if(position<pagetitles.length)
		{
			// Moves to page 0 and shows the first title. currentCounter and the dots are not
			// changed, so auto-play and the title wrap keep the old count.
			indicator.setCurrentItem(position);
			pagetitle.setText(pagetitles[position]);
		}
		adapter.notifyDataSetChanged();
		indicator.notifyDataSetChanged();
		singlePage.postInvalidate();// 更新图片
	}
	/**
	 * Column passed to the pager along with the data list by the long constructor.
	 */
	private Column currentColumn;

}
