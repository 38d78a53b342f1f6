// Stands in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare: hands the share to Android's share sheet.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {
	private static final int ACTION_SHARE = 9;
	private String title;
	private String text;
	private String imageUrl;
	private String url;
	private boolean silent;
	private String platform;
	private PlatformActionListener callback;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/** 用系统分享界面分享标题、文字和链接，然后通知callback */
	public void show(Context context) {
		// Unlike ShareSDK, which opens its own platform grid, this stub uses Android's share
		// chooser and ignores imageUrl, silent and platform.
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, url == null ? text : text + "\n" + url);
		Intent chooser = Intent.createChooser(send, title);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Platform systemShare = ShareSDK.getPlatform(context, "SystemShare");
		try {
			context.startActivity(chooser);
		} catch (Exception e) {
			if (callback != null)
				callback.onError(systemShare, ACTION_SHARE, e);
			return;
		}
		// Fires as soon as the chooser starts, before anything is shared.
		if (callback != null)
			callback.onComplete(systemShare, ACTION_SHARE, new HashMap<String, Object>());
	}
}
