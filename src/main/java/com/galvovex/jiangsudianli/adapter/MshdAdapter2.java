/*
 * Binds a list of string-keyed row maps to a ListView as an optional header row followed by rows
 * showing a poster, title, time, summary, keyword, category and comment count, and opens a detail
 * screen when a row or header image is tapped. InitTopListIndex splits dataList into headline rows
 * (rows with an imageUrl, capped by topArticleNum) and the remaining rows in arrForIndex, then
 * rewrites topArticleNum to the real slide count. getCount, getItemViewType and getView all read
 * that split, so it must be rebuilt whenever dataList is replaced. On a channel page the header is
 * a ChannelHeaderView, and list positions map straight onto dataList. Header taps are routed by
 * article type and content URL to an image viewer, the content screen, or a web or video view.
 */
package com.galvovex.jiangsudianli.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.dpsstore.HTTPUtils;
import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.activity.AppraisalAndAskAnswerContent;
import com.galvovex.jiangsudianli.activity.ImageViewActivity;
import com.galvovex.jiangsudianli.activity.InnerWebView;
import com.galvovex.jiangsudianli.bean.Column;
import com.galvovex.jiangsudianli.common.DateUtils;
import com.galvovex.jiangsudianli.common.MapUtils;
import com.galvovex.jiangsudianli.common.ReaderHelper;
import com.galvovex.jiangsudianli.digital.JsonUtils;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowActivity;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowView;
import com.galvovex.jiangsudianli.view.ChannelHeaderView;
import com.galvovex.jiangsudianli.view.NewHeaderView;
import com.galvovex.jiangsudianli.view.NewUIRoundImageView;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The constructor hands dataList to ArrayAdapter as its backing list and also keeps it in its own
 * field. getCount, getItem and the view-type methods are overridden and read that field.
 */
public class MshdAdapter2 extends ArrayAdapter<HashMap<String, String>> {

	/**
	 * Screens are started through this activity: the parent when the given activity runs inside
	 * another one, otherwise the given activity itself. mContext always stays the given activity.
	 */
	Activity activity;
	Context mContext;
	
	/**
	 * There are two view types: the header (0) and a normal row (1). getViewTypeCount returns
	 * VIEW_COUNTER, so the ListView recycles a view only for a row of the same type.
	 */
	final int VIEW_COUNTER = 2;
	final int TYPE_HEADER = 0;
	final int TYPE_ITEM = 1;
	
	private LayoutInflater inflater=null;
	private ArrayList<HashMap<String,String>> dataList=null;
	private String pubServer=null;
	private int thisParentColumnId=0;
	private String thisParentColumnName="";
	private ReaderApplication readApp=null;
	
	private HomeSideShowView myMoveView;
	
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	/**
	 * These are size suffixes for image URLs. In this class only Middle_TYPE_IMAGE is appended, to
	 * header slide URLs.
	 */
	public static final String BIG_TYPE_IMAGE="&size=1";
	public static final String SMALL_TYPE_IMAGE="&size=2";
	public static final String Middle_TYPE_IMAGE="&size=3";
	/**
	 * The constructor completes this to
	 * "&size=<NewsListTopImageSize>&resolution=<screenResolution>", and headline image URLs get it
	 * appended.
	 */
	private String imageTopSize="&size=";//首页头条图片大小
	private String imageListSize="&size=";//新闻列表中图片大小
	/**
	 * The constructor appends its int column id, so an id of 12 gives "&columnId=12". The result
	 * is added to headline image URLs and passed to detail screens as a string.
	 */
	private String columnId="&columnId=";
	
	private int topNum = 0;
	/**
	 * arrForIndex holds, in ascending order, every dataList index that is not a headline slide.
	 * topArticleListIndex holds the slide indexes in the order they were found.
	 */
	private List arrForIndex = new ArrayList();
	private List<Integer> topArticleListIndex = new ArrayList<Integer>();
	// 判断是否有顶置新闻
	private int topArticleNum = 0;
	public int currentID;
	/**
	 * Holds the last value computed by getItemViewType, which returns this field. The local
	 * variable of the same name in getView shadows it.
	 */
	public int type;
	private boolean isFromVideo = false;
	private boolean isFromMaintain = false;
	private String endActivity = "";
	/**
	 * Set by setSearchKeyWords. A non-empty list marks taps as search results for the detail
	 * screens.
	 */
	private List<String> mKeyWords = null;
	private String columnType;
	final String COLUMTYPE_IMAGE = "NewsImagePage";
	final String COLUMTYPE_CHANNEL = "ChannelPage";

	/**
	 * The constructor reads this from shared preferences. Because it is static, every instance
	 * shares the last value read.
	 */
	public static int fontStyle;

