/*
 * Runs the app's startup screen. onCreate records screen size and stored state. Once the privacy
 * check passes, AppConfigDownloadThread fetches the app configuration, columns, content template
 * and splash pages; with no network it reads saved data instead. The three flags isADOver,
 * isColumnDownload and isTemplateDownload are set from different threads and callbacks. Each event
 * that could finish startup posts to mHandler, which calls isPprepared and runs intoAPP only when
 * all three are true. A separate thread loads the splash pages and posts one display message per
 * page whose file exists; a timer, video completion, the skip button or a tap on an image ends the
 * ad.
 */
package com.galvovex.jiangsudianli.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.adapter.DataAdapterFactory;
import com.galvovex.jiangsudianli.bean.Column;
import com.galvovex.jiangsudianli.bean.SplashPage;
import com.galvovex.jiangsudianli.common.FileUtils;
import com.galvovex.jiangsudianli.common.ReaderHelper;
import com.galvovex.jiangsudianli.common.SharedPreferencesUtils;
import com.galvovex.jiangsudianli.common.SplashUtils;
import com.galvovex.jiangsudianli.common.XmlParseUtils;
import com.galvovex.jiangsudianli.digital.DigitalNewspaper;
import com.galvovex.jiangsudianli.digital.DigitalUtils;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowActivity;
import com.galvovex.jiangsudianli.gifview.GifView;
import com.galvovex.jiangsudianli.multistyle.GlobalLabel;
import com.galvovex.jiangsudianli.sideshow.SideShowActivity;
import com.galvovex.jiangsudianli.view.VideoView;
import com.galvovex.jiangsudianli.weather.DataService;
import com.galvovex.jiangsudianli.weather.LocationUtil;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.igexin.sdk.PushManager;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页类 从启动到读取到信息的流程和逻辑
 * 
 */
public class SplashActivity extends BaseActivity {
    /** 休眠时间 */
    private static final long SLEEP_TIME = 50;

    /**
     * Video playback position saved in onPause and restored in onResume when it is greater than
     * zero. Being static, it is shared by every instance of this screen.
     */
    private static int position = -1;
    private static final String TAG = "SplashActivity";
    /** 消息：从服务器读取配置信息结束 */
    private static final int EVENT_CONFIG_DOWNLOAD_FINISHED = 0xca;
    /** 消息：从服务器下载启动页面结束 */
    private static final int EVENT_SPLASH_AD_DOWNLOAD_FINISHED = 0xc9;
    /** 消息：启动页广告结束 异常也为结束 */
    private static final int EVENT_SPLASH_AD_CLOSE = 0xcb;
    /**
     * Posted by the config thread's finally block, or by intoAPP when aggregate child columns are
     * missing. The handler then shows a toast and closes the screen.
     */
    private static final int EVENT_SPLASH_ERROR = 0xcc;
    /** 是否启动页面 放广告结束 */
    private boolean isADOver = false;
    /** 是否读取完服务器,本地等数据结束 */
    private boolean isColumnDownload = false;
    /** 是否模板下载完 */
    private boolean isTemplateDownload = false;
    /** 是否从“推送”进入启动页 */
    private boolean isTuiS = false;
    public static boolean firstOpenApp = true;//第一次打开应用
    /**
     * Copied from readApp.weatherServer only on the online path, so it stays "" after an offline
     * start.
     */
    public static String weatherServer = "";//天气服务器
    private GifView gifView;
    private ImageView imageView;
    private VideoView videoView;
    private WebView webView;
    private ProgressBar progressBar;
    private Button skipButton;
    /**
     * Set to the video's duration by the completion listener, which runs on the main thread; it is
     * only logged there.
     */
    private volatile int videoDuration;
    // 当前打开的栏目,默认为0
    private int currentAttID = 0;
    // 默认为0为显示,1为不显示
    private  int showHelp = 0;
    private List<Map<String,Object>> test;
    public static String currentCityCode;//当前区域号
    private Location location;
    /**
     * Loaded once in onCreate and shared by the skip button and the picture view, so both use the
     * same 500 ms delay and keep their final state.
     */
    private Animation displaySplashAnim;
    /**
     * One third of the screen height, e.g. a 1920-pixel screen gives 640.
     */
    public static int sideTopHeight;//头图换张控件显示高度
    private SharedPreferences helpMsg = null;
    public static int width = 0;
    public static ArrayList<HashMap<String, String>> dataTopList;
    //保存启动界面中的数据
    private ArrayList<Column> coverFlowColumns = new ArrayList<Column>();
    /**
     * Resource flag. The value "yes" makes intoAPP open DigitalNewspaper instead of the home
     * screens.
     */
    private String coverFlow;
    private String columnId = "&columnId=";
    /**
     * Sent to HelpActivity and HomeSideShowActivity as the "currentCounter" extra.
     */
    private int currentCounter;
    private DataService dataService;
    /**
     * The three lists below are filled by the template task for the aggregate home. intoAPP puts
     * them in the bundle and also stores them through DataAdapterFactory.
     */
    private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String, String>> polyDataList = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String, String>> articleDataList = new ArrayList<HashMap<String, String>>();
    /**
     * polymeryhomeString is a resource flag; "yes" turns on aggregate-home loading and the extra
     * bundle data. polyTheParentName is taken from the aggregate column that was found.
     */
    private String polymeryhomeString,polyTheParentName;
    /**
     * unzipResult holds the template unzip result, where 0 means success.
     */
    private int polyTheParentColumnId,unzipResult;
    /**
     * Child columns of the first hidden column of type 114. intoAPP indexes this list with
     * polyIndex and articleIndex.
     */
    private ArrayList<Column> polyColumns = new ArrayList<Column>();
    /**
     * polyIndex and articleIndex are the positions in polyColumns of the two child IDs the
     * template task recognizes; each stays 0 if its ID is not found. isDownFlag holds the template
     * download result, or -1 when there is no template name.
     */
    private int polyIndex,articleIndex,isDownFlag;
    /**
     * Comes from the "hasMore" entry of the article column's map. It is false when the map or the
     * key is missing.
     */
    private boolean isHashMore;
    /**
     * Values compared with SplashPage.getPageType in ScreenChangeRunnable.
     */
    private final int PICTURE = 1;
    private final int VIDEO = 2;
    private final int WEBLINK = 3;
    /**
     * Display kinds carried in msg.arg2 from ScreenChangeRunnable to displayAd, which uses them to
     * pick the view.
     */
    private final int BACK_JPG_PNG = 5;
    private final int BACK_GIF = 6;
    private final int BACK_VIDEO = 7;
    private final int BACK_HTML = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate---------");
        // 设置全屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 绑定布局文件
        setContentView(R.layout.splash);
        FrameLayout fl = (FrameLayout) findViewById(R.id.spalsh_framelayout);
        if (fl != null)
            fl.setBackgroundResource(R.drawable.splash);
        
