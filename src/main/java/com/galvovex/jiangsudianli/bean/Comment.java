/*
 * Record of one comment: id, author name, time string, text, photo URL and a like count;
 * everything except the count is fixed at construction.
 */
package com.galvovex.jiangsudianli.bean;

/**
 * 评论
 */
public class Comment {
	private int commentId;
	private String userName;
	private String commentTime;
	private String content;
	private String photoURL;
	/**
	 * The only mutable field; setGreat stores any int as given, so a caller moving 3 to 4 sets it
	 * directly.
	 */
	private int great;

	public Comment(int commentId, String userName, String commentTime, String content,
			String photoURL, int great) {
		this.commentId = commentId;
		this.userName = userName;
		this.commentTime = commentTime;
		this.content = content;
		this.photoURL = photoURL;
		this.great = great;
	}

	public int getCommentId() {
		return commentId;
	}

	public String getUserName() {
		return userName;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public String getContent() {
		return content;
	}

	public String getPhotoURL() {
		return photoURL;
	}

	public int getGreat() {
		return great;
	}

	public void setGreat(int great) {
		this.great = great;
	}
}
