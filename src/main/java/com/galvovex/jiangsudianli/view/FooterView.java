/*
 * Builds, in code, a centred row holding a small ProgressBar (hidden at first) and a label.
 * Callers change the label and show the spinner while a load runs, then hide it again.
 */
package com.galvovex.jiangsudianli.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list footer or header: a small loading indicator (hidden at first) and a label.
 */
public class FooterView extends LinearLayout {

	private TextView textView;
	private ProgressBar progressBar;

	public FooterView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		// 12dp converted to pixels: at density 2.0 this gives 24px on each side.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(GONE);
		addView(progressBar);
		textView = new TextView(context);
		// Left padding only, so the label keeps its distance from the spinner.
		textView.setPadding(padding, 0, 0, 0);
		addView(textView);
	}

	public void setTextView(String text) {
		textView.setText(text);
	}

	public void setProgressVisibility(int visibility) {
		progressBar.setVisibility(visibility);
	}
}
