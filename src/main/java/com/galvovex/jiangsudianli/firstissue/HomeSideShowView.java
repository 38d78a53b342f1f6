package com.galvovex.jiangsudianli.firstissue;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;

import com.galvovex.jiangsudianli.ReaderApplication;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the data for the main, left and right panels and records which one is showing. Moving
 * between panels only updates the state and asks the owning activity to show the matching panel.
 */
public class HomeSideShowView implements Parcelable {

	public static final int MAIN = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	/** Finger is not dragging. */
	private static final int TOUCH_STATE_REST = 0;
	/** Finger is dragging. */
	private static final int TOUCH_STATE_MOVING = 1;
	public static int startPosition = 0;
	public static int endPosition = 0;
	public static int columnsize = 0;
	/** Currently touch state. */
	private int touch_state = TOUCH_STATE_REST;
	private int start_x;
	private int start_y;
	private int move_x_v;
	private int rmove_x_v;
	private static Context mContext;
	private boolean isLeft;
	private boolean isRight;
	private HomeMainView main_show_view;
	private HomeLeftView left_show_view;
	private HomeRightView right_show_view;
	private boolean isMoved;
	// 控制传递移动状态
	private static final int MOVE_TO_REST = 0;
	private static final int MOVE_TO_LEFT = 1;
	private static final int MOVE_TO_RIGHT = 2;
	private int move_state = MOVE_TO_REST;
	private int now_state = MAIN;

	private final float WIDTH_RATE = 0.64f;
	private final float RIGHT_WIDTH_RATE = 0.84f;
	private int min_distance = 200;
	private boolean isAimationMoving = false;
	private int screen_w;
	private int screen_h;
	private ArrayList<HashMap<String, String>> itemsList = null;
	private ArrayList<HashMap<String, String>> rightItemsList = null;
	private ArrayList<HashMap<String, String>> itemsListr_serverbased = null;
	private FragmentManager fm;
	private boolean IsPolymerHome;
	private int polyTheParentColumnId;
	private String polyTheParentName;
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> polyDataList = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> articleDataList = new ArrayList<HashMap<String, String>>();
	private boolean isHashMore;
	private int currentCounter;
	private String columnId;
	private ReaderApplication readApp = null;
	private int thisAttID = 0;
	private String TAG = "SideShowView";
	private HomeSideShowActivity activity;
	private float lastClickx = 0;
	/**
	 * The context must be a HomeSideShowActivity, because the cast fails otherwise. It is also
	 * stored in a static field that is shared by every instance.
	 */
	public HomeSideShowView(Context context, FragmentManager fm) {
		mContext = context;
		activity = (HomeSideShowActivity)context;
		this.fm = fm;
	}

	/**
	 * This constructor sets neither the context, the activity nor the fragment manager. An
	 * instance built by it moves the panels of the last activity stored in the static context
	 * and passes null to the panels built by initView.
	 */
	public HomeSideShowView(Context context) {

	}

	public HomeSideShowView(Context context, AttributeSet attrs) {
		mContext = context;
		activity = (HomeSideShowActivity)context;
	}

	public HomeSideShowView(Context context, AttributeSet attrs, int defStyle) {
		mContext = context;
		activity = (HomeSideShowActivity)context;
	}

	public void setData(int thisID,
			ArrayList<HashMap<String, String>> itemsList,
			ArrayList<HashMap<String, String>> rightItemsList,ReaderApplication readApp) {
		thisAttID = thisID;
		this.itemsList = itemsList;
		this.rightItemsList = rightItemsList;
		this.readApp=readApp;
	}

	/**
	 * 获取服务器上数据
	 * @param currentCounter
	 * @param itemsListr_serverbased
	 * @param rightItemsList
	 * @param readApp
	 * @param _gotColumnID
	 */
	public void setSideData(int currentCounter,
			ArrayList<HashMap<String, String>> itemsListr_serverbased,
			ArrayList<HashMap<String, String>> rightItemsList,
			ReaderApplication readApp,String _gotColumnID){
		this.currentCounter = currentCounter;
		this.itemsListr_serverbased = itemsListr_serverbased;
		this.rightItemsList= rightItemsList;
		this.readApp = readApp;
		this.columnId = _gotColumnID;
	}
	/**
	 * 是否是聚合首页
	 * @param IsPolymerHome
	 */
	public void IsPolymerHome(boolean IsPolymerHome) {
		this.IsPolymerHome = IsPolymerHome;
	}

