/*
 * Shows a column's articles as a swipeable pager of cover pages. onCreateView finds the column by
 * thisAttID among the application's columns, builds a white frame holding an empty ViewPager and
 * starts GetArticlesTask. The task loads the first page of articles in the background. Its
 * onPostExecute then makes one page per article, sets each page to open its article and sets the
 * pager adapter. loadArticles and coverViews are static and need only a context and data.
 */
package com.galvovex.jiangsudianli.sideshow;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.adapter.NewsAdapter;
import com.galvovex.jiangsudianli.adapter.TopArticlePageAdapter;
import com.galvovex.jiangsudianli.bean.Column;
import com.galvovex.jiangsudianli.common.FileUtils;
import com.galvovex.jiangsudianli.common.ReaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The cover-flow column (type 102): a pager of the column's article covers with their titles.
 */
public class SideCoverFlowNewFragment extends Fragment {

	private Context mContext;
	private int thisAttID;
	private Column column;
	private ViewPager viewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		thisAttID = getArguments().getInt("thisAttID");
		// The last column with a matching id is kept. It supplies the name and column passed on a
		// click.
		for (Column c : ((ReaderApplication) getActivity().getApplication()).columns) {
			if (c.getColumnID() == thisAttID)
				column = c;
		}
		// The white clickable frame covers the home page below it, also while the pager is empty.
		FrameLayout view = new FrameLayout(mContext);
		view.setBackgroundColor(Color.WHITE);
		view.setClickable(true);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		viewPager = new ViewPager(mContext);
		view.addView(viewPager);
		new GetArticlesTask().execute();
		return view;
	}

	/** The first page of a column's articles, from the server or else from the cache. */
	public static ArrayList<HashMap<String, String>> loadArticles(Context context, int columnId) {
		// Has the server's first 20 articles written to the local store, then reads the stored map
		// back and turns it into rows.
		ReaderHelper.columnTextFilesDocGenerate(context, ReaderApplication.columnServer, columnId,
				ReaderApplication.columnVersion, 0, 0, 20, columnId);
		return ReaderHelper.getColumnArticalsList(ReaderHelper.getColumnAtricalsMap(context, columnId, 0, 20,
				FileUtils.getStorePlace(), columnId));
	}

	/** One page per article: its picture with the title over it. */
	public static ArrayList<View> coverViews(Context context, List<HashMap<String, String>> rows) {
		ArrayList<View> views = new ArrayList<View>();
		// Views are made in row order, so view i belongs to row i, which onPostExecute relies on.
		for (HashMap<String, String> row : rows) {
			View page = LayoutInflater.from(context).inflate(R.layout.side_cover_item, null);
			((TextView) page.findViewById(R.id.cover_title)).setText(row.get("title"));
			// The image loads asynchronously into the page, while the title shows at once.
			ImageLoader.getInstance().displayImage(row.get("imageUrl"), (ImageView) page.findViewById(R.id.cover_image));
			views.add(page);
		}
		return views;
	}

	private class GetArticlesTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
			// Runs off the main thread because loadArticles makes the network request and reads
			// the files.
			return loadArticles(mContext, thisAttID);
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> rows) {
			ArrayList<View> views = coverViews(mContext, rows);
			for (int i = 0; i < views.size(); i++) {
				// A final copy so that each click handler keeps its own row.
				final HashMap<String, String> row = rows.get(i);
				views.get(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// HomeMainView gives this column no myMoveView; the menus hide the content anyway.
						NewsAdapter.openArticle(getActivity(), null, row, thisAttID, column.getColumnName(), column);
					}
				});
			}
			// The adapter is set only after the rows arrive, so the pager stays empty until then.
			TopArticlePageAdapter pagerAdapter = new TopArticlePageAdapter();
			pagerAdapter.setViews(views);
			viewPager.setAdapter(pagerAdapter);
		}
	}
}
