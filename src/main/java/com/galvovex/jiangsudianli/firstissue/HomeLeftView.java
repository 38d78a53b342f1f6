package com.galvovex.jiangsudianli.firstissue;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.bean.Column;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The left menu: the home page and every column. A tap shows it in the main view and closes the
 * menu.
 */
public class HomeLeftView extends ListView {

	/** Id of the column shown in the content area, -1 for the home page. */
	public static int thisAttID = -1;

	public HomeLeftView(Context context, final HomeSideShowView moveView, final HomeMainView mainView,
			final FragmentManager fm, final ReaderApplication app) {
		super(context);
		ArrayAdapter<String> names = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		names.add("首页");
		for (Column column : app.columns) {
			names.add(column.getColumnName());
		}
		setAdapter(names);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					HomeSideShowActivity.removeAddedFragments(fm);
					thisAttID = -1;
					HomeMainView.tabBarView.setVisibility(View.GONE);
					HomeMainView.titleView.setVisibility(View.VISIBLE);
					mainView.setHomeTitle(getContext().getString(R.string.app_name));
					HomeMainView.photo.setVisibility(View.VISIBLE);
					HomeMainView.slideLeftImageView.setVisibility(View.GONE);
				} else {
					Column column = app.columns.get(position - 1);
					app.thisAttName = column.getColumnName();
					mainView.setCurrentIndex(position - 1);
					mainView.setHomeTitle(column.getColumnName());
					mainView.showHomeView(column);
				}
				moveView.moveToMain(true);
			}
		});
	}

	/**
	 * The entries come from readApp.columns; the toolbar lists are not shown in this menu.
	 */
	public void setDatas(ArrayList<HashMap<String, String>> itemsList,
			ArrayList<HashMap<String, String>> serverBasedItems) {
	}
}
