package com.galvovex.jiangsudianli.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video player of the splash ads.
 */
public class VideoView extends android.widget.VideoView {

	public VideoView(Context context, AttributeSet attrs) {
		// Only the XML constructor exists; otherwise it is the platform VideoView.
		super(context, attrs);
	}
}
