/*
 * Lists a column's sub-columns and opens them. onCreateView picks a grid or a list from
 * activitytype, binds an ArrayAdapter that draws each sub-column's name and image, and starts
 * GetColumnsTask, which refreshes and reads the sub-columns in the background and adds them to the
 * adapter. A click first closes an open side menu. Otherwise openColumn starts InnerWebView for a
 * sub-column with a URL, or adds its news list fragment to the home container in place of the
 * fragments added before.
 */
package com.galvovex.jiangsudianli.sideshow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.activity.InnerWebView;
import com.galvovex.jiangsudianli.bean.Column;
import com.galvovex.jiangsudianli.common.ReaderHelper;
import com.galvovex.jiangsudianli.firstissue.HomeMainView;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowActivity;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowView;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The local-service, service and special-topic columns (types 103, 113, 111): the sub-columns as a
 * grid of 4 ("SquaredPage4") or 3 ("SquaredPage3") a row, else as a list. A sub-column opens its
 * URL in InnerWebView when it has one, else its news list in place of this page.
 */
public class SideLocalServiceFragment extends Fragment {

	private Context mContext;
	private int thisAttID;
	private HomeSideShowView myMoveView;
	private ArrayAdapter<Column> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		thisAttID = getArguments().getInt("thisAttID");
		myMoveView = (HomeSideShowView) getArguments().getParcelable("myMoveView");
		String activitytype = getArguments().getString("activitytype");
		// Any other activitytype, including null or "", gives a list.
		final boolean grid = "SquaredPage4".equals(activitytype) || "SquaredPage3".equals(activitytype);
		AbsListView view = grid ? new GridView(mContext) : new ListView(mContext);
		if (grid)
			((GridView) view).setNumColumns("SquaredPage4".equals(activitytype) ? 4 : 3);
		view.setBackgroundColor(Color.WHITE);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Resource 0 is never inflated, because getView is overridden and inflates the item layout
		// itself.
		adapter = new ArrayAdapter<Column>(mContext, 0) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout item = (LinearLayout) convertView;
				if (item == null) {
					item = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.side_local_service_item, parent, false);
					// Orientation and gravity are set only on a new item. A recycled item already
					// has them, since grid does not change for this view.
					item.setOrientation(grid ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
					item.setGravity(grid ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
				}
				Column column = getItem(position);
				((TextView) item.findViewById(R.id.local_service_name)).setText(column.getColumnName());
				ImageLoader.getInstance().displayImage(column.getHighColumnImgUrl(),
						(ImageView) item.findViewById(R.id.local_service_image));
				return item;
			}
		};
		view.setAdapter(adapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// While the side menu is open, a tap only returns to the main view.
				if (myMoveView.getNowState() != HomeSideShowView.MAIN) {
					myMoveView.moveToMain(true);
				} else {
					openColumn(adapter.getItem(position));
				}
			}
		});
		new GetColumnsTask().execute();
		return view;
	}

	private void openColumn(Column column) {
		// A non-blank columnValue is a web address, shown in InnerWebView with the column name as
		// its title.
		if (!StringUtils.isBlank(column.getColumnValue())) {
			Intent intent = new Intent(mContext, InnerWebView.class);
			intent.putExtra("URL", column.getColumnValue());
			intent.putExtra("title", column.getColumnName());
			startActivity(intent);
			return;
		}
		SideNewsCurrentColumnFragment list = new SideNewsCurrentColumnFragment();
		Bundle args = new Bundle();
		// The new list's parent is this page's column, while thisAttID becomes the chosen
		// sub-column.
		args.putInt("theParentColumnID", thisAttID);
		args.putString("theParentColumnName", column.getColumnName());
		args.putSerializable("column", column);
		args.putInt("thisAttID", column.getColumnID());
		args.putParcelable("myMoveView", myMoveView);
		list.setArguments(args);
		// The list takes the place of the column page (or of the column holding this pager page).
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// Removes the fragments added before, so only the new list sits over the home container.
		HomeSideShowActivity.removeAddedFragments(fm);
		// The sub-column id as a string tags the fragment and keys it in addedFragments.
		String tag = "" + column.getColumnID();
		fm.beginTransaction().add(R.id.home_side_container, list, tag).commit();
		HomeSideShowActivity.addedFragments.put(tag, list);
		// Hides the tab bar and shows the title bar while the list is open.
		HomeMainView.tabBarView.setVisibility(View.GONE);
		HomeMainView.titleView.setVisibility(View.VISIBLE);
	}

	private class GetColumnsTask extends AsyncTask<Void, Void, ArrayList<Column>> {

		@Override
		protected ArrayList<Column> doInBackground(Void... params) {
			// Version 0 is passed when the sub-columns are refreshed; the list is then read from
			// the local store for this site and column.
			ReaderHelper.columnsDocGenerate(mContext, ReaderApplication.columnServer, ReaderApplication.siteid, thisAttID, 0);
			return ReaderHelper.getColumnsByAttId(mContext, ReaderApplication.siteid, thisAttID);
		}

		@Override
		protected void onPostExecute(ArrayList<Column> columns) {
			// addAll notifies the view by default, so the items appear at once.
			adapter.addAll(columns);
		}
	}
}
