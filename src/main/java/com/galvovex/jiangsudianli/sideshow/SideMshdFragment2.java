package com.galvovex.jiangsudianli.sideshow;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The interaction column (type 104): the list of posts.
 */
public class SideMshdFragment2 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Nothing is shown yet; the blank page covers the home page below it.
		View view = new View(getActivity());
		view.setBackgroundColor(Color.WHITE);
		view.setClickable(true);
		return view;
	}
}
