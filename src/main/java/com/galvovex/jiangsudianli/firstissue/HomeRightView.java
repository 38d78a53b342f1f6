package com.galvovex.jiangsudianli.firstissue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.activity.SettingActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The right menu: the member centre and the settings.
 */
public class HomeRightView extends ListView {

	/** When true, HomeMainView reloads the home as the right menu closes; nothing sets it yet. */
	public static boolean isClear = false;

	private ArrayAdapter<String> names;

	public HomeRightView(Context context, String title, ReaderApplication app) {
		super(context);
		names = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		setAdapter(names);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = names.getItem(position);
				if (name.equals("设置")) {
					getContext().startActivity(new Intent(getContext(), SettingActivity.class));
					((HomeSideShowActivity) getContext()).getSideShowView().moveToMain(true);
				} else if (name.equals("会员中心")) {
					((HomeSideShowActivity) getContext()).showMemberCenter();
				}
			}
		});
	}

	public void setData(ArrayList<HashMap<String, String>> rightItems) {
		names.clear();
		for (HashMap<String, String> item : rightItems) {
			names.add(item.get("name"));
		}
	}
}
