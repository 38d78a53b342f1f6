package com.galvovex.jiangsudianli.firstissue;

/**
 * Member centre: my activities.
 */
public class MyActivityFragment extends MemberListFragment {

	/**
	 * Lists the items the server files under type "activity".
	 */
	public MyActivityFragment() {
		super("activity");
	}
}
