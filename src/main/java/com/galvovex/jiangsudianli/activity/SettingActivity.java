/*
 * Runs the settings screen, where the reader picks article font size and typeface, toggles two
 * switches, authorizes Weibo accounts, clears cached data and opens feedback. onCreate reads three
 * SharedPreferences files into fields through getSetting, measures the cache with getFileSize,
 * binds views in initView and then applies the typeface with changFontStyle. That order matters,
 * because initView shows the size string getFileSize built and changFontStyle uses TextViews that
 * initView assigns. Dialog listeners write choices back to the same preference files. Cache
 * clearing runs CacheDeleteThread, whose message to handler triggers a fresh size measurement.
 */
package com.galvovex.jiangsudianli.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.adapter.ImageAdapter;
import com.galvovex.jiangsudianli.adapter.NewsAdapter;
import com.galvovex.jiangsudianli.bean.Collect;
import com.galvovex.jiangsudianli.common.CacheUtils;
import com.galvovex.jiangsudianli.common.FileUtils;
import com.galvovex.jiangsudianli.common.SharedPreferencesUtils;
import com.galvovex.jiangsudianli.sideshow.SideNewsFragment;
import com.galvovex.jiangsudianli.thread.CacheDeleteThread;
import com.galvovex.mobile.common.DialogUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置页面
 * 
 */