        String model = getApplicationContext().getString(R.string.model);
        GlobalLabel.SetModel(model);
        
        // instance must be set before readApp.addActivity and before the template task passes it
        // to DataAdapterFactory.
        SplashActivity.instance = this;
        //ShareSDK
        ShareSDK.initSDK(this);
        // 获取Share
        mContext = this;
        // readerMsg stores currentAttID and the aggregate parent data; helpMsg stores showHelp and
        // acceptPrivacy.
        readerMsg = getSharedPreferences("readerMsg", MODE_PRIVATE);
        helpMsg = getSharedPreferences("helpMsg",MODE_PRIVATE);
        // A stored value of 0 means no column was saved; the block below then picks the first
        // toolbar item.
        currentAttID = readerMsg.getInt("currentAttID", 0);

        readApp = (ReaderApplication) getApplication();
        readApp.addActivity(instance);
        coverFlow = getString(R.string.coverFlow);
        //初始化个推
        PushManager.getInstance().initialize(this.getApplicationContext());
        polymeryhomeString = getString(R.string.polymerization_home);
        /** 获取是否是“推送”过来的新闻 */
        isTuiS = getIntent().getBooleanExtra("isTuiS", false);
        Log.i(TAG, "SplashActivity===isTuiS===" + isTuiS);
        
        // 设置：分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        int height = dm.heightPixels;
        displaySplashAnim = AnimationUtils.loadAnimation(mContext, R.anim.splash_appear);
        // 动画执行完毕后status显示;
        displaySplashAnim.setFillAfter(true);
        // 动画延迟500毫秒后执行
        displaySplashAnim.setStartOffset(500);
        //获取头条换张片头Scrollview高度
        sideTopHeight = height / 3;
        Log.i(TAG, "height/3===" + height / 3);

        // Builds a resolution string such as "1080*1920" for a 1080 × 1920 screen.
        StringBuffer strB = new StringBuffer();
        strB.append(width).append("*").append(height);
        readApp.screenResolution = strB.toString();
        readApp.screenHeight = height;
        readApp.screenWidth = width;
        // The template download later parses appID with Integer.parseInt, so the resource must
        // hold digits.
        ReaderApplication.appID = mContext.getString(R.string.app_Id);
        
