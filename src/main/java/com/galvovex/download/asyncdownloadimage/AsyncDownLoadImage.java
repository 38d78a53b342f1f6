/*
 * Downloads one image off the main thread and reports to the given handler. down starts a thread
 * that fetches the bytes and decodes them into the shared bitmap field, then sends what 0 when a
 * bitmap exists or 1 otherwise. The handler's side then reads the result through getBitmap.
 */
package com.galvovex.download.asyncdownloadimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.galvovex.jiangsudianli.common.HttpUtils;

/**
 * 后台下载图片，完成后向handler发送 what=0 (失败时 what=1)
 */
public class AsyncDownLoadImage {
	private Handler handler;
	private String imageUrl;
	/**
	 * Volatile because the worker thread writes it and the handler's thread reads it through
	 * getBitmap.
	 */
	private volatile Bitmap bitmap;

	public AsyncDownLoadImage(Handler handler, String imageUrl) {
		this.handler = handler;
		this.imageUrl = imageUrl;
	}

	public void down(Context context) {
		new Thread() {
			public void run() {
				byte[] data = HttpUtils.getBytes(imageUrl);
				// A null download skips decoding, so the message below reports 1.
				if (data != null)
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				handler.sendEmptyMessage(bitmap != null ? 0 : 1);
			}
		}.start();
	}

	/**
	 * Null until a download has been decoded.
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