	private SharedPreferences fontStyleMsg;
	private File fontfile;
	/**
	 * True when the active network is not WiFi. Each constructor recomputes it through getNetType.
	 */
	public static boolean is2Gor3G;
	/**
	 * itemColumns feeds the ChannelHeaderView. columns is refilled on every list-row tap.
	 */
	private ArrayList<Column> itemColumns = new ArrayList<Column>();
	public ArrayList<Column> columns = new ArrayList<Column>();
	private int channelParentColumnId;
	private String specialnodeid;
	private int votetype;
	private boolean isScore;
	private int votenodeid;

	/**
	 * Uses an empty column type, so neither the image-page rule nor the channel-page rule applies.
	 */
	public MshdAdapter2(Activity activity, ArrayList<HashMap<String,String>> items,
						int iParentId,String iParentName,int topArticleNum,int columnId){
		this(activity, items, iParentId, iParentName,topArticleNum, columnId,"");
	}

	/**
	 * Passes a topArticleNum of 0. InitTopListIndex then stops at the first image row, so no
	 * slides and no header exist.
	 */
	public MshdAdapter2(Activity activity, ArrayList<HashMap<String,String>> items,
						int iParentId,String iParentName,int columnId){
		this(activity, items, iParentId, iParentName, 0, columnId,"");
	}
	
	public MshdAdapter2(Activity activity, ArrayList<HashMap<String,String>> items,
						int iParentId,String iParentName,int topArticleNum,int columnId, String type){
		super(activity,0, items);

		if (type != null)
			columnType = type;
		else
			columnType = "";

		// An image page gets a limit of 0, so InitTopListIndex collects no slides. A channel page
		// gets -1, which no list size ever equals.
		if (COLUMTYPE_IMAGE.equals(type))// 是否是图片
			topArticleNum = 0;
		if (COLUMTYPE_CHANNEL.equals(type))// 是否是频道页
			topArticleNum = -1;
		// getParent() is non-null when this activity is embedded in another. Screens are started
		// and the application is read through the outer activity.
		this.activity=(activity.getParent()==null)?activity:activity.getParent();
		mContext = activity;
		inflater=LayoutInflater.from(mContext);
		this.dataList=items;
		// Clears the static HomeSideShowActivity.isMainView flag every time an adapter is built.
		HomeSideShowActivity.isMainView  = false;
		this.topArticleNum = topArticleNum;
		readApp = (ReaderApplication)this.activity.getApplication();
		pubServer=readApp.pubServer;
		this.thisParentColumnId = iParentId;
		this.thisParentColumnName = iParentName;
		this.channelParentColumnId = columnId;
		this.columnId = this.columnId + columnId;
		// The image URL size parameters come from string resources plus the application's
		// screenResolution.
		this.imageTopSize = imageTopSize + mContext.getString(R.string.NewsListTopImageSize) + "&resolution=" + readApp.screenResolution;
		this.imageListSize = imageListSize + mContext.getString(R.string.NewsListImageSize) + "&resolution=" + readApp.screenResolution;
		imageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		// Sets the shared ImageLoader's download switch from connectivity at construction time.
		// When offline, only cached images can appear until something changes the switch again.
		imageLoader.denyNetworkDownloads(!HTTPUtils.isOnline(mContext));
		
		MshdAdapter2.is2Gor3G = getNetType(mContext);
		Log.i(TAG, "is2Gor3G===" + MshdAdapter2.is2Gor3G);
		// This call must come after columnType, topArticleNum and dataList are set, because it
		// reads all three and rewrites topArticleNum.
		InitTopListIndex();
		
		// Reads the saved font style, defaulting to 0. The preference file and key names are used
		// exactly as spelled.
		fontStyleMsg = activity.getSharedPreferences("fontSytleMsg", Context.MODE_PRIVATE);
		fontStyle = fontStyleMsg.getInt("fontSytle", 0);
	}
	
	/**
	 * When this side-menu view is open, a tap closes it instead of opening a screen. It is also
	 * handed to header views created after this call.
	 */
	public void setMyMoveView(HomeSideShowView homeView){
		this.myMoveView = homeView;
	}
	
	public void setFormVideo(boolean isFormVideo){
		isFromVideo = isFormVideo;
	}
	
	public void setFromMaintain(boolean isFromMaintain){
		this.isFromMaintain = isFromMaintain;
	}
	
	/**
	 * These columns are read only when the channel header view is first created, so set them
	 * before the list first draws.
	 */
	public void setChannelColumns(ArrayList<Column> itemColumns) {
		this.itemColumns = itemColumns;
	}
	
	private static final String TAG = "MshdAdapter2";
	
