/*
 * Builds and drives the main content pane of a side-sliding home screen and keeps the inflated
 * layout in mainView, which getView hands to callers. The constructor reads a string resource and
 * picks one of two layouts. The polymer layout only wires its views at first and is filled later
 * by setPolymerHomeData through start. The regular layout loads the first column's cached headline
 * list and opens that column through performClickForScrollModel. Menu buttons, the notice line and
 * the slide buttons route clicks through myMoveView, and showHomeView turns a column into a
 * fragment in home_side_container, registered in HomeSideShowActivity.addedFragments. Headline
 * pagers rotate on a scheduled executor that posts to main-thread Handlers, and the polymer news
 * list refreshes and pages in the background before updating on the main thread.
 */
package com.galvovex.jiangsudianli.firstissue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.download.asyncdownloadimage.AsyncDownLoadImage;
import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.activity.AndroidReader;
import com.galvovex.jiangsudianli.activity.ImageViewActivity;
import com.galvovex.jiangsudianli.activity.InnerWebView;
import com.galvovex.jiangsudianli.activity.NewsContentViewActivity;
import com.galvovex.jiangsudianli.activity.SplashActivity;
import com.galvovex.jiangsudianli.activity.WebViewStyleLoginActivity;
import com.galvovex.jiangsudianli.adapter.DataAdapterFactory;
import com.galvovex.jiangsudianli.adapter.NewsAdapter;
import com.galvovex.jiangsudianli.adapter.NineSquareScrollAdapter;
import com.galvovex.jiangsudianli.adapter.TopArticlePageAdapter;
import com.galvovex.jiangsudianli.bean.Column;
import com.galvovex.jiangsudianli.common.FileUtils;
import com.galvovex.jiangsudianli.common.MapUtils;
import com.galvovex.jiangsudianli.common.ReaderHelper;
import com.galvovex.jiangsudianli.common.XmlParseUtils;
import com.galvovex.jiangsudianli.sideshow.SideCoverFlowNewFragment;
import com.galvovex.jiangsudianli.sideshow.SideLocalServiceFragment;
import com.galvovex.jiangsudianli.sideshow.SideMshdFragment2;
import com.galvovex.jiangsudianli.sideshow.SideNewsMorePageFragment;
import com.galvovex.jiangsudianli.sideshow.SideOutWebViewFragment;
import com.galvovex.jiangsudianli.store.SideStoreFragment;
import com.galvovex.jiangsudianli.view.FooterView;
import com.galvovex.jiangsudianli.view.HomeTopNewsViewPager;
import com.galvovex.jiangsudianli.view.ListViewOfNews;
import com.galvovex.jiangsudianli.view.NewUIRoundImageView;
import com.galvovex.jiangsudianli.view.NewsViewPagerSimple;
import com.galvovex.jiangsudianli.view.TabBarView;
import com.galvovex.jiangsudianli.weather.DataService;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeMainView extends ViewGroup {

	private String TAG = "HomeMainView";
	private Context context;
	private HomeSideShowView myMoveView;
	private Activity activity;
	/**
	 * Toolbar item maps, each read by its "id" key; the constructor stores the caller's list and
	 * initMenuPage replaces it with the entries parsed from R.xml.list_toolbar.
	 */
	private ArrayList<HashMap<String, String>> itemsList = null;
	private ReaderApplication readApp = null;
	Location location = null;
	private RelativeLayout show_left_bn;
	private RelativeLayout show_right_bn;
	private SharedPreferences sp ;
	
	public static LinearLayout titleBarView = null;
	public static ImageView logoImageView = null;
	public static TextView titleText = null;
	public static View titleProgressView = null;
	public static ImageView titleRefreshBtn = null;

	public static WebView weatherWebView = null;
	public static Button weatherinfo = null;
	public static Button btnBackColumn = null;

	public static String strWeatherHtml = "file:///data/data/com.galvovex.jiangsudianli/files/FounderReader/localWeatherTemplate/weatherFiles/phone_small.html";
	/**
	 * Static, so other classes can read it; performClickForScrollModel stores a column's value
	 * here when the column type is 206.
	 */
	public static String webUrl = "";
	private String cityName;
	private DataService dataService;
	private AsyncTask<Void, Void, Void> weatherTask;

	/**
	 * Static holder for the SideOutWebViewFragment that showHomeView last created for a type-106
	 * column; getSlideOutWebViewFragmentInstance returns it, or null before any such column is
	 * opened.
	 */
	private static SideOutWebViewFragment outWebView = null;
	private SharedPreferences sharedPreferences = null;
	private String activitytype;
	private String activityName = "ImageGridActivity";
	/**
	 * Column id of the column last opened by showHomeView; the same value is copied to
	 * HomeLeftView.thisAttID and used as the fragment tag.
	 */
	private int thisAttID = -1;

	/**
	 * Position of the open column in readApp.columns, set by performClickForScrollModel through
	 * setCurrentIndex; it stays -1 until a column is opened, and the store branches of
	 * showHomeView index the column list with it.
	 */
	public int currentIndex = -1;

	PointF downP = new PointF();
	PointF curP = new PointF();

	private TextView title_bar;

	/**
	 * Headline slides and their titles, built by initTop or initPolymerHomeTop; pagetitles is
	 * indexed by slide position plus mainViewNoticeIndex.
	 */
	public List<ImageView> imageViews;
	public String[] pagetitles;
	private String imageUrl = "";

	/**
	 * Adapter for the headline pager; initViewPage gives it imageViews before attaching it to
	 * viewPager.
	 */
	private TopArticlePageAdapter pagerAdapter = new TopArticlePageAdapter();
	private HomeTopNewsViewPager viewPager = null;

	// 当前视图页的下标
	private int currentItem;
	// 广告的总数
	private int currentCounter;
	/**
	 * dataList holds every headline row loaded for the home column, and dataList2 collects only
	 * the rows turned into slides, which is the list handed to the pager.
	 */
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> dataList2 = new ArrayList<HashMap<String, String>>();
	/**
	 * One dot per headline slide, in slide order, so the page listener can pick a dot by position
	 * modulo currentCounter.
	 */
	private ArrayList<View> dots_top = null;
	
	private ArrayList<HashMap<String, String>> articleDataList = new ArrayList<HashMap<String, String>>(); // 文章列表数据List

	private ArrayList<Column> polyColumns=new ArrayList<Column>();
	/**
	 * Server-based toolbar list; initMenuPage also uses it as a run-once flag, because it only
	 * builds the grid while this is still null.
	 */
	private ArrayList<HashMap<String, String>> itemsListr_serverbased;
	public List<ImageView> polyImageViews;
	public String[] polyPagetitles;
	/**
	 * Number of slides in the polymer pager, taken from readApp.polyColumn's top count in
	 * initPolymerColumData; the polymer dots, timer and page listener all work modulo this value.
	 */
	private int polyCurrentCounter;
	private ArrayList<HashMap<String, String>> polyDataList = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> polyDataList2 = new ArrayList<HashMap<String, String>>();
	/**
	 * Timer for the polymer pager, created by initPolyViewPage only when there are at least two
	 * polymer slides.
	 */
	public  ScheduledExecutorService polyScheduledExecutor;
	private TopArticlePageAdapter polyPagerAdapter = new TopArticlePageAdapter();
	private HomeTopNewsViewPager polymerViewPager;
	private ArrayList<View> poly_dots_top = null;
	private LinearLayout ll_dosts_top;
	private LinearLayout polyDotsLayout;
	private int polyTheParentColumnId;
	private String polyTheParentName;
	/**
	 * True while the last list response said more articles exist; it decides whether the list
	 * footer is shown and whether getNextData loads anything.
	 */
	private boolean isHashMore;
	private ListViewOfNews polyListView;
	private NewsAdapter adapter;
	private int polyCurrentItem;
	/**
	 * Last selected page of each headline pager, kept so the listener can switch that page's dot
	 * back to the normal drawable.
	 */
	private int polyOldPosition=0;
	private int oldPosition = 0;

	/**
	 * Static container that receives column fragments; setViewFouse toggles its input state.
	 */
	public static LinearLayout l;

	/**
	 * Static tab bar; showHomeView shows it only for column type 101 and hides it for every other
	 * branch.
	 */
	public static TabBarView tabBarView;
	private ArrayList<View> dots_ninesquare = null;
	private LinearLayout ll_dosts_ninesquare = null;

	private FragmentManager fm;
	private FragmentManager fmtemp;

	/**
	 * Static avatar view, so the static refreshMainPhoto can reach whichever instance bound it
	 * last.
	 */
	public static NewUIRoundImageView photo;

	private View mainView ;

	private int theParentColumnId = 0;
	private String theParentColumnName = "";

	public static ImageView slideLeftImageView;
	public static TextView titleView;

	private String signal_surface_navigation = "";
	private String columnId;
	private TextView pageCount;
	private TextView topTitle;
	private String polymeryhomeString;
	
	private boolean hasMainViewNotice = true;//头条上是否有文字说明
	private int mainViewNoticeIndex = 1;//头条滚动条顶部文字说明的index
	private FooterView footerView = null; 
	private HashMap<String,String>  noticeDataMap;
	/**
	 * Paging anchor for the polymer news list: the fileId and zero-based index of the last loaded
	 * row, passed to ReaderHelper when the next page is requested.
	 */
	private int thisLastdocID = 0;
	private int thisRowNumber = 0;

	/**
	 * Minimal constructor: it only resets HomeLeftView.thisAttID and leaves mainView, readApp and
	 * the other views null, so getView returns null and the init methods cannot be used on an
	 * instance made this way.
	 */
	public HomeMainView(Context context) {

		super(context);

		HomeLeftView.thisAttID = -1;

	}

	/**
	 * The context is cast to Activity, so it must be one. Both static flags of
	 * HomeSideShowActivity are set here because the rotation runnables keep working only while
	 * isRunning is true.
	 */
	public HomeMainView(Context context, HomeSideShowView myMoveView,
			ArrayList<HashMap<String, String>> itemsList, ReaderApplication readApp, FragmentManager fm,int currentCounter,String columnId) {

		super(context);

		this.context = context;
		this.activity = (Activity) context;
		this.myMoveView = myMoveView;
		this.itemsList = itemsList;
		this.readApp = readApp;
		this.fm = fm;
		this.fmtemp = fm;
		this.currentCounter = currentCounter;
		this.columnId = columnId;

		Log.i(TAG, "currentIndex===" + currentIndex);

		HomeLeftView.thisAttID = -1;

		HomeSideShowActivity.isRunning = true;
		HomeSideShowActivity.isDestory = false;
		// Created before either layout branch because the headline builders and setButtonIdAndImg
		// write its imageLoader field, and the field has no initializer.
		animateFirstListener = new AnimateFirstDisplayListener();

		polymeryhomeString = activity.getString(R.string.polymerization_home);
		// Polymer layout: there is no notice line, so slides begin at row 0. Only the view wiring
		// happens now; headline, polymer and list data arrive later through setPolymerHomeData.
		if(polymeryhomeString != null && polymeryhomeString.equals("yes")) {
			mainView= LayoutInflater.from(context).inflate(R.layout.polymer_home, null);
			hasMainViewNotice = false;
			mainViewNoticeIndex = 0;
			initPolymerHomeView();
		} else {
			mainView = LayoutInflater.from(context).inflate(R.layout.home_mainview, null);
			String notice = activity.getString(R.string.has_mainview_notice);
			// With the notice turned off its layout is hidden and mainViewNoticeIndex becomes 0,
			// so row 0 of the headline list becomes the first slide instead of the notice text.
			if("no".equals(notice) ) {
				hasMainViewNotice = false;
				mainViewNoticeIndex = 0;
				mainView.findViewById(R.id.mainview_notice_layout).setVisibility(View.GONE);
			}
			
			// readApp.columns must hold at least one column, because column 0 is taken as the home
			// column here and in many of the methods below.
			dataList = DataAdapterFactory.getDataList(activity, readApp.columns.get(0).getColumnID());
			Log.i(TAG, "columnId===" + readApp.columns.get(0).getColumnID());
			Log.i(TAG, "dataList==" + dataList.size());
			//如果首页文件缓存为空，则直接取用启动页的头条缓存
			if(dataList.size() == 0) {
				dataList=SplashActivity.dataTopList;
			}
			initNewView();

		}


	}

	/**
	 * Stores the polymer home data and builds the whole polymer screen through start. dataList
	 * feeds the headline pager, polyData feeds the second pager, and homelist becomes the article
	 * list that the news adapter shows and that load-more appends to.
	 */
	public void setPolymerHomeData(int polyTheParentColumnId,String polyTheParentName,
			   ArrayList<HashMap<String, String>> dataList,ArrayList<HashMap<String, String>> polyData,ArrayList<HashMap<String, String>>homelist,boolean isHashMore) {
		
		this.polyTheParentColumnId = polyTheParentColumnId;
		this.polyTheParentName = polyTheParentName;
		this.dataList = dataList;
		this.polyDataList = polyData;
		
		//记录首页数据
		this.articleDataList= homelist;
		this.isHashMore= isHashMore;
		start();
		
	}

	/**
	 * The order of the calls matters. initPolymerHomeView looks up pageCount, topTitle,
	 * polymerViewPager and polyListView, which later steps use. initPolymerHomeTop sets
	 * currentCounter before the page count text and the dots use it. initPolymerColumData sets
	 * polyCurrentCounter and polyImageViews before initPolyDot and initPolyViewPage. Each call
	 * also creates a new footerView and new list listeners.
	 */
	@SuppressLint("NewApi")
	public void start() {

		initPolymerHomeView();
		initPolymerHomeTop();
		pageCount.setText("1/"+currentCounter);
		initDot();
		initViewPage();
		initMenuPageScroll();
		initPolymerColumData();
		initPolyDot();
		initPolyViewPage();
		
		initNewsListView();

	}

	/**
	 * Looks up the polymer layout's views and installs the slide, pull-to-refresh and load-more
	 * listeners. Run from the constructor, it leaves the polymer home wired but with no data
	 * shown.
	 */
	@SuppressLint("NewApi")
	private void initPolymerHomeView() {

		show_left_bn = (RelativeLayout) mainView.findViewById(R.id.home_slideleft);
		// Hides the soft keyboard first, then toggles the left panel: it slides left from the main
		// state and back to main from any other state.
		show_left_bn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				View view = activity.getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) activity
							.getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
							0);
				}
				int now_state = myMoveView.getNowState();

				if (now_state == HomeSideShowView.MAIN) {
					myMoveView.moveToLeft(true);
				} else {
					myMoveView.moveToMain(true);
				}

			}
		});

		pageCount = (TextView) mainView.findViewById(R.id.page_count_tv);
		
		tabBarView = (TabBarView) mainView.findViewById(R.id.mainview_column);
		tabBarView.SetMyMoveView(myMoveView);
	

		titleView = (TextView) mainView.findViewById(R.id.home_sidetitle_bar_tv);
		slideLeftImageView = (ImageView) mainView.findViewById(R.id.polyhome_main_slideleft);
	

		photo = (NewUIRoundImageView) mainView.findViewById(R.id.polyhome_main_persion);
		showUserPhoto();
		photo.setVisibility(View.VISIBLE);
		slideLeftImageView.setVisibility(View.GONE);
		topTitle = (TextView) mainView.findViewById(R.id.home_topTitle);
		l = (LinearLayout) mainView.findViewById(R.id.home_side_container);
		polymerViewPager=(HomeTopNewsViewPager)mainView.findViewById(R.id.poly_home_ViewPager);
		
		footerView = new FooterView(context);
		footerView.setTextView(context.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);

		polyListView = (ListViewOfNews) mainView.findViewById(R.id.poly_home_newslist);
		
		// Pull-to-refresh always reloads readApp.artcleColumn from version 0, so that column must
		// be set before the user pulls. The AsyncTask downloads in the background and setListView
		// rebuilds the list afterwards.
		polyListView.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
	
			@Override
			public void onRefresh() {
				
				Log.i(TAG, "polymerHome==listview下拉刷新");
				
				HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
				Log.i(TAG, "polymerHome===listview下拉刷新,columnId===" + readApp.artcleColumn);
				currentColumnData.put("columnId", readApp.artcleColumn.getColumnID());
				currentColumnData.put("columnVersion", 0);
				NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(
						polyListView);
				mListViewRefresh.execute(currentColumnData);

			}
		});

		// Fires when the list reaches its end; getNextData does nothing unless the last response
		// reported more articles.
		polyListView.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {	
	
			@Override
			public void onGetBottom() {
				getNextData(readApp.artcleColumn.getColumnID());
			}
		});
		
	}
	/**
	 * Regular-layout setup: it binds the slide button, the fragment container, the tab bar and the
	 * title view, then opens column 0 at once, so the first fragment appears without any user
	 * click.
	 */
	private void initNewView() {
		show_left_bn = (RelativeLayout) mainView.findViewById(R.id.home_slideleft);
		show_left_bn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View view = activity.getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) activity
							.getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
							0);
				}
				int now_state = myMoveView.getNowState();

				if (now_state == HomeSideShowView.MAIN) {
					myMoveView.moveToLeft(true);
				} else {
					myMoveView.moveToMain(true);
				}

			}
		});
		l = (LinearLayout) mainView.findViewById(R.id.home_side_container);
		tabBarView = (TabBarView) mainView.findViewById(R.id.mainview_column);
		tabBarView.SetMyMoveView(myMoveView);
		
		titleView = (TextView) mainView
				.findViewById(R.id.home_sidetitle_bar_tv);
		performClickForScrollModel(readApp.columns.get(0));
	}

	/**
	 * Replaces the column content. It first removes every registered fragment still known to fm,
	 * then adds one fragment chosen by column type, tagged and registered with the column id as a
	 * string. A type with no branch here still clears the container and leaves it empty.
	 */
	public void showHomeView(Column column ) {

		thisAttID = column
				.getColumnID();
		String title = column.getColumnName();

		Log.i(TAG, "showHomeView===activityName===" + activityName
				+ ",thisAttID===" + thisAttID);

		FragmentTransaction ft = fm.beginTransaction();
		HomeLeftView.thisAttID = thisAttID;
		
		Set<String> setKey = HomeSideShowActivity.addedFragments.keySet();
		Iterator<String> idt = setKey.iterator();
		Fragment oldFragment;

		// Each removal is committed and executed on its own, with a fresh transaction started
		// afterwards, so a fragment is gone before the next one is looked up.
		while (idt.hasNext()) {
			String key = idt.next();
			oldFragment = fm.findFragmentByTag(key);
			if (oldFragment != null) {
				ft.remove(oldFragment);
				HomeSideShowActivity.addedFragments.remove(key);
				ft.commit();
				fm.executePendingTransactions();
				ft = fm.beginTransaction();
			}
		}
		
		String id = "" + thisAttID;
		activityName = "NewsListActivity";
		
		Log.i(TAG, "columnType===" + column.getColumnType());
		
		// Type 101 is the only branch that shows the tab bar and hides the title view; all other
		// branches do the reverse.
		if(column.getColumnType()==101){
			SideNewsMorePageFragment f1 = new SideNewsMorePageFragment();
			Bundle args1 = new Bundle();
			args1.putInt("thisAttID", thisAttID);
			args1.putString("theParentColumnName", title);
			args1.putParcelable("myMoveView", myMoveView);
			if(tabBarView != null){
				tabBarView.clearTabBarView();
				tabBarView.setVisibility(View.VISIBLE);
			}
			titleView.setVisibility(View.GONE);
			f1.setArguments(args1);
			ft.add(R.id.home_side_container, f1, id);
			HomeSideShowActivity.addedFragments.put(id, f1);
		}else if(column.getColumnType()==103){
			
			// Types 103, 113 and 111 all use SideLocalServiceFragment and differ only in the
			// activitytype argument: "SquaredPage4", "SquaredPage3" and "SPECIAL".
			SideLocalServiceFragment localService=new SideLocalServiceFragment();
			Bundle args3= new Bundle();
			args3.putString("activitytype", "SquaredPage4");
			args3.putInt("thisAttID", thisAttID);
			args3.putParcelable("myMoveView", myMoveView);
			localService.setArguments(args3);
			if(tabBarView != null)
				tabBarView.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			ft.add(R.id.home_side_container, localService, id);
			HomeSideShowActivity.addedFragments.put(id, localService);
			
		}else if(column.getColumnType()==113){
			
			SideLocalServiceFragment localService=new SideLocalServiceFragment();
			Bundle args3= new Bundle();
			args3.putString("activitytype", "SquaredPage3");
			args3.putInt("thisAttID", thisAttID);
			args3.putParcelable("myMoveView", myMoveView);
			if(tabBarView != null)
				tabBarView.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			localService.setArguments(args3);
			ft.add(R.id.home_side_container, localService, id);
			HomeSideShowActivity.addedFragments.put(id, localService);
				
		}else if(column.getColumnType()==111){
			//专题
			SideLocalServiceFragment localService=new SideLocalServiceFragment();
			Bundle args3= new Bundle();
			args3.putString("activitytype","SPECIAL");
			args3.putInt("thisAttID", thisAttID);
			args3.putParcelable("myMoveView", myMoveView);
			if(tabBarView != null)
				tabBarView.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			localService.setArguments(args3);
			ft.add(R.id.home_side_container, localService, id);
			HomeSideShowActivity.addedFragments.put(id, localService);
				 
		 }
		 else if(column.getColumnType()==106){
			//外链应用
			
			outWebView = new SideOutWebViewFragment();
			Bundle webArgs = new Bundle();
			webArgs.putInt("thisAttID", thisAttID);
			webArgs.putParcelable("myMoveView", myMoveView);
			webArgs.putString("theParentColumnName", title);
			webArgs.putString("url", column.getColumnValue());
			
			outWebView.setArguments(webArgs);
			if(tabBarView != null)
				tabBarView.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			ft.add(R.id.home_side_container, outWebView,
					id);
			HomeSideShowActivity.addedFragments.put(id, outWebView);
			
		}
		else if(column.getColumnType() == 102){
			
			// The cover-flow fragment receives only the column id; it gets neither myMoveView nor
			// a title.
			SideCoverFlowNewFragment newCoverFlow=new SideCoverFlowNewFragment();
			Bundle newcover= new Bundle();
			newcover.putInt("thisAttID", thisAttID);	
			newCoverFlow.setArguments(newcover);
			if(tabBarView != null)
				tabBarView.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			ft.add(R.id.home_side_container,newCoverFlow,id);
			HomeSideShowActivity.addedFragments.put(id, newCoverFlow);
		}else if(column.getColumnType()==105){
			//商城
			SideStoreFragment store = new SideStoreFragment();
			Bundle args1 = new Bundle();
			
			args1.putInt("thisAttID", thisAttID);
			args1.putInt("currentIndex", currentIndex);
			// currentIndex is the column's index in readApp.columns (the left menu and
			// performClickForScrollModel set it).
			args1.putInt("thisColumnTopNum", readApp.columns.get(currentIndex).getColumnTopNum());
			args1.putParcelable("myMoveView", myMoveView);
			store.setArguments(args1);
			if(tabBarView != null)
				tabBarView.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			ft.add(R.id.home_side_container, store, id);
			HomeSideShowActivity.addedFragments.put(id, store);
		 }
		 else if(column.getColumnType()==104){
			//民生互动
			SideMshdFragment2 mshdFragment=new SideMshdFragment2();
			Bundle args1 = new Bundle();
			args1.putInt("thisAttID", thisAttID);
			args1.putString("theParentColumnName", title);
			args1.putParcelable("myMoveView", myMoveView);
			if(tabBarView != null)
				tabBarView.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			mshdFragment.setArguments(args1);
			ft.add(R.id.home_side_container,mshdFragment,id);
			HomeSideShowActivity.addedFragments.put(id,mshdFragment);
		 }else if(column.getColumnType()==110){
				// Type 110 builds the same store fragment with the same arguments as type 105,
				// including the top count read at currentIndex.
				SideStoreFragment store = new SideStoreFragment();
				Bundle args1 = new Bundle();
				
				args1.putInt("thisAttID", thisAttID);
				args1.putInt("currentIndex", currentIndex);
				args1.putInt("thisColumnTopNum", readApp.columns.get(currentIndex).getColumnTopNum());
				args1.putParcelable("myMoveView", myMoveView);
				if(tabBarView != null)
					tabBarView.setVisibility(View.GONE);
				titleView.setVisibility(View.VISIBLE);
				store.setArguments(args1);
				ft.add(R.id.home_side_container, store, id);
				HomeSideShowActivity.addedFragments.put(id, store);
				
		}	else if(column.getColumnType()==112){
			Log.i(TAG, "点击了爆料");
			 // The type-112 fragment receives only myMoveView.
			 XDKBDiscloseFragment disclose = new XDKBDiscloseFragment();
			 Bundle args1= new Bundle();
			 args1.putParcelable("myMoveView", myMoveView);
			 disclose.setArguments(args1);
			 if(tabBarView != null)
				tabBarView.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			ft.add(R.id.home_side_container, disclose, id);
			HomeSideShowActivity.addedFragments.put(id, disclose);
		 }

		// This final commit applies the add, or an empty transaction when no branch matched;
		// executing it at once lets callers see the new fragment as soon as this returns.
		ft.commit();
		fm.executePendingTransactions();
		
		
	}



	/**
	 * Hides the home_content block of the inflated layout; nothing in this class shows it again.
	 */
	public void show() {
		
		mainView.findViewById(R.id.home_content).setVisibility(View.GONE);
	
	}

	/**
	 * Later calls to showHomeView begin their transactions on the manager given here.
	 */
	public void setFragmentManager(FragmentManager fm) {
		
		this.fm = fm;

	}

	/**
	 * titleView is static and is found by the init methods, so this does nothing until one of them
	 * has run.
	 */
	public void setHomeTitle(String title) {

		if (titleView != null) {
			titleView.setText(title);
		}

	}
	
	
	/**
	 * Only stored; no method shown here reads it.
	 */
	public void setActivitytype(String activitytype) {
		this.activitytype = activitytype;
	}
		
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
	
	/**
	 * Another setup path for the regular layout. It binds the left and right slide buttons and the
	 * avatar. When the hasMainView resource is "yes" it builds the headline pager and the menu;
	 * otherwise it loads the server toolbar list and opens column 0. It finishes by installing the
	 * avatar handler.
	 */
	public void initView() {
		
		show_left_bn = (RelativeLayout) mainView.findViewById(R.id.home_slideleft);
		show_left_bn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				View view = activity.getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) activity
							.getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
							0);
				}
				int now_state = myMoveView.getNowState();

				if (now_state == HomeSideShowView.MAIN) {
					myMoveView.moveToLeft(true);
				} else {
					myMoveView.moveToMain(true);
				}

			}
		});

		show_right_bn = (RelativeLayout) mainView.findViewById(R.id.home_slideright);
		// In the main state the right panel slides open. From a side state the view returns to
		// main, and if HomeRightView.isClear is set it starts HomeSideShowActivity again and
		// finishes this activity.
		show_right_bn.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				View view = activity.getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) activity
							.getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
							0);
				}
				int now_state = myMoveView.getNowState();

				if (now_state == HomeSideShowView.MAIN) {
					myMoveView.moveToRight(true);

				} else {
					myMoveView.moveToMain(true);
					// 如果Right首页退出了 打开该视图 直接进行重新加载
					if (HomeRightView.isClear) {
						Intent intent = new Intent();
						intent.setClass(context, HomeSideShowActivity.class);
						activity.startActivity(intent);
						activity.finish();
					}
				}

			}
		});
		
		photo = (NewUIRoundImageView) mainView.findViewById(R.id.home_main_persion);
		showUserPhoto();
		l = (LinearLayout) mainView.findViewById(R.id.home_side_container);
		String hasHomeView = activity.getString(R.string.hasMainView);
		if (hasHomeView != null && hasHomeView.equals("yes")) {

			initTop();
			intView();

		} else {
			itemsListr_serverbased=XmlParseUtils.getList(context,R.xml.listtool_bar_server_base, "item");
			performClickForScrollModel(readApp.columns.get(0));
		}

		initPersonHandler();

	}

	/**
	 * Puts a Handler on readApp so other code can send message 0 to redraw the avatar, then sends
	 * that message once. The image URL comes from the stored login info, and a null or empty value
	 * shows the default drawable.
	 */
	void initPersonHandler() {
		readApp.loginhandler_home_main_persion = new Handler() {
			public void handleMessage(Message m) {

				int nCmd = m.what;

				if (nCmd == 0) {
					// The view is looked up by id on every message, so a layout without
					// home_main_persion simply skips the update.
					ImageView iv = (ImageView) mainView.findViewById(R.id.home_main_persion);
					if (iv != null) {

						ImageLoader imageLoader = ImageLoader.getInstance();
						String img = (String) WebViewStyleLoginActivity.GetUserInfo(
								"img", "String", mainView.getContext());

						if (img == null || img.length() == 0) {
							iv.setImageResource(R.drawable.persion);
						} else {

							imageLoader.displayImage(img, iv, null,null);
						}
						iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}

				}
			}
		};
		readApp.loginhandler_home_main_persion.sendEmptyMessage(0);
	}

	/**
	 * Builds the regular headline slides. Example: with the notice on (mainViewNoticeIndex 1),
	 * currentCounter 3 and 5 rows, i runs over 1, 2 and 3. Row 0 becomes the notice text and rows
	 * 1 to 3 become slides, with their titles in pagetitles[1..3] and pagetitles[0] left null.
	 * With fewer rows than that, fewer slides are built. The notice line is then filled and its
	 * click handler installed.
	 */
	private void initTop() {
		currentCounter = readApp.columns.get(0).getColumnTopNum();
		if (currentCounter > 0) {
			imageViews = new ArrayList<ImageView>();
			// 滚动文字标题
			pagetitles = new String[currentCounter+1];
			for (int i = mainViewNoticeIndex; i < (currentCounter+mainViewNoticeIndex) && i < dataList.size(); i++) {
				HashMap<String, String> dataMap = dataList.get(i);
		
				dataList2.add(dataMap);
				
				Log.i(TAG, "i===" + i + ",dataMap===" + dataMap);
				String imageName = MapUtils.getString(dataMap,"imageUrl");
				// A blank image name gives a slide with the default background and no image
				// request.
				if (StringUtils.isBlank(imageName))
					imageUrl = null;
				else
					imageUrl = imageName;

				// 设置滚动的图片
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
				Log.d("dbg", "NewsAdapter imageUrl == " + imageUrl);
				if (StringUtils.isBlank(imageUrl)) {
					imageView
							.setBackgroundResource(R.drawable.list_image_default);
				} else {
					ImageLoader imageLoader = ImageLoader.getInstance();
					// All slides share one listener; giving it the loader lets onLoadingFailed
					// request the image again.
					animateFirstListener.imageLoader = imageLoader;
					imageLoader.displayImage(imageUrl, imageView, null,
							animateFirstListener);
				}

				// 设置图片填满ImageView
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViews.add(imageView);

				// 设置标题文字
				pagetitles[i] = MapUtils.getString(dataMap,"title");

			}
		} else {

			Toast.makeText(context, "网络不给力，头条获取失败", Toast.LENGTH_SHORT)
					.show();

		}

		topTitle = (TextView) mainView.findViewById(R.id.home_topTitle);
		if (pagetitles != null) {
			// Shows the title of the first slide, which is at mainViewNoticeIndex, not at index 0.
			topTitle.setText(pagetitles[mainViewNoticeIndex]);
		}
		TextView notice=(TextView) mainView.findViewById(R.id.notice);
		// The notice always shows row 0 of the headline list; that row is skipped by the slide
		// loop when the notice is enabled.
		if(pagetitles != null && dataList.size() > 0) {
			noticeDataMap=dataList.get(0);
			notice.setText(MapUtils.getString(noticeDataMap, "title"));
		}
		
		// When a side panel is open, a tap only returns to the main view. Otherwise articleType
		// "61" opens the image viewer, a contentUrl containing "getArticleContent" opens the
		// article page with the row's image URL, and any other row opens the in-app browser.
		notice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				int now_state = myMoveView.getNowState();

				if (now_state == HomeSideShowView.LEFT
						|| now_state == HomeSideShowView.RIGHT) {
					myMoveView.moveToMain(true);

				} else {
					if (MapUtils.getString(noticeDataMap,"articleType").equalsIgnoreCase(
							"61")) {
						dealImageItemClick(null, null, noticeDataMap, 0);
					} else if (MapUtils.getString(noticeDataMap, "contentUrl")
							.contains("getArticleContent")) {
						String url = MapUtils.getString(noticeDataMap, "imageUrl");
						dealItemClick(null, null, noticeDataMap, 0, url);
					} else {
						dealAdItemClick(null, null, noticeDataMap, 0);
					}
				}
			
			}
		});
		

	}

	/**
	 * The headline pager is built only while HomeSideShowActivity.first is set, and the flag is
	 * then cleared, so views created later skip it. The menu style comes from the
	 * surface_navigation resource: "xdkb" or empty gives the fixed grid, and any other value gives
	 * the paged scrolling menu.
	 */
	private void intView() {

		Log.i(TAG, "HomeSideShowActivity.first===" + HomeSideShowActivity.first);
		// 加载广告点和广告栏
		if (HomeSideShowActivity.first) {
			
			// 广告的动点
			pageCount = (TextView) mainView.findViewById(R.id.page_count_tv);
			pageCount.setText("1/"+currentCounter);
			initDot();
			initViewPage();
			HomeSideShowActivity.first = false;
		}
		// 加载菜单项
		signal_surface_navigation=activity.getString(R.string.surface_navigation);
		if(signal_surface_navigation!=null&&!signal_surface_navigation.equals("")){
			if(signal_surface_navigation.equals("xdkb")){
				initMenuPage();
				
			}else{
				initMenuPageScroll();
				
			}
		}else{
			initMenuPage();
		}

		Log.i(TAG, "currentCounter===" + currentCounter);
		// This starts the five-second rotation timer for the headline pager in the same static
		// field that initViewPage also assigns, after stopping the timer held there.
		if (currentCounter > 1) {
			if (HomeSideShowActivity.scheduledExecutor != null) {
				HomeSideShowActivity.scheduledExecutor.shutdown();
			}
			HomeSideShowActivity.scheduledExecutor = Executors
					.newSingleThreadScheduledExecutor();
			// 当Activity显示出来后，每五秒中切换一次图片显示
			HomeSideShowActivity.scheduledExecutor.scheduleAtFixedRate(
					new MyRunnable(), 5, 5, TimeUnit.SECONDS);
		}
	}

	
	/**
	 * Builds the fixed toolbar grid. It runs only while itemsListr_serverbased is null and fills
	 * that field, so a second call does nothing. Each toolbar entry's numeric id is turned into a
	 * resource name "id" plus the number; buttons the layout lacks are skipped, and found buttons
	 * are bound through setButtonIdAndImg.
	 */
	private boolean initMenuPage() {
		
		
		if (itemsListr_serverbased == null) {
			itemsListr_serverbased=XmlParseUtils.getList(context,R.xml.listtool_bar_server_base, "item");
			((LinearLayout) mainView.findViewById(R.id.menuPage)).setVisibility(View.VISIBLE);
			itemsList = XmlParseUtils.getList(getContext(), R.xml.list_toolbar, "item");
			for (int i = 0; i < itemsList.size(); i++) {
				
				
				String id = itemsList.get(i).get("id").toString();
				
				id = "id" + id;
				
				int nId = 0;
				
				try {
					
					nId = getResources().getIdentifier(id, "id", "com.galvovex.jiangsudianli");
					
				} catch (Exception e) {
					
					e.printStackTrace();
					continue;
				}
				
				ImageButton bt = (ImageButton) mainView.findViewById(nId);
				
				if (bt != null) {
					
					setButtonIdAndImg(Integer.parseInt(itemsList.get(i).get("id").toString()), bt);
					
				}
				
			}
		} 
		
		return true;
		
	}

	private void performClick(int nIdPar) {
		if (itemsList != null) {
			for (int i = 0; i < itemsList.size(); i++) {
				String id = itemsList.get(i).get("id").toString();
				int nId = 0;
				id = "id" + id;
				try {
					nId = getResources().getIdentifier(id, "id",
							"com.galvovex.jiangsudianli");
					if (nIdPar != nId)
						continue;
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				try {
					Intent intent = new Intent();
					Bundle data = new Bundle();
					data.putInt("currentTab", i);
					intent.putExtras(data);
					intent.setClass(getContext(),
							Class.forName(itemsList.get(i).get(
									"directactivity")));
					activity.startActivity(intent);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 初始化底部小圆点
	 */
	
	private void initPolyDot(){
		// Builds one dot per polymer slide, the first one focused, so it must run after
		// initPolymerColumData has set polyCurrentCounter.
		poly_dots_top = new ArrayList<View>();

		polyDotsLayout = (LinearLayout) mainView
				.findViewById(R.id.poly_ll_dots);

		
			for (int i = 0; i < polyCurrentCounter; i++) {
				createDot(i, poly_dots_top,polyDotsLayout,
						R.drawable.focused, R.drawable.normal);
			}
	}
	/**
	 * Builds one dot per headline count, the first one focused; it relies on currentCounter having
	 * been set by initTop or initPolymerHomeTop.
	 */
	private void initDot() {
		dots_top = new ArrayList<View>();

		ll_dosts_top = (LinearLayout) mainView
				.findViewById(R.id.ll_dots);
							

		for (int i = 0; i < currentCounter; i++) {
			createDot(i, dots_top,ll_dosts_top,
					R.drawable.focused, R.drawable.normal);
		}
		
		
	}

	/**
	 * Makes a 20 by 20 pixel dot view with margins of 8 and 4 pixels. Only index 0 starts with the
	 * focused drawable. The dot is added both to the layout and to the list, so page listeners can
	 * reach it by page index.
	 */
	private void createDot(int index,ArrayList<View> dots,LinearLayout ll_dosts,int FocusedId,int NormalId){
		View view = new View(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
		params.setMargins(8, 4, 8, 4);// 设置小圆点左右之间的间隔

		if (index == 0) {// 默认选中第一张图片
			view.setBackgroundResource(FocusedId);
		} else {
			view.setBackgroundResource(NormalId);
		}
		ll_dosts.addView(view, params);
		dots.add(view);
	}

	/**
	 * 初始化底部小圆点
	 * 
	 * @param nCount
	 *            底部小圆点的数量
	 */
	@SuppressLint("ResourceAsColor")
	private void initDotNineSquare(int nCount) {

		// Only called when the scrolling menu has more than one page.
		dots_ninesquare = new ArrayList<View>();

		ll_dosts_ninesquare = (LinearLayout) mainView
				.findViewById(R.id.nineSquare_ll_dots);

		Log.i(TAG, "init==nCount===" + nCount);
		for (int i = 0; i < nCount; i++) {
			
			createDot(i, dots_ninesquare,ll_dosts_ninesquare,
					R.drawable.focused, R.drawable.normal);
		}

	}

	/**
	 * 初始化显示图片的页面
	 */
	private void initViewPage() {
		// Attaches the headline slides and their rows to the pager and installs the page listener.
		// The pager is told the home column id, the parent name, columnId and the headline count.
		// With no headlines it only shows the failure toast. A timer is started only when there
		// are two or more headlines, since one slide has nothing to rotate.
		viewPager = (HomeTopNewsViewPager) mainView
				.findViewById(R.id.home_topViewPager);

		if (currentCounter > 0) {

			pagerAdapter.setViews(imageViews);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setDataList(context, dataList2, readApp.columns.get(0)
					.getColumnID(), theParentColumnName, columnId,
					currentCounter);
			viewPager.setMyMoveView(myMoveView);

			viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		} else {

			Toast.makeText(context, "网络不给力，头条获取失败", Toast.LENGTH_SHORT)
					.show();
		}

		if (currentCounter > 1) {
			HomeSideShowActivity.scheduledExecutor = Executors
					.newSingleThreadScheduledExecutor();
			// 当Activity显示出来后，每五秒中切换一次图片显示
			HomeSideShowActivity.scheduledExecutor.scheduleAtFixedRate(
					new MyRunnable(), 5, 5, TimeUnit.SECONDS);
		}

	}

	/**
	 * 初始化显示图片的页面
	 */
	private void initPolyViewPage() {

		// Wires the polymer pager with polyDataList2 and the polymer column id, then starts
		// polyScheduledExecutor only when there are at least two polymer slides.
		polyPagerAdapter.setViews(polyImageViews);
		polymerViewPager.setAdapter(polyPagerAdapter);
		polymerViewPager.setDataList(context, polyDataList2, readApp.polyColumn
				.getColumnID(), polyTheParentName, readApp.polyColumn
				.getColumnID()+"", currentCounter);
		polymerViewPager.setMyMoveView(myMoveView);
		polymerViewPager.setOnPageChangeListener(new PolyOnPageChangeListener());

		if (polyCurrentCounter > 1) {
			polyScheduledExecutor = Executors
					.newSingleThreadScheduledExecutor();
			// 当Activity显示出来后，每五秒中切换一次图片显示
			polyScheduledExecutor.scheduleAtFixedRate(new PolyRunnable(), 5, 5,
					TimeUnit.SECONDS);
		}

	}

	/**
	 * 滚动任务，定时发送Handler消息切换头条图片
	 */
	private class MyRunnable implements Runnable {

		/**
		 * One timer tick. It advances the slide index modulo the headline count, reads the
		 * interval resource, and falls back to 1000 ms when the value does not parse. It posts one
		 * message so the page change happens on the main thread. While viewPager is still null it
		 * polls every 10 ms, as long as isRunning holds. After posting it sleeps for the interval
		 * and leaves the loop, so each tick changes the page at most once.
		 */
		public void run() {
			currentItem++;
			if (currentCounter > 0) {
				// Example with 3 headlines: the index goes 0, 1, 2 and then back to 0 on the next
				// tick.
				currentItem = currentItem % currentCounter;
			}
			// 读取配置的轮播间隔时间
			String strTopNewsCircleplayTimeSpace = activity
					.getApplicationContext().getString(
							R.string.topnews_circleplay_time_space);
			int nPlayTime = 1000 * 1;
			if (strTopNewsCircleplayTimeSpace != null) {
				try {
					nPlayTime = Integer.parseInt(strTopNewsCircleplayTimeSpace);
				} catch (Exception e) {
					e.printStackTrace();
					nPlayTime = 1000 * 1;
				}
			}

			while (HomeSideShowActivity.isRunning) {
				if (viewPager != null) {
					handler.obtainMessage().sendToTarget();
				}

				else {
					SystemClock.sleep(10);
					continue;
				}

				try {
					Thread.sleep(nPlayTime);
				} catch (Exception e) {
				}
				break;

			}
		}

	}
	
	/**
	 * Same tick logic as MyRunnable, applied to the polymer pager through polyCurrentItem and
	 * polyHandler.
	 */
	private class PolyRunnable implements Runnable {

		@Override
		public void run() {
			polyCurrentItem++;
			if (polyCurrentCounter > 0) {
				polyCurrentItem = polyCurrentItem % polyCurrentCounter;
			}
			// 读取配置的轮播间隔时间
			String strTopNewsCircleplayTimeSpace = activity
					.getApplicationContext().getString(
							R.string.topnews_circleplay_time_space);
			int nPlayTime = 1000 * 1;
			if (strTopNewsCircleplayTimeSpace != null) {
				try {
					nPlayTime = Integer.parseInt(strTopNewsCircleplayTimeSpace);
				} catch (Exception e) {
					e.printStackTrace();
					nPlayTime = 1000 * 1;
				}
			}

			while (HomeSideShowActivity.isRunning) {
				if (polymerViewPager != null) {
					polyHandler.obtainMessage().sendToTarget();
				}

				else {
					SystemClock.sleep(10);
					continue;
				}

				try {
					Thread.sleep(nPlayTime);
				} catch (Exception e) {
				}
				break;

			}
		}
	
		
	}

	/**
	 * 换行切换任务
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// The Handler is created while the view is being constructed, so messages run on that
		// thread's Looper, the main thread; the ViewPager may be changed there.
		@Override
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);
		}

	};
	
	@SuppressLint("HandlerLeak")
	private Handler polyHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			polymerViewPager.setCurrentItem(polyCurrentItem);
		}

	};

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Maps the pager position onto slides modulo the headline count. Example with 3 headlines
		 * and mainViewNoticeIndex 1: position 4 selects dot 1, shows pagetitles[2] and sets the
		 * count to "2/3". The previously selected dot is then reset to normal.
		 */
		public void onPageSelected(int position) {
			viewPager.setClickPosition(position);
			if (pagetitles != null)
				topTitle.setText(pagetitles[position
						% currentCounter + mainViewNoticeIndex]);

			dots_top.get(position % currentCounter).setBackgroundResource(
					R.drawable.focused);
			dots_top.get(oldPosition % currentCounter).setBackgroundResource(
					R.drawable.normal);
			if(pageCount!=null)pageCount.setText((position%currentCounter+1)+"/"+currentCounter);
			oldPosition = position;
			
		}
	}
	
	private class PolyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Same dot switching as the headline listener, over polyCurrentCounter; the polymer pager
		 * has no title or page count to update.
		 */
		public void onPageSelected(int position) {
			polymerViewPager.setClickPosition(position);

			poly_dots_top.get(position % polyCurrentCounter).setBackgroundResource(
					R.drawable.focused);
			poly_dots_top.get(polyOldPosition % polyCurrentCounter).setBackgroundResource(
					R.drawable.normal);
			
			polyOldPosition = position;
		}
	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyOnPageChangeListenerNineSquare implements ViewPager.OnPageChangeListener {

		/**
		 * Each listener keeps its own previous position and dot list, and uses the nine-square
		 * drawables instead of the ones createDot set at first.
		 */
		private int m_oldPosition = 0;
		private ArrayList<View> m_dots_top;

		public MyOnPageChangeListenerNineSquare(ArrayList<View> dots_top) {
			m_dots_top = dots_top;
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {
			int size = m_dots_top.size();
			m_dots_top.get(position % size).setBackgroundResource(R.drawable.focusedninesquaredot);
			m_dots_top.get(m_oldPosition % size).setBackgroundResource(R.drawable.ninesquaredotnormal);
			
			m_oldPosition = position;
		}
	}

	/**
	 * Callers place this inflated layout on screen; all view lookups in this class go through it,
	 * not through this ViewGroup.
	 */
	public View getView() {
		return mainView;
	}

	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3,
			int arg4) {
		mainView = LayoutInflater.from(context).inflate(R.layout.sidemain, null);
		
	}
	
	/**
	 * Never intercepts, so all touches reach the child views.
	 */
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
	/**
	 * Turns focus, enabled and click handling of the fragment container and the main layout on or
	 * off together.
	 */
	public void setViewFouse(Boolean focusable){
		l.setFocusable(focusable);
		l.setEnabled(focusable);
		l.setClickable(focusable);
		mainView.setEnabled(focusable);
		mainView.setClickable(focusable);
	}

	//跳转到详情的页面
	private void dealItemClick(TextView textView, TextView abstractView,
			HashMap<String,String> thisMap, int currentID,String imageUrl) {
		// Opens the article detail for result with request code 201. The total count is the size
		// of the headline list, and the parent column is always column 0.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("imageUrl", imageUrl);
		Log.i(TAG, "在新闻列表中查看某个新闻的imageUrl====" + imageUrl);
		bundle.putString("columnId",columnId);
		bundle.putInt("totalCounter", dataList.size());
		bundle.putInt("currentID", currentID);
		bundle.putInt("theNewsID", MapUtils.getInteger(thisMap, "fileId"));

		bundle.putInt("thisParentColumnId", readApp.columns.get(0).getColumnID());
		bundle.putString("thisParentColumnName", theParentColumnName);

		intent.putExtras(bundle);

		intent.setClass(activity, NewsContentViewActivity.class);
		activity.startActivityForResult(intent,
				201);
	}

	private void dealAdItemClick(TextView textView, TextView abstractView,
			HashMap<String, String> thisMap, int currentID) {
		String url = MapUtils.getString(thisMap, "contentUrl");
		if(url.startsWith("HTTP://")) {
			url = "http" + url.substring(4);
		} else if (url.startsWith("HTTPS://")) {
			url = "https" + url.substring(5);
		}
		Intent intent = new Intent(activity, InnerWebView.class);
		intent.putExtra("URL", url);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		try {
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "Nothing available to handle " + intent);
		}
	}
	//点击深度视图跳转方法
	private void dealImageItemClick(TextView textView, TextView abstractView,
			HashMap<String, String> thisMap, int currentID) {
		// Opens the image viewer for a row, passing its share URL, file id and the parent column
		// details.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("shareUrl", MapUtils.getString(thisMap, "shareUrl"));
		bundle.putBoolean("isCollect", false);
		bundle.putString("fileId",
				MapUtils.getString(thisMap, "fileId"));
		bundle.putInt("theParentColumnId", theParentColumnId);
		bundle.putString("columnId", columnId);
		bundle.putString("theParentColumnName", theParentColumnName);
		intent.putExtras(bundle);

		intent.setClass(context, ImageViewActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * Builds the paged column menu. In the regular layout the pager is sized from the screen
	 * width: a 1080 px screen gives 1060 px wide and 1060 * 2 / 3 = 706 px high. Columns are then
	 * split into pages of 5 buttons in the polymer layout or 6 otherwise. Example: 14 columns in
	 * the regular layout give pages of 6, 6 and 2, so nCount is 3 and three dots are built.
	 */
	private boolean initMenuPageScroll() {
		
		if(polymeryhomeString==null||!polymeryhomeString.equals("yes")){
			WindowManager wm = (WindowManager) activity
					.getApplicationContext().getSystemService(
							Context.WINDOW_SERVICE);
	
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			int nW = metrics.widthPixels;
	
			NewsViewPagerSimple ly = (NewsViewPagerSimple) mainView
					.findViewById(R.id.nineSquareViewPager);
	
			if (ly != null) {
				ViewGroup.LayoutParams llp = ly.getLayoutParams();
				llp.width = nW - 20;
				llp.height = llp.width * 2 / 3;
				ly.setLayoutParams(llp);
			}
		}
		LinearLayout ll = (LinearLayout) mainView
				.findViewById(R.id.scrollmenupage);
		ll.setVisibility(View.VISIBLE);

		int nLen = readApp.columns.size();

		int i = 0;
		int nCount = 0;
		LinearLayout lItem;
		List<LinearLayout> listViewPager = new ArrayList<LinearLayout>();
		while (i < nLen) {
			int nStartIndexId = 0;
			if(polymeryhomeString != null && polymeryhomeString.equals("yes")) {
				lItem = (LinearLayout) activity.getLayoutInflater().inflate(
						R.layout.polymerhomequare, null);
				while (nStartIndexId < 5 && i < nLen) {
					if (nStartIndexId > (5 - 1)) {
						Toast.makeText(activity.getBaseContext(),
								"nStartIndexId sixsquare > 5", 5000);
						return false;
					}
					// Buttons in each page layout are found by the names id0, id1 and so on; i is
					// the column index, which setButtonIdAndImg uses directly outside the "xdkb"
					// mode.
					int nId = getResources()
							.getIdentifier("id" + (nStartIndexId++), "id",
									"com.galvovex.jiangsudianli");
					ImageButton btn = (ImageButton) lItem.findViewById(nId);

					if (!setButtonIdAndImg(i++, btn)) {
						return false;
					}
				}
				
			} else {
				lItem = (LinearLayout) activity.getLayoutInflater().inflate(
						R.layout.homequare, null);
				while (nStartIndexId < 6 && i < nLen) {
					if (nStartIndexId > (6 - 1)) {
						Toast.makeText(activity.getBaseContext(),
								"nStartIndexId sixsquare > 5", 5000);
						return false;
					}
					int nId = getResources()
							.getIdentifier("id" + (nStartIndexId++), "id",
									"com.galvovex.jiangsudianli");
					ImageButton btn = (ImageButton) lItem.findViewById(nId);

					if (!setButtonIdAndImg(i++, btn)) {
						return false;
					}
				}
			}
			listViewPager.add(lItem);
			++nCount;
			
		}
		
		Log.i(TAG,  "nCount===" + nCount);
		// With a single page no dots are built.
		if (nCount > 1) {
			initDotNineSquare(nCount);
		}
		
		ViewPager hsc = (ViewPager) mainView
				.findViewById(R.id.nineSquareViewPager);
		NineSquareScrollAdapter nssa = new NineSquareScrollAdapter();
		nssa.setViews(listViewPager);
		hsc.setAdapter(nssa);
		hsc.setOnPageChangeListener(new MyOnPageChangeListenerNineSquare(
				dots_ninesquare));

		return true;
	}
	
	/**
	 * Opens a column from a menu tap or at startup. It sets the title and currentIndex, which
	 * indexOf makes -1 for a column that is not in readApp.columns. A type of -1 is reported as a
	 * server data error; any other type goes to showHomeView. Type 206 also stores its value in
	 * the static webUrl first.
	 */
	private void performClickForScrollModel(final Column column ) {

		String title = column.getColumnName();
		setHomeTitle(title);
		setCurrentIndex(readApp.columns.indexOf(column));
		
		if(column.getColumnType()==206){
			webUrl=column.getColumnValue();
			Log.i(TAG, "url==="+webUrl);
		}
		if(column.getColumnType()!=-1){
			showHomeView(column);
		}else{
			Toast.makeText(context, "服务器数据错误", Toast.LENGTH_SHORT).show();
		}
		return;
		
	}
	
	/**
	 * Binds one menu button to one column. In "xdkb" mode nId is a column id: the last column with
	 * that id wins, and the first column is used when none match. Otherwise nId is used directly
	 * as a position in readApp.columns. The button takes the column id as its view id, and its
	 * click opens that column or closes an open side panel.
	 */
	private boolean setButtonIdAndImg(int nId, ImageButton btn) {
		
		int nIndex = 0;
		if(signal_surface_navigation.equals("xdkb")){
			for (int i = 0; i < readApp.columns.size() ; i++) {
				if (readApp.columns.get(i).getColumnID() == nId)
					nIndex = i;
			}
			if (nIndex >= readApp.columns.size()) {
				nIndex = 0;
			}
		}else{
			nIndex=nId;
		}

	    
		int id = readApp.columns.get(nIndex).getColumnID();
		final Column column=readApp.columns.get(nIndex);
		Log.i(TAG, "id===" + id);
		btn.setId(id);
		String btnimageUrl = readApp.columns.get(nIndex).getHighColumnImgUrl();
		String title = readApp.columns.get(nIndex).getColumnName();

		Log.i(TAG, "btnimageUrl===" + btnimageUrl + ",title===" + title);

		// Outside "xdkb" mode, a column with an image URL gets it downloaded and set as the button
		// background through DownloadImageHandler.
		if (!signal_surface_navigation.equals("xdkb") && btnimageUrl != null && btnimageUrl.length() > 0) {

			ImageLoader imageLoader = ImageLoader.getInstance();
			animateFirstListener.imageLoader = imageLoader;
			new DownloadImageHandler(btn, btnimageUrl).down();

		}

		
		btn.setOnClickListener(new OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				int now_state = myMoveView.getNowState();

				if (now_state == HomeSideShowView.LEFT
						|| now_state == HomeSideShowView.RIGHT) {
					myMoveView.moveToMain(true);

				} else {
					performClickForScrollModel(column);
				}

			}
		});
		
		return true;
	}
	
	/**
	 * Image listener shared by all slides of an instance. On failure it asks the loader for the
	 * same URI again whenever imageLoader has been set. On success it fades an image in over 100
	 * ms, but only the first time that URI is displayed.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so the record of URIs already shown is shared by every listener
		 * and safe from loader threads; the shown code only adds to it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		public ImageLoader imageLoader = null;

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			if (imageLoader != null) {
				ImageView imageView = (ImageView) view;
				imageLoader.displayImage(imageUri, imageView, null, this);
			}
			super.onLoadingFailed(imageUri, view, failReason);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 100);
					displayedImages.add(imageUri);
				}
			}

		}
	}
	private  AnimateFirstDisplayListener animateFirstListener;

	/**
	 * Bridges the downloader and one menu button. down creates the AsyncDownLoadImage with this
	 * Handler, and on message 0 the bitmap is read back from that downloader. The button is made
	 * visible and given the bitmap as its background.
	 */
	class DownloadImageHandler extends Handler {

		ImageButton btn = null;
		String btnimageUrl = null;
		AsyncDownLoadImage adli = null;

		@SuppressLint("NewApi")
		public DownloadImageHandler(ImageButton pbtn, String imgUrl) {
			this.btn = pbtn;
			this.btnimageUrl = imgUrl;
		}

		void down() {
			adli = new AsyncDownLoadImage(this, btnimageUrl);
			adli.down(activity.getApplicationContext());
		}

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {

			int nCmd = msg.what;
			if (nCmd == 0) {
				Bitmap bmp = adli.getBitmap();
				BitmapDrawable bd = new BitmapDrawable(bmp);
				btn.setVisibility(View.VISIBLE);
				btn.setBackgroundDrawable(bd);
			}
		}

	}
	/**
	 * Only for a logged-in user: it reads "userPhoto" from the private "user_info" preferences,
	 * and a missing value becomes an empty string, which shows the default avatar.
	 */
	public void showUserPhoto() {
		if (ReaderApplication.isLogin) {
			sp = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			if (sp != null) {
				String img = sp.getString("userPhoto", "");
				refreshMainPhoto(img);
			}
		}
	}
	
	/**
	 * Static, so other screens can update the avatar; it does nothing until an init method has
	 * assigned photo, and a blank URL falls back to the default drawable.
	 */
	public static   void refreshMainPhoto(String imageUrl) {
		if(photo != null) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			if(imageUrl==null||StringUtils.isBlank(imageUrl))photo.setImageResource(R.drawable.persion);
			else 
			imageLoader.displayImage(imageUrl, photo,null,null);
			photo.setScaleType(ImageView.ScaleType.CENTER_CROP);

			
		}
	}
	public  static  SideOutWebViewFragment getSlideOutWebViewFragmentInstance() {
		
		return HomeMainView.outWebView;

	}

	/**
	 * Polymer version of initTop without the notice offset: rows 0 to currentCounter-1 become
	 * slides, and their titles go to pagetitles at the same indexes. topTitle must already be
	 * found by initPolymerHomeView, since the first title is written to it. Rows are appended to
	 * dataList2.
	 */
	public void initPolymerHomeTop() {

		// 当前首页头条文章数量
		currentCounter = readApp.columns.get(0).getColumnTopNum();
		Log.i(TAG, "initPolymerHomeTop === currentCounter==" + currentCounter);
		// 当头条文章数量大于0显示头条图片
		if (currentCounter > 0) {
			imageViews = new ArrayList<ImageView>();
			// 滚动文字标题
			pagetitles = new String[currentCounter];
			for (int i = 0; i < currentCounter && i < dataList.size(); i++) {
				HashMap<String, String> dataMap = dataList.get(i);

				dataList2.add(dataMap);
				Log.i(TAG, "i===" + i + ",dataMap===" + dataMap);
				String imageName = MapUtils.getString(dataMap,"imageUrl");

				if (StringUtils.isBlank(imageName))
					imageUrl = null;
				else
					imageUrl = imageName;

				// 设置滚动的图片
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
				Log.d("dbg", "NewsAdapter imageUrl == " + imageUrl);
				if (StringUtils.isBlank(imageUrl)) {
					imageView
							.setBackgroundResource(R.drawable.list_image_default);
				} else {

					ImageLoader imageLoader = ImageLoader.getInstance();
					animateFirstListener.imageLoader = imageLoader;
					imageLoader.displayImage(imageUrl, imageView, null,
							animateFirstListener);

				}

				// 设置图片填满ImageView
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViews.add(imageView);

				// 设置标题文字
				pagetitles[i] = MapUtils.getString(dataMap,"title");

			}
			topTitle.setText(pagetitles[0]);
		} else {

			Toast.makeText(context, "网络不给力，头条获取失败", Toast.LENGTH_SHORT)
					.show();
		}

	}
	
	/**
	 * Attaches a NewsAdapter over articleDataList for readApp.artcleColumn and does nothing when
	 * that column is null. The footer is added only when more articles exist and the list has no
	 * footer yet, so repeated calls do not stack footers.
	 */
	public void initNewsListView() {

		Column column = readApp.artcleColumn ;
		if (column != null) {
			int thisColumnID = column.getColumnID();
			int columnType = column.getColumnType();
			// 初始化Adapter
			adapter = new NewsAdapter(activity, articleDataList,
					polyTheParentColumnId, polyTheParentName, 0, thisColumnID,
					columnType,column);
			if (adapter != null) {
				polyListView.setAdapter(adapter);
			}
			// The list handed over by the splash is the first page: its last row is the anchor
			// that getNextData passes, as setListView sets it after a refresh.
			if (articleDataList != null && articleDataList.size() > 0) {
				thisRowNumber = articleDataList.size() - 1;
				thisLastdocID = Integer.parseInt(articleDataList.get(thisRowNumber).get("fileId"));
			}

			if (isHashMore) {
				if (polyListView.getFooterViewsCount() != 1) {
					polyListView.addFooterView(footerView);
				}
				footerView.setTextView(context
						.getString(R.string.newslist_more_text));
			} else {
				polyListView.removeFooterView(footerView);
			}


		}

		

	}
		 
		/**
		 * Builds the polymer pager slides from polyDataList with the same row-to-slide rules as
		 * initPolymerHomeTop, limited by readApp.polyColumn's top count.
		 */
		public void initPolymerColumData() {

			polyCurrentCounter = readApp.polyColumn.getColumnTopNum();
			if (polyCurrentCounter > 0) {
				polyImageViews = new ArrayList<ImageView>();
				// 滚动文字标题
				polyPagetitles = new String[polyCurrentCounter];
				for (int i = 0; i < polyCurrentCounter && i < polyDataList.size(); i++) {
					HashMap<String, String> dataMap = polyDataList.get(i);

					polyDataList2.add(dataMap);
					Log.i(TAG, "i===" + i + ",dataMap===" + dataMap);
					String imageName = MapUtils.getString(dataMap,"imageUrl");

					if (StringUtils.isBlank(imageName))
						imageUrl = null;
					else
						imageUrl = imageName;

					// 设置滚动的图片
					ImageView imageView = new ImageView(context);
					imageView.setLayoutParams(new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT));

					if (StringUtils.isBlank(imageUrl)) {
						imageView
								.setBackgroundResource(R.drawable.list_image_default);
					} else {
						ImageLoader imageLoader = ImageLoader.getInstance();
						animateFirstListener.imageLoader = imageLoader;
						imageLoader.displayImage(imageUrl, imageView, null,
								animateFirstListener);
					}

					// 设置图片填满ImageView
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					polyImageViews.add(imageView);

					// 设置标题文字
					polyPagetitles[i] = MapUtils.getString(dataMap,"title");

				}
			} else {

				Toast.makeText(context, "网络不给力，数据获取失败",
						Toast.LENGTH_SHORT).show();
			}

		}
		
		/**
		 * Rebuilds the polymer list after a refresh. It reads the first 20 cached articles for the
		 * column and stores them in DataAdapterFactory, updating the shared counters. It
		 * recomputes the paging anchor from the last row and attaches a new adapter. hasMore is
		 * true only when its text is "true", ignoring case.
		 */
		private void setListView(ListViewOfNews listView, int columnId) {
			
			int nDownLoadCnt = 20;
			HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(
					context, columnId, 0, nDownLoadCnt,
					FileUtils.getStorePlace(),polyTheParentColumnId);
			if (map != null && map.containsKey("hasMore")) {
				isHashMore = new Boolean(String.valueOf(map
						.get("hasMore")));
			} else {
				isHashMore = false;
			}
			DataAdapterFactory.setDataList(activity, ReaderHelper.getColumnArticalsList(map), columnId);
			
			articleDataList = DataAdapterFactory.getDataList(activity, columnId);
			DataAdapterFactory.setCurrentCounter(activity,
					DataAdapterFactory.getDataList(activity, columnId).size());
			readApp.currentCounter = DataAdapterFactory
					.getCurrentCounter(activity);

			
			if (articleDataList != null && articleDataList.size() > 0) {
				thisRowNumber = articleDataList.size() - 1;
				HashMap<String, String> lastItem = articleDataList.get(thisRowNumber);
				if (lastItem != null
						&& lastItem
								.containsKey("fileId")) {
					thisLastdocID = Integer.parseInt(lastItem.get(
							"fileId").toString());
				}
			}

			listView.setCacheColorHint(0);
			articleDataList = DataAdapterFactory.getDataList(activity,columnId);

			// 如果新闻列表不为空，则显示新闻列表
			if (readApp.artcleColumn != null) {
				int thisColumnID = readApp.artcleColumn.getColumnID();
				int columnType = readApp.artcleColumn
						.getColumnType();

				adapter = new NewsAdapter(activity, articleDataList,
						polyTheParentColumnId, polyTheParentName, 0,
						thisColumnID, columnType,
						readApp.artcleColumn);
			}

			
			

			// The footer is added before setAdapter because older Android versions accept footers
			// only before an adapter is set; it is removed afterwards when there is no more data.
			if (listView.getFooterViewsCount() != 1) {
				listView.addFooterView(footerView);
			}

			if (adapter != null) {
				listView.setAdapter(adapter);
			}
			 
			if (isHashMore) {
				footerView.setTextView(context
						.getString(R.string.newslist_more_text));
			} else {
				listView.removeFooterView(footerView);
			}
		}
		/**
		 * Loads the next page when more articles exist. It marks the list as manually flushed,
		 * shows the loading footer, and runs the download and cache read on a new thread. The
		 * Handler is created on the calling thread, so this must be called from the main thread
		 * for the list updates to run there.
		 */
		private void getNextData(final int columnId) {

			// 设置列表数据属于下一页数据状态
			ReaderApplication.isManualFlush = true;
			// 加载调用原列表获取cache下一页数据方法，获取并缓存该列表下一页数据
			if (isHashMore) {
				footerView.setTextView(context
						.getString(R.string.newslist_more_loading_text));
				footerView.setProgressVisibility(View.VISIBLE);
				AndroidReader.progressBarDisplay(true, readApp.thisAttName);

				// Runs on the main thread once the page is read. It stops the loading state,
				// resets the footer and stores the new hasMore. It then appends the rows and moves
				// the anchor. Example: with 20 rows loaded the anchor is row 19; a page of 20 more
				// gives 40 rows, so thisRowNumber becomes 39 and thisLastdocID becomes the fileId
				// of the new last row.
				final Handler handler = new Handler() {
					public void handleMessage(Message message) {

						int messageColumnId = 0;
						int messageOldColumnIndex = 0;
						messageOldColumnIndex = message.getData().getInt("messageOldColumnIndex");
						messageColumnId = message.getData().getInt("messageColumnId");

						// 服务器返回数据解析完毕后，通知显示新闻列表
						Log.d(TAG,"接收处理消息线程:");
						Log.d(TAG,"messageColumnIndex:" + messageOldColumnIndex);
						Log.d(TAG,"messageColumnId:" + messageColumnId);

						Log.d(TAG,"columnId:" + columnId);

						// 停止列表的加载状态
						polyListView.loadingStop();

						footerView.setTextView(context
								.getString(R.string.newslist_more_text));
						footerView.setProgressVisibility(View.GONE);

						AndroidReader.progressBarDisplay(false,
								readApp.thisAttName);

						HashMap<String, Object> moreMap = (HashMap<String, Object>) message
								.obj;

						if (moreMap != null
								&& moreMap
										.containsKey("hasMore")) {
							isHashMore = new Boolean(String.valueOf(
									moreMap.get("hasMore")));
						} else {
							isHashMore = false;
						}

						int moreCounter = ReaderHelper
								.getColumnArticalsCount(moreMap);
						if (moreCounter > 0) {
							ArrayList<HashMap<String, String>> moreList = ReaderHelper
									.getColumnArticalsList(moreMap);

							if (moreList != null && articleDataList != null) {
								articleDataList.addAll(moreList);
								DataAdapterFactory.setDataList(activity,
										articleDataList, messageColumnId);
								DataAdapterFactory.setCurrentCounter(activity,
										articleDataList.size());
							}

							thisRowNumber = articleDataList.size() - 1;

							thisLastdocID = Integer
									.parseInt(moreList.get(moreCounter - 1)
											.get("fileId"));
						}

						Log.d(TAG,"我猜页面未切换");
						
						// The adapter gets the list again and redraws even when no rows were
						// added, so the footer text and state stay current.
						adapter.setData(articleDataList);
						adapter.notifyDataSetChanged();

						if (!isHashMore) {
							polyListView.removeFooterView(footerView);
						} else {

							if (polyListView.getFooterViewsCount() != 1) {
								polyListView.addFooterView(footerView);
							}

						}

					}
				};

				// Downloads the 20 articles after the current anchor into the local cache, then
				// reads them back through ReaderHelper. It sends the result map as the message
				// object along with the column id.
				new Thread() {
					public void run() {
						ReaderHelper.columnTextFilesDocGenerate(context, ReaderApplication.columnServer,
								columnId, ReaderApplication.columnVersion, thisLastdocID, thisRowNumber,
								20,polyTheParentColumnId);
						HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(
								context, columnId, thisLastdocID, 20,
								FileUtils.getStorePlace(),polyTheParentColumnId);

						Bundle data = new Bundle();
						// 把当前栏目id传递到接收消息线程
						data.putInt("messageColumnId", columnId);
						data.putInt("messageFinalColumnId", columnId);
						Log.d(TAG,"线程发送消息");
						Log.d(TAG,"columnId:" + columnId);
						Message message = handler.obtainMessage(0, map);
						message.setData(data);
						handler.sendMessage(message);
					}
				}.start();
			}
		}

		/**
		 * Pull-to-refresh task for the polymer list. It downloads the first page of a column in
		 * the background, and on the main thread it ends the refresh animation and rebuilds the
		 * list when the download reports 0 or 1.
		 */
		class NewsListViewPagerRefresh extends
				AsyncTask<HashMap<String, Integer>, Integer, Integer> {

			ListViewOfNews listView = null;
			int columnId;

			public NewsListViewPagerRefresh() {

			}

			public NewsListViewPagerRefresh(ListViewOfNews lv) {
				this.listView = lv;
			}

			@Override
			protected void onPreExecute() {
				AndroidReader.progressBarDisplay(true, readApp.thisAttName);
				super.onPreExecute();
			}

			/**
			 * Downloads only when the network check passes and a parameter map was given;
			 * otherwise the result stays -1. The one-second sleep runs in every case, so the
			 * refresh animation always lasts at least that long.
			 */
			@Override
			protected Integer doInBackground(HashMap<String, Integer>... params) {

				// 初始化更新结果变量
				int iDownFlag = -1;

				int iSize = params.length;

				// 已经连网 并且栏目分类不为空
				if (InfoHelper.checkNetWork(context) && iSize > 0) {
					// 获取当前下载栏目
					int iColumnId = params[0].get("columnId");
					this.columnId = iColumnId;

					// 获取当前栏目版本
					int iColumnVersion = params[0].get("columnVersion");

					//列表刷新的标识
					ReaderApplication.isManualFlush = true;
					iDownFlag = ReaderHelper.columnTextFilesDocGenerate(
							context, ReaderApplication.columnServer, iColumnId,
							iColumnVersion, 0, 0, 20,polyTheParentColumnId);
				}

				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return iDownFlag;
			}

			/**
			 * Ends the pull animation first for every result. A result of -1 only hides the
			 * progress bar, while 0 and 1 also rebuild the list from the freshly cached data
			 * through setListView.
			 */
			@Override
			protected void onPostExecute(Integer result) {
				listView.onRefreshComplete();
				switch (result) {
				case -1:
					AndroidReader.progressBarDisplay(false, readApp.thisAttName);
					break;
				case 0:
					AndroidReader.progressBarDisplay(false, readApp.thisAttName);

					// 跳转至新闻列表
					 setListView(listView, columnId);
					break;
				case 1:
					AndroidReader.progressBarDisplay(false, readApp.thisAttName);
					setListView(listView, columnId);
					break;
				default:
					break;
				}
			}
		}
	
}
