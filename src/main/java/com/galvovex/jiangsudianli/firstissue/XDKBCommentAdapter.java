/*
 * Shows the hot comments first and the latest comments after them in one list, with a section
 * label on the first row of each part. setData swaps both lists, and setCommentCount supplies the
 * number shown in the latest label, which need not equal the list size.
 */
package com.galvovex.jiangsudianli.firstissue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.bean.Comment;

import java.util.ArrayList;

/**
 * Rows of a comment list: the hot comments, then the latest; each shows its author, time and text.
 */
public class XDKBCommentAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Comment> comments = new ArrayList<Comment>();
	private ArrayList<Comment> hotComments = new ArrayList<Comment>();
	private int commentCount;

	public XDKBCommentAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces both lists without notifying, so the rows redraw only after notifyDataSetChanged.
	 */
	public void setData(ArrayList<Comment> comments, ArrayList<Comment> hotComments) {
		this.comments = comments;
		this.hotComments = hotComments;
	}

	public void setCommentCount(int total) {
		commentCount = total;
	}

	@Override
	public int getCount() {
		return hotComments.size() + comments.size();
	}

	@Override
	public Comment getItem(int position) {
		// With 2 hot and 5 latest comments, position 1 is hot comment 1 and position 3 is latest
		// comment 1.
		return position < hotComments.size() ? hotComments.get(position)
				: comments.get(position - hotComments.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.xdkb_comment_item, parent, false);
		}
		Comment comment = getItem(position);
		// The first row of each part names it: the hot ones, then the latest with the count.
		TextView section = (TextView) convertView.findViewById(R.id.comment_section);
		// Position 0 and the first latest row show the label. With no hot comments both are 0, so
		// only the latest label appears.
		section.setVisibility(position == 0 || position == hotComments.size() ? View.VISIBLE : View.GONE);
		section.setText(position < hotComments.size() ? "热门评论" : "最新评论（" + commentCount + "）");
		((TextView) convertView.findViewById(R.id.comment_user))
				.setText(comment.getUserName() + "  " + comment.getCommentTime());
		((TextView) convertView.findViewById(R.id.comment_content)).setText(comment.getContent());
		return convertView;
	}
}
