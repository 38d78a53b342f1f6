/*
 * Lists the articles of one store column, with the first thisColumnTopNum of them in a headline
 * pager that serves as the list's header. onCreateView reads the arguments, takes the column from
 * the application's columns by currentIndex, and starts GetArticlesTask. The task loads the rows
 * off the main thread through SideCoverFlowNewFragment.loadArticles. onPostExecute splits the rows
 * at top: the headlines go to the pager, which shares myMoveView and the column name, and the rest
 * go to a NewsAdapter.
 */
package com.galvovex.jiangsudianli.store;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.adapter.NewsAdapter;
import com.galvovex.jiangsudianli.adapter.TopArticlePageAdapter;
import com.galvovex.jiangsudianli.bean.Column;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowView;
import com.galvovex.jiangsudianli.sideshow.SideCoverFlowNewFragment;
import com.galvovex.jiangsudianli.view.HomeTopNewsViewPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The store columns (types 105, 110): the column's articles, the first thisColumnTopNum of them as
 * headlines in a pager above the list of the others.
 */
public class SideStoreFragment extends Fragment {

	private Activity activity;
	private int thisAttID;
	private int thisColumnTopNum;
	private Column column;
	private HomeSideShowView myMoveView;
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		Bundle args = getArguments();
		thisAttID = args.getInt("thisAttID");
		thisColumnTopNum = args.getInt("thisColumnTopNum");
		// currentIndex must be a valid index into ReaderApplication.columns, or get throws.
		column = ((ReaderApplication) activity.getApplication()).columns.get(args.getInt("currentIndex"));
		myMoveView = (HomeSideShowView) args.getParcelable("myMoveView");
		listView = new ListView(activity);
		listView.setBackgroundColor(Color.WHITE);
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		new GetArticlesTask().execute();
		return listView;
	}

	private class GetArticlesTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
			return SideCoverFlowNewFragment.loadArticles(activity, thisAttID);
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> rows) {
			// top is capped by the rows actually loaded. For example, thisColumnTopNum 3 with 2
			// rows gives top 2. With 0 rows there is no header and the adapter is empty.
			int top = Math.min(thisColumnTopNum, rows.size());
			if (top > 0) {
				// Copies the sublist so that heads is a list of its own rather than a view backed
				// by rows.
				ArrayList<HashMap<String, String>> heads = new ArrayList<HashMap<String, String>>(rows.subList(0, top));
				// Inflated with listView as parent for its layout params but not attached (false).
				// addHeaderView attaches it below.
				final HomeTopNewsViewPager topViewPager = (HomeTopNewsViewPager) activity.getLayoutInflater()
						.inflate(R.layout.side_store_top, listView, false);
				TopArticlePageAdapter pagerAdapter = new TopArticlePageAdapter();
				pagerAdapter.setViews(SideCoverFlowNewFragment.coverViews(activity, heads));
				topViewPager.setAdapter(pagerAdapter);
				topViewPager.setDataList(activity, heads, thisAttID, column.getColumnName(), "" + thisAttID, top);
				topViewPager.setMyMoveView(myMoveView);
				// Records the selected page so that a tap on the pager opens the headline
				// currently shown.
				topViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						topViewPager.setClickPosition(position);
					}
				});
				// The header is added before setAdapter, which older ListView versions require.
				// The false makes the header unselectable.
				listView.addHeaderView(topViewPager, null, false);
			}
			// The list gets only the rows after the headlines. For example, 5 rows with top 2
			// leave rows 2 to 4.
			listView.setAdapter(new NewsAdapter(activity, new ArrayList<HashMap<String, String>>(rows.subList(top,
					rows.size())), thisAttID, column.getColumnName(), thisColumnTopNum, thisAttID, column.getColumnType(),
					column));
		}
	}
}