	/**
	 * Both index lists are cleared first, so repeated calls rebuild them rather than append to
	 * them.
	 */
	public void InitTopListIndex(){
		int nIndex = 0;
		int j = 0;
		String imageUrlTmp = "";
		topArticleListIndex.clear();
		arrForIndex.clear();
		
		// Example: rows 0, 2 and 3 have images and the limit is 2. Rows 0 and 2 become slides, and
		// the loop stops at row 3. Rows 1, 3 and 4 then become list rows.
		for (j=0; j<dataList.size(); j++)
		{
			imageUrlTmp = dataList.get(j).get("imageUrl");
			if (imageUrlTmp != null && imageUrlTmp.length() > 0)
			{
				// With topArticleNum of -1 (channel page), the size never equals the limit. Every
				// image row is collected here, and the count is overwritten below.
				if (topArticleListIndex.size() == topArticleNum)
				{
					break;
				}
				topArticleListIndex.add(new Integer(j));
			}
			
		}
		
		// From here on topArticleNum is the real number of headline slides. getCount,
		// getItemViewType and getView all rely on this value. A channel page always has its
		// channel header row, so there it is 1.
		topArticleNum = COLUMTYPE_CHANNEL.equals(columnType) ? 1 : topArticleListIndex.size();
		
		// Copies the slide indexes into a set so the walk below can test each row for membership.
		Set topIndexSet = new HashSet();
		
		Iterator iter = topArticleListIndex.iterator();
		while (iter.hasNext())
		{
			Integer topIndex = (Integer)iter.next();
			topIndexSet.add(new Integer(topIndex.intValue()));
		}
		
		// nIndex counts rows alongside the iterator. Every row that is not a slide goes to
		// arrForIndex, whether or not it has an image.
		nIndex = 0;
		Iterator iter2 = dataList.iterator();
		
		while (iter2.hasNext())
		{
			iter2.next();
			if (!topIndexSet.contains(nIndex))
			{
				arrForIndex.add(new Integer(nIndex));
			}
			
			nIndex++;
		}
		
	}
	
	/**
	 * Returns the dataList index of the nIndex-th slide, or -1 when nIndex is past the last slide.
	 */
	public int GetTopIndex(int nIndex){
		int topIndex = 0;
		if (topArticleListIndex.size()<= nIndex)
		{
			topIndex = -1;
		}else{
			Integer indexN = topArticleListIndex.get(nIndex);
			topIndex = indexN.intValue();
		}
		
		return topIndex;
	}
	
	/**
	 * Maps a list-row number (position minus header) to a dataList index through arrForIndex,
	 * returning -1 past the end. On a channel page the number comes back unchanged, so row n there
	 * is dataList[n].
	 */
	public int GetListIndex(int nIndex){
		int listIndex = nIndex;
		
		if (!COLUMTYPE_CHANNEL.equals(columnType))
		{
			if (nIndex>=arrForIndex.size())	
			{
				listIndex = -1;
			}else{
				Integer indexN = (Integer)arrForIndex.get(nIndex);
				listIndex = indexN.intValue();
			}
		}
		return listIndex;
	}
	
