/*
 * Shows a web page in a WebView hosted by a sliding-menu activity, taking the start URL and a
 * parent column name from the fragment arguments. onCreateView resets shared static state in
 * HomeSideShowView and HomeSideShowActivity. When the launching intent asks for it, onCreateView
 * also builds a title bar with a weather widget. It then configures the WebView and its clients
 * and loads the URL. Page start and finish callbacks post to mLoadHandler, which toggles the
 * loading overlay. A second handler, messaged by ColumnsAndDocsDownThread, either builds a tab bar
 * over the child columns or loads a URL looked up in a static id-to-URL map, which is parsed from
 * a plist file whenever that map is empty.
 */
package com.galvovex.jiangsudianli.sideshow;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.activity.AndroidReader;
import com.galvovex.jiangsudianli.activity.BaseActivity;
import com.galvovex.jiangsudianli.bean.Column;
import com.galvovex.jiangsudianli.common.FileUtils;
import com.galvovex.jiangsudianli.common.ReaderHelper;
import com.galvovex.jiangsudianli.firstissue.HomeMainView;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowActivity;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowView;
import com.galvovex.jiangsudianli.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galvovex.jiangsudianli.provider.ColumnHelper;
import com.galvovex.jiangsudianli.util.WebViewUtil;
import com.galvovex.jiangsudianli.view.TabBarView;
import com.galvovex.jiangsudianli.weather.DataService;
import com.galvovex.jiangsudianli.weather.LocationUtil;
import com.galvovex.jiangsudianli.weather.WeatherDetailActivity;
import com.galvovex.mobile.common.InfoHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SideOutWebViewFragment extends Fragment
{
	private String TAG = "SideOutWebViewFragment";
	private View view;
    private Context mContext;
    private Activity activity = null;
    private ColumnHelper columnHelper = null;
    private boolean isDownColumns = false;
    /**
     * Parent column id used for the column download and the URL lookup; it stays 0 unless
     * getParentColumnInfo runs.
     */
    private int theParentColumnId = 0;
    /**
     * Compared against "游戏" in shouldOverrideUrlLoading to decide whether links open in an
     * external app instead of this WebView.
     */
    private String theParentColumnName = "";
    String  m_url = "";
    /**
     * Child columns of the parent; the download thread fills it only while it is empty, and the
     * handler shows a tab bar only when it holds more than one entry.
     */
    private ArrayList<Column> columns = new ArrayList<Column>();
    private int siteID = 0;
    private Column currentColumn = null;
    private int columnVersion = 0;
    protected TabBarView mTabBarView = null;
    Location location = null;//当前位置
    private HomeSideShowView myMoveView;
    private ReaderApplication readApp = null;
    private RelativeLayout loading;
    private WebView webView;
    
    private ImageView back;//返回按钮
    
	/**
	 * Static title bar views are assigned by initTitleView so other classes can reach them; they
	 * keep their previous values (null at first) when the title bar is not built.
	 */
	public static LinearLayout titleBarView = null;	
	private static final int HANDLER_LOADING_URL = 0;
	private static final int HANDLER_FINISHED_URL = 1;

	public static ImageView logoImageView = null;
	public static TextView titleText = null;
	public static View titleProgressView = null;
	public static ImageView titleRefreshBtn = null;
	public static WebView weatherWebView  = null;
	public static Button weatherinfo = null;
	private String cityName;
	private DataService dataService;
	private AsyncTask<Void, Void, Void> weatherTask;
	public static Button btnBackColumn = null;
	private SharedPreferences readerMsg;
	/**
	 * Holds the page's upload callback from openFileChooser until a file is picked; the picker is
	 * started from the host activity, so the result arrives at the activity, not this fragment.
	 */
	public ValueCallback<Uri> mUploadMessage;
	
	/**
	 * Shared by every instance and by the static GetUrlById; keys are column ids as strings,
	 * values are URLs.
	 */
	static private Map map_Id_Url = new HashMap();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mContext = this.getActivity();
		activity =  this.getActivity();
		 // The sliding view is needed later by the tab bar callback to check and close the side
		 // menu.
		 myMoveView = (HomeSideShowView) getArguments().getParcelable("myMoveView");  
		 ((BaseSlidingFragmentActivity) activity).getSlidingMenu().setTouchModeAbove(0);
		view = inflater.inflate(R.layout.activity_out_web_view, container, false);
		readApp = (ReaderApplication) activity.getApplication();
    	readApp.addActivity(activity);

    	m_url = getArguments().getString("url");
    	theParentColumnName = getArguments().getString("theParentColumnName");
    	Log.i(TAG, "theParentColumnName===" + theParentColumnName);
    	Log.i(TAG, "sideF==url===" + m_url);
    	// Resets HomeSideShowView's static counters so that state left from a previous screen is
    	// not carried into this one.
    	HomeSideShowView.startPosition = 0;
		HomeSideShowView.columnsize = 0;
		HomeSideShowActivity.isDestory = false;
		
		//区分首页
		String polymeryhomeString = getString(R.string.polymerization_home);
		// A "yes" resource value marks the aggregated home layout; that branch touches
		// HomeMainView's static views, which must already be set or this throws
		// NullPointerException.
		if(polymeryhomeString != null && polymeryhomeString.equals("yes")){
			HomeSideShowActivity.isMainView = false;
			SideNewsFragment.isNewsView=false;
			HomeMainView.photo.setVisibility(View.GONE);
			HomeMainView.slideLeftImageView.setVisibility(View.VISIBLE);
		}else{
			HomeSideShowActivity.isMainView = true;
			SideNewsFragment.isNewsView=true;
		}
    	
    	if(m_url!=null && m_url.contains("http"))
    	{
    	   
    	}
    	
    	//根据启动参数初始化标题栏
    	Intent intent = activity.getIntent();
    	// The title bar is built only when the launching intent's extras carry
    	// "notAgainShowTitleBar" set to "true"; the constant-first equals also handles a missing
    	// extra.
    	if(intent != null){
    		Bundle  bundle = intent.getExtras();
			if(bundle != null){
				String notAgainShowTitleBar = bundle.getString("notAgainShowTitleBar");
				if("true".equals(notAgainShowTitleBar)){
					initTitleView();
				}
			}
		}
    	
   
    	loading = (RelativeLayout) view.findViewById(R.id.outwebview_bar_progress_view);
    	webView = (WebView) view.findViewById(R.id.outwebview);
    	WebSettings webSettings = webView.getSettings();
    	// JavaScript, DOM storage and database storage are enabled so that pages relying on
    	// scripts and web storage work inside the app.
    	webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginsEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
    	webView.setWebViewClient(new WebViewClient(){
    		@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url){
    			// Returning true in both branches stops the WebView's default handling, so the
    			// else branch must load the URL itself; for the "游戏" column each link is instead
    			// handed to whatever app handles ACTION_VIEW.
    			if(theParentColumnName!=null && theParentColumnName.equals("游戏")){
    				Log.i(TAG, "shouldOverrideUrlLoading===url===" + url);
    				Intent intent= new Intent(); 
        	        intent.setAction("android.intent.action.VIEW"); 
        	        Uri content_url = Uri.parse(url); 
        	        intent.setData(content_url);
        	        startActivity(intent);
    			}else{
    				view.loadUrl(url);
    			}
    			return true;
    		}
    		
    		@Override
    		public void onPageStarted(WebView view, String url, Bitmap favicon) {
    			// Both page callbacks post to mLoadHandler, which shows the overlay on start and
    			// hides it on finish.
    			mLoadHandler.sendEmptyMessage(HANDLER_LOADING_URL);
    			Log.i(TAG, "onPageStarted===url===" + url);
    		}
    		
    		@Override  
    	    public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {  
    	        super.onReceivedError(view, errorCode, description, failingUrl);  
    	        Log.d("z", "errorcode===>"+errorCode);
    	    }  
    		
    		@Override
			public void onPageFinished(WebView view, String url) {
				mLoadHandler.sendEmptyMessage(HANDLER_FINISHED_URL);
				Log.i(TAG, "onPageFinished===url===" + url);
			}
    	});
        // The openFileChooser overloads have no @Override because they are not in the public
        // WebChromeClient API; older WebView versions find and call them by signature.
        webView.setWebChromeClient(new WebChromeClient() {
        	@Override
		    public void onProgressChanged(WebView view, int progress) {
		    	super.onProgressChanged(view, progress);
		    }

            // 网页中文件选择的回调
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {  
                if(null != uploadMsg){  
                    mUploadMessage = uploadMsg;  
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
                    i.addCategory(Intent.CATEGORY_OPENABLE);  
                    i.setType("image/*");  
                    activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE); 
                }
            } 

            // Two-argument form: accepts any MIME type and ignores acceptType.
            public void openFileChooser( ValueCallback uploadMsg, String acceptType ) {  
                if(null != uploadMsg){  
                    mUploadMessage = uploadMsg;  
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
                    i.addCategory(Intent.CATEGORY_OPENABLE);  
                    i.setType("*/*");  
                    activity.startActivityForResult( Intent.createChooser( i, "File Browser" ), FILECHOOSER_RESULTCODE );  
                }
            }

            // Three-argument form: limits the picker to images again, ignoring both acceptType and
            // capture.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {  
                if(null != uploadMsg){  
                	mUploadMessage = uploadMsg;    
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
                    i.addCategory(Intent.CATEGORY_OPENABLE);  
                    i.setType("image/*");  
                    activity.startActivityForResult(Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );  
                }

            }

            // Wraps the camera, camcorder and sound recorder intents as initial choices, with a
            // generic GET_CONTENT for any type as the chooser's main intent.
            private Intent createDefaultOpenableIntent() {  
                // Create and return a chooser with the default OPENABLE  
                // actions including the camera, camcorder and sound  
                // recorder where available.  
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
                i.addCategory(Intent.CATEGORY_OPENABLE);  
                i.setType("*/*");  
                Intent chooser = createChooserIntent(createCameraIntent(),  
                        createCamcorderIntent(), createSoundRecorderIntent());  
                chooser.putExtra(Intent.EXTRA_INTENT, i);  
                return chooser;  
            }

            private Intent createChooserIntent(Intent... intents) {  
                Intent chooser = new Intent(Intent.ACTION_CHOOSER);  
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);  
                chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");  
                return chooser;  
            }  

            @SuppressLint("NewApi")  
            @TargetApi(Build.VERSION_CODES.FROYO)  
            private Intent createCameraIntent() {  
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
                File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);  
                System.out.println("externalDataDir:"+externalDataDir);
                File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photo");  
                cameraDataDir.mkdirs();  
                mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";  
                System.out.println("mcamerafilepath:"+mCameraFilePath);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));  
                return cameraIntent;  
            }  

            private Intent createCamcorderIntent() {  
                return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);  
            }  

            private Intent createSoundRecorderIntent() {  
                return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);  
            }

        });
        
        // Starts the first load only after both clients are attached, so its start and finish
        // callbacks reach the handlers.
        webView.loadUrl(m_url);
        
		return view;
	}
	/**
	 * Replaces m_url with the activity intent's "url" extra, not the fragment argument; m_url is
	 * left unchanged when the intent has no extras, and becomes null when the extras lack the key.
	 */
	void InitParam()
	{
		Intent intent = activity.getIntent();
		Bundle bdl = intent.getExtras();
		if(bdl!=null)
		{
			m_url = bdl.getString("url");
		}
	}
	
	/**
	 * Inflates with no parent, so the caller must supply layout params when adding the view.
	 */
	private View makeView(int layoutID)
	   {		    
			return View.inflate(activity, layoutID, null);
	   }
	  /**
	   * Needs view to be inflated already; it fills the title bar, starts the weather task and a
	   * city-list thread, and wires the back-home and column buttons.
	   */
	  private void initTitleView(){
		titleBarView = (LinearLayout) view.findViewById(R.id.title_bar);
		titleBarView.setVisibility(View.VISIBLE);
		// The title bar layout is resolved by name from the app_title_bar string, so it can differ
		// per build without code changes.
		LinearLayout ll = (LinearLayout) makeView(InfoHelper.getLayoutID(mContext, getString(R.string.app_title_bar)));
    	titleBarView.addView(ll,new LinearLayout.LayoutParams(titleBarView.getLayoutParams().width, titleBarView.getLayoutParams().height));

    	titleRefreshBtn = (ImageView)titleBarView.findViewById(R.id.title_bar_refresh);
    	titleProgressView = titleBarView.findViewById(R.id.title_bar_progress_view);
    	weatherWebView = (WebView)titleBarView.findViewById(R.id.weatherWebView);
    	WebSettings webSettings = weatherWebView.getSettings();
    	
        // Fit settings for the small weather page: the zoom density comes from WebViewUtil, and
        // the initial scale is fixed at 100 percent with overview mode and a wide viewport.
        WebSettings.ZoomDensity zoomDensity = WebViewUtil.getWebViewZoomDensity(mContext);
        webSettings.setDefaultZoom(zoomDensity);
        
        weatherWebView.setBackgroundColor(Color.TRANSPARENT); 
        weatherWebView.setHorizontalScrollBarEnabled(false);//去除滚动条  
        weatherWebView.setVerticalScrollBarEnabled(false); 
        weatherWebView.setInitialScale(100);
       
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);// 可以读取网站上的js...
        
        //默认大号字体
        webSettings.setTextSize(WebSettings.TextSize.LARGER);
    	weatherinfo = (Button) titleBarView.findViewById(R.id.weatherinfo);
    	
		dataService = new DataService();
		// onPreExecute runs on the UI thread and only refreshes location; the fetch runs in the
		// background and the UI updates run in onPostExecute.
		weatherTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				// 更新当前位置
				location = LocationUtil.getLocation(mContext);
			}

			@Override
			protected Void doInBackground(Void... params) {
				String cityCode = "";
				// Falls back to the cityCodeDefault resource only when the global code is the
				// empty string; a null code passes this check and is sent as is.
				if(!"".equals(ReaderApplication.cityCode)){
					cityCode = ReaderApplication.cityCode;
				}else{
					cityCode = mContext.getString(R.string.cityCodeDefault);
				}
				// The returned city name is kept for the weather detail screen opened from the
				// button.
				cityName = dataService.getNetWeatherInfo(cityCode);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs ReaderHelper.Unzip before loading the local file URL in strWeatherHtml, so
				// that step finishes first.
				ReaderHelper.Unzip(mContext, FileUtils.getStorePlace(), 1);
				weatherWebView.loadUrl(strWeatherHtml);
    			if(titleProgressView!=null){
        			titleProgressView.setVisibility(View.GONE);	
        		}
				// The click listener is attached only after the fetch completes, so tapping the
				// button earlier does nothing here; request code 100 marks the detail screen.
				weatherinfo.setOnClickListener(new View.OnClickListener(){
    		        public void onClick(View v) {
    		        	Intent whdetail = new Intent();
    		            Bundle data = new Bundle(); 
    		            data.putString("city", cityName);
    		            whdetail.putExtras(data);
    		            whdetail.setClass(activity, WeatherDetailActivity.class);
    		            startActivityForResult(whdetail, 100);
    		        }
    			});
			}
		};
		weatherTask.execute();
        	
    	// Refreshes the city list from the network when dataService.isHeadVersion() is false; it
    	// runs concurrently with weatherTask, and both use the same dataService.
    	Thread cityListThread = new Thread() {
    		@Override
    		public void run() {
    			if (!dataService.isHeadVersion()) {
    				dataService.getCityListFromNet();
    				dataService.getCityListVersion();
    			}
    		};
    	};
    	cityListThread.start();
    	
    	titleText = (TextView)titleBarView.findViewById(R.id.title_bar_text);
    	logoImageView = (ImageView)titleBarView.findViewById(R.id.title_bar_image);
    	titleText.setText(readApp.thisAttName);
    	
    	//返回首页按钮
    	int nId = -1;
    	try {
    		// getIdentifier returns 0 when the id does not exist; backhome is wired only when a
    		// view is found.
    		nId = getResources().getIdentifier("backhome", "id", "com.galvovex.jiangsudianli");
    	} catch(Exception e) {
             e.printStackTrace();
    	}
    	ImageView backhome = (ImageView)titleBarView.findViewById(nId);
    	if(backhome!=null){
    		backhome.setOnClickListener(new View.OnClickListener() {
  			 @Override
  			 public void onClick(View v) {
  				 	// Going back home finishes the host activity rather than popping this
  				 	// fragment.
  				 	activity.finish();
   			 }
   		    });
  		}
    	
    	// When readApp.isColumnThree is set, the logo is shown and the back-to-columns button is
    	// hidden.
    	if(readApp.isColumnThree){
    		logoImageView.setVisibility(View.VISIBLE);
    		btnBackColumn = (Button)titleBarView.findViewById(R.id.btn_back_columns);
    		btnBackColumn.setVisibility(View.GONE);
    	}
  	  }
	  /*
	   * 获取父栏目的id和name
	   */
	  private void getParentColumnInfo(){
		// In isColumnThree mode the id and name come from the "parentColumnId" and
		// "parentColumnName" arguments, and the intent is only null-checked; the name overwrites
		// the one read from "theParentColumnName".
		if(readApp.isColumnThree){
			Intent intent = activity.getIntent();
			if(intent != null){
				Bundle  bundle = getArguments();
				theParentColumnId = bundle.getInt("parentColumnId", 0);
				theParentColumnName = bundle.getString("parentColumnName");
			}
		}else{
			Bundle bundle = getArguments();
			// For example, arguments without "thisAttID" give a parent id of 0.
			theParentColumnId = (bundle.containsKey("thisAttID"))? bundle.getInt("thisAttID") : 0;
		}
	  }
	  /*
	   * 更新栏目数据版本
	   */
	  synchronized public void updateColumnVersion(Column column, int iVersion){
			// A null column is ignored; otherwise the helper is opened, updated and closed within
			// this synchronized call so concurrent callers do not interleave.
			if(column != null){
				columnHelper.open();
				columnHelper.updateOrCreate(column, iVersion);
				columnHelper.close();
			}
		}
	  
	  /**
	   * Local file URL of the weather template page loaded into the title bar widget.
	   */
	  public static String strWeatherHtml = "file:///data/data/com.galvovex.jiangsudianli/files/FounderReader/localWeatherTemplate/weatherFiles/phone_small.html";

		/**
		 * Request code passed with the file chooser so the activity's result handler can tell its
		 * result apart.
		 */
		private static final int FILECHOOSER_RESULTCODE = 1;
		
		/**
		 * Target path for the most recent camera capture; set by createCameraIntent.
		 */
		public String mCameraFilePath = null;
	   
	   /**
	    * Created on the thread that builds the fragment, so WebViewClient callbacks change the
	    * overlay's visibility there; INVISIBLE hides the overlay but keeps its layout space.
	    */
	   private Handler mLoadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_LOADING_URL:
					loading.setVisibility(View.VISIBLE);
					break;
				case HANDLER_FINISHED_URL:
					loading.setVisibility(View.INVISIBLE);
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
			
		};
		
		  /**
		   * Receives the download thread's result: -1 shows a network error toast, and any other
		   * value builds the tab bar or loads the parent column's page; the progress bar is hidden
		   * first in every case.
		   */
		  Handler handler = new Handler(){
	      	public void handleMessage(android.os.Message msg) {
	      		AndroidReader.progressBarDisplay(false, readApp.thisAttName);	
	      		switch (msg.what)
	      		{
	      		case -1:
	      			Toast.makeText( mContext, "网络不给力，请退出重试", Toast.LENGTH_SHORT).show();
	      			break;
	      		default:
	      		    {
	      		    	// The map is parsed only while it is empty, so a file that yields no
	      		    	// entries is parsed again on the next message.
	      		    	if(map_Id_Url.size() == 0)
	      		    	{
	      		    		String folderName = "FounderReader"+ File.separator + "CustomColumn";
	      		    		String fileName = "webColumn.plist";
	      		    	    File customColumnConfig = FileUtils.getFile(mContext, folderName, fileName, FileUtils.getStorePlace());
	      		    		ParseXml(customColumnConfig, map_Id_Url);
	      		    	}
	      		 
	      		    	// More than one column gives a tab bar; zero or one column (for example, a
	      		    	// single child) falls through to loading the parent column's URL.
	      		    	if (columns != null && columns.size() > 1) {
	      		    		mTabBarView =(TabBarView)view.findViewById(R.id.main_column);
	      		    		mTabBarView.SetMyMoveView(myMoveView);
	      		    		mTabBarView.setTabBar(mContext, columns, 0, theParentColumnId,myMoveView, new BaseActivity.ColumnCallBack(){
	      		    			@Override
	      		    			public void callBack(int index) {
	      		    				
	      		    				int now_state = myMoveView.getNowState();

	      		    				 // 侧边栏展开时先收回主视图
	      		    				 if (now_state == HomeSideShowView.LEFT || now_state == HomeSideShowView.RIGHT)
	      		                     {
	      		    					 myMoveView.moveToMain(true);
	      		                     }
	      		                     else
	      		                     {
	      		                    	 
	      		                    	 // The global current column id is updated before the
	      		                    	 // lookup; column 12 looks up key "12", and an unmapped id
	      		                    	 // leaves the current page unchanged.
	      		                    	 readApp.thisColumnID =   columns.get(index).getColumnID();
	      		                    	 String url = (String)map_Id_Url.get(""+readApp.thisColumnID);
	      		                    		if(url != null){
	      		                    			webView.loadUrl(url);
	      		                    		}
	      		              

	      		                     }

	      		    			}
	      		    		});
	      		    		
	      		    		mTabBarView.setVisibility(View.VISIBLE);
	      		    	} else {
	  	    					// GetUrlById also fills the map when it is empty, and returns null
	  	    					// for an unknown id, which skips the load.
	  	    					String url = GetUrlById(""+theParentColumnId , activity.getApplicationContext());
	  	    					if(url != null){
	  	              			webView.loadUrl(url);
	  	    					}
	      		    		
	      		    	}
	      			break;
	      		    }
	      		}
	      	}
	      };
	    /**
	     * Reads plist-style XML: within each dict element it scans the direct children for text
	     * "ColumnId" or "ColumnValue" and takes the next child that has text as the id or URL. For
	     * example, key ColumnId, string 12, key ColumnValue, string U maps "12" to U. Whitespace
	     * text nodes have no first child, so they are skipped. A later duplicate id overwrites an
	     * earlier one, and any exception is logged, keeping the entries added so far.
	     */
	    static void ParseXml(File customColumnConfig, Map mapId_Url)
		{
			FileInputStream fis = null;
			try
			{  
		       fis = new FileInputStream(customColumnConfig);
		       
		       DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
		       DocumentBuilder builder = factory.newDocumentBuilder();  
		       Document doc = builder.parse(fis);
		       
		       Element rootElement = doc.getDocumentElement();
		       
		       NodeList items = rootElement.getElementsByTagName("dict");
		       
		       for(int i=0;i<items.getLength();i++)
		       {
		    	   Node item = items.item(i);
		    	   NodeList nodeDictList = item.getChildNodes();
		    	   // Both start empty so that a dict missing either key fails the length check
		    	   // below and is skipped.
		    	   String id = new String();
		    	   String url = new String();
		    	   
		    	   for(int j=0;j<nodeDictList.getLength();j++)
		    	   {
                       Node property = nodeDictList.item(j);
			    	   String nodeValue=null;
			    	   if(property.getFirstChild() != null)
			    	   {
			    		   nodeValue = property.getFirstChild().getNodeValue();
			    	   }
			    	   if(nodeValue==null)
			    	   {
			    		   continue;
			    	   }
			    	   if("ColumnId".equals(nodeValue))
			    	   {
			    		   // The pre-increment moves past the key node; if the children run out
			    		   // first, id is left null or empty and the dict is skipped.
			    		   while(++ j < nodeDictList.getLength())
			    		   {
			    			  Node next =  nodeDictList.item(j);
			    			  if(next.getFirstChild() != null)
			    			  {
				    		      id = next.getFirstChild().getNodeValue();
			    			  }
				    		  else
				    		  {
				    			  id = null;
				    		  }
			    		      if(id != null)
			    		      {
			    		    	  break;
			    		      }
			    		   }
			    	   }
			    	   else if("ColumnValue".equals(nodeValue))
			    	   {
			    		   if(j+1<nodeDictList.getLength())
			    		   {
			    			   while( ++j < nodeDictList.getLength())
				    		   {
				    			  Node next =  nodeDictList.item(j);
				    			  if(next.getFirstChild() != null)
				    			  {
				    			      url = next.getFirstChild().getNodeValue();
				    			  }
				    			  else
				    			  {
				    				  url = null;
				    			  }
				    		      if(url != null)
				    		      {
				    		    	  break;
				    		      }
				    		   }

			    		   }

			    	   }
		    	   }
		    	   
		    	   // Only dicts with a non-empty id and URL are added to the map.
		    	   if(id==null || url==null || id.length() <= 0 || url.length() <= 0)
		    		   continue;
					mapId_Url.put(id, url);

		       }
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Close errors are ignored, since by then the map is already filled.
				if (fis != null) try { fis.close(); } catch (IOException e) { }
			}
		}
	    
	    /**
	     * Static lookup that fills the shared map when it is empty, using the context only to
	     * locate the file; returns null for an unmapped id.
	     */
	    public static String GetUrlById(String id,Context mContext)
	    {
	    	if(map_Id_Url.size() == 0)
	    	{
	    		String folderName = "FounderReader"+ File.separator + "CustomColumn";
	    		String fileName = "webColumn.plist";
	    	    File customColumnConfig = FileUtils.getFile(mContext, folderName, fileName, FileUtils.getStorePlace());
	    		ParseXml(customColumnConfig, map_Id_Url);
	    	}
	    	
	    	
	    	String url = (String)map_Id_Url.get(id);
	    	
	    	return url;
	    }
	    //初始化栏目以及当前栏目的数据
			class ColumnsAndDocsDownThread implements Runnable {
		        @Override
		        public void run() {
		        		int flag = 0;
					  if (InfoHelper.checkNetWork(mContext)){
					    //更新当前的栏目和父栏目信息，保存到数据库中
						  if(columns.isEmpty()){
							  int oldVersion = 0;
							  ReaderHelper.columnsDocGenerate(mContext, ReaderApplication.columnServer, ReaderApplication.siteid, theParentColumnId, oldVersion);
								columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
						  }
						  isDownColumns = true;
					  }
				  // flag is never changed from 0, so the handler takes its default branch even
				  // without a network; with no columns it then loads the parent's URL instead.
				  handler.sendEmptyMessage(flag);
				}
			}
}
