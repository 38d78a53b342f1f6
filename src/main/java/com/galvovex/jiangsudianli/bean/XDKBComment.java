package com.galvovex.jiangsudianli.bean;

import java.util.ArrayList;

/**
 * 热门评论
 */
public class XDKBComment {
	private ArrayList<Comment> comments;

	public XDKBComment(ArrayList<Comment> comments) {
		this.comments = comments;
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}
}