        // 绑定组件
        gifView = (GifView) findViewById(R.id.gif);
        imageView = (ImageView) findViewById(R.id.image);
        videoView = (VideoView) findViewById(R.id.videoView);
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        skipButton = (Button) findViewById(R.id.skip_bt);
        // Skipping only sets the ad flag. If the config or template work is still running, the
        // close message is dropped, and the later finishing event opens the app instead.
        skipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                skipButton.setVisibility(View.GONE);
                isADOver = true;
                // 检查是否可以进入APP
                mHandler.obtainMessage(EVENT_SPLASH_AD_CLOSE).sendToTarget();

            }
        });
        
        
        MobclickAgent.onError(this);
        
        // True only when the resource string is exactly "1".
        readApp.isColumnThree = mContext.getString(R.string.is_app_columns_three).equals("1");
        
        if (currentAttID == 0) {
            Log.i(TAG, "第一次启动");
            ArrayList<HashMap<String, String>> itemsList = XmlParseUtils
                    .getList(mContext, R.xml.list_toolbar, "item");
            Log.i(TAG, "SplashActivity===itemsList存放一级栏目的数组===" + itemsList);
            // Takes the first toolbar item's "id", so the toolbar XML must have at least one item
            // and that id must be an integer string.
            currentAttID = Integer.parseInt(itemsList.get(0).get("id"));
            Log.i(TAG, "SplashActivity====itemsList===currentAttID===" + currentAttID);
        }
        location = LocationUtil.getLocation(this);
        //启动线程数据
        if(checkPrivacy()){
            new AppConfigDownloadThread().start();
        }
    }

    /**
     * 显示跳过按钮
     */

    private void skipScreenChange() {
        
        // Only the first ad page shows and animates the button; later pages find it already
        // visible and leave it alone.
        if(skipButton.getVisibility()!=View.VISIBLE) {
        skipButton.setVisibility(View.VISIBLE);
        skipButton.startAnimation(displaySplashAnim);
        }
        
    }
    

    /**
     * 离线方法提取
     */
    @SuppressWarnings("deprecation")
    public void offlineRead() {
        Log.i(TAG, "离线模式");
        // Loads the configuration saved earlier from the store place into readApp, then reads the
        // columns through downAllColumns.
        ReaderHelper.setAppConfig(mContext,
                FileUtils.getStorePlace(), readApp);
        Log.i(TAG, "readApp.adConfigServer===" + readApp.adConfigServer);
        // 获取栏目
        downAllColumns();
    }

    /**
     * @Description 提交读取信息任务
     */
    public void submitLoginTask() {
        // Hands off to the inherited taskSubmit with 0 and false.
        taskSubmit(0, false);
    }
    /**
     * 下载封面流数据
     */
    public void downLoadCoverFlowData(){
        // Requires readApp.homeColumns to be non-empty, because element 0 is read. The generation
        // result is only logged.
        int result = ReaderHelper.columnsDocGenerate(mContext,
                ReaderApplication.columnServer, ReaderApplication.siteid, readApp.homeColumns.get(0).getColumnID(), 0);
        Log.i(TAG, "result===" + result);
        coverFlowColumns = DigitalUtils.getNewCoverFlowColumns(mContext,ReaderApplication.siteid,readApp.homeColumns.get(0).getColumnID());
    }
    /**
     * 获取栏目
     */
    @SuppressWarnings("deprecation")
    public void downAllColumns() {

        // Asks for the root column document (parent 0) and then reads the parsed column list. That
        // reading falls back on whatever was saved earlier if the request failed.
        ReaderHelper.columnsDocGenerate(mContext,
                ReaderApplication.columnServer, ReaderApplication.siteid, 0, 0);
        // 服务器获取失败后，尝试读取本地数据
        readApp.columns = ReaderHelper.getServiceColumns(mContext, ReaderApplication.siteid, 0);
        for (int i = 0; i < readApp.columns.size(); i++) {
            Column c = readApp.columns.get(i);
            // Columns whose isShowcolumn() is true are gathered into unShowColumns. That list is
            // appended to here and not cleared.
            if (c.isShowcolumn()) {
                readApp.unShowColumns.add(c);
            }
        }
        // 隐藏栏目
        for(int j=0;j<readApp.unShowColumns.size();j++){
            Column c = readApp.unShowColumns.get(j);
            readApp.columns.remove(c);
        }
    }

    /**
     * 下载文章模板
     */
    private void downLoadContentTemplate() {
        // doInBackground runs off the main thread and onPostExecute runs on it, so
        // isTemplateDownload is set and the message posted from the main thread.
        new AsyncTask<Void, Void, Integer>() {
            /**
             * 下载文章模板包。
             *
             * @return 如果下载成功，返回0
             */
            @Override
            protected Integer doInBackground(Void... params) {
                // Aggregate-home loading runs only when the resource flag is "yes"; otherwise only
                // the template step below runs.
                if (polymeryhomeString != null&& polymeryhomeString.equals("yes")) {//聚合首页
                    if(readApp != null && readApp.columns != null && readApp.columns.size() >0){
                        int columnIndex = 0;//默认首先从读取主页栏目数据
                        int theParentColumnId;
                        ReaderApplication.isManualFlush = true;
                        // With a network connection, the article list of the first visible column
                        // is regenerated and parsed into dataList. Offline, dataList keeps its
                        // earlier contents.
                        if (InfoHelper.checkNetWork(mContext)) {//有网
                            theParentColumnId = readApp.columns.get(columnIndex).getColumnID();
                            ReaderHelper.columnTextFilesDocGenerate
                            (mContext, ReaderApplication.columnServer, theParentColumnId,ReaderApplication.columnVersion, 0, 0, 20,theParentColumnId);
                            HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext,theParentColumnId, 0, 20, FileUtils.getStorePlace(),theParentColumnId);
                            if (map != null) {
                                dataList.clear();
                                dataList = ReaderHelper.getColumnArticalsList(map);
                            }
                        }
                    }
                    // Scans hidden columns for the first one of type 114. The break after it means
                    // only one aggregate column is ever used.
                    if(readApp != null && readApp.unShowColumns !=null && readApp.unShowColumns.size() >0){
                        int size = readApp.unShowColumns.size();
                        Column column;
                        HashMap<String, Object> map;
                        for (int i = 0; i < size; i++) {
                            column = readApp.unShowColumns.get(i);
                            // 聚合栏目
                            if(column != null && column.getColumnType() == 114){
                                polyTheParentColumnId = column.getColumnID();
                                polyTheParentName = column.getColumnName();
                                ReaderHelper.columnsDocGenerate(mContext, ReaderApplication.columnServer, ReaderApplication.siteid,polyTheParentColumnId, 0);//获取子栏目
                                // Loads and parses that column's child columns. The results feed
                                // polyColumns, which intoAPP indexes later.
                                polyColumns = ReaderHelper.getServiceColumns(mContext, ReaderApplication.siteid, polyTheParentColumnId);//解析子栏目
                                // 按栏目ID区分推荐栏目和文章栏目
                                if(polyColumns != null && polyColumns.size() >0){
                                    for (int j = 0; j < polyColumns.size(); j++) {
                                        int columnIdTemp =  polyColumns.get(j).getColumnID();
                                        // The child with ID 175543 fills polyDataList and sets
                                        // polyIndex. The child with ID 175544 fills
                                        // articleDataList and isHashMore and sets articleIndex.
                                        // Other children are ignored.
                                        if(columnIdTemp == 175543){
                                            ReaderHelper.columnTextFilesDocGenerate
                                            (mContext, ReaderApplication.columnServer, columnIdTemp,ReaderApplication.columnVersion, 0, 0, 20,polyTheParentColumnId);
                                            map = ReaderHelper.getColumnAtricalsMap(mContext,columnIdTemp, 0, 20, FileUtils.getStorePlace(),polyTheParentColumnId);
                                            if (map != null) {
                                                polyDataList.clear();
                                                polyDataList = ReaderHelper.getColumnArticalsList(map);
                                            }
                                            polyIndex = j;
                                        }else if(columnIdTemp == 175544){
                                            ReaderHelper.columnTextFilesDocGenerate
                                            (mContext, ReaderApplication.columnServer, columnIdTemp,ReaderApplication.columnVersion, 0, 0, 20,polyTheParentColumnId);
                                            map = ReaderHelper.getColumnAtricalsMap(mContext,columnIdTemp, 0, 20, FileUtils.getStorePlace(),polyTheParentColumnId);
                                            if(map != null && map.containsKey("hasMore")){
                                                // String.valueOf followed by Boolean parsing gives
                                                // true only for "true" in any letter case; any other
                                                // value, including a null entry, gives false.
                                                isHashMore=new Boolean(String.valueOf(map.get("hasMore"))).booleanValue();
                                            }else{
                                                isHashMore = false;
                                            }
                                            if (map != null) {
                                                articleDataList.clear();
                                                articleDataList = ReaderHelper.getColumnArticalsList(map);
                                                // Also hands the article list to DataAdapterFactory
                                                // under the child column ID.
                                                DataAdapterFactory.setDataList(instance,articleDataList,columnIdTemp);
                                            }
                                            articleIndex = j;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                // With a blank template name there is nothing to download.
                isDownFlag = -1;
                if (!StringUtils.isBlank(readApp.contentTemplate)) {
                    // Passes the template name from the configuration. A return of 0 means the
                    // package was downloaded.
                    isDownFlag = ReaderHelper.downClientTemplateByVersion(mContext,
                            Integer.parseInt(ReaderApplication.appID),
                            ReaderApplication.siteid, FileUtils.getStorePlace(),
                            readApp.contentTemplate, 0);
                }
                return isDownFlag;
            }

            @Override
            protected void onPostExecute(Integer result) {

                // The downloaded package is unzipped only when the download returned 0. Whatever
                // the result, isTemplateDownload becomes true next, so a failed download never
                // blocks startup.
                if (result == 0) {
                    unzipResult = ReaderHelper.Unzip(mContext,
                            FileUtils.getStorePlace(), 0);
                    if (unzipResult == 0) {
                        Log.i(TAG, "文章模板解析成功");
                    }
                }
                isTemplateDownload = true;
                // This opens the app only if the ad and column flags are already true.
                mHandler.obtainMessage(EVENT_CONFIG_DOWNLOAD_FINISHED).sendToTarget();
                
            }
        }.execute();
    }

    /**
     * 从服务器配置文件读取属性
     */
    private class AppConfigDownloadThread extends Thread {

        /**
         * Online order: download and parse the configuration, read columns, start the template
         * task, start the splash thread, then initialise the weather template and submit events.
         * The template task and the splash thread finish on their own threads later.
         */
        public void run() {
            // 从软件配置服务器，读取软件属性
            boolean completed = false;
            try {
                // 检查网络
                if (InfoHelper.checkNetWork(mContext)) {
                    // 根据业务接口，下载app的xml配置文件，并保存。
                    Log.i(TAG, "开始请求服务器获取接口信息");
                    ReaderHelper.getAppConfig(mContext,
                            getString(R.string.appconfig_interface), ReaderApplication.appID,
                            FileUtils.getStorePlace());
                    // 设置APP的配置，无论下载成功与失败，都运行。
                    Log.i(TAG, "解析新闻服务信息接口");
                    ReaderHelper.setAppConfig(mContext,
                            FileUtils.getStorePlace(), readApp);
                    // Copied only after setAppConfig has filled readApp from the saved
                    // configuration.
                    weatherServer = readApp.weatherServer;
                    //个推SDK返回的消息
                    GexinSdkMsgReceiver.androidPushServer = readApp.androidPushServer;
                    // 获取栏目
                    downAllColumns();
                    // The template task also loads the polymer home lists and sets the template
                    // flag, so it runs even when the configuration names no template.
                    downLoadContentTemplate();
                    //下载闪屏广告页
                    downloadSplashPages();

                    ReaderHelper.initWeatherTemplate(mContext,FileUtils.getStorePlace());
                    submitLoginTask();
                    // 提交应用初始化事件
                    readApp.eventSubmitUtil.submitAppInitEvent();
                } else {
                    // With no network the splash pages are not loaded, so the ad flag is set here.
                    // The template task still runs: it reads the saved polymer columns and lists
                    // that intoAPP needs, and sets the template flag when it ends.
                    offlineRead();
                    downLoadContentTemplate();
                    // Setting the ad flag here stands in for the splash thread, which never starts
                    // offline.
                    isADOver = true;
                }
                // Reached only when no exception occurred. If the try block throws, the finally
                // block treats the run as a server error.
                completed = true;

            } catch (Exception e) {
                // The exception is only printed. completed stays false, so the finally block
                // reports a server error.
                e.printStackTrace();

            }finally {
                // The finally block always posts a message. An exception, an empty column list or
                // a first column whose type is zero or less counts as a server error, and the
                // screen closes. Anything else sets the column flag and posts the config-finished
                // event, which still waits on the three flags.
                if(readApp.columns.size()>0){
                    // A first column whose type is zero or less is treated as bad server data,
                    // even when no exception occurred.
                    if(readApp.columns.get(0).getColumnType()<=0 || !completed){
                        mHandler.obtainMessage(EVENT_SPLASH_ERROR).sendToTarget();
                    }else{
                        // completed is true at this point, so this always sets the column flag.
                        isColumnDownload = completed;
                        mHandler.obtainMessage(EVENT_CONFIG_DOWNLOAD_FINISHED).sendToTarget();
                    }
                }else{
                    mHandler.obtainMessage(EVENT_SPLASH_ERROR).sendToTarget();
                }

            }
        }
    }

    /**
     * 加载并显示启动页
     */
    private class ScreenChangeRunnable implements Runnable {
        /**
         * Runs on its own thread. It turns stored splash pages into display messages for mHandler,
         * which applies them on the main thread.
         */
        @Override
        public void run() {
            // 等待服务器配置获取结束
            // Also ends when the screen has closed, e.g. after a server error on a first start.
            while((readApp.configServer==null||readApp.configServer.equals("")) && !isFinishing()){

            }
            Log.i(TAG,"加载启动的配置文件");
            // Reads the page list from the splash configuration saved at the store place.
            ArrayList<SplashPage> splashPages = SplashUtils
                    .getSplashPages(mContext, FileUtils.getStorePlace());

            // 先检查网络而不是文件下载。
            if (InfoHelper.checkNetWork(mContext)) {
                // 下载启动页文件
                SplashUtils.downSplashFiles(mContext, 2,
                        splashPages);
            }

            if (splashPages != null && splashPages.size() > 0) {
                String fileName = "";
                // Each page that has a file on disk posts its own display message. Pages whose file
                // is missing are skipped; when no page has a file, the ad ends at once.
                boolean shown = false;
                for (SplashPage splashPage : splashPages) {
                    // 先保存文件名，作为备用参数
                    fileName = splashPage.getFileName();
                    // 再检查文件是否存在
                    if (!SplashUtils.isFileExist(mContext, fileName,
                            2)) {
                        Log.d(TAG,"for循环continue");
                        continue;
                    }
                    shown = true;
                    // 重新判定存储位置
                    int storePlace = 0;
                    if (splashPage != null) {
                        storePlace = 2;
                        fileName = splashPage.getFileName();
                    }
                    //获得加载广告的顺序及总数
                    int order=splashPage.getDisplayOrder();
                    int pageSize=splashPages.size();
                    Log.i(TAG, "order--->" + order + "---pageSize--->" + pageSize);
                    // Messages for several pages arrive back to back. The last page handled stays
                    // on screen, and each picture page starts its own timer.
                    Message msg = mHandler.obtainMessage(EVENT_SPLASH_AD_DOWNLOAD_FINISHED);
                    switch (splashPage.getPageType()) {
                        // 如果是图片，则转换为Drawable
                        case PICTURE:
                            // 设定展示时间
                            int pageDelay = Integer.parseInt(splashPage.getResidenceTime());
                            long articleId=0;
                            msg.arg1 = pageDelay;
                            //获取文章内容链接或文章Id
                            String articalURL = splashPage.getWebLinkURL() ;
                            articleId=splashPage.getArticleId();
                            // A link bundle is attached only when the page has a nonzero article
                            // ID. displayAd adds a click handler only if that URL is not blank.
                            if(articleId!=0){
                                Bundle articalBundle = new Bundle();
                                articalBundle.putString("URL", articalURL);
                                msg.setData(articalBundle);
                            }

                            // A file that ends in none of the listed extensions leaves arg2 at 0.
                            // displayAd then only shows the skip button and starts no timer.
                            if(fileName.endsWith(".gif")){
                                Log.i(TAG, "showGif...");
                                //获得图片并显示
                                byte[] fileBuffer = SplashUtils.getFileByteArray(mContext, fileName, storePlace);
                                // 显示图片
                                msg.arg2 = BACK_GIF;
                                msg.obj = fileBuffer;
                            }else if(fileName.endsWith(".png") || fileName.endsWith(".jpg")){
                                Log.i(TAG, "showImage...");
                                Bitmap bitmap = SplashUtils.getFilePicBitmap(mContext, fileName, storePlace);
                                Drawable db = new BitmapDrawable(bitmap);
                                msg.arg2 = BACK_JPG_PNG;
                                msg.obj = db;
                            }
                            msg.sendToTarget();
                            break;
                        // A video page has no timer; the completion listener ends the ad.
                        case VIDEO:
                            Log.i(TAG, "showVideo...");
                            String filePath = SplashUtils.getFilePath(mContext, fileName, storePlace);

                            msg.arg2 = BACK_VIDEO;
                            msg.obj = filePath;
                            msg.sendToTarget();
                            break;
                        // A web page has no timer, so the skip button ends the ad.
                        case WEBLINK:
                            // 直接打开连接
                            String url = splashPage.getWebLinkURL();
                            msg.arg2 = BACK_HTML;
                            msg.obj = url;
                            msg.sendToTarget();

                            break;

                    }// end switch

                }
                if (!shown) {
                    isADOver = true;
                    mHandler.obtainMessage(EVENT_SPLASH_AD_CLOSE).sendToTarget();
                }
            }else {
                isADOver = true;
                // 结束启动页并处理异常
                mHandler.obtainMessage(EVENT_SPLASH_AD_CLOSE).sendToTarget();
            }
            /** 结束启动逻辑 */
        }
    }

    /** 处理特殊事件的Handler */
    private Handler mHandler = new Handler() {

        // The Handler is created during construction on the main thread, so every case below runs
        // there and may touch views.
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_SPLASH_AD_DOWNLOAD_FINISHED:
                    displayAd(msg);

                    break;
                case EVENT_CONFIG_DOWNLOAD_FINISHED:
                // Example: the template task posts first, then the config thread posts; both are
                // dropped while the ad plays. When the image timer posts close, all three flags
                // are true and the app opens.
                case EVENT_SPLASH_AD_CLOSE:
                    // Both the config-finished and ad-close messages land here. Whichever arrives
                    // while a flag is still false is dropped, so the last of the three conditions
                    // to become true is the one whose message opens the app. A screen already
                    // closed by a server error does not open it.
                    if (isFinishing() || !isPprepared()) {
                        return;
                    }
                    intoAPP();
                    break;
                case EVENT_SPLASH_ERROR:
                    Toast.makeText(mContext, "服务器出错，请重试", Toast.LENGTH_SHORT).show();

                    // Kills background processes of this app's own package before closing the
                    // screen.
                    ActivityManager am = (ActivityManager)mContext.getSystemService(ACTIVITY_SERVICE);
                    am.killBackgroundProcesses(mContext.getPackageName());

                    SplashActivity.this.finish();


                    break;
            }
        }

        /** 显示广告 */
        private void displayAd(Message msg) {
            // Every ad message shows the skip button, whatever its display kind.
            skipScreenChange();
            // 消息设置展示结束
            if(msg.arg2 == BACK_JPG_PNG || msg.arg2 == BACK_GIF) {
            long pageDelay = msg.arg1;
                Log.d(TAG, "图片显示时间pageDelay = " + pageDelay);
            // The Timer runs on its own thread, so it reaches the main thread by posting a
            // message.
            final Timer adTimer = new Timer();
            adTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer fires once, so its thread ends here.
                    adTimer.cancel();
                    isADOver = true;

                    // 检查是否可以进入APP
                    mHandler.obtainMessage(EVENT_SPLASH_AD_CLOSE).sendToTarget();
                }
            }, pageDelay);
            }
            Bundle bundle = null;
            switch (msg.arg2){
                case BACK_JPG_PNG:
                    gifView.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.startAnimation(displaySplashAnim);
                    // Sets the decoded bitmap as the background of the image view.
                    imageView.setBackgroundDrawable((Drawable) msg.obj);
                    //获取文章链接
                    bundle = msg.getData();
                    if(bundle != null) {
                        final String url = bundle.getString("URL");

                        if(!StringUtils.isBlank(url)) {
                            imageView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The link is handed to HomeSideShowActivity through its
                                    // static field. isTuiS becomes true so the next screen treats
                                    // the start as a pushed article.
                                    HomeSideShowActivity.tuiSURL = url;
                                    isTuiS = true;
                                    isADOver = true;
                                    mHandler.obtainMessage(EVENT_SPLASH_AD_CLOSE).sendToTarget();
                                }
                            });
                        }
                    }
                    break;
                case BACK_GIF:
                    gifView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    // Scales the GIF to the full screen size recorded in onCreate.
                    gifView.setGifImageType(GifView.GifImageType.COVER);
                    gifView.setShowDimension(readApp.screenWidth, readApp.screenHeight);
                    gifView.setGifImage((byte[]) msg.obj);
                    break;
                case BACK_VIDEO:
                    imageView.setVisibility(View.GONE);
                    gifView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    // Sizes the video view to the full screen before playback starts.
                    videoView.setLayoutParams(new FrameLayout.LayoutParams(
                            readApp.screenWidth,
                            readApp.screenHeight));
                    videoView.destroyDrawingCache();
                    File video = new File(msg.obj.toString());
                    videoView.setVideoPath(video.getAbsolutePath());
                    Log.i(TAG, "videoView.setVideoPath(filePath):--->"
                    );
                    videoView.start();
                    Log.i(TAG, "videoView.start():--->");
                    videoView
                            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                // 播放结束时标记广告结束
                                public void onCompletion(MediaPlayer mp) {
                                    isADOver = true;
                                    videoDuration = videoView.getDuration();
                                    Log.i(TAG, "isShowVideoOver:--->"+ isADOver);
                                    Log.i(TAG, "videoDuration:--->"+ videoDuration);
                                    mHandler.obtainMessage(EVENT_SPLASH_AD_CLOSE).sendToTarget();
                                }
                            });
                    break;
                case BACK_HTML:
                    gifView.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    String htmlUrl = (String) msg.obj;
                    // Keeps links clicked inside the ad page loading in the same WebView.
                    setWebView(webView);
                    webView.loadUrl(htmlUrl);
                    break;
            }
        }

    };

    /** 进入APP */
    @SuppressWarnings("unused")
    private void intoAPP(){

        // 是否首次使用APP========>显示操作指南界面
        String isHelp = getString(R.string.isHelp);
        // A resource value of "no" stores showHelp as 1 before it is read, so the help screen is
        // skipped.
        if (isHelp != null && isHelp.equals("no")) {
            HashMap<String,Object> map1 = new HashMap<String, Object>();
            map1.put("showHelp",1);
            SharedPreferencesUtils.sharedPreferencesSave(helpMsg,map1);
        }

        // A value of 0 means help has not been shown. That branch stores 1, so help appears only
        // once across launches.
        showHelp = helpMsg.getInt("showHelp",0);
        if(showHelp == 0){
            Intent help = new Intent();
            help.setClass(this, HelpActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isTuiS", isTuiS);
            bundle.putInt("currentCounter",currentCounter);
            help.putExtras(bundle);
            startActivity(help);
            HashMap<String,Object> map = new HashMap<String, Object>();
            map.put("showHelp", 1);
            SharedPreferencesUtils.sharedPreferencesSave(helpMsg, map);
            // initNewsTemplate runs inside the log call, so it executes every time this branch is
            // taken.
            Log.i(TAG,"ReaderHelper.initNewsTemplate>>>>>>>>>>>>>"+ ReaderHelper.initNewsTemplate(mContext, FileUtils.getStorePlace()));
            finish();
        }
        //范例最新封面流页面
        else if(coverFlow != null && coverFlow.equals("yes")){
            Intent intent = new Intent();
            // Reads element 0 of coverFlowColumns, so that list must have been filled beforehand.
            intent.putExtra("columnID", coverFlowColumns.get(0).getColumnID());
            intent.putExtra("columnName", coverFlowColumns.get(0).getColumnName());
            intent.putExtra("position", 0);
            intent.setClass(this, DigitalNewspaper.class);
            startActivity(intent);
            finish();
        }
        else{
            //增加参数用于区分换张UI切换
                if(GlobalLabel.GetSplashNextActivity()==0){
                    Intent intent = new Intent();
                    intent.setClass(getApplication()
                            .getApplicationContext(), HomeSideShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isTuiS", isTuiS);
                    bundle.putInt("currentCounter",currentCounter);
                    bundle.putBoolean("fromSplash",true);
                    if(polymeryhomeString != null && polymeryhomeString.equals("yes")){
                        bundle.putInt("polyTheParentColumnId",polyTheParentColumnId);
                        bundle.putString("polyTheParentName",polyTheParentName);
                        bundle.putSerializable("dataList", dataList);
                        bundle.putSerializable("polyDataList", polyDataList);
                        bundle.putSerializable("articleDataList", articleDataList);
                        bundle.putBoolean("isHashMore",isHashMore);
                        // The stored indexes point into the child columns of the aggregate column.
                        // Without an aggregate column or its children the server data is wrong, as
                        // with an empty column list.
                        if (polyColumns.isEmpty()) {
                            mHandler.obtainMessage(EVENT_SPLASH_ERROR).sendToTarget();
                            return;
                        }
                        // polyIndex and articleIndex keep 0 when their child IDs were not found,
                        // so both may point at the first child.
                        readApp.polyColumn = polyColumns.get(polyIndex);
                        readApp.artcleColumn = polyColumns.get(articleIndex);
                        // The aggregate parent data is saved in readerMsg. commit writes it
                        // synchronously before the next screen starts.
                        SharedPreferences.Editor editor = SplashActivity.this.readerMsg.edit();
                        editor.putInt("polyTheParentColumnId", polyTheParentColumnId);
                        editor.putString("polyTheParentName", polyTheParentName);
                        editor.putBoolean("isHashMore", isHashMore);
                        editor.commit();
                        DataAdapterFactory.sePolyHometDataList(instance,dataList,"polyhome_dataList");
                        DataAdapterFactory.sePolyHometDataList(instance,polyDataList,"polyhome_polyDataList");
                        DataAdapterFactory.sePolyHometDataList(instance,articleDataList,"polyhome_articleDataList");
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if(GlobalLabel.GetSplashNextActivity()==1){
                    Intent intent = new Intent();
                    intent.setClass(this, SideShowActivity.class);
                    intent.putExtra("isTuiS", isTuiS);
                    startActivity(intent);
                }

            finish();
        }
    }
    /**
     * 判断是否已经准备好
     * @return
     */
    private boolean isPprepared(){

        // All three flags are reset on success, so a later duplicate finish message cannot open
        // the app a second time.
        boolean ret = isADOver &&isColumnDownload && isTemplateDownload ;
        if(ret){
            isADOver = false;
            isColumnDownload = false;
            isTemplateDownload = false;
        }
        return ret;
    }
    /**
     * The splash work runs on its own thread because ScreenChangeRunnable waits in a loop for the
     * config server value.
     */
    public void downloadSplashPages() {
        Thread screenChange = new Thread(new ScreenChangeRunnable());
        screenChange.start();
    }
    /**
     * 检测隐私设置是否接受
     * @return
     */
    private boolean  checkPrivacy(){
        boolean ret = false;
        String hasPrivacyPage = getString(R.string.hasPrivacyPage);
        // Only the resource value "yes" turns on the check. An acceptPrivacy value below 1 sends
        // the user to PrivacyActivity and returns false.
        if (hasPrivacyPage != null && hasPrivacyPage.equals("yes")) {
            helpMsg = getSharedPreferences("helpMsg",MODE_PRIVATE);
            int isPrived = helpMsg.getInt("acceptPrivacy",0);
            if(isPrived<1){
                Intent intent = new Intent();
                intent.setClass(this,  PrivacyActivity.class);
                startActivity(intent);
                finish();
            }else{
                ret = true;
            }
        }else{
            ret = true;
        }
        return ret;
    }


    protected void setWebView(WebView webView ) {
        webView.setWebViewClient(new WebViewClient() {
            // Returning true after loading the URL keeps the navigation inside this WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
    @Override
    protected void onStart() {
        Log.d(TAG, "onStart---------");
        super.onStart();
    }
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume---------");
        super.onResume();
        MobclickAgent.onResume(this);
        // Only a saved position greater than zero resumes playback, seeking to where onPause
        // stopped it.
        if (position > 0) {
            videoView.seekTo(position);
            videoView.start();
            Log.i(TAG, "onResume的位置position = " + position);
        }
    }
    @Override
    protected void onPause() {
        Log.d(TAG, "onPause---------");
        super.onPause();
        MobclickAgent.onPause(this);
        // Pauses the video and saves its current position on every pause, so onResume can continue
        // from the same point.
        videoView.pause();
        position = videoView.getCurrentPosition();
        Log.i(TAG, "onPause的位置position = " + position);
    }
    @Override
    protected void onStop() {
        Log.d(TAG, "onStop---------");
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy---------");
        // Destroys the WebView before the activity ends.
        videoView.destroyDrawingCache();
        webView.destroy();
        super.onDestroy();
    }
}
