package com.galvovex.jiangsudianli.store;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The store columns (types 105, 110).
 */
public class SideStoreFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Nothing is shown yet; the blank page covers the home page below it.
		View view = new View(getActivity());
		view.setBackgroundColor(Color.WHITE);
		view.setClickable(true);
		return view;
	}
}
