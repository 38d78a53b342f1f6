package com.galvovex.jiangsudianli.sideshow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvovex.jiangsudianli.adapter.NewsAdapter;

/**
 * The news list of a column.
 */
public class SideNewsFragment extends Fragment {

	/** False on the polymer home page. */
	public static boolean isNewsView;
	/** The adapter of the list on show, or null. */
	public static NewsAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}
}
