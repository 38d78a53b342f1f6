package com.galvovex.jiangsudianli.gifview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows a GIF splash ad; for now only its first frame, at the given size.
 */
public class GifView extends ImageView {

	public enum GifImageType {
		COVER
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** COVER: the picture covers the whole view. */
	public void setGifImageType(GifImageType type) {
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void setShowDimension(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = width;
		params.height = height;
		setLayoutParams(params);
	}

	public void setGifImage(byte[] data) {
		setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
	}
}