	/**
	 * Works in three steps: create or reuse the view and its holder for the row's type, then fill
	 * it. A convert view without a tag is handled as if none was given.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewCache viewCache = null;
		ViewCacheHeadLine viewCacheHeadLine = null;
		ViewCacheHeadChannel viewCacheHeadChannel = null;
		int nCnt = 0;
		
		// nCnt is the number of header rows ahead of the list rows: 1 when slides exist or on a
		// channel page, otherwise 0.
		if(topArticleNum > 0){
			nCnt = 1;
		}
		int type = this.getItemViewType(position);
		if(convertView ==null || convertView.getTag() == null){
			switch (type) {
			case TYPE_HEADER:
				// The channel header is built once from itemColumns as they are at that moment.
				// The fill step below does nothing for it.
				if (COLUMTYPE_CHANNEL.equals(columnType)) {
					convertView = new ChannelHeaderView(mContext, itemColumns,
							myMoveView, channelParentColumnId);
					viewCacheHeadChannel = new ViewCacheHeadChannel();
					viewCacheHeadChannel.channelHeaderView = (ChannelHeaderView) convertView;
					convertView.setTag(viewCacheHeadChannel);
				} else {
					// imageViews and pagetitles hold the lists from the previous header fill, or
					// null before the first one. The fill step below always rebuilds them and
					// pushes them with updateDataSet.
					NewHeaderView headerView = new NewHeaderView(mContext, imageViews, pagetitles,
							dataList, thisParentColumnId, thisParentColumnName,
							columnId, topArticleNum, myMoveView,
							topArticleListIndex, null);
					convertView = headerView;
					headerView.setRatio(2f);
					viewCacheHeadLine = new ViewCacheHeadLine();
					viewCacheHeadLine.headerView = headerView;
					convertView.setTag(viewCacheHeadLine);
				}
				break;
			case TYPE_ITEM:
				// Inflates against the parent for its layout params without attaching, because the
				// ListView attaches the row itself.
				convertView = inflater.inflate(R.layout.item_mshd, parent,false);
				
				viewCache = new ViewCache();
				viewCache.divide = convertView.findViewById(R.id.divide);
				viewCache.title = (TextView) convertView.findViewById(R.id.mshd_item_title);
				viewCache.userPhoto = (NewUIRoundImageView) convertView.findViewById(R.id.mshd_item_photo);
				viewCache.userName = (TextView) convertView.findViewById(R.id.mshd_item_name);
				viewCache.time = (TextView) convertView.findViewById(R.id.mshd_item_time);
				viewCache.summary = (TextView) convertView.findViewById(R.id.mshd_item_summary);
				viewCache.dep = (TextView) convertView.findViewById(R.id.mshd_item_dep);
				viewCache.category = (TextView) convertView.findViewById(R.id.mshd_item_category);
				viewCache.count = (TextView)convertView.findViewById(R.id.mshd_item_count);
				
				convertView.setTag(viewCache);
				
				break;

			}
		}else{
			switch (type) {
			case TYPE_HEADER:
				if (COLUMTYPE_CHANNEL.equals(columnType)) {
					viewCacheHeadChannel = (ViewCacheHeadChannel) convertView.getTag();
				} else {
					viewCacheHeadLine = (ViewCacheHeadLine) convertView.getTag();
				}
				break;
			case TYPE_ITEM:
				viewCache = (ViewCache) convertView.getTag();
				break;
				
			}
		}
		switch (type) {
		case TYPE_HEADER:
			
			// Slides are rebuilt on every header fill: new ImageViews and titles for topArticleNum
			// slides, in topArticleListIndex order.
			if (!COLUMTYPE_CHANNEL.equals(columnType)) {
				imageViews = new ArrayList<ImageView>();
				pagetitles = new String[topArticleNum];
				for (int i=0; i<topArticleNum; i++) {
					int currentID = GetTopIndex(i);
					
					// GetTopIndex never returns -1 here, because outside a channel page
					// topArticleNum equals topArticleListIndex.size().
					HashMap<String,String> thisMap = dataList.get(currentID);
					
					String imageUrl = MapUtils.getString(thisMap, "imageUrl");
					if (StringUtils.isBlank(imageUrl)) 
					{
						imageUrl = null;
					} else {
						// Example: "/pic?id=5" becomes pubServer + "/pic?id=5&size=3", followed by
						// imageTopSize and "&columnId=12".
						imageUrl = imageUrl + Middle_TYPE_IMAGE;
						// A URL with no "http" anywhere in it is treated as relative and gets
						// pubServer in front.
						if (imageUrl.indexOf("http")<0) { imageUrl = new StringBuilder(pubServer).append(imageUrl).toString();}
						if (!StringUtils.isBlank(imageUrl)) imageUrl = imageUrl + imageTopSize + columnId;
					}
					ImageView imageView = new ImageView (mContext);
					
					imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
					// In normal mode images always load. When the settings' no-image option
					// (NewsAdapter.isChecked) is on, only non-WiFi networks fall back to the default picture.
					if (!NewsAdapter.isChecked) {
						Log.d("lcy",TAG+" imageUrl == "+imageUrl);
						if (StringUtils.isBlank(imageUrl)) imageView.setBackgroundResource(R.drawable.list_image_default);
						else imageLoader.displayImage(imageUrl, imageView, null, this.animateFirstListener);
					} else {
						if (is2Gor3G) {
							imageView.setBackgroundResource(R.drawable.list_image_default);// 2G/3G 网络下只显示默认图片
							
						} else {
							if (StringUtils.isBlank(imageUrl)) imageView.setBackgroundResource(R.drawable.list_image_default);
							else imageLoader.displayImage(imageUrl, imageView, null, this.animateFirstListener);
						}
					}
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					// 按稿件类型设置点击事件
					String headerType = MapUtils.getString(thisMap,"articleType");
					// Article type "61" opens the image viewer. Otherwise a contentUrl containing
					// getArticleContent goes to dealItemClick, and any other URL goes to
					// dealAdItemClick.
					if (headerType.equalsIgnoreCase("61")) {
						imageView.setOnClickListener(new View.OnClickListener() {
							
							public void onClick(View arg0) {
								dealImageItemClick(null,null,thisMap,currentID);
								
							}
						});
					}else{
						String contentUrl = MapUtils.getString(thisMap, "contentUrl");
						if (contentUrl.contains("getArticleContent")) {
							// A final copy is needed because imageUrl is reassigned above and the
							// listener captures it.
							final String url=imageUrl;
							imageView.setOnClickListener(new View.OnClickListener() {
								
								public void onClick(View arg0) {
									dealItemClick(null,null,thisMap,currentID,url);
									
								}
							});
						}else {
							imageView.setOnClickListener(new View.OnClickListener() {
								
								public void onClick(View arg0) {
									dealAdItemClick(null,null,thisMap,currentID);
									
								}
							});
						}
					}
					
					imageViews.add(imageView);

					{
						pagetitles[i] = MapUtils.getString(thisMap, "title");
					}
				}
				// viewCacheHeadLine is set here, because this branch runs only for non-channel
				// headers, whose holder was made or read above.
				viewCacheHeadLine.headerView.updateDataSet(imageViews, pagetitles);
			}
			break;
		case TYPE_ITEM:
			// Subtracting the header count gives the list-row number. Example: with a header
			// present, position 3 becomes row 2, which maps through arrForIndex to a dataList
			// index.
			final int currentID = GetListIndex(position - nCnt);
			HashMap<String,String> thisMap=dataList.get(currentID);
			System.out.println(thisMap);
			// Position 0 is a list row only when there is no header, and that first row shows no
			// divider.
			if(position==0){
				viewCache.divide.setVisibility(View.GONE);
			}else{
				viewCache.divide.setVisibility(View.VISIBLE);
			}
			// 相关用户
			String ext = MapUtils.getString(thisMap, "extproperty");
			// extproperty is a JSON string. A missing nickname or face URL falls back to the
			// default name and the default user drawable.
			if(!StringUtils.isBlank(ext)){
				Map<String, String> extproperty = JsonUtils.json2Map(ext);
				String  nickName = extproperty.get("nickName");
				String userFaceUrl = extproperty.get("userFace");
				// The literal string "null" counts as a missing nickname.
				if (!StringUtils.isBlank(nickName) && !"null".equals(nickName)) {
					viewCache.userName.setText(nickName);
				} else {
					viewCache.userName.setText("网友");
				}
				if (!StringUtils.isBlank(userFaceUrl)) {
					imageLoader.displayImage(userFaceUrl, viewCache.userPhoto, null, this.animateFirstListener);
				} else {
					viewCache.userPhoto.setImageResource(R.drawable.user);
				}
			}else{
				viewCache.userName.setText("网友");
				viewCache.userPhoto.setImageResource(R.drawable.user);
			}
			// title
			String title = MapUtils.getString(thisMap, "title");
			// The title, summary, keyword and category are written only when present. Otherwise a
			// recycled view keeps the text it last showed.
			if(!StringUtils.isBlank(title)){
				viewCache.title.setText(title);
			}
			// time
			String articleTime = MapUtils.getString(thisMap, "publishtime");
			String displayTime = DateUtils.transRelativeTime(articleTime);
			viewCache.time.setText(displayTime);
			
			//summary
			String attAbstract = MapUtils.getString(thisMap, "attAbstract");
			if(!StringUtils.isBlank(attAbstract)){
				viewCache.summary.setText(attAbstract);
			}
			
			String keyWordStr = MapUtils.getString(thisMap, "keyWord");
			if(keyWordStr != null){
				viewCache.dep.setText(keyWordStr);
			}
			
			String categoryStr = MapUtils.getString(thisMap, "category");
			//category
			if(categoryStr != null){
				// Four category labels each get their own background shape and text colour. Any
				// other non-null label clears the badge.
				if (categoryStr.equals("建议")) {
					viewCache.category.setBackgroundResource(R.drawable.shape_bg_category_suggest);
					viewCache.category.setText(categoryStr);
					viewCache.category.setTextColor(Color.rgb(254, 36, 2));
				} else if (categoryStr.equals("投诉")) {
					viewCache.category
					.setBackgroundResource(R.drawable.shape_bg_category_complaint);
					viewCache.category.setText(categoryStr);
					viewCache.category.setTextColor(Color.rgb(1, 53, 167));
				} else if (categoryStr.equals("表扬")) {
					viewCache.category
					.setBackgroundResource(R.drawable.shape_bg_category_praise);
					viewCache.category.setText(categoryStr);
					viewCache.category.setTextColor(Color.rgb(242, 115, 1));
				} else if (categoryStr.equals("咨询")) {
					viewCache.category
					.setBackgroundResource(R.drawable.shape_bg_category_consult);
					viewCache.category.setText(categoryStr);
					viewCache.category.setTextColor(Color.rgb(24, 183, 6));
				} else {
					viewCache.category.setBackgroundColor(Color.TRANSPARENT);
					viewCache.category.setText("");
				}
			}

			String commentCount = MapUtils.getString(thisMap, "commentCount");
			// commentCount must be a numeric string, because parseInt throws otherwise. Example:
			// 123456 becomes 123456 / 10000 = 12, shown as "12万+"; 9999 is shown as is.
			int commentNum = Integer.parseInt(commentCount);
			if (commentNum > 9999) {
				commentCount = commentNum / 10000 + "万+";
			}
			viewCache.count.setText(commentCount);
			// The listener is replaced on every fill and captures this row's map, dataList index
			// and keyword.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					dealContentItemClick(thisMap,currentID,keyWordStr);
					
				}
			});
			
			break;

		}
		
		return convertView;
	}
	/**
	 * Replaces dataList and then rebuilds the index lists from the new list.
	 */
	public void setData(ArrayList<HashMap<String,String>> items){
		dataList=items;
		InitTopListIndex();
	}
	
