package com.galvovex.jiangsudianli.firstissue;

/**
 * Member centre: my messages.
 */
public class MyInforFragment extends MemberListFragment {

	/**
	 * Lists the items the server files under type "message".
	 */
	public MyInforFragment() {
		super("message");
	}
}
