/*
 * Shows one member list. onCreateView inflates the layout and starts ListTask with the member
 * server's getMemberList address for this type and the stored user id. The task fetches and parses
 * the rows off the main thread, and onPostExecute binds them to the two-line list and sets the
 * empty view. Subclasses choose the type through the constructor.
 */
package com.galvovex.jiangsudianli.firstissue;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.common.HttpUtils;
import com.galvovex.jiangsudianli.common.ReaderHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A section of the member centre: the member's items of one type from {memberServer}getMemberList.
 */
public class MemberListFragment extends Fragment {
	/**
	 * The type query value, such as "activity" or "message" as the subclasses pass it.
	 */
	private String type;
	private ListView list;
	private View empty;

	public MemberListFragment(String type) {
		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.member_list_fragment, container, false);
		list = (ListView) view.findViewById(R.id.member_list);
		empty = view.findViewById(R.id.member_list_empty);
		// For type "activity" the address is the member server followed by
		// getMemberList?type=activity&userId= and the id. Each view creation starts a fresh
		// request.
		new ListTask().execute(((ReaderApplication) getActivity().getApplication()).memberServer
				+ "getMemberList?type=" + type + "&userId=" + ReaderHelper.getUserId(getActivity()));
		return view;
	}

	class ListTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... url) {
			ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
			try {
				// Reads the "list" array of the answer. Any failure in the request or the parsing
				// ends the loop, and the rows built so far are returned, possibly none.
				JSONArray rows = new JSONObject(new HttpUtils().doRequestGet2(url[0])).getJSONArray("list");
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("title", row.optString("title"));
					// The second line joins content and time with a newline. optString gives an
					// empty string for a missing key, so a row with neither still shows a bare
					// line break.
					item.put("content", row.optString("content") + "\n" + row.optString("time"));
					items.add(item);
				}
			} catch (Exception e) {
			}
			return items;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> items) {
			list.setAdapter(new SimpleAdapter(list.getContext(), items, android.R.layout.simple_list_item_2,
					new String[] { "title", "content" }, new int[] { android.R.id.text1, android.R.id.text2 }));
			// An empty result shows this view in place of the list.
			list.setEmptyView(empty);
		}
	}
}
