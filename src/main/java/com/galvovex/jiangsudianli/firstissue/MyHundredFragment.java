package com.galvovex.jiangsudianli.firstissue;

/**
 * Member centre: my treasury (百宝库).
 */
public class MyHundredFragment extends MemberListFragment {

	/**
	 * Lists the items the server files under type "hundred".
	 */
	public MyHundredFragment() {
		super("hundred");
	}
}