	/**
	 * Replaces dataList without rebuilding the indexes. On a channel page GetListIndex ignores
	 * arrForIndex and topArticleNum stays 1, so nothing else needs updating.
	 */
	public void setChannelData(ArrayList<HashMap<String,String>> items){
		dataList=items;
	}
	
	/**
	 * Empties the list object in place, which is the caller's own list. getCount then returns 0,
	 * or 1 on a channel page for its header.
	 */
	public void setClear(){
		if(dataList!=null)dataList.clear();
	}
	
	/**
	 * On a channel page the count is one header plus every row. Otherwise it is a header plus the
	 * rows that are not slides; for example, 10 rows with 3 slides give 10 - 3 + 1 = 8. With no
	 * slides the count is the row count, and a null dataList gives 1.
	 */
	@Override
	public int getCount() {
		int nCount=1;
		if (COLUMTYPE_CHANNEL.equals(columnType)) {
			if (dataList != null) {
				return dataList.size() + 1;
			}
			return nCount;

		}
		if(dataList!=null&&dataList.size()==0){
			return 0;
		}else if(topArticleNum==0){
			if(dataList!=null&&dataList.size()>topArticleNum)nCount=dataList.size()-topArticleNum;
		}else{
			if(dataList!=null&&dataList.size()>topArticleNum)nCount=dataList.size()-topArticleNum+1;
		}
		return nCount;
	}
	/**
	 * Position 0 is the header (TYPE_HEADER) only when at least one slide exists, and always on a
	 * channel page. Every other position is shifted down by one to skip that header before mapping
	 * through arrForIndex. An index of -1 from GetListIndex is reported as TYPE_ITEM.
	 */
	@Override
	public int getItemViewType(int position) {
		int currentID=0;
		if (topArticleNum==0||position != 0) {
			
			int nCnt = 0;
			if(topArticleNum > 0) 
				nCnt = 1;
			currentID = GetListIndex(position - nCnt);
			Log.i(TAG, "position===" + position + ",nCnt===" + nCnt + ",currentID===" + currentID);
			if (currentID == -1) return TYPE_ITEM;
			HashMap<String,String> thisMap;
			if(currentID<dataList.size()){
				thisMap = dataList.get(currentID);
				MapUtils.getString(thisMap, "articleType");
				// type is the instance field, so a position whose index is not below
				// dataList.size() returns whatever the previous call stored.
				type = TYPE_ITEM;
				
			}
		}else{
			type = TYPE_HEADER;
		}
		
		return type;
	}
	/**
	 * Both type constants, 0 and 1, must lie below this count for ListView recycling to work.
	 */
	@Override
	public int getViewTypeCount() {
		return VIEW_COUNTER;
	}
	@Override
	public long getItemId(int location) {
		
		return location;
	}
	/**
	 * Uses the raw position, so this does not skip the header or map through arrForIndex.
	 */
	@Override
	public HashMap<String, String> getItem(int position) {
		return dataList.get(position);
	}
	
