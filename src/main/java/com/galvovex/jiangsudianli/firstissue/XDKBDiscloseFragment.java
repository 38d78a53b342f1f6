package com.galvovex.jiangsudianli.firstissue;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The disclosure (爆料) column: a form to send a disclosure.
 */
public class XDKBDiscloseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Nothing is shown yet; the blank page covers the home page below it.
		View view = new View(getActivity());
		view.setBackgroundColor(Color.WHITE);
		view.setClickable(true);
		return view;
	}
}