	/**
	 * 传送聚合首页数据
	 * @param polyTheParentColumnId
	 * @param polyTheParentName
	 * @param dataList
	 * @param polyDataList
	 * @param homelist
	 * @param isHashMore
	 */
	public void setPolymerHomeData(int polyTheParentColumnId,
			String polyTheParentName,
			ArrayList<HashMap<String, String>> dataList,
			ArrayList<HashMap<String, String>> polyDataList,
			ArrayList<HashMap<String, String>> homelist,
			boolean isHashMore) {
		this.polyTheParentColumnId = polyTheParentColumnId;
		this.polyTheParentName = polyTheParentName;
		this.dataList = dataList;
		this.polyDataList = polyDataList;
		this.articleDataList = homelist;
		this.isHashMore = isHashMore;
	}
	/**
	 * Builds the three panels only once. Later calls keep the first panels even if setData or
	 * setSideData has supplied new lists since then. Set all the data before calling this.
	 */
	public void initView() {		
		if (main_show_view == null) {
			main_show_view = new HomeMainView(mContext, this, itemsList, readApp, fm,currentCounter,columnId);

			// The polymer data is passed on only when IsPolymerHome(true) was called before the
			// first initView.
			if (IsPolymerHome) {
				main_show_view.setPolymerHomeData(polyTheParentColumnId,
						polyTheParentName,
						dataList,
						polyDataList,
						articleDataList,
						isHashMore);
			}
			left_show_view = new HomeLeftView(mContext, this, main_show_view,
					fm, readApp);
			
			// The left panel gets the same itemsList as the main panel, together with the
			// server-based list from setSideData.
			left_show_view.setDatas(itemsList, itemsListr_serverbased);
			right_show_view = new HomeRightView(mContext, "右", readApp);
			right_show_view.setData(rightItemsList);
		}
	}

	public HomeMainView getMainView() {
		return main_show_view;
	}

	public HomeLeftView getLeftView() {
		return left_show_view;
	}

	public HomeRightView getRightView() {
		return right_show_view;
	}

	public boolean getIsMoved() {
		return this.isMoved;
	}

	/**
	 * withAnimation is ignored, and the activity decides how the menu appears. An instance
	 * without its own activity (one read from a parcel) uses the last one stored in mContext.
	 */
	public void moveToLeft(boolean withAnimation) {
		now_state = LEFT;
		(activity != null ? activity : (HomeSideShowActivity) mContext).showLeftMenu();
	}

	public void moveToRight(boolean withAnimation) {
		now_state = RIGHT;
		(activity != null ? activity : (HomeSideShowActivity) mContext).showRightMenu();
	}

	public void moveToMain(boolean withAnimation) {
		now_state = MAIN;
		(activity != null ? activity : (HomeSideShowActivity) mContext).showContent();
	}

	/**
	 * width and height are not used, so this only builds the panels.
	 */
	public void initScreenSize(int width, int height) {
		initView();

	}

	public int getNowState() {
		return now_state;
	}
	
	public void setNowState(int now) {
		now_state = now;
	}
	
	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	/**
	 * Nothing is written to the parcel. Reading one gives a new instance with no data and no
	 * panels, whose moves act on the activity stored last in the static context.
	 */
	public static final Parcelable.Creator<HomeSideShowView> CREATOR = new Parcelable.Creator<HomeSideShowView>() {

		@Override
		public HomeSideShowView createFromParcel(Parcel source) {

			// Its moves use whichever context is stored when they run, which is the home
			// activity created last.
			return new HomeSideShowView(mContext);
		}

		@Override
		public HomeSideShowView[] newArray(int size) {
			return new HomeSideShowView[size];
		}
	};
}