	/**
	 * Fades an image in over 100 ms the first time its URI finishes loading. The static list is
	 * shared by every adapter in the process and entries are never removed, so later loads of the
	 * same URI appear without the fade.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (loadedImage!=null&&firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 100);
				displayedImages.add(imageUri);
			}
		}
	}
	

	/**
	 * Calls ReaderHelper.getServiceColumns on every tap and keeps the result in columns. It picks
	 * the first column whose name equals the row's keyword, with id staying 0 when none match,
	 * then opens AppraisalAndAskAnswerContent with the row map and that id.
	 */
	protected void dealContentItemClick(
		HashMap<String,String> thisMap, int currentID,String keyWordStr) {
		Log.i(TAG, "thisMap===" + thisMap + ",currentID==" + currentID);
		int id = 0;
		columns = ReaderHelper.getServiceColumns(mContext,
				ReaderApplication.siteid, channelParentColumnId);
		for (Column column:columns) {
			if	(column.getColumnName().equals(keyWordStr)) {
				id = column.getColumnID();
				break;
			}
		}
		Intent intent = new Intent(mContext, AppraisalAndAskAnswerContent.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("thisMap",thisMap);
		bundle.putInt("theParentColumnId", channelParentColumnId);
		bundle.putString("theParentColumnName",thisParentColumnName);
		bundle.putInt("columnId",id);
		bundle.putString("theIcon", thisMap.get("theIcon"));
		intent.putExtras(bundle);
		activity.startActivity(intent);

	}

	protected void dealItemClick( TextView textView, 
			TextView abstractView,HashMap<String,String> thisMap, int currentID,String imageUrl) {
		// The click event is submitted before the side-menu check, so it is recorded even when the
		// tap only closes the menu.
		readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), thisParentColumnName);
		int now_state = 0;
		
		if(myMoveView != null){
			now_state = myMoveView.getNowState();
		}
		