public class SettingActivity extends BaseActivity implements
		View.OnClickListener {
	private String TAG = "SettingActivity";
	/**
	 * Starts at 1, the index of "中" in areas; onClick overwrites it with each chosen item.
	 */
	private RadioOnClick radioOnClick = new RadioOnClick(1);
	/**
	 * Starts at 0, the index of "默认字体" in fontSytleAreas.
	 */
	private FontStyleRadioOnClick fontStyleradioOnClick = new FontStyleRadioOnClick(0);
	
	/** 文字大小 */
	private int contentSize = 0;
	
	protected SharedPreferences readerMsg;
	private SharedPreferences checkStateMsg;
	private boolean checkState;
	private boolean pushState;
	private SharedPreferences fontStyleMsg;
	private int fontStyle = 0;
	private TextView fontsizeset;
	private TextView fonstsize;
	private TextView fontstyleset;
	
	String fontsize = "中";	//当前文字大小
	/**
	 * Index into areas that the size dialog preselects; initView and RadioOnClick keep it matching
	 * the label shown.
	 */
	int nIndexParent = 0;	// 父选中项
	int fontStyleIndex = 0;
	/**
	 * Order must match nIndexParent and the branches in saveSetting, so index 3 is "超大".
	 */
	private String[] areas = new String[5];
	private String[] fontSytleAreas = new String[2];
	/** 清理缓存一共多少数据 */
	private String length;
	private TextView clearTV;
	private Context mContext;
	/**
	 * Rebuilt on every auth call; the platform listener posts results to whichever instance is
	 * current.
	 */
	Handler handlerAuth = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mContext = this;
		
		areas[0] = "小";
		areas[1] = "中";
		areas[2] = "大";
		areas[3] = "超大";
		areas[4] ="巨大";
		
		fontSytleAreas[0] = "默认字体";
		fontSytleAreas[1] = "方正兰亭准黑";
		
		readApp = (ReaderApplication) this.getApplication();
		readApp.addActivity(this);
		
		// The preferences must be opened before getSetting reads from them.
		readerMsg = getSharedPreferences("readerMsg", MODE_PRIVATE);
		checkStateMsg = getSharedPreferences("checkStateMsg", MODE_PRIVATE);
		fontStyleMsg = getSharedPreferences("fontSytleMsg", MODE_PRIVATE);
		
		getSetting();
		getFileSize();
		
		initView();
		
		changFontStyle(fontStyle);
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		
		case R.id.btn_setting_fontsize://设置文字大小
			// Preselects nIndexParent; radioOnClick saves the pick and dismisses the dialog.
			AlertDialog fontsize_ad = new AlertDialog.Builder(this)
					.setTitle("选择区域")
					.setSingleChoiceItems(areas, nIndexParent, radioOnClick)
					.create();
			fontsize_ad.show();
			break;
		
		case R.id.btn_setting_typeface://设置文字字体
			
			AlertDialog typeface_ad = new AlertDialog.Builder(this)
			.setTitle("选择区域")
			.setSingleChoiceItems(fontSytleAreas, fontStyleIndex, fontStyleradioOnClick)
			.create();
			typeface_ad.show();
			
			break;
		case R.id.sina_wiperswitch://分享到新浪微博
			auth(SinaWeibo.NAME);
			break;
		case R.id.tencent_wiperswitch://分享到腾讯微博
			auth(TencentWeibo.NAME);
			break;
		case R.id.btn_setting_clean://清理缓存
			// Nothing is cleared unless the user confirms; the callback then clears in-memory,
			// cookie and file caches.
			DialogUtils.dialogBuilder(
					SettingActivity.this,
					"提示",
					"您需要清除缓存吗？", 
					new DialogUtils.DialogCallBack() {
						
						@Override
						public void callBack() {
							// 清理ReadApplication中的缓存
							readApp.attColumnFilesCacheMap.clear();
							readApp.thisColumnID = 0;
							
							// 清理Cookie
							CookieSyncManager.createInstance(SettingActivity.this.getApplicationContext());
							CookieManager.getInstance().removeAllCookie();
							
							// 清理栏目缓存和收藏文件缓存
							new Thread(new CacheDeleteThread(SettingActivity.this, ReaderApplication.appID, handler)).start();
							
						}
					});
			break;
		case R.id.btn_setting_feedback://用户反馈
			Intent intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.setting, menu);
		return true;
	}
	
	private void getSetting(){
		// Defaults apply when a key is missing: size 0 (medium), checkState false, push true,
		// typeface 0; keys such as "fontSytle" must stay the same as the ones written in the save
		// methods.
		contentSize = readerMsg.getInt("contentViewFontSize", 0);
		checkState = checkStateMsg.getBoolean("checkState", false);
		pushState = checkStateMsg.getBoolean("pushState", true);
		fontStyle = fontStyleMsg.getInt("fontSytle", 0);
	}
	
	/**
	 * Turns the chosen label in fontsize into a multiple of
	 * NewsContentViewActivity.fontSizeZoomRange: 小 is minus one range, 中 is 0, 大 is one, 超大 is two
	 * and 巨大 is three. It then updates the label and persists the offset.
	 */
	private void saveSetting(){
		
		TextView tv = (TextView)findViewById(R.id.fonstsize);
		
		if("小".equals(fontsize)){
			contentSize = -NewsContentViewActivity.fontSizeZoomRange;
			tv.setText("小");
		}else if("中".equals(fontsize)){
			contentSize = 0;
			tv.setText("中");
		}else if("大".equals(fontsize)){
			contentSize = NewsContentViewActivity.fontSizeZoomRange;
			tv.setText("大");
		}else if("超大".equals(fontsize)){
			contentSize = NewsContentViewActivity.fontSizeZoomRange * 2;
			tv.setText("超大");
		}else if("巨大".equals(fontsize)){
			contentSize = NewsContentViewActivity.fontSizeZoomRange * 3;
			tv.setText("巨大");
		}
		
		saveContentFontSize(contentSize);
	}
	
	/**
	 * 保存文字设置
	 * @param fontSize
	 */
	private void saveContentFontSize(int fontSize){
		// Writes the offset through the shared helper under the same key that getSetting reads.
		HashMap<String, Object> mapFontSize = new HashMap<String, Object>();
		mapFontSize.put("contentViewFontSize", fontSize);
		SharedPreferencesUtils.sharedPreferencesSave(readerMsg, mapFontSize);
	}
	
	private void initView(){
		//title 3个设置的显示
		TextView view = (TextView)findViewById(R.id.set_fonstsize);
		TextView tv = (TextView)findViewById(R.id.fonstsize);
		
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_setting_fontsize).setOnClickListener(this);
		findViewById(R.id.btn_setting_typeface).setOnClickListener(this);
		findViewById(R.id.sina_wiperswitch).setOnClickListener(this);
		findViewById(R.id.tencent_wiperswitch).setOnClickListener(this);
		findViewById(R.id.btn_setting_push).setOnClickListener(this);
		findViewById(R.id.btn_setting_clean).setOnClickListener(this);
		findViewById(R.id.btn_setting_feedback).setOnClickListener(this);
		
		clearTV = (TextView)findViewById(R.id.mysetting_clear_tv);
		// Shows the cache total measured in onCreate.
		clearTV.setText(length);
		
		fontsizeset = (TextView)findViewById(R.id.fontsizeset);
		
		fonstsize = (TextView)findViewById(R.id.fonstsize);
		
		fontstyleset = (TextView)findViewById(R.id.fontstyleset);
		
		// Turns the stored offset back into a label and dialog index; for example, 0 gives "中"
		// with index 1, and any negative value gives "小" with index 0.
		if(contentSize == 0){
			tv.setText("中");
			nIndexParent=1;
		}else if(contentSize < 0){
			tv.setText("小");
			nIndexParent=0;
		} else if (contentSize > 0 && contentSize < 6) {
			tv.setText("大");
			nIndexParent = 2;
		} else if (6 < contentSize && contentSize < 11) {
			tv.setText("超大");
			nIndexParent = 3;
		} else if (12 < contentSize && contentSize < 16) {
			tv.setText("巨大");
			nIndexParent = 4;
		}
		
		ToggleButton wiperSwitch = (ToggleButton) findViewById(R.id.wiperSwitch1);
		// The state is restored before the listener is attached, so this setChecked does not
		// trigger a save or touch the adapter flags.
		wiperSwitch.setChecked(checkState);
		wiperSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Log.i(TAG, "checkState==="+isChecked);
				// Pushes the new value into class-level fields on both adapters, so open lists see
				// it, then persists it.
				NewsAdapter.isChecked = isChecked;					
				ImageAdapter.isChecked = isChecked;	
				saveCheckState(isChecked);
			}
		});
		
		ToggleButton pushSwitch = (ToggleButton) findViewById(R.id.push_wiperswitch);
		// Same pattern as wiperSwitch: set the stored state first, then listen.
		pushSwitch.setChecked(pushState);
		pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Log.i(TAG, "checkState==="+isChecked);
				
				savePushState(isChecked);
			}
		});
		
		setFontStyleText = (TextView)findViewById(R.id.set_fontstyle);
		showFontStyleText = (TextView)findViewById(R.id.fontstyle);
		
		// Maps the stored typeface code to the dialog index and label; 0 is the default face and 1
		// is the bundled font.
		if(fontStyle == 0){
			fontStyleIndex = 0;
			showFontStyleText.setText("默认字体");
		}else if(fontStyle == 1){
			fontStyleIndex = 1;
			showFontStyleText.setText("方正兰亭准黑");
		}
		
	}
	
	/**
	 * 保存推送开启状态
	 * @param isChecked
	 */
	protected void savePushState(boolean isChecked) {
		// commit writes synchronously, so the value read back on the next line is the one just
		// stored.
		SharedPreferences.Editor editor = checkStateMsg.edit();
		editor.putBoolean("pushState", isChecked);
		editor.commit();
		pushState = checkStateMsg.getBoolean("pushState", true);
	}

	private void saveCheckState(boolean checkState){
		SharedPreferences.Editor editor = checkStateMsg.edit();
		editor.putBoolean("checkState", checkState);
		editor.commit();
		checkState = checkStateMsg.getBoolean("checkState", false);
	}
	
	private TextView setFontStyleText;
	private TextView showFontStyleText; 
	
	/**
	 * Stores the typeface code under "fontSytle" in the fontSytleMsg file, which getSetting reads
	 * at the next start.
	 */
	public void saveFontStyleSetting(int fontStyle){
		HashMap<String, Object> mapFontStyle = new HashMap<String, Object>();
		mapFontStyle.put("fontSytle", fontStyle);
		SharedPreferencesUtils.sharedPreferencesSave(fontStyleMsg, mapFontStyle);
	}
	
	/**
	 * Needs initView to have run, because it uses the four TextView fields; a code other than 0 or
	 * 1 leaves the typefaces unchanged.
	 */
	public void changFontStyle(int fontStyle){
		if(fontStyle == 0){
			
			this.showFontStyleText.setTypeface(Typeface.DEFAULT);
			
			this.fontsizeset.setTypeface(Typeface.DEFAULT);
			
			this.fonstsize.setTypeface(Typeface.DEFAULT);
			
			this.fontstyleset.setTypeface(Typeface.DEFAULT);
			
		}else if(fontStyle == 1){
			
			// Loads the font file from assets on each call that selects style 1.
			Typeface type = Typeface.createFromAsset(getAssets(),"fonts/FZLTZHUNH_GB18030_YS.ttf"); 	
			this.showFontStyleText.setTypeface(type);
			
			this.fontsizeset.setTypeface(type);
			
			this.fonstsize.setTypeface(type);
			
			this.fontstyleset.setTypeface(type);
			
		}
	}
	
	/**
	 * 获取缓存长度的方法
	 */
	private void getFileSize(){
		//collest数据和缓存数据
		//getCollectIDs()返回该对象的需要删除数据的集合
		ArrayList<Collect> collestIDList = CacheDeleteThread.getCollectIDs(this);
		long fileSize = CacheUtils.getCacheNewSize(mContext, ReaderApplication.appID, collestIDList);
		String fileLen = FileUtils.getFileSize(fileSize);
		Log.i(TAG, "fileLen==="+fileLen);
		//缓存数据
		File cache = StorageUtils.getCacheDirectory(mContext);
		long cacheSize = FileUtils.getFilesAndFolderSize(cache);
		String cacheLen = FileUtils.getFileSize(cacheSize);
		Log.i(TAG, "cacheLen==="+cacheLen);
		//清理缓存一共多少数据
		long totalSize = fileSize + cacheSize;
	    length = FileUtils.getFileSize(totalSize);
	    Log.i(TAG, "length==="+length);
	}
	
	private void performClick(int nIdPar){
		if(R.id.ctvSw == nIdPar){
			auth(SinaWeibo.NAME);
        }else if(R.id.ctvTc == nIdPar){
        	auth(TencentWeibo.NAME);
        }
	}
	
	/**
	 * The handler belongs to the UI thread, because the ShareSDK callbacks post Messages to it;
	 * arg1 carries 0 for error, 1 for success and 2 for cancel, and obj carries the Platform.
	 */
	void auth (String name){
		handlerAuth = new Handler(){
			public void handleMessage(Message msg) {
				Platform plat = (Platform)msg.obj;
				if(plat != null){
					String text = null;
					switch (msg.arg1) {
					case 0:
						//失败
						text = plat.getName() + " 授权失败!";
						Toast.makeText(SettingActivity.this, text, Toast.LENGTH_SHORT).show();
						break;
					case 1:
						//成功
						text = plat.getName() + " 授权成功!";
						Toast.makeText(SettingActivity.this, text, Toast.LENGTH_SHORT).show();
						int id = 0;
						if(plat.getName().equals(TencentWeibo.NAME)){
							id = R.id.ctvTc;
						}else if(plat.getName().equals(SinaWeibo.NAME)){
							id = R.id.ctvSw;
						}
						// id stays 0 when the platform name matches neither Weibo; the null check
						// below guards the lookup.
						CheckedTextView ctvPlatform = (CheckedTextView) findViewById(id);
						if(ctvPlatform != null){
							ctvPlatform.setChecked(true);
							// Uses the stored token as the label when the nickname is missing,
							// empty or the literal "null".
							String userName = plat.getDb().get("nickname");
							if(userName == null || userName.length() <= 0 || "null".equals(userName)){
								userName = plat.getDb().getToken();
							}
							ctvPlatform.setText(userName);
						}
						break;
					case 2:
						text = plat.getName() + "授权已经被取消!";
						Toast.makeText(SettingActivity.this, text, Toast.LENGTH_SHORT).show();
						break;
					}
				}
			};
		};
		
		Platform plat = ShareSDK.getPlatform(getApplicationContext(), name);
		if(plat != null){
			plat.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					Message msg = new Message();
					msg.arg1 = 0;
					msg.obj = platform;
					handlerAuth.sendMessage(msg);
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> result) {
					Message msg = new Message();
					msg.arg1 = 1;
					msg.obj = platform;
					handlerAuth.sendMessage(msg);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Message msg = new Message();
					msg.arg1 = 2;
					msg.obj = platform;
					handlerAuth.sendMessage(msg);
				}
			});
			// Starts the platform's authorization flow; the result arrives only through the
			// listener set above.
			plat.authorize();
		}
	}
	
	class RadioOnClick implements
			android.content.DialogInterface.OnClickListener {
		private int index;

		public RadioOnClick(int index) {
			this.index = index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		// 选择文字大小时
		public void onClick(DialogInterface dialog, int whichButton) {
			setIndex(whichButton);
			fontsize = areas[index];
			nIndexParent = index;
			saveSetting();
			dialog.dismiss();
		}
	}
	
	class FontStyleRadioOnClick implements DialogInterface.OnClickListener {
		private int index;

		public FontStyleRadioOnClick(int index) {
			this.index = index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			setIndex(whichButton);
			showFontStyleText.setText(fontSytleAreas[index]);
			SettingActivity.this.fontStyleIndex = index;
			saveFontStyleSetting(index);
			changFontStyle(index);
			NewsAdapter.fontStyle = index;
			
			// SideNewsFragment.adapter is null until that fragment has built its list, so the
			// refresh is skipped then.
			if(SideNewsFragment.adapter != null){
				SideNewsFragment.adapter.notifyDataSetChanged();
			}
			
			dialog.dismiss();
		}

	}
	
	/**
	 * Any message counts as a finished deletion; it measures the cache again and shows the new
	 * total.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(getApplicationContext(), "缓存清除成功",
					Toast.LENGTH_SHORT).show();
			
			getFileSize();
			
			// 布局中的缓存大小
			if (clearTV != null)
				clearTV.setText(length);
		}

	};
}
