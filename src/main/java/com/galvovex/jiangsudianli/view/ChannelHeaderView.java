package com.galvovex.jiangsudianli.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.galvovex.jiangsudianli.bean.Column;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowView;

import java.util.ArrayList;

/**
 * The header row of a channel list (its sub-columns); it shows nothing yet.
 */
public class ChannelHeaderView extends LinearLayout {

	public ChannelHeaderView(Context context, ArrayList<Column> itemColumns, HomeSideShowView moveView,
			int channelParentColumnId) {
		// Only a plain LinearLayout is built, horizontal by default and with no children.
		super(context);
	}
}