		// If the side menu is open, the tap only slides back to the main view.
		if((myMoveView != null&&now_state == HomeSideShowView.LEFT) || now_state == HomeSideShowView.RIGHT){
			
			myMoveView.moveToMain(true);
		}else{ 
			Log.i(TAG, "点击了新闻");
			String url = MapUtils.getString(thisMap, "contentUrl");
			// The header in this class calls this method only when contentUrl contains
			// getArticleContent, so those calls take the else branch.
			if(url != null && url.length()>5 && !url.contains("getArticleContent"))
			{
				if (url.startsWith("HTTP://")) {
					url = "http"+url.substring(4);
				} else if (url.startsWith("HTTPS://")) {
					url = "https"+url.substring(5);
				}
				Intent i = new Intent(activity, InnerWebView.class);
				i.putExtra("URL", url);
				Bundle bundle = new Bundle();
				bundle.putString("shareUrl", MapUtils.getString(thisMap, "contentUrl"));
				bundle.putString("imageUrl", MapUtils.getString(thisMap,"imageUrl"));
				bundle.putInt("theNewsID", MapUtils.getInteger(thisMap, "fileId"));
				bundle.putInt("thisParentColumnId",channelParentColumnId);
				bundle.putString("thisParentColumnName", thisParentColumnName);
				bundle.putString("title", MapUtils.getString(thisMap,"title"));
				i.putExtras(bundle);
				try {
					activity.startActivity(i);
					activity.overridePendingTransition(
							R.anim.slide_left_in, R.anim.slide_left_out);
				} catch (ActivityNotFoundException e) {
					Log.w(TAG, "Nothing available to handle " + i);
				}
			}else{
				Log.i(TAG, "此新闻稿件中没有视频信息");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				Log.i(TAG, "点击查看新闻详情页");
				bundle.putString("imageUrl", imageUrl);
				Log.i(TAG, "在新闻列表中查看某个新闻的imageUrl===="+imageUrl);
				bundle.putString("columnId", columnId);
				boolean isSearchResult = false;
				if (mKeyWords!=null&&mKeyWords.size()>0) {
					isSearchResult = true;
				}
				String extproperty = MapUtils.getString(thisMap, "extproperty");
				if (null==extproperty||StringUtils.isBlank(extproperty)) {
					isScore = false;
				} else {
					// isScore is recomputed on every tap. The whole dataList goes into the bundle
					// only for rows whose extproperty mentions "integral".
					if (extproperty.contains("integral")) {
						isScore = true;
					} else {
						isScore = false;
					}
				} 
				
				bundle.putBoolean("isScore", isScore);
				if (isScore)
					bundle.putSerializable("dataList", dataList);
				bundle.putBoolean("isSearchResult", isSearchResult);
				bundle.putInt("totalCounter",dataList.size() );
 				bundle.putInt("currentID", currentID);
				bundle.putInt("theNewsID", MapUtils.getInteger(thisMap, "fileId"));
				bundle.putInt("thisParentColumnId", thisParentColumnId);
				bundle.putString("thisParentColumnName", thisParentColumnName);
				intent.putExtras(bundle);
				intent.setClass(activity, AppraisalAndAskAnswerContent.class);
				// The content screen is started for a result with request code 201.
				activity.startActivityForResult(intent, 201);
				
			}

		}
		
	}

	/**
	 * Uses the same side-menu handling as the other tap handlers, then opens ImageViewActivity
	 * with the row's share and content URLs, ids and title, without asking for a result.
	 */
	protected void dealImageItemClick(TextView textView, TextView abstractView,
			HashMap<String,String> thisMap, int currentID) {
		readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), thisParentColumnName);
		int now_state = 0;
		if(myMoveView != null){
			now_state = myMoveView.getNowState();
		}
		
		if((myMoveView != null&&now_state == HomeSideShowView.LEFT) || now_state == HomeSideShowView.RIGHT){
			
			myMoveView.moveToMain(true);
		}else{
			
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			Log.i(TAG, "点击查看某一个图片");
			bundle.putString("shareUrl", MapUtils.getString(thisMap, "shareUrl"));
			bundle.putString("theContentUrl", MapUtils.getString(thisMap, "contentUrl"));
			bundle.putBoolean("isCollect",  false);
			bundle.putString("fileId", MapUtils.getString(thisMap, "fileId"));
			boolean isSearchResult = false;
			if (mKeyWords!=null&&mKeyWords.size()>0) {
				isSearchResult = true;
			}
			bundle.putBoolean("isSearchResult", isSearchResult);
			bundle.putString("columnId", columnId);
			bundle.putInt("theParentColumnId", thisParentColumnId);
			bundle.putString("theParentColumnName",thisParentColumnName);
			bundle.putString("version", MapUtils.getString(thisMap, "version"));
			bundle.putString("title", MapUtils.getString(thisMap,"title"));
			intent.putExtras(bundle);
			intent.setClass(mContext, ImageViewActivity.class); 
			activity.startActivity(intent);
			
		}
		
		
	}
	protected void dealAdItemClick(TextView textView, TextView abstractView,
			HashMap<String,String> thisMap, int currentID) {
		readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(thisMap, "fileId"), thisParentColumnName);
		int now_state = 0;
		if(myMoveView != null){
			now_state = myMoveView.getNowState();
		}
		
		if((myMoveView != null&&now_state == HomeSideShowView.LEFT) || now_state == HomeSideShowView.RIGHT){
			
			myMoveView.moveToMain(true);
		}else{ 
			String url = MapUtils.getString(thisMap, "contentUrl");
			String videoUrl=MapUtils.getString(thisMap, "videoUrl");
			Log.i(TAG, "要播放的url===="+videoUrl);
			if(videoUrl != null && !videoUrl.equals("")){
				Log.i(TAG, "广告稿件中有视频资源");
				// A video needs a network. When offline, a toast is shown and nothing opens.
				if(InfoHelper.checkNetWork(mContext)){
					Log.i(TAG, "开始播放视频了");
					Uri uri = Uri.parse(videoUrl);
					Intent mIntent = new Intent(Intent.ACTION_VIEW);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mIntent.setType("video/*");
					// setDataAndType sets both values, because setting data or type on its own
					// clears the other.
					mIntent.setDataAndType(uri, "video/*");
					try {
						// Request code 202. When no installed app can play video, the user sees a
						// toast instead.
						activity.startActivityForResult(mIntent,202);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(mContext, "该视频无法播放", Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
					return ;
				}
				
			}else{
				Log.i(TAG, "广告稿件中没有视频资源");
				// Without a video, the ad's contentUrl is normalised the same way and opened in
				// InnerWebView.
				if (url.startsWith("HTTP://")) {
					url = "http"+url.substring(4);
				} else if (url.startsWith("HTTPS://")) {
					url = "https"+url.substring(5);
				}
				Intent i = new Intent(activity, InnerWebView.class);
				i.putExtra("URL", url);
				Bundle bundle = new Bundle();
				bundle.putString("shareUrl", MapUtils.getString(thisMap, "contentUrl"));
				bundle.putString("imageUrl", MapUtils.getString(thisMap,"imageUrl"));
				bundle.putString("title", MapUtils.getString(thisMap,"title"));
				i.putExtras(bundle);
				try {
					activity.startActivity(i);
					
					activity.overridePendingTransition(
							R.anim.slide_left_in, R.anim.slide_left_out);
				} catch (ActivityNotFoundException e) {
					Log.w(TAG, "Nothing available to handle " + i);
				}
				
			}
			
		}
		
		
	}

	/**
	 * Holds a list row's child views so a recycled row skips findViewById.
	 */
	private static final class ViewCache {
		View divide;
		TextView title;
		NewUIRoundImageView userPhoto;
		TextView userName;
		TextView time;
		TextView summary;
		TextView dep;
		TextView category;
		TextView count;

	}

	private static final class ViewCacheHeadLine {
		public NewHeaderView headerView = null;
	}
	
	private static final class ViewCacheHeadChannel {
		public ChannelHeaderView channelHeaderView = null;
	}
	
	/**
	 * These hold the slide views and titles from the last header fill. getView replaces both each
	 * time the header is filled.
	 */
	public List<ImageView> imageViews;
	public String[] pagetitles;
	// 当前是否为非 WiFi 网络
	public static boolean getNetType(Context context){
		// Returns true for an active network whose type name is not WiFi. A null active network or
		// null extra info throws inside the try, and the method returns false without updating
		// is2Gor3G.
		try{
			ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = conn.getActiveNetworkInfo();
			if(activeNetInfo.getTypeName().toLowerCase().equalsIgnoreCase("wifi")){
				is2Gor3G = false;
			}else{
				activeNetInfo.getExtraInfo().toLowerCase();
				is2Gor3G = true;
			}
		}catch(Exception e){
			return false;	
		}
		return is2Gor3G;
		
	}
	
	/**
	 * Wraps every case-insensitive match of keyword in a red font tag. The keyword is matched as
	 * plain text, and the matched text is inserted literally.
	 */
	public static String matcherSearchTitle(String title,String keyword){
		String content = title;
		StringBuffer sb = new StringBuffer();
		// Pattern.quote makes the keyword literal, and (?i) makes the match case-insensitive.
		String wordReg = "(?i)" + Pattern.quote(keyword);
		Pattern p = Pattern.compile(wordReg);
		Matcher m = p.matcher(content);
		while (m.find()) {
		    // quoteReplacement stops a "$" or "\" in the matched text being read as a group
		    // reference. Example: for title "Grid news" and keyword "grid", the result is "<font
		    // color='#ff0000'>Grid</font> news".
		    m.appendReplacement(sb, Matcher.quoteReplacement("<font color='#ff0000'>" + m.group() + "</font>"));
		}
		m.appendTail(sb);
		content = sb.toString();
		Log.i("Utils", content);
		Log.i("Utils", content);
		return content;
		
	}

	/**
	 * A non-empty list makes tap handlers flag the opened screen as a search result.
	 */
	public void setSearchKeyWords(List<String> mKeyWords) {
		this.mKeyWords = mKeyWords;
		
	}

}
